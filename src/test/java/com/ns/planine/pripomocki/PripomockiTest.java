/*
 * Robolectric tests for the whistle, flashlight, SOS, camera and compass buttons, for the GPS and
 * sensor readings, and for ActivityKompas. Each test sets the equipment map on ApplicationPlanine,
 * either by hand or from preveriSenzorjeInOpremo after shadow sensors are added, and grants the
 * features and permissions it needs. It then hosts FragmentUporabniPripomocki or
 * FragmentUporabniPripomockiInSenzorji in a bare FragmentActivity through gosti. Sensor values
 * reach every registered listener through poslji, and okvir reads a button's state from its
 * background drawable.
 */
package com.ns.planine.pripomocki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ns.planine.ApplicationPlanine;
import com.ns.planine.Pomocnik;
import com.ns.planine.R;
import com.ns.planine.UporabneMetode;
import com.ns.planine.glavni_meni.ActivityGlavniMeni;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** The outdoor tools, on phones that each test sets up through Robolectric's shadows. */
@RunWith(RobolectricTestRunner.class)
public class PripomockiTest {
	private ApplicationPlanine aPlanine;
	/**
	 * Music-stream volume, which the whistle raises to its maximum and must restore afterwards.
	 */
	private AudioManager aManager;
	/**
	 * Activity that gosti created most recently, kept so that tests can read the intents it
	 * started.
	 */
	private FragmentActivity gostitelj;

	@Before
	public void pripravi() throws Exception {
		Pomocnik.zacni();
		aPlanine = Pomocnik.aplikacija();
		aManager = (AudioManager) aPlanine.getSystemService(Context.AUDIO_SERVICE);
		// Every media source reports a length of 400 ms and no preparation delay, so the whistle
		// can start and finish within the waits.
		ShadowMediaPlayer.setMediaInfoProvider(vir -> new ShadowMediaPlayer.MediaInfo(400, 0));
	}

	/**
	 * Builds a new empty FragmentActivity, adds the fragment to its content view and commits at
	 * once with commitNow, so getView is not null on return. Each call replaces gostitelj.
	 */
	private View gosti(Fragment fragment) {
		gostitelj = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		gostitelj.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return fragment.getView();
	}

	/**
	 * Compares constant states because each getDrawable call returns a new Drawable object, so ==
	 * on the drawables themselves would never match; the same resource shares one constant state.
	 */
	private boolean okvir(View v, int okvir) {
		return v.getBackground().getConstantState() == ContextCompat.getDrawable(v.getContext(), okvir).getConstantState();
	}

	/**
	 * Creates a shadow sensor of type tip and registers it with the SensorManager, so that later
	 * lookups and preveriSenzorjeInOpremo can find it.
	 */
	private Sensor senzor(int tip) {
		Sensor s = ShadowSensor.newInstance(tip);
		shadowOf((SensorManager) aPlanine.getSystemService(Context.SENSOR_SERVICE)).addSensor(s);
		return s;
	}

