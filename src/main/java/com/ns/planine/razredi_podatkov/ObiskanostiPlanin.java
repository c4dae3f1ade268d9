package com.ns.planine.razredi_podatkov;

import com.google.gson.annotations.Expose;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Razred, ki hrani podatke o obiskanosti planin. Podatki, ki se shranjujejo, so:
 * 		>> id_uporabnik
 * 		>> id_planina
 * 		>> datum ko je bila planina obiskana
 * 		>> ocena uporabnika
 */

public class ObiskanostiPlanin {
	@Expose
	private final int id_uporabnik;
	@Expose
	private final int id_p;
	@Expose
	private final String datum_obiska;
	@Expose
	private final double ocena;

	public ObiskanostiPlanin(int id_uporabnik,
	                         int id_p,
	                         String datum_obiska,
	                         double ocena){
		this.id_uporabnik = id_uporabnik;
		this.id_p = id_p;
		this.datum_obiska = datum_obiska;
		this.ocena = ocena;
	}


	public int getIdUporabnik(){
		return id_uporabnik;
	}

	public int getIdPlanina() {
		return id_p;
	}


	public String getDatum_obiska(){
		return datum_obiska;
	}


	public double getOcena(){
		return ocena;
	}


	/**
	 * Equal only when user, peak, date string and rating all match. Two null dates count as equal.
	 * The rating is compared with ==, so 4.0 and 4.0001 differ.
	 */
	@Override
	public boolean equals(Object object) {
		boolean staEnaka = false;
		if (object != null && object instanceof ObiskanostiPlanin){
			staEnaka = getIdUporabnik() == ((ObiskanostiPlanin) object).getIdUporabnik()
					&&
					getIdPlanina() == ((ObiskanostiPlanin) object).getIdPlanina()
					&&
					StringUtils.equals(getDatum_obiska(), ((ObiskanostiPlanin) object).getDatum_obiska())
					&&
					getOcena() == ((ObiskanostiPlanin) object).getOcena();
		}
		return staEnaka;
	}

	/** From the same fields as equals, so equal visits hash alike. */
	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(id_uporabnik).append(id_p).append(datum_obiska).append(ocena).toHashCode();
	}
}
