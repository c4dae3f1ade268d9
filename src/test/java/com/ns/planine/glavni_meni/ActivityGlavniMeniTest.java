/*
 * Exercises the main menu after a full data download. It covers the tab strip's five tabs, icons
 * and toolbar titles, the options menu targets, logout, the double back press, and the mountain
 * group list with its visited counts, heights, item click and map button. pripravi resets state,
 * downloads data through the app and builds the menu activity. odpre clicks a menu item and
 * returns the class name of the activity that click started.
 */
package com.ns.planine.glavni_meni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ns.planine.ApplicationPlanine;
import com.ns.planine.Pomocnik;
import com.ns.planine.R;
import com.ns.planine.glavni_meni.nastavitve.ActivityGMNastavitve;
import com.ns.planine.liste.koce.ActivityListKoceIskanje;
import com.ns.planine.liste.planine.ActivityListPlanine;
import com.ns.planine.liste.planine.ActivityListPlanineIskanje;
import com.ns.planine.login.ActivityLogin;
import com.ns.planine.pripomocki.nastavitve.ActivityUPNastavitve;
import com.ns.planine.razredi_podatkov.ObiskanostiPlanin;
import com.ns.planine.razredi_podatkov.SkupinaPlanin;
import com.ns.planine.zemljevid.FragmentActivityZemljevid;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityGlavniMeniTest {
	private ActivityGlavniMeni meni;
	private ViewPager strani;

	@Before
	public void pripravi() throws Exception {
		Pomocnik.zacni();
		Pomocnik.prenesiPodatke();
		meni = Robolectric.buildActivity(ActivityGlavniMeni.class).setup().get();
		strani = meni.findViewById(R.id.vp_glavni_meni_strani);
	}

	private String odpre(int izbira) {
		shadowOf(meni).clickMenuItem(izbira);
		return shadowOf(meni).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void zavihkiNaslovInMeni() {
		PagerSlidingTabStrip zavihki = meni.findViewById(R.id.psts_glavni_meni_zavihki);
		Toolbar toolbar = meni.findViewById(R.id.t_toolbar);
		// One tab per pager page, and the first tab starts selected.
		assertEquals(5, zavihki.getChildCount());
		assertTrue(zavihki.getChildAt(0).isSelected());
		// The expected title is the upper-cased string, since the toolbar shows the page title.
		assertEquals(meni.getString(R.string.naslov_prikazi_planine).toUpperCase(), toolbar.getTitle().toString());

		// Clicking tab 2 must change the pager page through the tab's click listener and move the
		// selection mark through the page-change listener.
		zavihki.getChildAt(2).performClick();
		assertEquals(2, strani.getCurrentItem());
		assertTrue(zavihki.getChildAt(2).isSelected() && !zavihki.getChildAt(0).isSelected());
		// Only the selected tab should resolve to its _izbrana drawable; the test reads each tab's
		// resource through getCurrent of its drawable.
		int[] ikone = {R.drawable.tab_icon_planine_neizbrana, R.drawable.tab_icon_koce_neizbrana,
				R.drawable.tab_icon_statistika_izbrana, R.drawable.tab_icon_uporabni_pripomocki_neizbrana,
				R.drawable.tab_icon_zadnje_obiskane_neizbrana};
		for (int i = 0; i < 5; i++)
			assertEquals(ikone[i], shadowOf(((ImageButton) zavihki.getChildAt(i)).getDrawable().getCurrent()).getCreatedFromResId());
		assertEquals(meni.getString(R.string.naslov_statistika).toUpperCase(), toolbar.getTitle().toString());

		// On page 2 the search item opens the mountain search, and after switching to page 1 it
		// opens the hut search, so its target depends on the current page.
		assertEquals(ActivityListPlanineIskanje.class.getName(), odpre(R.id.mi_glavni_meni_iskanje));
		strani.setCurrentItem(1);
		assertEquals(meni.getString(R.string.naslov_koce).toUpperCase(), toolbar.getTitle().toString());
		assertEquals(ActivityListKoceIskanje.class.getName(), odpre(R.id.mi_glavni_meni_iskanje));
		assertEquals(ActivityGMNastavitve.class.getName(), odpre(R.id.mi_glavni_meni_nastavitve));
		assertEquals(ActivityUPNastavitve.class.getName(), odpre(R.id.mi_glavni_meni_uporabni_pripomocki_nastavitve));
		assertEquals(FragmentActivityZemljevid.class.getName(), odpre(R.id.mi_glavni_meni_zemljevid));
		// The about item starts no activity; it shows a dialog.
		shadowOf(meni).clickMenuItem(R.id.mi_glavni_meni_o_aplikaciji);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void odjavaOdprePrijavoZOdjavo() {
		shadowOf(meni).clickMenuItem(R.id.mi_glavni_meni_odjava);
		Intent odjava = shadowOf(meni).getNextStartedActivity();
		assertEquals(ActivityLogin.class.getName(), odjava.getComponent().getClassName());
		// Logout opens login with the odjava extra set and finishes the menu.
		assertTrue(odjava.getBooleanExtra("odjava", false));
		assertTrue(meni.isFinishing());
	}

	@Test
	public void dvakratNazajZapreAplikacijo() {
		meni.onBackPressed();
		assertEquals(meni.getString(R.string.potrditev_izhoda), ShadowToast.getTextOfLatestToast());
		assertFalse(meni.isFinishing());
		// The second press, with no looper time passing after the first, finishes the activity.
		meni.onBackPressed();
		assertTrue(meni.isFinishing());
	}

	@Test
	public void seznamSkupinPlanin() {
		ListView seznam = meni.findViewById(R.id.lv_list_view_skupina_planin);
		// populateItems lays out the rows, so getChildAt returns a view for each group.
		shadowOf(seznam).populateItems();
		List<String> imena = new ArrayList<>();
		for (int i = 0; i < seznam.getAdapter().getCount(); i++)
			imena.add(((SkupinaPlanin) seznam.getAdapter().getItem(i)).getIme());
		assertEquals("Celjsko, Laško in Kozjansko hribovje", imena.get(0));
		// Škofjeloško at index 6 comes before Zasavsko at 7, so Š sorts before Z, unlike plain
		// char order where Š follows every ASCII letter.
		assertEquals("Škofjeloško, Cerkljansko hribovje in Jelovica", imena.get(6));
		assertEquals("Zasavsko, Posavsko hribovje in Dolenjska", imena.get(7));

		int julijske = imena.indexOf("Julijske Alpe");
		TextView obiskane = seznam.getChildAt(julijske).findViewById(R.id.tv_list_item_skupina_planin_st_obiskanih_in_vseh);
		// Group 26 starts with none of its four mountains visited.
		assertEquals("0 / 4", obiskane.getText().toString());
		ApplicationPlanine aPlanine = Pomocnik.aplikacija();
		// Adding a visit for mountain 1 and calling onResume on the first fragment must refresh
		// the count to 1 / 4.
		aPlanine.getSaOP().put(1, new ObiskanostiPlanin(1, 1, "01.08.2024", 5));
		meni.getSupportFragmentManager().getFragments().get(0).onResume();
		shadowOf(seznam).populateItems();
		obiskane = seznam.getChildAt(julijske).findViewById(R.id.tv_list_item_skupina_planin_st_obiskanih_in_vseh);
		assertEquals("1 / 4", obiskane.getText().toString());
		// The group's lowest and highest heights are shown with the m unit.
		assertEquals("2645 m", ((TextView) seznam.getChildAt(julijske).findViewById(R.id.tv_list_item_skupina_planin_najnizja_planina)).getText().toString());
		assertEquals("2864 m", ((TextView) seznam.getChildAt(julijske).findViewById(R.id.tv_list_item_skupina_planin_najvisja_planina)).getText().toString());

		// An item click must store group 26 in the application object and open
		// ActivityListPlanine.
		seznam.performItemClick(seznam.getChildAt(julijske), julijske, julijske);
		assertEquals(ActivityListPlanine.class.getName(), shadowOf(meni).getNextStartedActivity().getComponent().getClassName());
		assertEquals(26, aPlanine.getSkupinaPlanin().getIdSkupinaPlanin());

		// The region icon opens the map with a zemljevid_regija extra and the group id 26 under
		// zemljevid_id_sp.
		seznam.getChildAt(julijske).findViewById(R.id.iv_list_item_skupina_planin_regija).performClick();
		Intent zemljevid = shadowOf(meni).getNextStartedActivity();
		assertEquals(FragmentActivityZemljevid.class.getName(), zemljevid.getComponent().getClassName());
		assertTrue(zemljevid.hasExtra("zemljevid_regija"));
		assertEquals(26, zemljevid.getIntExtra("zemljevid_id_sp", -1));
	}
}
