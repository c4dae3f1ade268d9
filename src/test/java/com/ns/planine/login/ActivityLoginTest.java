/*
 * Robolectric tests for ActivityLogin: sign-in through the Facebook and Google buttons, refused,
 * cancelled and failed sign-ins, a missing network, and sign-out. Each test starts with a fresh
 * Pomocnik server, two static ActivityLogin flags reset to false, StandInPrijava signed out and a
 * newly opened activity. The JVM-wide system properties signin.result and signin.id set the
 * sign-in outcome and are cleared after each test. The tests read success from the
 * prijava_uporabnik preference, which holds the signed-in Uporabnik as JSON, and from the control
 * buttons that appear once sign-in has finished.
 */
package com.ns.planine.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.StandInOseba;
import com.facebook.StandInPrijava;
import com.google.gson.Gson;
import com.ns.planine.Pomocnik;
import com.ns.planine.R;
import com.ns.planine.prenos_podatkov_iz_baze.ActivityPrenosPodatkovIzBaze;
import com.ns.planine.razredi_podatkov.Uporabnik;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import streznik.NadomestniStreznik;

@RunWith(RobolectricTestRunner.class)
public class ActivityLoginTest {
	/**
	 * Kept so that the activity can be taken through pause, stop and destroy before a new one
	 * opens or the test ends.
	 */
	private ActivityController<ActivityLogin> controller;
	private ActivityLogin login;
	/**
	 * Server returned by Pomocnik.zacni; one test switches it to give empty answers.
	 */
	private NadomestniStreznik streznik;

	@Before
	public void pripravi() throws Exception {
		streznik = Pomocnik.zacni();
		// Static fields keep their values beyond a single activity, so both flags are set to false
		// before each test to give a known start.
		Pomocnik.nastaviStatic(ActivityLogin.class, "DELNO_POVEZAN_GPLUS", false);
		Pomocnik.nastaviStatic(ActivityLogin.class, "DELNO_POVEZAN_FACEBOOK", false);
		// Starts signed out, so that a sign-in from an earlier test does not carry over.
		StandInPrijava.odjavi();
		odpri(new Intent());
	}

	@After
	public void pocisti() {
		// System properties belong to the whole JVM; clearing them stops an outcome set by one
		// test from reaching the next.
		controller.pause().stop().destroy();
		System.clearProperty("signin.result");
		System.clearProperty("signin.id");
	}

	/**
	 * Destroys any open activity first so that only one ActivityLogin is alive, then opens a new
	 * one with the given intent, such as one carrying the odjava extra.
	 */
	private void odpri(Intent intent) {
		if (controller != null)
			controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(ActivityLogin.class, intent).setup();
		login = controller.get();
	}

	/**
	 * Clicks the sign-in button gumb, waits until the control buttons appear, and returns the
	 * saved user parsed with Gson. If nothing was saved, getString gives null and fromJson returns
	 * null, so a caller that reads the result's fields fails with NullPointerException.
	 */
	private Uporabnik prijaviSe(int gumb) {
		login.findViewById(gumb).performClick();
		Pomocnik.cakaj(() -> login.findViewById(R.id.ll_login_krmilni_gumbi).getVisibility() == View.VISIBLE);
		return new Gson().fromJson(Pomocnik.nastavitve().getString("prijava_uporabnik", null), Uporabnik.class);
	}

	/**
	 * Waits for the state after a sign-in that did not succeed: the Facebook button is visible
	 * again and the spinner is hidden.
	 */
	private void cakajGumbe() {
		Pomocnik.cakaj(() -> login.findViewById(R.id.lb_login_facebook).getVisibility() == View.VISIBLE
				&& login.findViewById(R.id.pb_login_spinner).getVisibility() == View.GONE);
	}

