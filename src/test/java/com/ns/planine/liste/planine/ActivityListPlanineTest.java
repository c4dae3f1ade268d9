/*
 * Covers the peak list of group 26 in its alphabetical view, with section headers and a side
 * index, and in its height view. Setup selects the group on aPlanine and waits until the loading
 * panel is gone, and every assertion assumes loading has finished. Other tests cover an empty
 * extra-data file and where clicks, long clicks and menu items lead.
 */
package com.ns.planine.liste.planine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ns.planine.ApplicationPlanine;
import com.ns.planine.Pomocnik;
import com.ns.planine.R;
import com.ns.planine.Spremenljivke;
import com.ns.planine.liste.planine.scroller.IndexableListView;
import com.ns.planine.liste.planine.scroller.StringMatcher;
import com.ns.planine.liste.poti.ActivityListPoti;
import com.ns.planine.razredi_podatkov.Planina;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.PrintWriter;

@RunWith(RobolectricTestRunner.class)
public class ActivityListPlanineTest {
	private ActivityListPlanine planine;

	@Before
	public void pripravi() throws Exception {
		Pomocnik.zacni();
		Pomocnik.prenesiPodatke();
		ApplicationPlanine aPlanine = Pomocnik.aplikacija();
		aPlanine.setSkupinaPlanin(aPlanine.getSaSP().get(26));
		planine = Robolectric.buildActivity(ActivityListPlanine.class).setup().get();
		Pomocnik.cakaj(() -> planine.findViewById(R.id.ll_list_view_planine_po_abecedi_nalaganje_podatkov).getVisibility() == View.GONE);
	}

	/**
	 * Returns the index of the first row whose name equals ime, or -1; header rows match too,
	 * since a header carries its letter as its name.
	 */
	private int polozaj(ListView seznam, String ime) {
		for (int i = 0; i < seznam.getAdapter().getCount(); i++)
			if (((Planina) seznam.getAdapter().getItem(i)).getIme().equals(ime))
				return i;
		return -1;
	}

	/**
	 * Fixes the list at 480 by 60 pixels so touch coordinates fall on its index strip; it runs
	 * again after the touch to lay out the scrolled position.
	 */
	private static void postavi(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 60);
	}

	@Test
	public void poAbecediSSekcijamiInKazalom() {
		IndexableListView seznam = planine.findViewById(R.id.lv_list_view_planine_po_abecedi);
		assertEquals("Julijske Alpe", ((android.support.v7.widget.Toolbar) planine.findViewById(R.id.t_toolbar)).getTitle().toString());
		assertArrayEquals(new Object[]{"J", "M", "Š", "T"}, ((SectionIndexer) seznam.getAdapter()).getSections());
		// Eight rows: four peaks plus one header for each of the four sections.
		assertEquals(8, seznam.getAdapter().getCount());

		postavi(seznam);
		long t = SystemClock.uptimeMillis();
		// A touch at x 475, at the right edge, and y 52, near the bottom of the 60-pixel height,
		// hits the last section, T, so the T header becomes the first visible row.
		seznam.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 475, 52, 0));
		postavi(seznam);
		assertEquals(polozaj(seznam, "T"), seznam.getFirstVisiblePosition());
		assertEquals("T", ((TextView) seznam.getChildAt(0).findViewById(R.id.tv_list_item_planina_znak_sekcija)).getText().toString());
		// a letter of the index matches only the same letter
		assertFalse(StringMatcher.match("golica", "s"));
	}

	@Test
	public void praznaDatotekaDodatnihPodatkovNeUstaviNalaganja() throws Exception {
		// An empty 26.pdata file is created and the loaded-group marker reset to 0; the new
		// screen's loading panel must still hide.
		new PrintWriter(new File(planine.getExternalFilesDir("Planine/DodatniPodatki"), "26.pdata")).close();
		Spremenljivke.NALOZENI_PODATKI_SP = 0;
		ActivityListPlanine znova = Robolectric.buildActivity(ActivityListPlanine.class).setup().get();
		Pomocnik.cakaj(() -> znova.findViewById(R.id.ll_list_view_planine_po_abecedi_nalaganje_podatkov).getVisibility() == View.GONE);
	}

	@Test
	public void poVisiniKlikDolgiKlikInIskanje() {
		shadowOf(planine).clickMenuItem(R.id.mi_planine_razvrscanje);
		ListView seznam = planine.findViewById(R.id.lv_list_view_planine_po_visini);
		String[] imena = new String[4];
		for (int i = 0; i < 4; i++)
			imena[i] = ((Planina) seznam.getAdapter().getItem(i)).getIme();
		// Sorting by height puts Triglav first and Jalovec fourth, and that view shows no loading
		// panel.
		assertArrayEquals(new String[]{"Triglav", "Škrlatica", "Mangart", "Jalovec"}, imena);
		assertEquals(View.GONE, planine.findViewById(R.id.ll_list_view_planine_po_visini_nalaganje_podatkov).getVisibility());

		shadowOf(seznam).populateItems();
		// A click on the fourth row starts nothing, the first row opens routes, and a long click
		// on Škrlatica opens its info and selects it.
		seznam.performItemClick(seznam.getChildAt(3), 3, 3);
		assertNull(shadowOf(planine).getNextStartedActivity());
		seznam.performItemClick(seznam.getChildAt(0), 0, 0);
		assertEquals(ActivityListPoti.class.getName(), shadowOf(planine).getNextStartedActivity().getComponent().getClassName());
		seznam.getOnItemLongClickListener().onItemLongClick(seznam, seznam.getChildAt(1), 1, 1);
		assertEquals(ActivityPlaninaInfo.class.getName(), shadowOf(planine).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Škrlatica", Pomocnik.aplikacija().getPlanina().getIme());

		// The search menu item opens the search screen with iskanje_planin_v_regiji set.
		shadowOf(planine).clickMenuItem(R.id.mi_planine_iskanje);
		Intent iskanje = shadowOf(planine).getNextStartedActivity();
		assertEquals(ActivityListPlanineIskanje.class.getName(), iskanje.getComponent().getClassName());
		assertTrue(iskanje.getBooleanExtra("iskanje_planin_v_regiji", false));

		// Toggling sorting again returns to the alphabetical list, already loaded.
		shadowOf(planine).clickMenuItem(R.id.mi_planine_razvrscanje);
		assertEquals(View.GONE, planine.findViewById(R.id.ll_list_view_planine_po_abecedi_nalaganje_podatkov).getVisibility());
	}
}
