// Stand-in for Google sign-in's client: signing in is picking a Google account on the device.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Intent;

public class GoogleSignInClient {
    public Intent getSignInIntent() {
        return AccountManager.newChooseAccountIntent(
                null, null, new String[]{"com.google"}, null, null, null, null);
    }
}