	/**
	 * Sends one event with these values, with the timestamp fixed at 1, to every listener on the
	 * sensor manager.
	 */
	private void poslji(Sensor s, float... vrednosti) {
		shadowOf((SensorManager) aPlanine.getSystemService(Context.SENSOR_SERVICE))
				.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(s).setValues(vrednosti).setTimestamp(1).build());
	}

	/** A camera that another app holds: opening it fails, as it does on a phone. */
	@Implements(Camera.class)
	public static class ZasedenaKamera {
		@Implementation
		protected static Camera open() {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	@Test
	public void napravaBrezSenzorjevInPiscalka() throws Exception {
		// On a device with no sensors set, the menu's tools page shows these four tools with the
		// red frame and no click listener.
		Pomocnik.prenesiPodatke();
		ActivityController<ActivityGlavniMeni> cMeni = Robolectric.buildActivity(ActivityGlavniMeni.class).setup();
		ActivityGlavniMeni meni = cMeni.get();
		((android.support.v4.view.ViewPager) meni.findViewById(R.id.vp_glavni_meni_strani)).setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		for (int id : new int[]{R.id.ib_uporabni_pripomocki_kompas, R.id.ib_uporabni_pripomocki_svetilka, R.id.ib_uporabni_pripomocki_sos, R.id.ib_uporabni_pripomocki_kamera}) {
			assertTrue(okvir(meni.findViewById(id), R.drawable.okvir_oblika_crnirob_rdec));
			assertFalse(meni.findViewById(id).hasOnClickListeners());
		}

		ImageButton piscalka = meni.findViewById(R.id.ib_uporabni_pripomocki_piscalka);
		// At zero media volume the whistle only shows a toast asking for more volume.
		aManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		piscalka.performClick();
		assertEquals(meni.getString(R.string.toast_zvisajte_glasnost_medijev), ShadowToast.getTextOfLatestToast());

		// With full sound on, a click turns the frame green and raises the volume to its maximum
		// while the sound plays; when the 400 ms sound ends, the frame turns transparent and the
		// volume is back to 0.
		Pomocnik.nastavitve().edit().putBoolean("cbp_uporabni_pripomocki_piscalka_polni_zvok", true).commit();
		piscalka.performClick();
		assertTrue(okvir(piscalka, R.drawable.okvir_oblika_crnirob_zelen));
		Pomocnik.cakaj(() -> aManager.getStreamVolume(AudioManager.STREAM_MUSIC) == aManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		Pomocnik.cakaj(() -> okvir(piscalka, R.drawable.okvir_oblika_crnirob_transparent));
		assertEquals(0, aManager.getStreamVolume(AudioManager.STREAM_MUSIC));

		// the screen is left while the whistle plays: it stops, and the volume comes back
		aManager.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
		piscalka.performClick();
		// The player is a private field read by reflection, so the test can wait until the sound
		// is playing before the screen is destroyed.
		for (Fragment f : meni.getSupportFragmentManager().getFragments()) {
			if (f instanceof FragmentUporabniPripomocki) {
				java.lang.reflect.Field polje = FragmentUporabniPripomocki.class.getDeclaredField("mpPiscalka");
				polje.setAccessible(true);
				Pomocnik.cakaj(((android.media.MediaPlayer) polje.get(f))::isPlaying);
			}
		}
		cMeni.pause().stop().destroy();
		// One second of looper time lets the work that destroy posts run; the volume then reads 2
		// again, not the maximum.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals(2, aManager.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void drugiPritiskPiscalkeObdrziGlasnost() {
		// This fragment reads its own preference key, not the key used in the menu test.
		Pomocnik.nastavitve().edit().putBoolean("cbp_uporabni_pripomocki_in_senzorji_piscalka_polni_zvok", true).commit();
		aManager.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		View piscalka = gosti(new FragmentUporabniPripomockiInSenzorji()).findViewById(R.id.ib_uporabni_pripomocki_in_senzorji_piscalka);
		piscalka.performClick();
		Pomocnik.cakaj(() -> aManager.getStreamVolume(AudioManager.STREAM_MUSIC) == aManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		// The first click raised volume 3 to the maximum; the second click stops the sound early,
		// the frame turns transparent and 3 is restored.
		piscalka.performClick();
		Pomocnik.cakaj(() -> okvir(piscalka, R.drawable.okvir_oblika_crnirob_transparent));
		assertEquals(3, aManager.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	@Config(shadows = ZasedenaKamera.class)
	public void zasedenaKameraNeSesujePreverjanjaInSvetilke() {
		// The device reports a camera, but ZasedenaKamera makes opening it throw;
		// preveriSenzorjeInOpremo does not crash and reports key 10 as false.
		shadowOf(aPlanine.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		assertFalse(UporabneMetode.preveriSenzorjeInOpremo(aPlanine).get(10));
		SparseBooleanArray oprema = new SparseBooleanArray();
		oprema.put(10, true);
		// Key 10 is then forced on; a flashlight click in either fragment must neither crash nor
		// turn the frame green.
		aPlanine.setSenzorjiInOprema(oprema);
		View svetilka = gosti(new FragmentUporabniPripomocki()).findViewById(R.id.ib_uporabni_pripomocki_svetilka);
		svetilka.performClick();
		assertFalse(okvir(svetilka, R.drawable.okvir_oblika_crnirob_zelen));
		svetilka = gosti(new FragmentUporabniPripomockiInSenzorji()).findViewById(R.id.ib_uporabni_pripomocki_in_senzorji_svetilka);
		svetilka.performClick();
		assertFalse(okvir(svetilka, R.drawable.okvir_oblika_crnirob_zelen));
	}

	@Test
	public void kompasSosKameraInSvetilka() {
		SparseBooleanArray oprema = new SparseBooleanArray();
		// With keys 6, 8, 9 and 10 set, the compass, SOS, camera and flashlight buttons below all
		// respond.
		for (int k : new int[]{6, 8, 9, 10})
			oprema.put(k, true);
		aPlanine.setSenzorjiInOprema(oprema);
		View pogled = gosti(new FragmentUporabniPripomocki());

		pogled.findViewById(R.id.ib_uporabni_pripomocki_kompas).performClick();
		assertEquals(ActivityKompas.class.getName(), shadowOf(gostitelj).getNextStartedActivity().getComponent().getClassName());
		// A long press on SOS opens the dialer with 112 filled in; it uses ACTION_DIAL, so no call
		// is placed.
		pogled.findViewById(R.id.ib_uporabni_pripomocki_sos).performLongClick();
		Intent klic = shadowOf(gostitelj).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, klic.getAction());
		assertEquals("tel:112", klic.getDataString());
		// A click asks for a photo and a long press for a video, each through the system capture
		// intent.
		pogled.findViewById(R.id.ib_uporabni_pripomocki_kamera).performClick();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(gostitelj).getNextStartedActivity().getAction());
		pogled.findViewById(R.id.ib_uporabni_pripomocki_kamera).performLongClick();
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, shadowOf(gostitelj).getNextStartedActivity().getAction());

		View svetilka = pogled.findViewById(R.id.ib_uporabni_pripomocki_svetilka);
		// The flashlight toggles: the first click turns the frame green and the second turns it
		// transparent.
		svetilka.performClick();
		assertTrue(okvir(svetilka, R.drawable.okvir_oblika_crnirob_zelen));
		svetilka.performClick();
		assertTrue(okvir(svetilka, R.drawable.okvir_oblika_crnirob_transparent));
	}

	@Test
	public void gpsInSenzorjiVIzbranihEnotah() {
		// The fine-location permission, the GPS feature and an enabled provider are all set before
		// the fragment starts.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf(aPlanine.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
		LocationManager lm = (LocationManager) aPlanine.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The sensors are added before preveriSenzorjeInOpremo runs, so its result includes them.
		Sensor pritisk = senzor(Sensor.TYPE_PRESSURE), vlaga = senzor(Sensor.TYPE_RELATIVE_HUMIDITY),
				temperatura = senzor(Sensor.TYPE_AMBIENT_TEMPERATURE), koraki = senzor(Sensor.TYPE_STEP_DETECTOR);
		aPlanine.setSenzorjiInOprema(UporabneMetode.preveriSenzorjeInOpremo(aPlanine));
		// Humidity display is turned off in the preferences, so its text stays empty even though
		// the sensor sends 55.
		Pomocnik.nastavitve().edit().putBoolean("cbp_uporabni_pripomocki_in_senzorji_vlaznost", false).commit();
		View pogled = gosti(new FragmentUporabniPripomockiInSenzorji());

		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setSpeed(10f);
		l.setAltitude(1523.4);
		l.setTime(System.currentTimeMillis());
		// 10 m/s is 36.0 km/h, and an altitude of 1523.4 m shows as 1523 m; both maxima are saved,
		// the speed in km/h.
		shadowOf(lm).simulateLocation(l);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("36.0 km/h", ((TextView) pogled.findViewById(R.id.tv_uporabni_pripomocki_in_senzorji_hitrost)).getText().toString());
		assertEquals("1523 m", ((TextView) pogled.findViewById(R.id.tv_uporabni_pripomocki_in_senzorji_nadmorska_visina)).getText().toString());
		assertEquals(36f, Pomocnik.nastavitve().getFloat("senzorji_in_oprema_hitrost_max", 0), 0.01);
		assertEquals(1523.4f, Pomocnik.nastavitve().getFloat("senzorji_in_oprema_nadmorska_visina_max", 0), 0.01);

		// After both units are switched to 2, speeds read in mph and the temperature in °F.
		aPlanine.setMerskaEnotaHitrost(2);
		aPlanine.setMerskaEnotaTemperatura(2);
		// A copy of the last fix, one second later, at 5 m/s: 5 × 2.237 gives 11.2 mph, while the
		// maximum is still the earlier 10 m/s, which is 22.4 mph.
		l = new Location(l);
		l.setSpeed(5f);
		l.setTime(l.getTime() + 1000);
		shadowOf(lm).simulateLocation(l);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("11.2 mph", ((TextView) pogled.findViewById(R.id.tv_uporabni_pripomocki_in_senzorji_hitrost)).getText().toString());
		assertEquals("22.4 mph", ((TextView) pogled.findViewById(R.id.tv_uporabni_pripomocki_in_senzorji_hitrost_max)).getText().toString());

		// 950.4 mbar shows as 950, 20 °C as 68.0 °F (20 × 9/5 + 32), and the two step events count
		// 2 steps, which are also saved to the preferences.
		poslji(pritisk, 950.4f);
		poslji(vlaga, 55f);
		poslji(temperatura, 20f);
		poslji(koraki, 1f);
		poslji(koraki, 1f);
		assertEquals("950 mbar", ((TextView) pogled.findViewById(R.id.tv_uporabni_pripomocki_in_senzorji_pritisk)).getText().toString());
		assertEquals("", ((TextView) pogled.findViewById(R.id.tv_uporabni_pripomocki_in_senzorji_vlaznost)).getText().toString());
		assertEquals("68.0 °F", ((TextView) pogled.findViewById(R.id.tv_uporabni_pripomocki_in_senzorji_temperatura)).getText().toString());
		assertEquals("2", ((TextView) pogled.findViewById(R.id.tv_uporabni_pripomocki_in_senzorji_stevec_korakov)).getText().toString());
		assertEquals(2f, Pomocnik.nastavitve().getFloat("uporabni_pripomocki_in_senzorji_stevilo_korakov", 0), 0);
	}

	@Test
	public void kompasIzOrientacijeAliPospeskometraInMagnetometra() {
		// Only the orientation sensor is registered and key 7 is set by hand; the first value,
		// 90.4, becomes the heading shown as 90°.
		Sensor orientacija = senzor(Sensor.TYPE_ORIENTATION);
		SparseBooleanArray oprema = new SparseBooleanArray();
		oprema.put(7, true);
		aPlanine.setSenzorjiInOprema(oprema);
		ActivityKompas kompas = Robolectric.buildActivity(ActivityKompas.class).setup().get();
		poslji(orientacija, 90.4f, 0, 0);
		assertEquals("90°", ((TextView) kompas.findViewById(R.id.tv_kompas_stopinje)).getText().toString());

		// A second compass is built after an accelerometer and a magnetometer are added and the
		// equipment is checked again. With gravity straight along z the phone lies flat, and a
		// field of 30 along x and −40 along z gives a heading of 270°.
		Sensor pospesek = senzor(Sensor.TYPE_ACCELEROMETER), magnet = senzor(Sensor.TYPE_MAGNETIC_FIELD);
		aPlanine.setSenzorjiInOprema(UporabneMetode.preveriSenzorjeInOpremo(aPlanine));
		kompas = Robolectric.buildActivity(ActivityKompas.class).setup().get();
		poslji(pospesek, 0, 0, 9.81f);
		poslji(magnet, 30, 0, -40);
		assertEquals("270°", ((TextView) kompas.findViewById(R.id.tv_kompas_stopinje)).getText().toString());
	}
}
