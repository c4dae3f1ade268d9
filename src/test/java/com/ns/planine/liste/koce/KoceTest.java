/*
 * Exercises the hut list on the main menu, the hut search screen and the hut info screen against
 * the downloaded sample data. Choosing a hut in either list leaves it on aPlanine before
 * ActivityKocaInfo starts, and the info screen shows the hut held there. Assertions cover list
 * order, hidden rows, month colours and the intents the info screen sends.
 */
package com.ns.planine.liste.koce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ns.planine.ApplicationPlanine;
import com.ns.planine.Pomocnik;
import com.ns.planine.R;
import com.ns.planine.glavni_meni.ActivityGlavniMeni;
import com.ns.planine.razredi_podatkov.Koca;
import com.ns.planine.zemljevid.FragmentActivityZemljevid;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Huts list (tab 2), hut search and hut info. */
@RunWith(RobolectricTestRunner.class)
public class KoceTest {
	private ApplicationPlanine aPlanine;

	@Before
	public void pripravi() throws Exception {
		Pomocnik.zacni();
		Pomocnik.prenesiPodatke();
		aPlanine = Pomocnik.aplikacija();
	}

	@Test
	public void seznamKocVGlavnemMeniju() {
		ActivityGlavniMeni meni = Robolectric.buildActivity(ActivityGlavniMeni.class).setup().get();
		ListView seznam = meni.findViewById(R.id.lv_list_view_koce);
		assertEquals("Aljažev dom v Vratih", ((Koca) seznam.getAdapter().getItem(0)).getIme());
		assertEquals("Triglavski dom na Kredarici", ((Koca) seznam.getAdapter().getItem(4)).getIme());
		// populateItems creates row views so getChildAt returns rows; the second hut's row hides
		// its opening-hours block.
		shadowOf(seznam).populateItems();
		assertEquals(View.GONE, seznam.getChildAt(1).findViewById(R.id.ll_list_item_koca_delovni_cas).getVisibility());
		// Clicking the fifth row opens the info screen and leaves that hut, whose id is 1, on
		// aPlanine.
		seznam.performItemClick(seznam.getChildAt(4), 4, 4);
		assertEquals(ActivityKocaInfo.class.getName(), shadowOf(meni).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, aPlanine.getKoca().getIdKoca());
	}

	@Test
	public void iskanjeKoc() {
		ActivityListKoceIskanje iskanje = Robolectric.buildActivity(ActivityListKoceIskanje.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView seznam = iskanje.findViewById(R.id.lv_list_view_koce_iskanje);
		SearchView sv = (SearchView) ((Toolbar) iskanje.findViewById(R.id.t_toolbar)).getMenu().findItem(R.id.mi_iskanje).getActionView();
		// The upper-case query still matches the lower-case "koča" in names, giving two results;
		// the second one is opened.
		sv.setQuery("KOČA", false);
		assertEquals(2, seznam.getAdapter().getCount());
		shadowOf(seznam).populateItems();
		seznam.performItemClick(seznam.getChildAt(1), 1, 1);
		assertEquals(ActivityKocaInfo.class.getName(), shadowOf(iskanje).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Prešernova koča na Stolu", aPlanine.getKoca().getIme());
	}

	@Test
	public void podatkiOKoci() {
		// The hut is put on aPlanine before the screen is built, because the screen shows the hut
		// held there.
		aPlanine.setKoca(aPlanine.getSaK().get(1));
		ActivityKocaInfo info = Robolectric.buildActivity(ActivityKocaInfo.class).setup().get();
		// The January cell of the first part must carry the occasional colour and the July cell of
		// the second part the open colour.
		int obcasno = ContextCompat.getColor(info, R.color.koca_odprtost_obcasno_odprta);
		int odprta = ContextCompat.getColor(info, R.color.koca_odprtost_odprta);
		assertEquals(obcasno, ((ColorDrawable) info.findViewById(R.id.tv_koca_info_odprtost_prvi_del_jan).getBackground()).getColor());
		assertEquals(odprta, ((ColorDrawable) info.findViewById(R.id.tv_koca_info_odprtost_drugi_del_jul).getBackground()).getColor());
		assertEquals(View.GONE, info.findViewById(R.id.ll_koca_info_gsm).getVisibility());

		// The e-mail row sends an ACTION_SENDTO intent whose mailto URI carries the hut's address.
		info.findViewById(R.id.ll_koca_info_eposta).performClick();
		Intent eposta = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, eposta.getAction());
		assertEquals("mailto", eposta.getData().getScheme());
		assertEquals("kredarica@example.si", eposta.getData().getSchemeSpecificPart());

		// Crossings are listed with a bullet and walking time, separated by a blank line; the
		// peaks dialog is checked only at its start.
		info.findViewById(R.id.b_koca_info_prehodi_do_drugih_koc).performClick();
		assertEquals("● Dom Planika pod Triglavom: 1 h\n\n● Aljažev dom v Vratih: 3 h", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		info.findViewById(R.id.b_koca_info_vzponi_na_vrhove).performClick();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("● Triglav: 1 h 15 min"));

		// The legend is opened from the menu and its opening-hours text must not be empty.
		shadowOf(info).clickMenuItem(R.id.mi_koca_info_legenda);
		AlertDialog legenda = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(((TextView) legenda.findViewById(R.id.tv_legenda_delovni_cas)).getText().length() > 0);

		// The location row opens the map screen with the hut passed under zemljevid_koca.
		info.findViewById(R.id.ll_koca_info_lokacija).performClick();
		Intent zemljevid = shadowOf(info).getNextStartedActivity();
		assertEquals(FragmentActivityZemljevid.class.getName(), zemljevid.getComponent().getClassName());
		assertTrue(zemljevid.hasExtra("zemljevid_koca"));
	}
}
