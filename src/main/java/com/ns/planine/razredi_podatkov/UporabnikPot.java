package com.ns.planine.razredi_podatkov;

import com.google.gson.annotations.Expose;

/**
 * Per-user state of one route. All fields are final, so a different visit flag, time or rating
 * needs a new object.
 */
public class UporabnikPot {
	@Expose
	private final int idPO; //id pot
	@Expose
	private final int idPn; //id planine nadrejene (tista, ki vsebuje to pot)
	@Expose
	private final boolean jeObiskana;
	@Expose
	private final int ure; //ure za iskano pot
	@Expose
	private final int minute; //minute za iskano pot
	@Expose
	private final float ocena; //uporabnikova ocena
	
	//ta konstruktor naredi default objekt za i-to pot
	public UporabnikPot(int idPot, int idPlanineNadrejene) {
		this.idPO = idPot;
		this.idPn = idPlanineNadrejene;
		this.jeObiskana = false;
		// The time is kept as separate whole hours and minutes. The default for both, and for the
		// rating, is zero.
		this.ure = 0;
		this.minute = 0;
		this.ocena = 0;
	}
	
	// Get metode
	public int getIdPot() { return this.idPO; }
	public int getIdPNadrejena() { return this.idPn; }
	public boolean getJeObiskana() { return this.jeObiskana; }
	public int getUre() { return this.ure; }
	public int getMinute() { return this.minute; }
	public float getOcena() { return this.ocena; }
	
	
}
