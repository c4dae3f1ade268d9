/*
 * Holds the app's shared constants as public static final fields: preference keys, month
 * abbreviations, JSON field names, HTTP settings, server URLs, folder names, format patterns,
 * group IDs, sensor codes and location thresholds. No instance or mutable state is kept, so
 * callers need no setup and no call order; UporabneMetode, for example, reads the sensor codes,
 * the storage limit, the two-minute window and the encoding name directly.
 */
package com.ns.planine;

import com.google.android.gms.maps.model.LatLng;

/**
 * Razred, ki ima zapisane vse konstantne vrednosti aplikacije.
 */
public class Konstante {
	//TEKSTOVNE KONSTANTE
	public static final String PRAZEN_STRING = "";
	/**
	 * Three-letter month labels in Slovenian spelling (MAJ, AVG, OKT differ from English),
	 * declared from December back to January.
	 */
	public static final String DECEMBER = "DEC";
	public static final String NOVEMBER = "NOV";
	public static final String OKTOBER = "OKT";
	public static final String SEPTEMBER = "SEP";
	public static final String AVGUST = "AVG";
	public static final String JULIJ = "JUL";
	public static final String JUNIJ = "JUN";
	public static final String MAJ = "MAJ";
	public static final String APRIL = "APR";
	public static final String MAREC = "MAR";
	public static final String FEBRUAR = "FEB";
	public static final String JANUAR = "JAN";
	
	public static final String GENDER = "gender";
	public static final String FEMALE = "female";
	public static final String MALE = "male";
    public static final String PUBLIC_PROFILE = "public_profile";
	
	/**
	 * Each stored value key is paired with a "p_" key for the matching clear preference; the value
	 * strings, not the constant names, are what SharedPreferences stores under, so renaming a
	 * value orphans data already saved.
	 */
	public static final String UP_IN_SENZORJI_STEVILO_KORAKOV = "uporabni_pripomocki_in_senzorji_stevilo_korakov";
	public static final String UP_IN_SENZORJI_P_STEVILO_KORAKOV_POCISTI = "p_uporabni_pripomocki_in_senzorji_stevilo_korakov_pocisti";
	
	/**
	 * The value prefix here is "senzorji_in_oprema_" although the constant and its clear key use
	 * the "uporabni_pripomocki_in_senzorji" wording; keep the strings as they are to keep existing
	 * stored maxima readable.
	 */
	public static final String UP_IN_SENZORJI_HITROST_MAX = "senzorji_in_oprema_hitrost_max";
	public static final String UP_IN_SENZORJI_P_HITROST_MAX_POCISTI = "p_uporabni_pripomocki_in_senzorji_hitrost_max_pocisti";
	
	public static final String UP_IN_SENZORJI_NADMORSKA_VISINA_MAX = "senzorji_in_oprema_nadmorska_visina_max";
	public static final String UP_IN_SENZORJI_P_NADMORSKA_VISINA_MAX_POCISTI = "p_uporabni_pripomocki_in_senzorji_nadmorska_visina_max_pocisti";
	
	public static final String SP_OFFLINE_OBISKANOSTI = "offline_obiskanosti";
	
	//-NASTAVITVE//
	//-GLAVNI MENI - NASTAVITVE
	
	//-PREFERENCE CATEGORY - Merske enote
	public static final String GM_PC_MERSKE_ENOTE = "pc_glavni_meni_merske_enote";
	
	/**
	 * The value prefixes (lp, cbp, pc, ps) follow the preference type, and each string has to
	 * match the key used in the preference screen definition for lookups to find the setting.
	 */
	public static final String GM_LP_HITROST = "lp_glavni_meni_hitrost";
	public static final String GM_LP_TEMPERATURA = "lp_glavni_meni_temperatura";
	public static final String GM_LP_JEZIK = "lp_glavni_meni_jezik";
	
	//-PREFERENCE CATEGORY - Nastavitve zemljevida
	public static final String GM_PC_NASTAVITVE_ZEMLJEVIDA = "pc_glavni_meni_nastavitve_zemljevida";
	
