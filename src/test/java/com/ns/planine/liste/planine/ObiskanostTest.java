/*
 * Marks, changes and removes visits to peaks of group 26 through the check box of the alphabetical
 * list, and checks the copy on NadomestniStreznik and in stored settings. obisk drives the
 * dialogs: the check box opens a date dialog, a positive answer leads to a rating dialog, and the
 * neutral button removes the visit. Without a connection, or when the server returns an error, the
 * change is queued in ApplicationPlanine's offline list and in stored settings.
 */
package com.ns.planine.liste.planine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RatingBar;

import com.ns.planine.ApplicationPlanine;
import com.ns.planine.Pomocnik;
import com.ns.planine.R;
import com.ns.planine.Spremenljivke;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import streznik.NadomestniStreznik;

/** Marking a peak visited, changing and removing the visit, through the check box of the peak list. */
@RunWith(RobolectricTestRunner.class)
public class ObiskanostTest {
	private NadomestniStreznik streznik;
	/**
	 * Alphabetical list of group 26, read only after setup's wait for loading ends.
	 */
	private ListView seznam;

	@Before
	public void pripravi() throws Exception {
		streznik = Pomocnik.zacni();
		Pomocnik.prenesiPodatke();
		ApplicationPlanine aPlanine = Pomocnik.aplikacija();
		aPlanine.setSkupinaPlanin(aPlanine.getSaSP().get(26));
		ActivityListPlanine planine = Robolectric.buildActivity(ActivityListPlanine.class).setup().get();
		Pomocnik.cakaj(() -> planine.findViewById(R.id.ll_list_view_planine_po_abecedi_nalaganje_podatkov).getVisibility() == View.GONE);
		seznam = planine.findViewById(R.id.lv_list_view_planine_po_abecedi);
	}

	/** Taps the check box of a peak, then the given date-dialog button and, after "next", rates it. */
	private void obisk(String ime, int gumb, float ocena) {
		// Row views are created first so the check box can be reached; the loop keeps the last
		// matching index, and the child index is that position minus the first visible one.
		shadowOf(seznam).populateItems();
		int polozaj = -1;
		for (int i = 0; i < seznam.getAdapter().getCount(); i++)
			if (((com.ns.planine.razredi_podatkov.Planina) seznam.getAdapter().getItem(i)).getIme().equals(ime))
				polozaj = i;
		((CheckBox) seznam.getChildAt(polozaj - seznam.getFirstVisiblePosition()).findViewById(R.id.cb_list_item_planina_obiskanost)).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(gumb).performClick();
		// The looper is idled after each button so work it posts has run before the next dialog is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		if (gumb == DialogInterface.BUTTON_POSITIVE) {
			AlertDialog dOcena = (AlertDialog) ShadowDialog.getLatestDialog();
			((RatingBar) dOcena.findViewById(R.id.rb_dialog_ocena)).setRating(ocena);
			dOcena.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void obiskSeVpiseSpremeniInOdstraniNaStrezniku() {
		obisk("Triglav", DialogInterface.BUTTON_POSITIVE, 4f);
		// The server keeps visits per user and peak: user 1, peak 1 (Triglav) gets rating 4, and
		// the user's stored list names id_p 1.
		Pomocnik.cakaj(() -> streznik.obiskiUporabnika(1).containsKey(1));
		assertEquals(4.0, streznik.obiskiUporabnika(1).get(1).get("ocena").getAsDouble(), 0);
		assertTrue(Pomocnik.nastavitve().getString("obiskanosti_u1", "").contains("\"id_p\": 1"));

		obisk("Triglav", DialogInterface.BUTTON_POSITIVE, 2f);
		Pomocnik.cakaj(() -> streznik.obiskiUporabnika(1).get(1).get("ocena").getAsDouble() == 2.0);

		// The neutral button removes the visit from the server and from the stored list.
		obisk("Triglav", DialogInterface.BUTTON_NEUTRAL, 0);
		Pomocnik.cakaj(() -> !streznik.obiskiUporabnika(1).containsKey(1));
		assertFalse(Pomocnik.nastavitve().getString("obiskanosti_u1", "").contains("\"id_p\": 1"));
	}

	@Test
	public void brezPovezaveAliObZavrnitviSeObiskPostaviVVrsto() {
		Spremenljivke.JE_VZPOSTAVLJENA_POVEZAVA = false;
		obisk("Mangart", DialogInterface.BUTTON_POSITIVE, 5f);

		// Offline, the visit is queued once with vrsta_izvedbe 1 and nothing reaches the server.
		assertEquals(1, ApplicationPlanine.getListaOfflineObiskanosti().size());
		assertTrue(Pomocnik.nastavitve().getString("offline_obiskanosti", "").contains("\"vrsta_izvedbe\": 1"));
		assertTrue(streznik.obiskiUporabnika(1).isEmpty());

		// connected, but the server does not take the change
		Spremenljivke.JE_VZPOSTAVLJENA_POVEZAVA = true;
		streznik.nastaviNapako(true);
		obisk("Jalovec", DialogInterface.BUTTON_POSITIVE, 3f);
		Pomocnik.cakaj(() -> Pomocnik.nastavitve().getString("offline_obiskanosti", "").contains("\"id_p\": 3"));
		// The failed Jalovec change (id_p 3) joins the earlier queued entry, so the static list
		// holds 2.
		assertEquals(2, ApplicationPlanine.getListaOfflineObiskanosti().size());
	}
}
