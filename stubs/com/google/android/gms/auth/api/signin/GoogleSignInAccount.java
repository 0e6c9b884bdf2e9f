// Stand-in for a Google account: its id token is made from its email, and an empty email has none.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String email;

    GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public String getIdToken() {
        // Unlike real sign-in, this needs no requestIdToken.
        return email.isEmpty() ? null : "google-id-token:" + email;
    }
}