	public static final String GM_CBP_ZATEMNITEV_ZASLONA = "cbp_glavni_meni_zatemnitev_zaslona";
	public static final String GM_CBP_VEDNO_PRIKAZI_TRENUTNO_LOKACIJO = "cbp_glavni_meni_vedno_prikazi_trenutno_lokacijo";
	
	//-PREFERENCE CATEGORY - Uporabni pripomočki in senzorji
	public static final String GM_PS_NASTAVITVE = "ps_glavni_meni_nastavitve";
	public static final String UP_IN_SENZORJI_PS_NASTAVITVE = "ps_uporabni_pripomocki_in_senzorji";
	public static final String UP_IN_SENZORJI_PC_NADMORSKA_VISINA = "pc_uporabni_pripomocki_in_senzorji_nadmorska_visina";
	public static final String UP_IN_SENZORJI_CBP_NADMORSKA_VISINA_GPS = "cbp_uporabni_pripomocki_in_senzorji_nadmorska_visina_gps";
	public static final String UP_IN_SENZORJI_CBP_NADMORSKA_VISINA_SENZOR= "cbp_uporabni_pripomocki_in_senzorji_nadmorska_visina_senzor";
	
	public static final String UP_IN_SENZORJI_CBP_PRITISK = "cbp_uporabni_pripomocki_in_senzorji_pritisk";
	
	public static final String UP_IN_SENZORJI_PC_SENZORJI = "pc_uporabni_pripomocki_in_senzorji_senzorji";
	
	public static final String UP_IN_SENZORJI_CBP_STEVEC_KORAKOV = "cbp_uporabni_pripomocki_in_senzorji_stevec_korakov";
	public static final String UP_IN_SENZORJI_CBP_VLAZNOST = "cbp_uporabni_pripomocki_in_senzorji_vlaznost";
	public static final String UP_IN_SENZORJI_CBP_TEMPERATURA = "cbp_uporabni_pripomocki_in_senzorji_temperatura";
	/**
	 * This key and UP_CBP_POLNI_ZVOK below have different strings, so they address two separate
	 * stored settings, not one.
	 */
	public static final String UP_IN_SENZORJI_CBP_POLNI_ZVOK = "cbp_uporabni_pripomocki_in_senzorji_piscalka_polni_zvok";
	
	public static final String UP_IN_SENZORJI_PC_HITROST = "pc_uporabni_pripomocki_in_senzorji_hitrost";
	public static final String UP_IN_SENZORJI_CBP_HITROST_GPS = "cbp_uporabni_pripomocki_in_senzorji_hitrost_gps";
	
	//PIŠKALKA
	public static final String UP_CBP_POLNI_ZVOK = "cbp_uporabni_pripomocki_piscalka_polni_zvok";
	
	//ODJAVA
	public static final String EXTRA_ODJAVA = "odjava";
	
	public static final String ISKANJE_VSEH_PLANIN = "iskanje_vseh_planin";
	public static final String ISKANJE_PLANIN_V_REGIJI = "iskanje_planin_v_regiji";

	/**
	 * Keys prefixed SP_ are SharedPreferences entry names; changing one makes the app treat
	 * previously saved data as absent.
	 */
	public static final String SP_ZADNJI_PRENOS_PODATKOV = "zadnji_prenos_podatkov";
	public static final String SP_PODATKI_IZ_BAZE_P = "vse_planine";
	public static final String SP_PODATKI_IZ_BAZE_K = "vse_koce";
	public static final String SP_PODATKI_IZ_BAZE_SP = "vse_skupine_planin";
	public static final String SP_PRIJAVA_UPORABNIK = "prijava_uporabnik";
	public static final String SP_OBISKANOSTI_UPORABNIK = "obiskanosti_u";
	
	/* ID planine iz baze */
	public static final String ID_P = "id_p";
	
	public static final String ZEMLJEVID_REGIJA = "zemljevid_regija";
	public static final String ZEMLJEVID_NORMALEN = "zemljevid_normalen";
	public static final String ZEMLJEVID_PLANINA = "zemljevid_planina";
	public static final String ZEMLJEVID_KOCA = "zemljevid_koca";
	public static final String ZEMLJEVID_NI_POVEZAVE_ALERT_NE_PRIKAZI_VEC = "zemljevid_ni_povezave_alert_ne_prikazi_vec";
	public static final String ZEMLJEVID_POT_IZHODISCE_CILJ = "zemljevid_pot_izh_cilj";
	public static final String ZEMLJEVID_ID_SP = "zemljevid_id_sp";
	
