package com.ns.planine.razredi_podatkov;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class UporabnikSkupinaPlanin {
	@Expose
	private final int idSP;
	@Expose
	private final List<UporabnikPlanina> listaP;
	
	//ta konstruktor naredi default objekt za skupino planin
	public UporabnikSkupinaPlanin(int idSkupinePlanin) {
		this.idSP = idSkupinePlanin;
		// getListaPlanin reports this empty list as null, so a freshly built default object looks
		// as if it had no list at all.
		this.listaP = new ArrayList<UporabnikPlanina>();
	}
	
	//get metode
	//vrne null, ce je seznam planin prazen
	public List<UporabnikPlanina> getListaPlanin() {
		return this.listaP.size() > 0 ? this.listaP : null;
	}
}
