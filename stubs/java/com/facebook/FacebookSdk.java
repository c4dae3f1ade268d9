/* Stand-in for the Facebook SDK's entry point: sign-in is a service that is not rebuilt here. */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
	public static void sdkInitialize(Context applicationContext) {
	}
}
