package com.ns.planine;

/**
 * Razred, ki ima zapisane vse globalne spremenljivke, ki se uporabljajo
 * v aplikaciji.
 */
public class Spremenljivke {
	/** BOOLEAN spremenljivka, ki nakazuje, ce se morajo ponovno nastaviti fragmenti. */
	public static boolean PONOVNO_NASTAVI_FRAGMENTE = false;
	public static int NALOZENI_PODATKI_SP = 0;
	/** BOOLEAN spremenljivka, ki nakazuje, ce je odprt zemljevid planin v bližini. */
	public static boolean ZEMLJEVID_PLANINE_V_BLIZINI_ODPRTO = false;
	public static boolean JE_VZPOSTAVLJENA_POVEZAVA = false;
}
