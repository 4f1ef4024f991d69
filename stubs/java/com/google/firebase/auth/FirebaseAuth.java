// Stand-in for Firebase Auth: a plain sign-in service kept in this process, not the real SDK. A credential's
// token signs its user in: when the token is a JWT (as a Google id token is), the uid, name and e-mail are its
// payload claims sub, name and email (not verified); otherwise the uid is derived from the token's text. Tasks
// are the real play-services-tasks ones, so listeners run on the main thread.
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String token = credential.idToken != null ? credential.idToken : credential.accessToken;
        if (token == null || token.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("The credential carries no token."));
        }
        JSONObject claims = new JSONObject();
        String[] parts = token.split("\\.");
        try {
            if (parts.length == 3) {
                claims = new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE), StandardCharsets.UTF_8));
            }
        } catch (Exception notJwt) {
            // A token that is not a JWT gives no claims.
        }
        String uid = claims.optString("sub", UUID.nameUUIDFromBytes(token.getBytes(StandardCharsets.UTF_8)).toString());
        currentUser = new FirebaseUser(uid, claims.optString("name", null), claims.optString("email", null));
        return Tasks.forResult(new AuthResult());
    }

    /** Not called by the app; ends the session as the real signOut does. */
    public void signOut() {
        currentUser = null;
    }
}
