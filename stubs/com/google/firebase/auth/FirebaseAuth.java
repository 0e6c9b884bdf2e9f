// Stand-in for Firebase sign-in: a credential without an id token is refused; otherwise the user's
// uid is derived from the token, so one account keeps its uid on every start.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        // Only a missing token fails here; Firebase also rejects invalid or expired tokens.
        if (credential.idToken == null) {
            return Tasks.forException(new IllegalArgumentException("The credential has no id token"));
        }
        UUID uid = UUID.nameUUIDFromBytes(credential.idToken.getBytes(StandardCharsets.UTF_8));
        currentUser = new FirebaseUser(uid.toString().replace("-", ""));
        return Tasks.forResult(new AuthResult() {
        });
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }
}
