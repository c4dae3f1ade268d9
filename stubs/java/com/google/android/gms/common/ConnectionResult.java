/*
 * Stand-in for Google Play services' ConnectionResult. A result that needs sign-in has a resolution: the
 * stand-in account chooser, which answers the activity at once with the stand-in setting's choice.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class ConnectionResult {
	public static final int SUCCESS = 0;
	public static final int SIGN_IN_REQUIRED = 4;
	public static final int INTERNAL_ERROR = 8;

	private final int errorCode;

	public ConnectionResult(int errorCode) {
		this.errorCode = errorCode;
	}

	public boolean hasResolution() {
		return errorCode == SIGN_IN_REQUIRED;
	}

	public void startResolutionForResult(final Activity activity, final int requestCode) throws IntentSender.SendIntentException {
		if (!hasResolution())
			throw new IntentSender.SendIntentException("no resolution");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					m.setAccessible(true);
					m.invoke(activity, requestCode, Activity.RESULT_CANCELED, null);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}
}
