/*
 * Checks which screen ActivityLogotip opens next in each start state. A fresh install goes to
 * language choice, a finished first start without a user goes to login, and a signed-in user
 * without stored data goes to the download screen. A user with stored JSON lists goes to the main
 * menu after that data is loaded into the application object. Each test starts from
 * Pomocnik.zacni.
 */
package com.ns.planine;

import static org.junit.Assert.assertEquals;

import com.ns.planine.glavni_meni.ActivityGlavniMeni;
import com.ns.planine.izbira_jezika_prvic.ActivityIzbiraJezikaPrvic;
import com.ns.planine.login.ActivityLogin;
import com.ns.planine.prenos_podatkov_iz_baze.ActivityPrenosPodatkovIzBaze;
import com.ns.planine.splash.ActivityLogotip;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZagonTest {

	@Before
	public void pripravi() throws Exception {
		Pomocnik.zacni();
	}

	private String zacetniZaslon() {
		// setup takes the activity through create, start and resume, and naslednja then waits for
		// it to start the next screen.
		ActivityLogotip logotip = Robolectric.buildActivity(ActivityLogotip.class).setup().get();
		return Pomocnik.naslednja(logotip).getComponent().getClassName();
	}

	@Test
	public void prviZagonOdpreIzbiroJezika() {
		assertEquals(ActivityIzbiraJezikaPrvic.class.getName(), zacetniZaslon());
	}

	@Test
	public void brezUporabnikaOdprePrijavo() {
		Pomocnik.nastavitve().edit().putBoolean("prvic_zagnana_aplikacija", false).commit();
		assertEquals(ActivityLogin.class.getName(), zacetniZaslon());
	}

	@Test
	public void uporabnikBrezPodatkovOdprePrenos() {
		Pomocnik.prijavi(4, 1);
		assertEquals(ActivityPrenosPodatkovIzBaze.class.getName(), zacetniZaslon());
	}

	@Test
	public void shranjeniPodatkiSeNalozijoInOdpreSeGlavniMeni() {
		Pomocnik.prijavi(7, 1);
		// A minimal data set: one group with id 26, one mountain with id 1 in that group, one hut,
		// and one visit by user 7 with mark 5. The visits key ends in u7, matching the user from
		// prijavi(7, 1).
		Pomocnik.nastavitve().edit()
				.putString("vse_skupine_planin", "[{\"id_sp\":26,\"ime\":\"Julijske Alpe\",\"najnizja_planina\":2864,\"najvisja_planina\":2864,\"stevilo_planin\":1}]")
				.putString("vse_planine", "[{\"id_p\":1,\"id_sp_nadrejena\":26,\"ime\":\"Triglav\",\"visina\":2864,\"latitude\":46.378,\"longitude\":13.836,\"stevilo_poti\":0}]")
				.putString("vse_koce", "[{\"id_k\":1,\"ime\":\"Triglavski dom\",\"visina\":2515}]")
				.putString("obiskanosti_u7", "[{\"id_uporabnik\":7,\"id_p\":1,\"datum_obiska\":\"01.08.2024\",\"ocena\":5.0}]").commit();

		assertEquals(ActivityGlavniMeni.class.getName(), zacetniZaslon());
		ApplicationPlanine aPlanine = Pomocnik.aplikacija();
		assertEquals("Triglav", aPlanine.getSaP().get(1).getIme());
		assertEquals("Triglavski dom", aPlanine.getListaKoc().get(0).getIme());
		assertEquals(5.0, aPlanine.getSaOP().get(1).getOcena(), 0);
		// With one group, the first group in ascending order is group 26, and its single mountain
		// counts as visited, giving 1.
		assertEquals(1, aPlanine.getStObiskanihPlaninVSP(aPlanine.getListaSPsortAsc().get(0)));
	}
}
