/*
 * Checks the all-peaks search: the list starts with every peak, filters regardless of case, and a
 * click loads the peak's group data before its routes open.
 */
package com.ns.planine.liste.planine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.ns.planine.Pomocnik;
import com.ns.planine.R;
import com.ns.planine.Spremenljivke;
import com.ns.planine.liste.poti.ActivityListPoti;
import com.ns.planine.razredi_podatkov.Planina;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityListPlanineIskanjeTest {

	@Test
	public void iskanjeVsehPlaninFiltriraInNaloziPodatkeSkupine() throws Exception {
		Pomocnik.zacni();
		Pomocnik.prenesiPodatke();
		ActivityListPlanineIskanje iskanje = Robolectric.buildActivity(ActivityListPlanineIskanje.class,
				new Intent().putExtra("iskanje_vseh_planin", true)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView seznam = iskanje.findViewById(R.id.lv_list_view_planine_iskanje);
		// With iskanje_vseh_planin set, all 20 sample peaks are listed before any query.
		assertEquals(20, seznam.getAdapter().getCount());

		SearchView sv = (SearchView) ((Toolbar) iskanje.findViewById(R.id.t_toolbar)).getMenu().findItem(R.id.mi_iskanje).getActionView();
		// "GORA" and "stol" both match names, so case is ignored.
		sv.setQuery("GORA", false);
		assertEquals(2, seznam.getAdapter().getCount());
		sv.setQuery("stol", false);
		assertEquals("Stol", ((Planina) seznam.getAdapter().getItem(0)).getIme());

		shadowOf(seznam).populateItems();
		seznam.performItemClick(seznam.getChildAt(0), 0, 0);
		// After the first click the loaded-group marker is 3, the selected peak on aPlanine is
		// Stol, and the routes screen is what started.
		assertEquals(ActivityListPoti.class.getName(), Pomocnik.naslednja(iskanje).getComponent().getClassName());
		assertEquals(3, Spremenljivke.NALOZENI_PODATKI_SP);
		assertEquals("Stol", Pomocnik.aplikacija().getPlanina().getIme());

		// a short click in the loaded group, then a long click in another group opens the peak's info
		seznam.performItemClick(seznam.getChildAt(0), 0, 0);
		assertEquals(ActivityListPoti.class.getName(), shadowOf(iskanje).getNextStartedActivity().getComponent().getClassName());
		// The long click lands on the first Triglav match and opens the info screen instead of the
		// routes.
		sv.setQuery("triglav", false);
		shadowOf(seznam).populateItems();
		seznam.getOnItemLongClickListener().onItemLongClick(seznam, seznam.getChildAt(0), 0, 0);
		assertEquals(ActivityPlaninaInfo.class.getName(), Pomocnik.naslednja(iskanje).getComponent().getClassName());
	}
}
