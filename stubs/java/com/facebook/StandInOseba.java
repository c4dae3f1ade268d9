/*
 * Stand-in, not the Facebook SDK: the person whom the sign-in stand-ins (Facebook and Google) sign in.
 * Read from stubs/signin.properties (or the file that -Dsignin.file names); each key can be overridden by a
 * system property of the same name. signin.result is success, cancel or error.
 */
package com.facebook;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public final class StandInOseba {
	private StandInOseba() {}

	private static Properties privzeto;
	/** Google's default account, which Play services keeps from a connection until it is cleared. */
	public static boolean googleRacun;

	public static synchronized String get(String key) {
		if (privzeto == null) {
			privzeto = new Properties();
			try (FileInputStream in = new FileInputStream(System.getProperty("signin.file", "stubs/signin.properties"))) {
				privzeto.load(in);
			} catch (IOException ignored) { }
		}
		return System.getProperty("signin." + key, privzeto.getProperty("signin." + key));
	}

	public static String slika(String id, int velikost) {
		return "http://api.example/planine/slika.php?id=" + id + "&sz=" + velikost;
	}

	public static boolean jePovezava(Context context) {
		NetworkInfo ni = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return ni != null && ni.isConnected();
	}
}
