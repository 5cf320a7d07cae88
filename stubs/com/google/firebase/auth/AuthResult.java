// Stands in for Firebase Authentication's AuthResult: the result of a sign-in. The app only uses it
// as a task's type and reads the signed-in user from FirebaseAuth.getCurrentUser().
package com.google.firebase.auth;

public class AuthResult {
    AuthResult() {
    }
}
