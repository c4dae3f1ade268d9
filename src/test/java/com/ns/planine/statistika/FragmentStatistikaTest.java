/*
 * Robolectric tests for the statistics page of the main menu. Before each test the peak data is
 * loaded and four visits of user 1 are put into the application's visit map. statistika opens the
 * menu on page 2 and idles the looper so the page is built, so each test sets the goal preference
 * before calling it. The checks cover the visit count, the average grade, the goal bar and its
 * text, and the bar chart by height.
 */
package com.ns.planine.statistika;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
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
public class FragmentStatistikaTest {

	@Before
	public void pripravi() throws Exception {
		Pomocnik.zacni();
		Pomocnik.prenesiPodatke();
		SparseArray<ObiskanostiPlanin> saOP = Pomocnik.aplikacija().getSaOP();
		// Each pair is a peak id and its grade; the page's average is (5 + 4 + 3 + 2) / 4 = 3.5.
		int[][] obiski = {{1, 5}, {8, 4}, {17, 3}, {20, 2}};
		for (int[] o : obiski)
			saOP.put(o[0], new ObiskanostiPlanin(1, o[0], "01.08.2024", o[1]));
	}

	/**
	 * Builds a new main menu, switches to page 2 and idles the looper so that the page's views are
	 * filled.
	 */
	private ActivityGlavniMeni statistika() {
		ActivityGlavniMeni meni = Robolectric.buildActivity(ActivityGlavniMeni.class).setup().get();
		((ViewPager) meni.findViewById(R.id.vp_glavni_meni_strani)).setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		return meni;
	}

	private static String besedilo(ActivityGlavniMeni meni, int id) {
		return ((TextView) meni.findViewById(id)).getText().toString();
	}

	@Test
	public void steviloOcenaCiljInStolpciPoVisini() {
		// The goal is stored as a string preference; 10 gives a progress bar with a maximum of 10.
		Pomocnik.nastavitve().edit().putString("etp_glavni_meni_cilj", "10").commit();
		ActivityGlavniMeni meni = statistika();

		assertEquals("4", besedilo(meni, R.id.tv_statistika_stevilo_obiskanih_planin));
		// The expected text uses String.format with the default locale, so the decimal separator
		// is not fixed here.
		assertEquals(String.format("%.2f", 3.5f), besedilo(meni, R.id.tv_statistika_povprecna_ocena));
		assertEquals(meni.getString(R.string.cilj_nedosezen), besedilo(meni, R.id.tv_statistika_cilj_doseg));
		assertEquals(10, ((ProgressBar) meni.findViewById(R.id.pb_statistika_cilj)).getMax());
		// Progress is 7 against a goal of 10, so the goal is shown as not reached.
		assertEquals(7, ((ProgressBar) meni.findViewById(R.id.pb_statistika_cilj)).getProgress());

		BarChart graf = meni.findViewById(R.id.bc_statistika_graf);
		// The bars count visited peaks by height class; the first three classes hold 1, 1 and 2 of
		// the four peaks, and the first label is do 1000m.
		BarDataSet stolpci = graf.getData().getDataSetByIndex(0);
		assertEquals(1f, stolpci.getYVals().get(0).getVal(), 0);
		assertEquals(1f, stolpci.getYVals().get(1).getVal(), 0);
		assertEquals(2f, stolpci.getYVals().get(2).getVal(), 0);
		assertEquals("do 1000m", graf.getData().getXVals().get(0));
	}

	@Test
	public void dosezenCiljInBrezCilja() {
		Pomocnik.nastavitve().edit().putString("etp_glavni_meni_cilj", "7").commit();
		// With a goal of 7, the same visits count as reaching the goal.
		assertEquals(Pomocnik.aplikacija().getString(R.string.cilj_dosezen), besedilo(statistika(), R.id.tv_statistika_cilj_doseg));

		// Without the goal preference, the whole goal block is GONE.
		Pomocnik.nastavitve().edit().remove("etp_glavni_meni_cilj").commit();
		assertEquals(View.GONE, statistika().findViewById(R.id.ll_statistika_cilj).getVisibility());
	}
}
