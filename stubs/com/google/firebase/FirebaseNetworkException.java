// Stands in for Firebase's FirebaseNetworkException: the failure of a call made while the device
// has no connection.
package com.google.firebase;

public class FirebaseNetworkException extends Exception {
    public FirebaseNetworkException(String message) {
        super(message);
    }
}