	/* VRSTA IZVEDBE ASYNC TASKA - vstavi, posodobi, briši */
	public static final int VRSTA_IZVEDBE_VSTAVI = 1;
	public static final int VRSTA_IZVEDBE_POSODOBI = 2;
	public static final int VRSTA_IZVEDBE_IZBRISI = 3;
	
	/* MENI */
	public static final String GM_ETP_CILJ = "etp_glavni_meni_cilj";
	public static final String GM_P_ODSTRANI_CILJ = "p_glavni_meni_odstrani_cilj";
	
	public static final String PRVIC_ZAGNANA_APLIKACIJA = "prvic_zagnana_aplikacija";
	
	/* JSON PODATKI - IME POLJA */
	public static final String JSON_ID_UPORABNIK = "id_uporabnik";
	/**
	 * Field names read from or written to server JSON; they must match the server's spelling
	 * exactly, because JSON lookups are case-sensitive.
	 */
	public static final String JSON_STATUS = "status";
	public static final String JSON_PLANINE = "planine";
	public static final String JSON_KOCE = "koce";
	public static final String JSON_POTI = "poti";
	public static final String JSON_DODATNI_PODATKI = "dodatni_podatki";
	public static final String JSON_OBISKANOSTI = "obiskanosti";
	public static final String JSON_SKUPINE_PLANIN = "skupine_planin";

	/* HTTP ZAHTEVA */
	public static final int HTTP_ZAHTEVA_CONN_TIMEOUT_5S = 5000;
	public static final int HTTP_ZAHTEVA_CONN_TIMEOUT_10S = 10000;
	public static final int HTTP_ZAHTEVA_READ_TIMEOUT_10S = 10000;
	public static final String HTTP_ZAHTEVA_GET = "GET";
	public static final String HTTP_ZAHTEVA_POST = "POST";
	public static final String HTTP_ZAHTEVA_CONTENT_TYPE = "Content-Type";
	public static final String HTTP_ZAHTEVA_JSON_UTF8 = "application/json; charset=UTF-8";
	public static final String HTTP_ZAHTEVA_HTML_UTF8 = "text/html; charset=UTF-8";	
	
	/* BACKEND PHP - RAZLIČNI HTTP STATUSI */
	public static final int PHP_STATUS1 = 1;
	public static final int PHP_STATUS2 = 2;
	public static final int PHP_STATUS3 = 3;
	
	/**
	 * Login type codes; the two values must remain different so the chosen provider can be told
	 * apart.
	 */
	public static final int PRIJAVA_GOOGLE = 2;
	public static final int PRIJAVA_FACEBOOK = 1;
	
	/* URL ZA ZAHTEVO - PRENOS PODATKOV IZ BAZE IN PRENOS PODATKOV IZ LOKALNE OBISKANOSTI */
	public static final String URL_PRENOS_VSEH_OSNOVNIH_PODATKOV = "https://api.example/planine/prenos_vseh_osnovnih_podatkov.php";
	public static final String URL_PRENOS_VSEH_PODATKOV_O_KOCAH = "https://api.example/planine/prenos_vseh_podatkov_o_kocah.php";
	public static final String URL_PRENOS_DODATNIH_PODATKOV_ZA_VSE_SP = "https://api.example/planine/prenos_vseh_podatkov_v_sp.php";
	public static final String URL_PRENOS_PODATKOV_OBISKANOSTI_IZ_BAZE = "https://api.example/planine/prenos_obiskanosti.php";
	public static final String URL_OBISKANOST_VSTAVI = "https://api.example/planine/obiskanost_vstavi.php";
	public static final String URL_OBISKANOST_POSODOBI = "https://api.example/planine/obiskanost_posodobi.php";
	public static final String URL_OBISKANOST_IZBRISI = "https://api.example/planine/obiskanost_izbrisi.php";
	public static final String URL_PRIJAVA_UPORABNIKA = "https://api.example/planine/prijava.php";
	public static final String URL_PRENOS_STARIH_PODATKOV_OBISKANOSTI_V_BAZO = "https://api.example/planine/stare_obiskanosti.php";
	
