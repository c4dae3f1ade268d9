/* Stand-in for the Facebook SDK's AccessToken: the current token of the stand-in sign-in. */
package com.facebook;

public class AccessToken {
	private static AccessToken current;
	private final String userId;

	AccessToken(String userId) {
		this.userId = userId;
	}

	public static AccessToken getCurrentAccessToken() {
		return current;
	}

	static void setCurrentAccessToken(AccessToken token) {
		current = token;
	}

	String getUserId() {
		return userId;
	}
}
