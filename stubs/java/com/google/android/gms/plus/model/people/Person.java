/* Stand-in for Google Play services' Person: the stand-in person of stubs/signin.properties. */
package com.google.android.gms.plus.model.people;

import com.facebook.StandInOseba;

public class Person {
	public static class Image {
		public String getUrl() {
			return StandInOseba.slika(StandInOseba.get("id"), 50);
		}
	}

	public String getId() {
		return StandInOseba.get("id");
	}

	public String getDisplayName() {
		return StandInOseba.get("first_name") + " " + StandInOseba.get("last_name");
	}

	/**
	 * Anything but "female" gives 0 (male); the real API also returns 2.
	 */
	public int getGender() {
		return "female".equals(StandInOseba.get("gender")) ? 1 : 0;
	}

	public String getBirthday() {
		return StandInOseba.get("birthday");
	}

	public Image getImage() {
		return new Image();
	}
}
