/*
 * Holds one user's profile data, which the splash activity rebuilds from a JSON string in
 * preferences with Gson and whose id it appends to a preferences key for visit data.
 */
package com.ns.planine.razredi_podatkov;

import com.google.gson.annotations.Expose;

public class Uporabnik {
	/**
	 * Not final, unlike most fields, so setId_uporabnik can replace it after construction.
	 */
	@Expose private int id_uporabnik;
	@Expose private final String id_fb_google;
	@Expose private final int vrsta_prijave;
	/**
	 * Also not final, so setIme can change it.
	 */
	@Expose private String ime;
	@Expose private final String ime_srednje;
	@Expose private final String priimek;
	@Expose private final String ime_priimek;
	@Expose private final String eposta;
	@Expose private final String spol;
	@Expose private final String rojstni_datum;
	@Expose private final String profilna_slika;
	
	/**
	 * Copies each argument straight into its field without checks, so null strings stay null.
	 */
	public Uporabnik(int id_u, String id_fbg, int vr_prijave, String i, String i_srednje,
			String priimek, String ime_priimek, String ep, String spol, String rojstni_datum, String profilna_s) {
		this.id_uporabnik = id_u;
		this.id_fb_google = id_fbg;
		this.vrsta_prijave = vr_prijave;
		this.ime = i;
		this.ime_srednje = i_srednje;
		this.priimek = priimek;
		this.ime_priimek = ime_priimek;
		this.eposta = ep;
		this.spol = spol;
		this.rojstni_datum = rojstni_datum;
		this.profilna_slika = profilna_s;
	}
	
	// (inline) get in set metode
	public int getId_uporabnik() { return this.id_uporabnik; }
	public void setId_uporabnik(int id_u) { this.id_uporabnik = id_u; }
	public int getVrsta_prijave() { return this.vrsta_prijave; }
	public String getIme() { return this.ime; }
	public void setIme(String ime) { this.ime = ime; }
}
