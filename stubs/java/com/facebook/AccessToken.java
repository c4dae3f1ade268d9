/* Stand-in for the Facebook SDK's AccessToken: the current token of the stand-in sign-in. */
package com.facebook;

public class AccessToken {
	private static AccessToken current;

	public static AccessToken getCurrentAccessToken() {
		return current;
	}

	static void setCurrentAccessToken(AccessToken token) {
		current = token;
	}
}
