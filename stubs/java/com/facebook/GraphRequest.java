/*
 * Stand-in for the Facebook SDK's GraphRequest: a "me" request answers, on the main thread, with the
 * stand-in person's fields that the "fields" parameter asks for; without an access token it fails and
 * answers no object.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	private final AccessToken token;
	private final GraphJSONObjectCallback callback;
	private Bundle parameters = new Bundle();

	private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
		this.token = token;
		this.callback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		return new GraphRequest(accessToken, callback);
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	public void executeAsync() {
		final JSONObject odgovor = new JSONObject();
		String polja = parameters.getString("fields", "id");
		try {
			for (String polje : polja.split(",")) {
				String kljuc = polje.trim();
				String vrednost = kljuc.equals("verified") ? "true" : StandInOseba.get(kljuc);
				if (token != null && vrednost != null)
					odgovor.put(kljuc, vrednost);
			}
		} catch (JSONException je) {
			throw new FacebookException(je.getMessage());
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCompleted(token != null ? odgovor : null, new GraphResponse());
			}
		});
	}
}
