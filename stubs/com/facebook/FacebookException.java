// Stands in for the Facebook SDK's FacebookException: a failed Facebook login.
package com.facebook;

public class FacebookException extends RuntimeException {
}
