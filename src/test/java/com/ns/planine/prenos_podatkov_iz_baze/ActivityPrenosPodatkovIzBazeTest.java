/*
 * Robolectric tests for ActivityPrenosPodatkovIzBaze, the screen whose confirm click downloads the
 * peak data. Before each test Pomocnik starts the server, signs in user 1 with kind 1, and the
 * activity is opened. One test seeds saved visit files and then checks what the click writes to
 * the preferences, to files, to the application and to the server. The other tests check that a
 * missing network or a server error leaves the preferences without the downloaded data.
 */
package com.ns.planine.prenos_podatkov_iz_baze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.ns.planine.Pomocnik;
import com.ns.planine.R;
import com.ns.planine.glavni_meni.ActivityGlavniMeni;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.PrintWriter;

import streznik.NadomestniStreznik;

@RunWith(RobolectricTestRunner.class)
public class ActivityPrenosPodatkovIzBazeTest {
	private NadomestniStreznik streznik;
	private ActivityPrenosPodatkovIzBaze prenos;
	private SharedPreferences sp;

	@Before
	public void pripravi() throws Exception {
		streznik = Pomocnik.zacni();
		Pomocnik.prijavi(1, 1);
		sp = Pomocnik.nastavitve();
		prenos = Robolectric.buildActivity(ActivityPrenosPodatkovIzBaze.class).setup().get();
	}

	@Test
	public void prenosShraniPodatkeNaloziStareObiskeInOdpreGlavniMeni() throws Exception {
		// Saved visit files live under Planine/Uporabnik in external storage, one per peak group,
		// named SPu followed by the group id.
		File mapaUporabnik = prenos.getExternalFilesDir("Planine/Uporabnik");
		// Eight groups get a file: group 26 holds visited peak 2 with path 3 graded 4.0, group 1
		// holds broken JSON, and every other group has an empty list.
		for (int id : new int[]{26, 1, 3, 11, 4, 5, 21, 25}) {
			try (PrintWriter pw = new PrintWriter(new File(mapaUporabnik, "SPu" + id + ".pdata"))) {
				// SPu1 is cut short; it is skipped and the other files still load
				pw.print(id == 1 ? "{\"idSP\":1,\"listaP\":[" : id != 26 ? "{\"idSP\":" + id + ",\"listaP\":[]}" : "{\"idSP\":26,\"listaP\":[{\"idP\":2,\"idSPn\":26,\"jeObiskana\":true,"
						+ "\"listaPO\":[{\"idPO\":3,\"idPn\":2,\"jeObiskana\":true,\"ure\":2,\"minute\":0,\"ocena\":4.0}]}]}");
			}
		}

		// One click downloads the data, loads the saved visits and moves on to the main menu.
		prenos.findViewById(R.id.cb_prenos_podatkov_planin_potrdi).performClick();

		assertEquals(ActivityGlavniMeni.class.getName(), Pomocnik.naslednja(prenos).getComponent().getClassName());
		assertTrue(sp.getString("vse_skupine_planin", "").contains("Julijske Alpe"));
		assertTrue(sp.getString("vse_planine", "").contains("Triglav"));
		assertTrue(sp.getString("vse_koce", "").contains("Kredarici"));
		// The visits of user 1 are stored under obiskanosti_u1, and the visit to peak 2 from SPu26
		// is among them, with its grade of 4.0 also in getSaOP.
		assertTrue(sp.getString("obiskanosti_u1", "").contains("\"id_p\":2"));
		assertEquals(4.0, Pomocnik.aplikacija().getSaOP().get(2).getOcena(), 0);
		// Extra data is written as one file per group; groups 26 and 25 are checked here.
		assertTrue(new File(prenos.getExternalFilesDir("Planine/DodatniPodatki"), "26.pdata").length() > 0);
		assertTrue(new File(prenos.getExternalFilesDir("Planine/DodatniPodatki"), "25.pdata").length() > 0);
		// Once its visit is loaded, SPu26 is deleted, and the server now holds that visit for user
		// 1.
		assertFalse(new File(mapaUporabnik, "SPu26.pdata").exists());
		assertTrue(streznik.obiskiUporabnika(1).containsKey(2));
	}

	@Test
	public void brezPovezavePokazeDialogInNePrenasa() {
		// With no active network, the click shows a dialog instead of downloading; the looper is
		// idled so that the dialog appears before the checks.
		shadowOf((ConnectivityManager) prenos.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		prenos.findViewById(R.id.cb_prenos_podatkov_planin_potrdi).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(prenos.getString(R.string.prenos_podatkov_vkljuci_internetno_povezavo),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		assertFalse(sp.contains("vse_planine"));
	}

	@Test
	public void napakaStreznikaPokazeObvestiloInNicNeShrani() {
		// With the server set to fail, the failure toast appears, neither peaks nor visits are
		// stored, and no next activity is started.
		streznik.nastaviNapako(true);
		prenos.findViewById(R.id.cb_prenos_podatkov_planin_potrdi).performClick();

		String neuspeh = prenos.getString(R.string.toast_prenos_podatkov_o_planinah_neuspesen);
		Pomocnik.cakaj(() -> neuspeh.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(sp.contains("vse_planine"));
		assertFalse(sp.contains("obiskanosti_u1"));
		assertNull(shadowOf(prenos).getNextStartedActivity());
	}
}
