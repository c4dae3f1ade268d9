/*
 * Robolectric tests for a peak's path list and the path info screen, run on the data that Pomocnik
 * loads before each test. The list test picks a peak on the shared ApplicationPlanine and opens
 * ActivityListPoti. The info tests go through info, which sets the group data, peak and path on
 * the application and only then builds ActivityPotInfo. The checks cover the walking-time text,
 * which sections are shown or hidden, the list of nearby huts and the intents that clicks start.
 */
package com.ns.planine.liste.poti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ns.planine.ApplicationPlanine;
import com.ns.planine.Pomocnik;
import com.ns.planine.R;
import com.ns.planine.razredi_podatkov.Pot;
import com.ns.planine.zemljevid.FragmentActivityZemljevid;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The paths of a peak and the path info screen. */
@RunWith(RobolectricTestRunner.class)
public class PotiTest {
	/**
	 * Application object on which each test sets the chosen peak and path before it opens a
	 * screen.
	 */
	private ApplicationPlanine aPlanine;

	@Before
	public void pripravi() throws Exception {
		Pomocnik.zacni();
		Pomocnik.prenesiPodatke();
		aPlanine = Pomocnik.aplikacija();
	}

	/**
	 * Reads the extra data of peak group idSp, selects peak idP from getSaP, selects the path at
	 * indeksPoti in that peak's list from getSaDP, then builds and sets up a fresh
	 * ActivityPotInfo. The read comes first and the getSaDP lookup follows it; for example,
	 * info(26, 1, 1) opens the second path of peak 1 in group 26.
	 */
	private ActivityPotInfo info(int idSp, int idP, int indeksPoti) {
		aPlanine.preberiDodatnePodatkeSP(idSp);
		aPlanine.setPlanina(aPlanine.getSaP().get(idP));
		aPlanine.setPot(aPlanine.getSaDP().get(idP).getListaPoti().get(indeksPoti));
		return Robolectric.buildActivity(ActivityPotInfo.class).setup().get();
	}

	/**
	 * Reads the text of the view with this id under v; it throws ClassCastException if that view
	 * is not a TextView and NullPointerException if there is no such view.
	 */
	private static String besedilo(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void seznamPotiDolgiKlikOdprePodatkeOPoti() {
		aPlanine.preberiDodatnePodatkeSP(26);
		aPlanine.setPlanina(aPlanine.getSaP().get(1));
		ActivityListPoti poti = Robolectric.buildActivity(ActivityListPoti.class).setup().get();
		ListView seznam = poti.findViewById(R.id.lv_list_view_poti);
		// Peak 1 of group 26 has exactly two paths.
		assertEquals(2, seznam.getAdapter().getCount());
		// Robolectric runs no layout pass, so the list has no child views until populateItems
		// builds them, and getChildAt would return null.
		shadowOf(seznam).populateItems();
		assertEquals("6 h", besedilo(seznam.getChildAt(0), R.id.tv_list_item_pot_predviden_cas_hoje));

		// A long click on position 1, the second path, must start the info screen and leave the
		// path whose id is 2 selected on the application.
		seznam.getOnItemLongClickListener().onItemLongClick(seznam, seznam.getChildAt(1), 1, 1);
		assertEquals(ActivityPotInfo.class.getName(), shadowOf(poti).getNextStartedActivity().getComponent().getClassName());
		assertEquals(2, aPlanine.getPot().getIdPot());
	}

	@Test
	public void casHojeOpremaOpisInKoceVOkolici() {
		// First path of peak 1: the winter-gear section and the path-description section are
		// shown, and the hut text lists Kredarici with its height.
		ActivityPotInfo prva = info(26, 1, 0);
		assertEquals("6 h", besedilo(prva.getWindow().getDecorView(), R.id.tv_pot_info_predviden_cas));
		assertEquals(View.VISIBLE, prva.findViewById(R.id.ll_pot_info_opr_zima).getVisibility());
		assertEquals(View.VISIBLE, prva.findViewById(R.id.ll_pot_info_opis_poti).getVisibility());
		assertTrue(besedilo(prva.getWindow().getDecorView(), R.id.tv_pot_info_koce_v_okolici).contains("Triglavski dom na Kredarici (2515 m)"));
		// Clicking the locations row opens the map, and the intent carries the start-and-goal
		// extra.
		prva.findViewById(R.id.ll_pot_info_lokaciji).performClick();
		Intent zemljevid = shadowOf(prva).getNextStartedActivity();
		assertEquals(FragmentActivityZemljevid.class.getName(), zemljevid.getComponent().getClassName());
		assertTrue(zemljevid.hasExtra("zemljevid_pot_izh_cilj"));

		// The second path of the same peak has neither section, so both are GONE and not just
		// empty.
		ActivityPotInfo druga = info(26, 1, 1);
		assertEquals(View.GONE, druga.findViewById(R.id.ll_pot_info_opr_zima).getVisibility());
		assertEquals(View.GONE, druga.findViewById(R.id.ll_pot_info_opis_poti).getVisibility());

		// Hours and minutes appear only when they are not zero, as in 6 h above and in 1 h 45 min
		// and 50 min for two other paths.
		assertEquals("1 h 45 min", besedilo(info(26, 2, 0).getWindow().getDecorView(), R.id.tv_pot_info_predviden_cas));
		assertEquals("50 min", besedilo(info(1, 5, 0).getWindow().getDecorView(), R.id.tv_pot_info_predviden_cas));
	}
}
