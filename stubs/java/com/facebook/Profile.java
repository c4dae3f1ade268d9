/* Stand-in for the Facebook SDK's Profile: the stand-in person's public profile. */
package com.facebook;

import android.net.Uri;

public class Profile {
	private static Profile current;
	private final String id, firstName, middleName, lastName;

	Profile(String id, String firstName, String middleName, String lastName) {
		this.id = id;
		this.firstName = firstName;
		this.middleName = middleName;
		this.lastName = lastName;
	}

	public static Profile getCurrentProfile() {
		return current;
	}

	static void setCurrentProfile(Profile profile) {
		Profile old = current;
		current = profile;
		ProfileTracker.obvesti(old, profile);
	}

	/**
	 * Does nothing here, unlike the Facebook SDK, which fetches the current token's profile and
	 * sets it.
	 */
	public static void fetchProfileForCurrentAccessToken() {
	}

	public String getId() {
		return id;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getMiddleName() {
		return middleName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getName() {
		return middleName == null ? firstName + " " + lastName : firstName + " " + middleName + " " + lastName;
	}

	public Uri getProfilePictureUri(int width, int height) {
		return Uri.parse(StandInOseba.slika(id, width));
	}
}
