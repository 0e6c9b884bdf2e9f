// Stand-in for Firebase's Google provider: the Google id token is the credential.
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        // Unlike Firebase, accessToken is ignored.
        return new AuthCredential(idToken);
    }
}
