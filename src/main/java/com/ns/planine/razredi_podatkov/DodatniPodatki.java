/*
 * Holds a mountain's extra data: id, link, description and path list. The fields are final and
 * marked with @Expose for Gson.
 */
package com.ns.planine.razredi_podatkov;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Razred, ki hrani vse dodatne podatke planine, ki vključujejo:
 * 		>> seznam poti planine
 * 		>> opis planine
 * 		>> link na planino
 */

public class DodatniPodatki {
	@Expose
	private final int id_p;
	@Expose
	private final String link;
	@Expose
	private final String opis;
	@Expose
	private final List<Pot> lista_poti;


	public DodatniPodatki(int id_p,
	                      String link,
	                      String opis,
	                      List<Pot> lista_poti){
		this.id_p = id_p;
		this.link = link;
		this.opis = opis;
		this.lista_poti = lista_poti;
	}

	public int getIdPlanina(){
		return id_p;
	}


	public String getLink() {
		return link;
	}


	public String getOpis() {
		return opis;
	}


	/**
	 * Returns null for an empty list as well as a missing one, so callers need only a null check.
	 * A non-empty list is returned as is, not copied.
	 */
	public List<Pot> getListaPoti() {
		return lista_poti != null && lista_poti.size() > 0 ? lista_poti : null;
	}
}
