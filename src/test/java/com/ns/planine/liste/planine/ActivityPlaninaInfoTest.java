/*
 * Checks the peak info screen for the peak set on aPlanine in setup, with group 26's extra data
 * read first: its texts, the nearby-peaks range bar, the map link and the weather forecast. The
 * forecast comes from NadomestniStreznik, and the tests cover a normal reply in the chosen
 * language, a server error and no connection, where the forecast panel must end hidden.
 */
package com.ns.planine.liste.planine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ns.planine.ApplicationPlanine;
import com.ns.planine.Pomocnik;
import com.ns.planine.R;
import com.ns.planine.Spremenljivke;
import com.ns.planine.zemljevid.FragmentActivityZemljevid;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import streznik.NadomestniStreznik;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class ActivityPlaninaInfoTest {
	/**
	 * Replacement server returned by Pomocnik.zacni; one test switches it to error replies.
	 */
	private NadomestniStreznik streznik;

	@Before
	public void pripravi() throws Exception {
		streznik = Pomocnik.zacni();
		Pomocnik.prenesiPodatke();
		ApplicationPlanine aPlanine = Pomocnik.aplikacija();
		aPlanine.preberiDodatnePodatkeSP(26);
		// Entry 1 of getSaP is Triglav, as the first test checks.
		aPlanine.setPlanina(aPlanine.getSaP().get(1));
	}

	private String besedilo(ActivityPlaninaInfo info, int id) {
		return ((TextView) info.findViewById(id)).getText().toString();
	}

	@Test
	public void podatkiPlanineInPlanineVOkolici() {
		ActivityPlaninaInfo info = Robolectric.buildActivity(ActivityPlaninaInfo.class).setup().get();
		assertEquals("Triglav", besedilo(info, R.id.tv_planina_info_ime));
		assertEquals("2864 m", besedilo(info, R.id.tv_planina_info_visina));
		assertEquals("Najvišji vrh Slovenije in Julijskih Alp.", besedilo(info, R.id.tv_planina_info_opis));
		// The coordinate follows the default locale, so either decimal separator is accepted.
		assertTrue(besedilo(info, R.id.tv_planina_info_lokacija).startsWith("46,37836") || besedilo(info, R.id.tv_planina_info_lokacija).startsWith("46.37836"));
		// 5 km: Škrlatica (6 km away) is not there yet, 8 km brings it in
		assertEquals(info.getString(R.string.v_razponu_ni_planin), besedilo(info, R.id.tv_planina_info_planine_v_okolici));
		android.widget.SeekBar sb = info.findViewById(R.id.sb_planina_info_planine_v_okolici);
		// Progress 7 means 8 km, one more than the value; the test calls onStopTrackingTouch
		// itself, since setProgress does not simulate releasing the bar.
		sb.setProgress(7);
		shadowOf(sb).getOnSeekBarChangeListener().onStopTrackingTouch(sb);
		assertEquals("Škrlatica (2740 m)", besedilo(info, R.id.tv_planina_info_planine_v_okolici));

		info.findViewById(R.id.ll_planina_info_lokacija).performClick();
		Intent zemljevid = shadowOf(info).getNextStartedActivity();
		assertEquals(FragmentActivityZemljevid.class.getName(), zemljevid.getComponent().getClassName());
		assertTrue(zemljevid.hasExtra("zemljevid_planina"));
	}

	@Test
	public void vremenskaNapovedVIzbranemJeziku() {
		// Language "2" is stored before the screen is built; the test waits for the forecast panel
		// to show, then reads the HTML last loaded into the WebView.
		Pomocnik.nastavitve().edit().putString("lp_glavni_meni_jezik", "2").commit();
		ActivityPlaninaInfo info = Robolectric.buildActivity(ActivityPlaninaInfo.class).setup().get();
		Pomocnik.cakaj(() -> info.findViewById(R.id.ll_planina_info_vremenska_napoved).getVisibility() == View.VISIBLE);

		String napoved = shadowOf((WebView) info.findViewById(R.id.wv_planina_info_vremenska_napoved)).getLastLoadData().data;
		String[] dnevi = {"Mo", "Tu", "We", "Th", "Fr", "Sa", "Su"};
		// getValue runs from 1 for Monday to 7 for Sunday, so subtracting 1 indexes dnevi; on a
		// Wednesday, 3 − 1 = 2 gives "We".
		assertTrue(napoved.contains("<td>" + dnevi[LocalDate.now().getDayOfWeek().getValue() - 1] + "</td>"));
		assertTrue(napoved.contains("<td>-1 °C</td>"));
		assertTrue(!napoved.contains("Triglav"));
	}

	@Test
	public void stranBrezNapovediSkrijeNapoved() {
		// With the server failing, the panel must end hidden, so the wait is for GONE.
		streznik.nastaviNapako(true);
		ActivityPlaninaInfo info = Robolectric.buildActivity(ActivityPlaninaInfo.class).setup().get();
		Pomocnik.cakaj(() -> info.findViewById(R.id.ll_planina_info_vremenska_napoved).getVisibility() == View.GONE);
	}

	@Test
	public void brezPovezaveJeNapovedSkrita() {
		// Without a connection the panel is already hidden right after setup, with no wait.
		Spremenljivke.JE_VZPOSTAVLJENA_POVEZAVA = false;
		ActivityPlaninaInfo info = Robolectric.buildActivity(ActivityPlaninaInfo.class).setup().get();
		assertEquals(View.GONE, info.findViewById(R.id.ll_planina_info_vremenska_napoved).getVisibility());
	}
}
