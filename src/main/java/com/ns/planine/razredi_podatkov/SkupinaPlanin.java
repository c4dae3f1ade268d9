/*
 * Immutable record for one group of planine: an id, a name, two ints named for its lowest and
 * highest planina, and a count, all set once in the constructor and read back through getters.
 */
package com.ns.planine.razredi_podatkov;

import com.google.gson.annotations.Expose;

public class SkupinaPlanin {
	@Expose
	private final int id_sp;
	@Expose
	private final String ime;
	@Expose
	private final int najnizja_planina;
	@Expose
	private final int najvisja_planina;
	@Expose
	private final int stevilo_planin;
	
	/**
	 * Stores the arguments as given; nothing checks that najnizja is at most najvisja or that
	 * stPlanin is non-negative.
	 */
	public SkupinaPlanin(int id, String ime, int najnizja, int najvisja, int stPlanin) {
		this.id_sp = id;
		this.ime = ime;
		this.najnizja_planina = najnizja;
		this.najvisja_planina = najvisja;
		this.stevilo_planin = stPlanin;
	}
	
	// (inline) get metode
	public int getIdSkupinaPlanin() { return this.id_sp; }
	public String getIme() { return this.ime; }
	public int getNajnizja_planina() { return this.najnizja_planina; }
	public int getNajvisja_planina() { return this.najvisja_planina; }
	public int getStevilo_planin() { return this.stevilo_planin; }
}
