/* Stand-in for the Facebook SDK's LoginManager: signs the stand-in person in and out. */
package com.facebook.login;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.StandInPrijava;

public class LoginManager {
	private static final LoginManager instance = new LoginManager();

	public static LoginManager getInstance() {
		return instance;
	}

	/**
	 * Answers the callback at once, unlike the SDK, which first opens a login screen.
	 */
	public void logIn(boolean povezava, FacebookCallback<LoginResult> callback) {
		String rezultat = com.facebook.StandInOseba.get("result");
		if (!povezava || "error".equals(rezultat)) {
			callback.onError(new FacebookException("sign-in failed"));
		} else if ("cancel".equals(rezultat)) {
			callback.onCancel();
		} else {
			StandInPrijava.prijavi();
			callback.onSuccess(new LoginResult());
			StandInPrijava.objaviProfil();
		}
	}

	public void logOut() {
		StandInPrijava.odjavi();
	}
}
