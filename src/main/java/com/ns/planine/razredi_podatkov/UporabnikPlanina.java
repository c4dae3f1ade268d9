package com.ns.planine.razredi_podatkov;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class UporabnikPlanina {
	@Expose
	private final int idP; //id planine
	@Expose
	private final int idSPn; //id skupine planin nadrejena (tista, ki vsebuje to planino)
	@Expose
	private final boolean jeObiskana;
	@Expose
	private final List<UporabnikPot> listaPO;
	
	/**
	 * Default entry: not visited, with no routes. In this state getListaPoti returns null rather
	 * than an empty list, so callers must check for null.
	 */
	public UporabnikPlanina(int idPlanine, int idSkupinePlanin) {
		this.idP = idPlanine;
		this.idSPn = idSkupinePlanin;
		this.jeObiskana = false;
		this.listaPO = new ArrayList<UporabnikPot>();
	}
	
	// Get metode
	public int getIdPlanina() { return this.idP; }
	// vrne null, ce je seznam poti prazen
	public List<UporabnikPot> getListaPoti() { return this.listaPO.size() > 0 ? this.listaPO : null; }
	
	
}
