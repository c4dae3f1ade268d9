/* Stand-in for Google Play services' Plus: the signed-in stand-in person and account. */
package com.google.android.gms.plus;

import com.facebook.StandInOseba;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {
	public static final Api API = new Api();
	public static final People PeopleApi = new People();
	public static final Account AccountApi = new Account();

	public static final class People {
		public Person getCurrentPerson(GoogleApiClient client) {
			return client.isConnected() ? new Person() : null;
		}
	}

	public static final class Account {
		public String getAccountName(GoogleApiClient client) {
			return StandInOseba.get("email");
		}

		public void clearDefaultAccount(GoogleApiClient client) {
			StandInOseba.googleRacun = false;
		}

		/**
		 * Only disconnects, returning nothing; the real call also revokes access and returns a
		 * PendingResult.
		 */
		public void revokeAccessAndDisconnect(GoogleApiClient client) {
			client.disconnect();
		}
	}
}