	/* MAPE */
	public static final String MAPA_PODATKI = "Planine/Podatki";
	public static final String MAPA_UPORABNIK = "Planine/Uporabnik";
	public static final String MAPA_DODATNI_PODATKI = "Planine/DodatniPodatki";
	public static final String MAPA_PLANINE = "Planine";
	public static final String STEVILKA_SEKCIJE = "stevilka_sekcije";
	/**
	 * Includes the leading dot, so it can be appended straight to a base file name.
	 */
	public static final String PDATA = ".pdata";

	public static final String OPIS = "opis";
	public static final String LINK = "link";
	
	public static final String EMAIL = "email";
	
	/* KOORDINATE SLOVENIJE */
	public static final LatLng SLOVENIJA = new LatLng(46.05, 15.05);
	
	/* DRUGO */
	public static final String DVOPICJE = ":";
	public static final String DVOJNI_PODCRTAJ = "__";
	public static final String MAILTO = "mailto";
	
	/* FORMATIRANJE ŠTEVILK */
	public static final String FORMAT_BREZ_DECIMALNIH_STEVIL = "%.0f";
	public static final String FORMAT_ENO_DECIMALNO_STEVILO = "%.1f";
	public static final String FORMAT_DVE_DECIMALNI_STEVILI = "%.2f";
	
	/* FORMAT ZA PRIKAZ DATUMA */
	public static final String FORMAT_DATUM = "dd.MM.yyyy";
	public static final String FORMAT_DATUM_CAS = "dd.MM.yyyy HH:mm:ss";
	
	/* ID SKUPIN PLANIN V BAZI */
	public static final int ID_SP1 = 26;
	public static final int ID_SP2 = 1;
	public static final int ID_SP3 = 3;
	public static final int ID_SP4 = 11;
	public static final int ID_SP5 = 4;
	public static final int ID_SP6 = 5;
	public static final int ID_SP7 = 21;
	public static final int ID_SP8 = Konstante.ID_SP7 + 4;
	
	/* VELIKOST MEMORYJA, DA SE LAHKO PRENESE VSE DATOTEKE PODATKOV */
	public static final long SKUPNA_VELIKOST_PROSTORA_ZA_DATOTEKE_PODATKOV = 20000000;
	
	/* KODE SENZORJEV IN OPREME NAPRAVE */
	public static final int KODA_IMA_GPS = 1;
	public static final int KODA_IMA_SENZOR_PRITISKA = 2;
	public static final int KODA_IMA_SENZOR_VLAZNOSTI = 3;
	public static final int KODA_IMA_SENZOR_TEMPERATURE = 4;
	public static final int KODA_IMA_SENZOR_ZAZNAVANJA_KORAKOV = 5;
	public static final int KODA_IMA_SENZORJA_ZA_KOMPAS = 6;
	public static final int KODA_IMA_SENZOR_ORIENTACIJE = 7;
	public static final int KODA_PODPIRA_KLICANJE = 8;
	public static final int KODA_IMA_KAMERO = 9;
	public static final int KODA_IMA_FLASH = 10;
	
	/* DODATNI PODATKI - STANJE KOČE */
	public static final int KOCA_ZAPRTA = 0;
	public static final int KOCA_ODPRTA = 1;
	public static final int KOCA_OBCASNO_ODPRTA = 2;
	
	/* SENZOR GPS - UPORABNI PRIPOMOČKI in SENZORJI */
	public static final int UP_DVE_MINUTI = 2 * 60 * 1000;
	
	public static final int UP_MIN_RAZDALJA_ZA_POSODOBITEV_LOKACIJE = 0;
	public static final int UP_MIN_CAS_ZA_POSODOBITEV_LOKACIJE = 0;
	
	/* UTF-8 */
	public static final String UTF8 = "UTF-8";
}
