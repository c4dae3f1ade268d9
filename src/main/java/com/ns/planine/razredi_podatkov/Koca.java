/*
 * Holds one mountain hut's data in Gson-exposed fields, all final except the name, which setIme
 * can replace. The constructor and getters pass values through unchanged, with no validation or
 * defaults, so any string may be null. Gson can fill objects field by field without calling this
 * constructor, so the constructor is not the only way values arrive.
 */
package com.ns.planine.razredi_podatkov;

import com.google.gson.annotations.Expose;

/**
 * Razred, v katerem se hranijo podatki o planinski koči:
 *      >> id koče
 *      >> link na kočo
 *      >> ime planinske koče
 *      >> višina lokacije koče
 *      >> odprtost koče
 *      >> predel, na katerem je planinska koča locirana
 *      >> društvo, ki upravlja planinsko kočo
 *      >> telefon
 *      >> GSM telefon
 *      >> telefon društva
 *      >> eposta
 *      >> spletna stran
 *      >> naslov
 *      >> pošta
 *      >> latitude
 *      >> longitude
 *      >> delovni čas
 *      >> kategorija koče
 *      >> ali ima defibrilator
 *      >> možni prehodi do drugih planinskih koč
 *      >> možni vzponi na vrhove, ki ležijo v okolici
 */

public class Koca {
    /**
     * Hut identifier, returned by getIdKoca.
     */
    @Expose
    private final int id_k;
    @Expose
    private final String link;
    /**
     * The only non-final field, so it can be changed after construction through setIme.
     */
    @Expose
    private String ime;
    @Expose
    private final int visina;
    @Expose
    private final String odprtost;
    @Expose
    private final String gorski_predel;
    @Expose
    private final String drustvo;
    @Expose
    private final String telefon;
    @Expose
    private final String gsm;
    @Expose
    private final String telefon_pd;
    @Expose
    private final String eposta;
    @Expose
    private final String spletna_stran;
    @Expose
    private final String naslov;
    @Expose
    private final String posta;
    /**
     * Marker passes this with longitude to the Maps LatLng, which expects degrees, clamps latitude
     * to -90..90 and wraps longitude into -180..180.
     */
    @Expose
    private final double latitude;
    @Expose
    private final double longitude;
    @Expose
    private final String delovni_cas;
    /**
     * Stored and returned as a raw int; the class gives its values no meaning.
     */
    @Expose
    private final int kategorija;
    /**
     * Kept as an int rather than a boolean and returned raw by getDefibrilator, so reading it as a
     * flag is left to callers.
     */
    @Expose
    private final int defibrilator;
    /**
     * A single string, not a list; any splitting into separate huts is up to the reader.
     */
    @Expose
    private final String prehodi_do_drugih_planinskih_koc;
    @Expose
    private final String vzponi_na_vrhove;

    /**
     * Takes 21 arguments in the same order as the fields. Many adjacent ones are Strings, and
     * latitude and longitude are both doubles, so swapped arguments compile without error.
     */
    public Koca (int id_k,
                 String link,
                 String ime,
                 int visina,
                 String odprtost,
                 String gorski_predel,
                 String drustvo,
                 String telefon,
                 String gsm,
                 String telefon_pd,
                 String eposta,
                 String spletna_stran,
                 String naslov,
                 String posta,
                 double latitude,
                 double longitude,
                 String delovni_cas,
                 int kategorija,
                 int defibrilator,
                 String prehodi_do_drugih_planinskih_koc,
                 String vzponi_na_vrhove){
        this.id_k = id_k;
        this.link = link;
        this.ime = ime;
        this.visina = visina;
        this.odprtost = odprtost;
        this.gorski_predel = gorski_predel;
        this.drustvo = drustvo;
        this.telefon = telefon;
        this.gsm = gsm;
        this.telefon_pd = telefon_pd;
        this.eposta = eposta;
        this.spletna_stran = spletna_stran;
        this.naslov = naslov;
        this.posta = posta;
        this.latitude = latitude;
        this.longitude = longitude;
        this.delovni_cas = delovni_cas;
        this.kategorija = kategorija;
        this.defibrilator = defibrilator;
        this.prehodi_do_drugih_planinskih_koc = prehodi_do_drugih_planinskih_koc;
        this.vzponi_na_vrhove = vzponi_na_vrhove;
    }


    public int getIdKoca() {
        return id_k;
    }


    public String getLink() {
        return link;
    }


    public String getIme() {
        return ime;
    }


    /**
     * The only mutator; every other field stays as constructed.
     */
    public void setIme(final String ime){
        this.ime = ime;
    }


    public int getVisina() {
        return visina;
    }


    public String getOdprtost() {
        return odprtost;
    }


    /**
     * Getter names with underscores mirror the field names rather than camel case.
     */
    public String getGorski_predel() {
        return gorski_predel;
    }


    public String getDrustvo() {
        return drustvo;
    }


    public String getTelefon() {
        return telefon;
    }


    public String getGsm() {
        return gsm;
    }


    public String getTelefon_pd() {
        return telefon_pd;
    }


    public String getEposta() {
        return eposta;
    }


    public String getSpletna_stran() {
        return spletna_stran;
    }


    public String getNaslov() {
        return naslov;
    }


    public String getPosta() {
        return posta;
    }


    public double getLatitude() {
        return latitude;
    }


    public double getLongitude() {
        return longitude;
    }

    public String getDelovni_cas() {
        return delovni_cas;
    }

    public int getKategorija() {
        return kategorija;
    }


    /**
     * Returns the raw int as stored.
     */
    public int getDefibrilator() {
        return defibrilator;
    }


    public String getPrehodi_do_drugih_planinskih_koc() {
        return prehodi_do_drugih_planinskih_koc;
    }


    public String getVzponi_na_vrhove() {
        return vzponi_na_vrhove;
    }
}
