package com.ns.planine.razredi_podatkov;

import com.google.gson.annotations.Expose;

/**
 * Razred, ki hrani podatke o prehojenih poteh posamezne planine. Podatki, ki se shranjujejo, so:
 * 		>> id_uporabnik
 * 		>> id_pot
 * 		>> datum
 * 		>> čas trajanja poti (ure, minute)
 * 		>> ocena uporabnika
 */

public class ObiskanostiPoti {
	@Expose
	private final int id_uporabnik;
	@Expose
	private final int id_po;
	@Expose
	private final String datum_obiska;
	/**
	 * Walking time is split in two, e.g. 2 h 30 min is stored as 2 and 30.
	 */
	@Expose
	private final int cas_hoje_ure;
	@Expose
	private final int cas_hoje_minute;
	@Expose
	private final double ocena;

	public ObiskanostiPoti(int id_uporabnik,
	                       int id_po,
	                       String datum_obiska,
	                       int cas_hoje_ure,
	                       int cas_hoje_minute,
	                       double ocena){
		// Values are stored as given. Minutes are not normalized, so 90 stays 90 rather than
		// becoming 1 h 30 min.
		this.id_uporabnik = id_uporabnik;
		this.id_po = id_po;
		this.datum_obiska = datum_obiska;
		this.cas_hoje_ure = cas_hoje_ure;
		this.cas_hoje_minute = cas_hoje_minute;
		this.ocena = ocena;
	}
}
