/*
 * zacni resets the static state that would otherwise carry over between tests: the adShrani field,
 * the offline queue and the Spremenljivke flags. It then repeats the sensor check and resets the
 * server object it returns. The other helpers read preferences, fetch the application, poll a
 * condition while advancing the main looper, wait for the next started activity, write a signed-in
 * user to preferences, and drive the real download screen to the main menu. Tests call zacni
 * first, then prijavi or prenesiPodatke.
 */
package com.ns.planine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.ns.planine.glavni_meni.ActivityGlavniMeni;
import com.ns.planine.prenos_podatkov_iz_baze.ActivityPrenosPodatkovIzBaze;
import com.ns.planine.razredi_podatkov.Uporabnik;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import streznik.NadomestniStreznik;

/** Shared set-up of the tests: a fresh process state, the stand-in server, and data as after a download. */
public final class Pomocnik {
	private Pomocnik() {}

	public static NadomestniStreznik zacni() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Sets the private static adShrani to null by reflection, so no instance from an earlier
		// test remains.
		nastaviStatic(AppDataShrani.class, "adShrani", null);
		ApplicationPlanine.setListaOfflineObiskanosti(null);
		Spremenljivke.PONOVNO_NASTAVI_FRAGMENTE = false;
		Spremenljivke.NALOZENI_PODATKI_SP = 0;
		Spremenljivke.JE_VZPOSTAVLJENA_POVEZAVA = false;
		// as the splash screen does at every start
		aplikacija().setSenzorjiInOprema(UporabneMetode.preveriSenzorjeInOpremo(aplikacija()));
		NadomestniStreznik streznik = NadomestniStreznik.zazeni();
		// ponastavi runs on every start, so each test begins with the same server state.
		streznik.ponastavi();
		return streznik;
	}

	public static void nastaviStatic(Class<?> razred, String polje, Object vrednost) throws Exception {
		// getDeclaredField finds only fields declared on that class itself, not inherited ones,
		// and a wrong name throws NoSuchFieldException into the test.
		Field f = razred.getDeclaredField(polje);
		f.setAccessible(true);
		f.set(null, vrednost);
	}

	public static SharedPreferences nastavitve() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	public static ApplicationPlanine aplikacija() {
		return (ApplicationPlanine) RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper (and its clock) until the condition holds, while background tasks run. */
	public static void cakaj(BooleanSupplier pogoj) {
		boolean izpolnjen = false;
		// Runs at most 400 rounds of 50 ms looper time plus 10 ms real sleep: 20 s of looper time
		// and at least 4 s of wall time before the assertion fails. The assignment inside the loop
		// condition keeps the last result for that assertion.
		for (int i = 0; i < 400 && !(izpolnjen = pogoj.getAsBoolean()); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				// The real sleep gives background threads time to run, since idleFor only advances
				// the main looper.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue("the awaited state never came", izpolnjen);
	}

	public static Intent naslednja(Activity activity) {
		// A one-element array lets the lambda store the intent, because a lambda cannot assign a
		// captured local.
		final Intent[] intent = new Intent[1];
		cakaj(() -> (intent[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return intent[0];
	}

	public static void prijavi(int idUporabnik, int vrstaPrijave) {
		// Writing prvic_zagnana_aplikacija as false makes the start screen skip language choice,
		// as ZagonTest shows. The user JSON makes the start screen treat the app as signed in.
		nastavitve().edit().putBoolean("prvic_zagnana_aplikacija", false).putString("lp_glavni_meni_jezik", "1")
				.putString("prijava_uporabnik", new Gson().toJson(new Uporabnik(idUporabnik, "10150000000000001", vrstaPrijave,
						"Ana", null, "Novak", "Ana Novak", null, "F", null, null))).commit();
	}

	/** Signs a user in and runs the app's own data download, as after the first start. */
	public static void prenesiPodatke() {
		prijavi(1, 1);
		Activity prenos = Robolectric.buildActivity(ActivityPrenosPodatkovIzBaze.class).setup().get();
		// Clicking confirm starts the app's own download, and naslednja then waits for it to open
		// the next screen.
		prenos.findViewById(R.id.cb_prenos_podatkov_planin_potrdi).performClick();
		Intent naprej = naslednja(prenos);
		assertTrue(naprej.getComponent().getClassName().equals(ActivityGlavniMeni.class.getName()));
		// Marks the connection as up for the tests that run after the download.
		Spremenljivke.JE_VZPOSTAVLJENA_POVEZAVA = true;
	}
}
