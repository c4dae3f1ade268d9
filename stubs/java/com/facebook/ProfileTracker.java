/* Stand-in for the Facebook SDK's ProfileTracker: tracking trackers hear of profile changes on the main thread. */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * A new tracker hears nothing until startTracking is called, unlike the SDK, whose constructor
 * starts tracking.
 */
public abstract class ProfileTracker {
	private static final List<ProfileTracker> sledilci = new ArrayList<>();

	protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

	public void startTracking() {
		if (!sledilci.contains(this))
			sledilci.add(this);
	}

	public void stopTracking() {
		sledilci.remove(this);
	}

	static void obvesti(final Profile old, final Profile current) {
		for (final ProfileTracker pt : new ArrayList<>(sledilci)) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (sledilci.contains(pt))
						pt.onCurrentProfileChanged(old, current);
				}
			});
		}
	}
}
