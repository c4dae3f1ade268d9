/*
 * Holds one mountain's data in final, Gson-exposed fields. Implementing ClusterItem lets instances
 * go straight into a Maps utility clusterer, which asks for each position through getPosition.
 */
package com.ns.planine.razredi_podatkov;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.maps.android.clustering.ClusterItem;

/**
 * Razred, v katerem se hranijo podatki posamezne planine:
 * 		>> ID planine
 * 		>> ID nadrejene planine
 * 		>> ime planine
 * 		>> višina planine
 * 		>> latitude planine
 * 		>> longitude planine
 * 		>> število poti v planini
 */

public class Planina implements ClusterItem {
	@Expose
	private final int id_p;
	/**
	 * A second id returned by getIdSPNadrejena; the class does not compare it with id_p.
	 */
	@Expose
	private final int id_sp_nadrejena;
	@Expose
	private final String ime;
	@Expose
	private final int visina;
	@Expose
	private final double latitude;
	@Expose
	private final double longitude;
	/**
	 * A stored count supplied by the caller or input, not derived from any list of Pot objects.
	 */
	@Expose
	private final int stevilo_poti;

	public Planina(int id_p,
	               int id_sp_nadrejena,
	               String ime,
	               int visina,
	               double latitude,
	               double longitude,
	               int stevilo_poti){
		this.id_p = id_p;
		this.id_sp_nadrejena = id_sp_nadrejena;
		this.ime = ime;
		this.visina = visina;
		this.latitude = latitude;
		this.longitude = longitude;
		this.stevilo_poti = stevilo_poti;
	}


	public int getIdPlanina() {
		return id_p;
	}

	public int getIdSPNadrejena(){
		return id_sp_nadrejena;
	}

	public String getIme() {
		return ime;
	}

	public int getVisina() {
		return visina;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public int getStevilo_poti() {
		return stevilo_poti;
	}


	/**
	 * Builds a new LatLng on every call, so repeated calls give equal but distinct objects.
	 */
	@Override
	public LatLng getPosition() {
		return new LatLng(latitude, longitude);
	}
}
