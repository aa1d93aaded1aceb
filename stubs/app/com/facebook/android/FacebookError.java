/* Stand-in for the Facebook Android SDK's FacebookError: an error answered by the server. */
package com.facebook.android;

public class FacebookError extends RuntimeException {
}
