package com.ns.planine.razredi_podatkov;

import com.google.gson.annotations.Expose;

/**
 * Razred, ki hrani podatke izbrane poti planine. Podatki, ki se shranjujejo za pot so:
 * 		>> ID poti
 * 		>> ID planine poti
 * 		>> link poti
 * 		>> ime poti
 * 		>> ime izhodišča poti
 * 		>> latitude izhodišča poti
 * 		>> longitude izhodišča poti
 * 		>> ure hoje poti
 * 		>> minute hoje poti
 * 		>> zahtevnost poti
 * 		>> predlagana oprema za ta pot poleti
 * 		>> predlagana oprema za ta pot v zimskem času
 * 		>> opis dostopa do izhodišča poti
 * 		>> opis poti
 */

public class Pot {
	/**
	 * Like ObiskanostiPoti, walking time is kept as separate hours and minutes, e.g. 3 and 45 for
	 * 3 h 45 min.
	 */
	@Expose
	private final int id_po;
	@Expose
	private final int id_p_nadrejena;
	@Expose
	private final String link;
	@Expose
	private final String ime;
	@Expose
	private final String izhodisce;
	/**
	 * These coordinates belong to the starting point of the path, not to the peak.
	 */
	@Expose
	private final double latitude_izhodisce;
	@Expose
	private final double longitude_izhodisce;
	@Expose
	private final int ure;
	@Expose
	private final int minute;
	@Expose
	private final String zahtevnost;
	@Expose
	private final String oprema_poletje;
	@Expose
	private final String oprema_zima;
	@Expose
	private final String dostop_izhodisce;
	@Expose
	private final String opis;

	/**
	 * Many adjacent String parameters. A swapped pair, such as oprema_poletje and oprema_zima,
	 * compiles and stores data in the wrong field.
	 */
	public Pot(int id_po,
	           int id_p_nadrejena,
	           String link,
	           String ime,
	           String izhodisce,
	           double latitude_izhodisce,
	           double longitude_izhodisce,
	           int ure,
	           int minute,
	           String zahtevnost,
	           String oprema_poletje,
	           String oprema_zima,
	           String dostop_izhodisce,
	           String opis){
		this.id_po = id_po;
		this.id_p_nadrejena = id_p_nadrejena;
		this.link = link;
		this.ime = ime;
		this.izhodisce = izhodisce;
		this.latitude_izhodisce = latitude_izhodisce;
		this.longitude_izhodisce = longitude_izhodisce;
		this.ure = ure;
		this.minute = minute;
		this.zahtevnost = zahtevnost;
		this.oprema_poletje = oprema_poletje;
		this.oprema_zima = oprema_zima;
		this.dostop_izhodisce = dostop_izhodisce;
		this.opis = opis;
	}


	public int getIdPot() {
		return id_po;
	}

	public int getIdPNadrejena() {
		return id_p_nadrejena;
	}

	public String getLinkPot() {
		return link;
	}

	public String getIme() {
		return ime;
	}

	public String getIzhodisce() {
		return izhodisce;
	}

	public double getLatIzhodisce() {
		return latitude_izhodisce;
	}

	public double getLngIzhodisce() {
		return longitude_izhodisce;
	}

	public int getUre() {
		return ure;
	}

	public int getMinute() {
		return minute;
	}

	/**
	 * Returned raw, so it may be an empty string or null. Only the equipment and description
	 * getters map empty strings to null.
	 */
	public String getZahtevnost() {
		return zahtevnost;
	}

	/**
	 * Empty and null both become null, so callers need only a null check.
	 */
	public String getOpremaPoletje() {
		return oprema_poletje != null && !oprema_poletje.isEmpty() ? oprema_poletje : null;
	}

	public String getOpremaZima() {
		return oprema_zima != null && !oprema_zima.isEmpty() ? oprema_zima : null;
	}

	/**
	 * Returned raw, unlike getOpis, so an empty string comes back as is.
	 */
	public String getDostopIzhodisca() {
		return dostop_izhodisce;
	}

	public String getOpis() {
		return opis != null && !opis.isEmpty() ? opis : null;
	}
}
