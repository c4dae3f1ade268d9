/*
 * Stand-in for Google Play services' GoogleApiClient: connect() signs in the person of the stand-in
 * setting (stubs/signin.properties); a cancelled choice fails with SIGN_IN_REQUIRED, an error without a
 * resolution. Callbacks come on the main thread.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.StandInOseba;
import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected(android.os.Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final GoogleApiClient client;

		public Builder(Context context) {
			client = new GoogleApiClient();
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			client.callbacks.add(callbacks);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			client.failedListeners.add(listener);
			return this;
		}

		/**
		 * The API and, below, the scope are ignored here; Play services uses them to choose
		 * services and request permissions.
		 */
		public Builder addApi(Api api) {
			return this;
		}

		public Builder addScope(Scope scope) {
			return this;
		}

		public GoogleApiClient build() {
			return client;
		}
	}

	private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
	private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();
	private boolean connected;

	public void connect() {
		final String rezultat = StandInOseba.get("result");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if ("cancel".equals(rezultat) || "error".equals(rezultat)) {
					ConnectionResult cr = new ConnectionResult("cancel".equals(rezultat)
							? ConnectionResult.SIGN_IN_REQUIRED : ConnectionResult.INTERNAL_ERROR);
					for (OnConnectionFailedListener l : failedListeners)
						l.onConnectionFailed(cr);
				} else {
					connected = true;
					StandInOseba.googleRacun = true;
					for (ConnectionCallbacks c : callbacks)
						c.onConnected(null);
				}
			}
		});
	}

	public boolean isConnected() {
		return connected;
	}

	public void disconnect() {
		connected = false;
	}
}
