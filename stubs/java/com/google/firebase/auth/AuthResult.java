// Stand-in for Firebase Auth's AuthResult: the result type of a sign-in task (the app reads the user from
// FirebaseAuth.getCurrentUser() instead); not the real SDK.
package com.google.firebase.auth;

public class AuthResult {
    AuthResult() {
    }
}
