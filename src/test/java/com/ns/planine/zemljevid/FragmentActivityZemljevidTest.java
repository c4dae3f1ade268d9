/*
 * Robolectric tests that open FragmentActivityZemljevid in one map mode per test and check which
 * items its cluster manager holds, where the camera points and which screen a marker tap opens.
 * Each test changes the shared application state in aPlanine (a selected mountain, hut or path, an
 * added entry, or preferences) before calling odpri. odpri drains the main looper twice and keeps
 * the GoogleMap from getMapAsync in map, which the camera checks and tapni then use. tapni
 * projects a marker's position to pixels and sends a down and up touch there to the map fragment's
 * view.
 */
package com.ns.planine.zemljevid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.ns.planine.ApplicationPlanine;
import com.ns.planine.Konstante;
import com.ns.planine.Pomocnik;
import com.ns.planine.R;
import com.ns.planine.liste.koce.ActivityKocaInfo;
import com.ns.planine.liste.planine.ActivityPlaninaInfo;
import com.ns.planine.razredi_podatkov.Marker;
import com.ns.planine.razredi_podatkov.Planina;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Each mode of the map, as its caller opens it, shows exactly its items; a tap opens the item's info. */
@RunWith(RobolectricTestRunner.class)
public class FragmentActivityZemljevidTest {
	private ApplicationPlanine aPlanine;
	private FragmentActivityZemljevid zemljevid;
	/**
	 * Set only by the getMapAsync callback inside odpri, so the camera checks and tapni must run
	 * after odpri.
	 */
	private GoogleMap map;

	@Before
	public void pripravi() throws Exception {
		Pomocnik.zacni();
		Pomocnik.prenesiPodatke();
		aPlanine = Pomocnik.aplikacija();
	}

	private List<String> odpri(String extra) {
		// The mode constant is both the extra's key and its value; ZEMLJEVID_ID_SP is 3 in every
		// test.
		zemljevid = Robolectric.buildActivity(FragmentActivityZemljevid.class, new Intent().putExtra(extra, extra)
				.putExtra(Konstante.ZEMLJEVID_ID_SP, 3)).setup().get();
		// Runs work that setup posted to the main thread before the map is requested.
		shadowOf(Looper.getMainLooper()).idle();
		((SupportMapFragment) zemljevid.getSupportFragmentManager().findFragmentById(R.id.f_zemljevid)).getMapAsync(m -> map = m);
		// The getMapAsync callback may be posted, so the looper is drained again before map is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> imena = new ArrayList<>();
		// Reads the items held by the cluster manager's algorithm in iteration order, which the
		// List.of comparisons below depend on.
		for (Marker m : zemljevid.cmMarkerji.getAlgorithm().getItems())
			imena.add(m.getPlanina() != null ? m.getPlanina().getIme() : m.getKoca().getIme());
		return imena;
	}

	private void tapni(Marker m) {
		View pogled = ((SupportMapFragment) zemljevid.getSupportFragmentManager().findFragmentById(R.id.f_zemljevid)).getView();
		// Uses the current camera and view size, so the tap lands where the marker is drawn.
		Point t = map.getProjection().toScreenLocation(m.getPosition());
		long cas = SystemClock.uptimeMillis();
		// Down and up share one timestamp, giving a zero-length tap at that pixel.
		pogled.dispatchTouchEvent(MotionEvent.obtain(cas, cas, MotionEvent.ACTION_DOWN, t.x, t.y, 0));
		pogled.dispatchTouchEvent(MotionEvent.obtain(cas, cas, MotionEvent.ACTION_UP, t.x, t.y, 0));
	}

	@Test
	public void vsePlanineInKoceNaSloveniji() {
		List<String> imena = odpri(Konstante.ZEMLJEVID_NORMALEN);
		assertEquals(25, imena.size());
		assertTrue(imena.contains("Triglav") && imena.contains("Dom na Kumu"));
		assertEquals(Konstante.SLOVENIJA, map.getCameraPosition().target);
	}

	@Test
	public void planineRegijeBrezTockBrezKoordinat() {
		// The added entry has NaN coordinates and a second argument of 3, the value also passed as
		// ZEMLJEVID_ID_SP; the expected list leaves it out.
		aPlanine.getListaVsehPlanin().add(new Planina(99, 3, "Brez lokacije", 1000, Double.NaN, Double.NaN, 0));
		assertEquals(List.of("Stol", "Golica"), odpri(Konstante.ZEMLJEVID_REGIJA));
	}

	@Test
	public void izbranaPlaninaInKlikOdpreNjenePodatke() {
		aPlanine.setPlanina(aPlanine.getSaP().get(8));
		assertEquals(List.of("Stol"), odpri(Konstante.ZEMLJEVID_PLANINA));
		assertEquals(aPlanine.getSaP().get(8).getPosition(), map.getCameraPosition().target);

		tapni(zemljevid.cmMarkerji.getAlgorithm().getItems().iterator().next());
		assertEquals(ActivityPlaninaInfo.class.getName(), shadowOf(zemljevid).getNextStartedActivity().getComponent().getClassName());
		// The tap is expected to fill getSaDP entry 8, the same index as the selected mountain.
		assertTrue(aPlanine.getSaDP().get(8) != null);
	}

	@Test
	public void izbranaKocaInKlikOdpreNjenePodatke() {
		aPlanine.setKoca(aPlanine.getSaK().get(5));
		assertEquals(List.of("Dom na Kumu"), odpri(Konstante.ZEMLJEVID_KOCA));
		tapni(zemljevid.cmMarkerji.getAlgorithm().getItems().iterator().next());
		assertEquals(ActivityKocaInfo.class.getName(), shadowOf(zemljevid).getNextStartedActivity().getComponent().getClassName());
		assertEquals(5, aPlanine.getKoca().getIdKoca());
	}

	@Test
	public void izhodisceInCiljPoti() {
		// Must come first, so that getSaDP entry 8 and its first path exist when setPot reads
		// them.
		aPlanine.preberiDodatnePodatkeSP(3);
		aPlanine.setPot(aPlanine.getSaDP().get(8).getListaPoti().get(0));
		assertEquals(List.of("Završnica", "Stol"), odpri(Konstante.ZEMLJEVID_POT_IZHODISCE_CILJ));
	}

	@Test
	public void nastavitviLokacijeInZaslona() {
		// commit writes synchronously, so both settings are in place when odpri starts the
		// activity.
		Pomocnik.nastavitve().edit().putBoolean("cbp_glavni_meni_vedno_prikazi_trenutno_lokacijo", true)
				.putBoolean("cbp_glavni_meni_zatemnitev_zaslona", true).commit();
		odpri(Konstante.ZEMLJEVID_NORMALEN);
		assertTrue(map.isMyLocationEnabled());
		// Tests only the keep-screen-on bit, since other window flags may also be set.
		assertTrue((zemljevid.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}
}
