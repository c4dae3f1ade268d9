/*
 * Robolectric tests for the recent-visits page of the main menu, which is opened on page 4 after
 * the peak data is loaded. One test fills the application's visit map and checks that the list
 * holds only the ten newest visits, newest first. The other test checks the message shown when
 * there are no visits.
 */
package com.ns.planine.zadnje_obiskane_planine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.widget.ListView;

import com.ns.planine.Pomocnik;
import com.ns.planine.R;
import com.ns.planine.glavni_meni.ActivityGlavniMeni;
import com.ns.planine.razredi_podatkov.ObiskanostiPlanin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentZadnjeObiskanePlanineTest {

	@Before
	public void pripravi() throws Exception {
		Pomocnik.zacni();
		Pomocnik.prenesiPodatke();
	}

	/**
	 * Builds the menu, moves to page 4 and idles the looper so that the list is filled.
	 */
	private ActivityGlavniMeni zadnjiObiski() {
		ActivityGlavniMeni meni = Robolectric.buildActivity(ActivityGlavniMeni.class).setup().get();
		((ViewPager) meni.findViewById(R.id.vp_glavni_meni_strani)).setCurrentItem(4);
		shadowOf(Looper.getMainLooper()).idle();
		return meni;
	}

	@Test
	public void desetNajnovejsihObiskovOdNajnovejsega() {
		SparseArray<ObiskanostiPlanin> saOP = Pomocnik.aplikacija().getSaOP();
		// peak i was visited on day (i * 7) % 12 + 1 of August, so the ids are not in date order
		for (int i = 1; i <= 12; i++)
			saOP.put(i, new ObiskanostiPlanin(1, i, String.format("%02d.08.2024", (i * 7) % 12 + 1), 3));

		ListView seznam = zadnjiObiski().findViewById(R.id.lv_list_view_zadnje_obiskane_planine);
		// Only ten of the twelve visits are listed, days 12 down to 3, so days 1 and 2 are left
		// out.
		assertEquals(10, seznam.getAdapter().getCount());
		for (int i = 0; i < 10; i++)
			assertEquals(String.format("%02d.08.2024", 12 - i), ((ObiskanostiPlanin) seznam.getAdapter().getItem(i)).getDatum_obiska());
	}

	@Test
	public void brezObiskovPokazeSporocilo() {
		ActivityGlavniMeni meni = zadnjiObiski();
		// With no visits, the message block is shown and the list is GONE.
		assertEquals(View.VISIBLE, meni.findViewById(R.id.ll_list_view_zadnje_obiskane_planine_ni_planin).getVisibility());
		assertEquals(View.GONE, meni.findViewById(R.id.lv_list_view_zadnje_obiskane_planine).getVisibility());
	}
}
