/* Stand-in, not the Facebook SDK: sets and clears the current token and profile of the stand-in sign-in. */
package com.facebook;

public final class StandInPrijava {
	private StandInPrijava() {}

	public static void prijavi() {
		AccessToken.setCurrentAccessToken(new AccessToken());
	}

	public static void objaviProfil() {
		Profile.setCurrentProfile(new Profile(StandInOseba.get("id"), StandInOseba.get("first_name"),
				StandInOseba.get("middle_name"), StandInOseba.get("last_name")));
	}

	public static void odjavi() {
		AccessToken.setCurrentAccessToken(null);
		if (Profile.getCurrentProfile() != null)
			Profile.setCurrentProfile(null);
	}
}
