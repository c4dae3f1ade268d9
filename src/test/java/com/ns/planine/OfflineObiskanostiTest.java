/*
 * Tests the offline visit queue. Set-up resets state, signs in user 1 and queues three visits: two
 * for mountain 5 with marks 4 then 5, and one for mountain 6 with mark 3. spremembaPovezave sends
 * the connectivity broadcast, checks that it started PrenosOfflineObiskanostiService and runs that
 * service directly. A working server must end with mountain 5 at 5.0, the later entry, and an
 * emptied queue. A failing server must leave all three entries queued.
 */
package com.ns.planine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ns.planine.razredi_podatkov.ObiskanostiPlanin;
import com.ns.planine.razredi_podatkov.OfflineObiskanost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

import streznik.NadomestniStreznik;

/** The offline queue: a connectivity change starts the service, which sends the queue in order. */
@RunWith(RobolectricTestRunner.class)
public class OfflineObiskanostiTest {
	private NadomestniStreznik streznik;

	@Before
	public void pripravi() throws Exception {
		streznik = Pomocnik.zacni();
		Pomocnik.prijavi(1, 1);
		ApplicationPlanine aPlanine = Pomocnik.aplikacija();
		aPlanine.dodajOfflineObiskanost(new OfflineObiskanost(1, new ObiskanostiPlanin(1, 5, "01.08.2024", 4)));
		aPlanine.dodajOfflineObiskanost(new OfflineObiskanost(2, new ObiskanostiPlanin(1, 5, "02.08.2024", 5)));
		aPlanine.dodajOfflineObiskanost(new OfflineObiskanost(1, new ObiskanostiPlanin(1, 6, "03.08.2024", 3)));
	}

	private void spremembaPovezave() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Idling the main looper delivers the broadcast, so the receiver has asked for the service
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent storitev = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PrenosOfflineObiskanostiService.class.getName(), storitev.getComponent().getClassName());
		// Robolectric only records started services, so the service is built and its start command
		// is run here.
		Robolectric.buildService(PrenosOfflineObiskanostiService.class, storitev).create().startCommand(0, 1);
	}

	@Test
	public void povezavaPosljeVrstoPoVrstiInJoIzprazni() {
		spremembaPovezave();
		// Waits until the in-memory queue has been cleared to null.
		Pomocnik.cakaj(() -> ApplicationPlanine.getListaOfflineObiskanosti() == null);
		assertEquals(5.0, streznik.obiskiUporabnika(1).get(5).get("ocena").getAsDouble(), 0);
		assertEquals(3.0, streznik.obiskiUporabnika(1).get(6).get("ocena").getAsDouble(), 0);
		// The stored copy must also be emptied to the JSON of an empty list, not removed.
		Pomocnik.cakaj(() -> "[]".equals(Pomocnik.nastavitve().getString("offline_obiskanosti", null)));
		assertEquals(true, Spremenljivke.JE_VZPOSTAVLJENA_POVEZAVA);
	}

	@Test
	public void enakaObiskaStaVMnoziciEn() {
		// Two visits with equal fields collapse into one set element, which holds only if equals
		// and hashCode agree on these fields.
		assertEquals(1, new HashSet<>(Arrays.asList(new ObiskanostiPlanin(1, 5, "01.08.2024", 4),
				new ObiskanostiPlanin(1, 5, "01.08.2024", 4))).size());
	}

	@Test
	public void neuspesnoPosiljanjeObdrziVrsto() {
		streznik.nastaviNapako(true);
		spremembaPovezave();
		// Waits until the queue has been written to preferences, then checks that all three
		// entries remain and that nothing reached the server for mountain 5.
		Pomocnik.cakaj(() -> Pomocnik.nastavitve().contains("offline_obiskanosti"));
		assertEquals(3, ApplicationPlanine.getListaOfflineObiskanosti().size());
		assertNull(streznik.obiskiUporabnika(1).get(5));
	}
}
