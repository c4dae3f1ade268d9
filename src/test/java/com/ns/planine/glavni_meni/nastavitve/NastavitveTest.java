/*
 * Drives the main settings screen and both tools settings screens, and checks their effect on the
 * shared ApplicationPlanine and on stored settings. Each test builds a screen, gets its
 * PreferenceFragment through fragment, and changes values through spremeni, which passes each
 * value through the preference's change listener as a user edit would. Sensor and equipment state
 * is set on aPlanine before a tools screen is built, because the preferences it lists follow that
 * state.
 */
package com.ns.planine.glavni_meni.nastavitve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.WindowManager;

import com.ns.planine.ApplicationPlanine;
import com.ns.planine.Pomocnik;
import com.ns.planine.R;
import com.ns.planine.UporabneMetode;
import com.ns.planine.glavni_meni.ActivityGlavniMeni;
import com.ns.planine.pripomocki.nastavitve.ActivityUPNastavitve;
import com.ns.planine.pripomocki.nastavitve.ActivityUPSNastavitve;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;

/** The main settings screen and both tools settings screens. */
@RunWith(RobolectricTestRunner.class)
public class NastavitveTest {
	/**
	 * Application instance the screens share; tests set equipment data on it and read units back
	 * from it.
	 */
	private ApplicationPlanine aPlanine;

	@Before
	public void pripravi() throws Exception {
		Pomocnik.zacni();
		aPlanine = Pomocnik.aplikacija();
	}

	/**
	 * Runs the main looper until idle before the lookup, so fragment transactions still queued
	 * after setup are committed and findFragmentById can find the fragment.
	 */
	private static PreferenceFragment fragment(android.app.Activity a, int id) {
		shadowOf(Looper.getMainLooper()).idle();
		return (PreferenceFragment) a.getFragmentManager().findFragmentById(id);
	}

	/**
	 * Applies a value as the framework does after a user edit: the change listener is asked first,
	 * and the value is stored only when no listener is set or it returns true, so a rejected value
	 * leaves the old one.
	 */
	private static void spremeni(Preference p, Object vrednost) {
		if (p.getOnPreferenceChangeListener() == null || p.getOnPreferenceChangeListener().onPreferenceChange(p, vrednost)) {
			// List and text preferences take a String; any other preference is cast to
			// CheckBoxPreference and must get a Boolean, or a ClassCastException is thrown.
			if (p instanceof ListPreference) ((ListPreference) p).setValue((String) vrednost);
			else if (p instanceof EditTextPreference) ((EditTextPreference) p).setText((String) vrednost);
			else ((CheckBoxPreference) p).setChecked((Boolean) vrednost);
		}
	}