	@Test
	public void prijavaSFacebookomPokazeUporabnikaInPotrditevOdprePrenos() {
		Uporabnik u = prijaviSe(R.id.lb_login_facebook);

		// Kind 1 is stored for a Facebook sign-in, and the first user on a fresh server gets id 1.
		assertEquals(1, u.getVrsta_prijave());
		assertEquals(1, u.getId_uporabnik());
		assertEquals("Ana Novak", ((TextView) login.findViewById(R.id.tv_login_uporabnik)).getText().toString());
		assertNotNull(((BitmapDrawable) ((ImageView) login.findViewById(R.id.iv_login_profilna_slika)).getDrawable()).getBitmap());
		// Ticking the confirm box moves on to the data download screen.
		login.findViewById(R.id.cb_login_potrdi).performClick();
		assertEquals(ActivityPrenosPodatkovIzBaze.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void profilBrezZetonaSePrijaviBrezEposte() {
		// a profile that comes without an access token: the Graph request fails and gives no object
		StandInPrijava.objaviProfil();
		Pomocnik.cakaj(() -> login.findViewById(R.id.ll_login_krmilni_gumbi).getVisibility() == View.VISIBLE);
		// Sign-in still completes: the saved JSON has the id_fb_google field but no eposta field
		// at all.
		assertTrue(Pomocnik.nastavitve().getString("prijava_uporabnik", "").contains("\"id_fb_google\""));
		assertFalse(Pomocnik.nastavitve().getString("prijava_uporabnik", "").contains("\"eposta\""));
	}

	@Test
	public void istaOsebaDobiObPonovniPrijaviIstiId() {
		// The id given at the first sign-in must come back when the same person signs out and then
		// signs in again.
		int prvi = prijaviSe(R.id.lb_login_facebook).getId_uporabnik();
		StandInPrijava.odjavi();
		odpri(new Intent());
		assertEquals(prvi, prijaviSe(R.id.lb_login_facebook).getId_uporabnik());
	}

	@Test
	public void prijavaZGooglomShraniVrstoPrijave2() {
		Uporabnik u = prijaviSe(R.id.sib_login_google);
		// A Google sign-in is stored as kind 2, and the same name is shown.
		assertEquals(2, u.getVrsta_prijave());
		assertEquals("Ana Novak", ((TextView) login.findViewById(R.id.tv_login_uporabnik)).getText().toString());
	}

	@Test
	public void googleBrezPovezavePokazeObvestilo() {
		// With no active network the outcome is already visible right after the click: the toast
		// is shown, the spinner stays hidden and nothing is saved.
		shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		login.findViewById(R.id.sib_login_google).performClick();
		assertEquals(login.getString(R.string.login_internetna_povezava), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, login.findViewById(R.id.pb_login_spinner).getVisibility());
		assertFalse(Pomocnik.nastavitve().contains("prijava_uporabnik"));
	}

	@Test
	public void zavrnjenaPrijavaPokazeNeuspehInGumbe() {
		// With an empty signin.id the sign-in is refused; the test waits for the failure toast,
		// and the buttons come back.
		System.setProperty("signin.id", "");
		login.findViewById(R.id.lb_login_facebook).performClick();
		Pomocnik.cakaj(() -> login.getString(R.string.login_neuspesno).equals(ShadowToast.getTextOfLatestToast()));
		cakajGumbe();
		assertFalse(Pomocnik.nastavitve().contains("prijava_uporabnik"));

		// an empty answer of the server is no confirmation either
		System.clearProperty("signin.id");
		// Resets the toast from the first half so that the wait below can match only a new toast.
		ShadowToast.reset();
		streznik.nastaviPrazenOdgovor(true);
		login.findViewById(R.id.lb_login_facebook).performClick();
		Pomocnik.cakaj(() -> login.getString(R.string.login_neuspesno).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(Pomocnik.nastavitve().contains("prijava_uporabnik"));
	}

	@Test
	public void preklicanaAliNeuspelaPrijavaPokazeGumbe() {
		// A cancelled sign-in and a failed sign-in must each bring the Facebook button back.
		for (String izid : new String[]{"cancel", "error"}) {
			System.setProperty("signin.result", izid);
			login.findViewById(R.id.lb_login_facebook).performClick();
			cakajGumbe();
		}
		System.setProperty("signin.result", "cancel");
		login.findViewById(R.id.sib_login_google).performClick();
		// While Google sign-in runs, the Facebook button is hidden; it reappears after the cancel.
		assertEquals(View.GONE, login.findViewById(R.id.lb_login_facebook).getVisibility());
		cakajGumbe();
		assertFalse(Pomocnik.nastavitve().contains("prijava_uporabnik"));
	}

	@Test
	public void odjavaOdstraniUporabnikaInPokazeGumbe() {
		for (int vrsta : new int[]{1, 2}) {
			// Play services still keeps the account of an earlier Google sign-in
			StandInOseba.googleRacun = true;
			// Pomocnik.prijavi saves user 3 with the given kind, so the screen opened with odjava
			// set to true has someone to sign out.
			Pomocnik.prijavi(3, vrsta);
			odpri(new Intent().putExtra("odjava", true));
			// Sign-out finishes on the main looper, so the looper is drained before the checks.
			shadowOf(Looper.getMainLooper()).idle();
			// Only a Google sign-out (kind 2) clears the account flag; a Facebook sign-out leaves
			// it set.
			assertEquals(vrsta == 1, StandInOseba.googleRacun);
			assertFalse(Pomocnik.nastavitve().contains("prijava_uporabnik"));
			assertEquals(View.VISIBLE, login.findViewById(R.id.lb_login_facebook).getVisibility());
			assertEquals(View.VISIBLE, login.findViewById(R.id.sib_login_google).getVisibility());
		}
	}
}
