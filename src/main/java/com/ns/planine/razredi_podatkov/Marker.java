package com.ns.planine.razredi_podatkov;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * Wrapping razred markerjev, ki vsebuje planino ali kočo, v odvisnosti od tega, kateri podatek je potrebno shraniti (planino ali kočo)
 */

public class Marker implements ClusterItem {
	/**
	 * Each constructor sets exactly one of these two fields. The other stays null.
	 */
	private Planina planina;
	private Koca koca;

	public Marker(Planina planina){
		this.planina = planina;
	}

	public Marker(Koca koca){
		this.koca = koca;
	}


	public Planina getPlanina() {
		return planina;
	}

	public Koca getKoca() {
		return koca;
	}


	@Override
	public LatLng getPosition() {
		// planina is checked first. Null only if the object was built with a null argument.
		return planina != null
				?
				new LatLng(planina.getLatitude(), planina.getLongitude())
				:
				koca != null ? new LatLng(koca.getLatitude(), koca.getLongitude()) : null;
	}
}
