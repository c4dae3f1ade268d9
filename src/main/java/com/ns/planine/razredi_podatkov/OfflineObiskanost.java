/*
 * Pairs a visit record with an int code, vrsta_izvedbe, whose values are defined outside this
 * class. Both fields are final and not Gson-exposed.
 */
package com.ns.planine.razredi_podatkov;

/**
 * Razred, ki hrani vrsto izvedbe in pripadajočo obiskanost planine
 */

public class OfflineObiskanost {
	private final int vrsta_izvedbe;
	private final ObiskanostiPlanin obiskana_planina;

	public OfflineObiskanost(int vrsta_izvedbe,
	                  ObiskanostiPlanin obiskana_planina){
		this.vrsta_izvedbe = vrsta_izvedbe;
		this.obiskana_planina = obiskana_planina;
	}

	public int getVrsta_izvedbe() {
		return vrsta_izvedbe;
	}

	public ObiskanostiPlanin getObiskana_planina() {
		return obiskana_planina;
	}
}