	@Test
	public void enoteJezikZaslonInCilj() throws Exception {
		shadowOf(aPlanine.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
		aPlanine.setSenzorjiInOprema(UporabneMetode.preveriSenzorjeInOpremo(aPlanine));
		Pomocnik.prenesiPodatke();
		ActivityController<ActivityGlavniMeni> meni = Robolectric.buildActivity(ActivityGlavniMeni.class).setup();
		((ViewPager) meni.get().findViewById(R.id.vp_glavni_meni_strani)).setCurrentItem(1);

		ActivityController<ActivityGMNastavitve> nastavitve = Robolectric.buildActivity(ActivityGMNastavitve.class).setup();
		PreferenceFragment f = fragment(nastavitve.get(), R.id.f_nastavitve_glavni_meni);
		// Both unit lists get "2" and the getters then return the integer 2, so the listener
		// updates aPlanine, not only the stored string.
		spremeni(f.findPreference("lp_glavni_meni_hitrost"), "2");
		spremeni(f.findPreference("lp_glavni_meni_temperatura"), "2");
		assertEquals(2, aPlanine.getMerskaEnotaHitrost());
		assertEquals(2, aPlanine.getMerskaEnotaTemperatura());

		spremeni(f.findPreference("cbp_glavni_meni_zatemnitev_zaslona"), true);
		// The keep-screen-on flag is checked on the main menu's window, which is still open under
		// settings.
		assertTrue((meni.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

		spremeni(f.findPreference("etp_glavni_meni_cilj"), "12.5");
		// The expected summary formats 12.5 with %.2f in the default locale, for example 12.50,
		// inside the kilometer_inp string; the screen must produce exactly that text.
		assertEquals(aPlanine.getString(R.string.kilometer_inp, String.format("%.2f", 12.5f)), f.findPreference("etp_glavni_meni_cilj").getSummary().toString());
		assertEquals("12.5", Pomocnik.nastavitve().getString("etp_glavni_meni_cilj", null));
		// a lone decimal point, which the number keyboard allows, is no goal and is not stored
		spremeni(f.findPreference("etp_glavni_meni_cilj"), ".");
		assertEquals("12.5", Pomocnik.nastavitve().getString("etp_glavni_meni_cilj", null));
		Preference odstrani = f.findPreference("p_glavni_meni_odstrani_cilj");
		odstrani.getOnPreferenceClickListener().onPreferenceClick(odstrani);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(Pomocnik.nastavitve().contains("etp_glavni_meni_cilj"));

		// Language "3" is stored while the menu is in the background; stopping settings and
		// restarting the menu makes the menu apply it, checked on its toolbar title.
		spremeni(f.findPreference("lp_glavni_meni_jezik"), "3");
		nastavitve.pause().stop();
		meni.restart().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("KUĆE", ((Toolbar) meni.get().findViewById(R.id.t_toolbar)).getTitle().toString());
	}

	@Test
	public void nastavitvePripomockovSamoZaPrisotneSenzorje() {
		// Only a pressure sensor is registered and GPS is not declared, so only the pressure and
		// sensor-altitude options may appear.
		Sensor pritisk = ShadowSensor.newInstance(Sensor.TYPE_PRESSURE);
		shadowOf((SensorManager) aPlanine.getSystemService(Context.SENSOR_SERVICE)).addSensor(pritisk);
		aPlanine.setSenzorjiInOprema(UporabneMetode.preveriSenzorjeInOpremo(aPlanine));
		ActivityUPSNastavitve ups = Robolectric.buildActivity(ActivityUPSNastavitve.class).setup().get();
		PreferenceFragment f = fragment(ups, R.id.f_nastavitve_uporabni_pripomocki_in_senzorji);

		assertNull(f.findPreference("pc_uporabni_pripomocki_in_senzorji_hitrost"));
		assertNull(f.findPreference("cbp_uporabni_pripomocki_in_senzorji_nadmorska_visina_gps"));
		assertNotNull(f.findPreference("cbp_uporabni_pripomocki_in_senzorji_nadmorska_visina_senzor"));
		assertNotNull(f.findPreference("cbp_uporabni_pripomocki_in_senzorji_pritisk"));
		assertNull(f.findPreference("cbp_uporabni_pripomocki_in_senzorji_vlaznost"));
		assertNull(f.findPreference("p_uporabni_pripomocki_in_senzorji_stevilo_korakov_pocisti"));

		// A stored maximum of 2000 must be reset to 0 by the clear entry; the -1 default makes a
		// removed key fail rather than pass as 0.
		Pomocnik.nastavitve().edit().putFloat("senzorji_in_oprema_nadmorska_visina_max", 2000f).commit();
		Preference pocisti = f.findPreference("p_uporabni_pripomocki_in_senzorji_nadmorska_visina_max_pocisti");
		pocisti.getOnPreferenceClickListener().onPreferenceClick(pocisti);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0f, Pomocnik.nastavitve().getFloat("senzorji_in_oprema_nadmorska_visina_max", -1), 0);
	}

	@Test
	public void obnovaZaslonovVNovemProcesu() throws Exception {
		ActivityController<ActivityGMNastavitve> gm = Robolectric.buildActivity(ActivityGMNastavitve.class).setup();
		ActivityController<ActivityUPSNastavitve> ups = Robolectric.buildActivity(ActivityUPSNastavitve.class).setup();
		// Both screens save state and are destroyed; static fields and sensor data are then
		// cleared, so the rebuilt screens must recover from the bundles alone.
		Bundle stanjeGm = new Bundle(), stanjeUps = new Bundle();
		gm.saveInstanceState(stanjeGm).pause().stop().destroy();
		ups.saveInstanceState(stanjeUps).pause().stop().destroy();
		// a new process: no static field is set and the splash screen's check has not run
		Pomocnik.nastaviStatic(ActivityGMNastavitve.class, "aPlanine", null);
		Pomocnik.nastaviStatic(ActivityUPSNastavitve.class, "sbaSenzorjiInOprema", null);
		aPlanine.setSenzorjiInOprema(null);

		assertNotNull(fragment(Robolectric.buildActivity(ActivityGMNastavitve.class).setup(stanjeGm).get(), R.id.f_nastavitve_glavni_meni).findPreference("lp_glavni_meni_jezik"));
		assertNotNull(fragment(Robolectric.buildActivity(ActivityUPSNastavitve.class).setup(stanjeUps).get(), R.id.f_nastavitve_uporabni_pripomocki_in_senzorji).findPreference("ps_uporabni_pripomocki_in_senzorji"));
	}

	@Test
	public void moznostPiscalkeNapraveBrezSenzorjev() {
		// With no sensors registered, this screen still builds with its own title and the beeper
		// option still saves as a boolean.
		ActivityUPNastavitve up = Robolectric.buildActivity(ActivityUPNastavitve.class).setup().get();
		PreferenceFragment f = fragment(up, R.id.f_nastavitve_uporabni_pripomocki);
		assertEquals(up.getString(R.string.meni_uporabni_pripomocki_nastavitve), ((Toolbar) up.findViewById(R.id.t_toolbar)).getTitle().toString());
		spremeni(f.findPreference("cbp_uporabni_pripomocki_piscalka_polni_zvok"), true);
		assertTrue(Pomocnik.nastavitve().getBoolean("cbp_uporabni_pripomocki_piscalka_polni_zvok", false));
	}
}
