/*
 * Holds data for the whole application: it loads JSON strings of mountain groups, mountains, huts
 * and visit records into SparseArray maps keyed by id. It also keeps the items selected on screen,
 * unit settings and a cached sensor and equipment check, and hands out Google Analytics trackers.
 * A loading method replaces a map only when given a non-null string, so otherwise the map from an
 * earlier call stays, and it reports whether the map now exists. Most getters turn empty
 * collections into null, so callers test for null rather than size. File access goes through the
 * shared AppDataShrani instance, while the offline visit list is static and shared across the
 * process.
 */
package com.ns.planine;

import android.app.Application;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ns.planine.razredi_podatkov.DodatniPodatki;
import com.ns.planine.razredi_podatkov.Koca;
import com.ns.planine.razredi_podatkov.ObiskanostiPlanin;
import com.ns.planine.razredi_podatkov.OfflineObiskanost;
import com.ns.planine.razredi_podatkov.Planina;
import com.ns.planine.razredi_podatkov.Pot;
import com.ns.planine.razredi_podatkov.SkupinaPlanin;

import java.io.File;
import java.lang.reflect.Type;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ApplicationPlanine extends Application {

    /**
     * Only one tracker name exists, so the cache holds at most one tracker.
     */
    public enum TrackerName { APP_TRACKER }
    /**
     * Filled on first request in getTracker and reused afterwards.
     */
    private final HashMap<TrackerName, Tracker> hmTrackerji = new HashMap<>();

    private AppDataShrani adShrani;
    private List<Planina> lP;
    private SparseArray<SkupinaPlanin> saSP;
    private SparseArray<Planina> saP;
    private SparseArray<ObiskanostiPlanin> saOP;
    private SparseArray<Koca> saK;
    /**
     * Replaced on each preberiDodatnePodatkeSP call, with null when the read fails, so it holds
     * data only for the last group read.
     */
    private SparseArray<DodatniPodatki> saDP;
    private static final String PROPERTY_ID = "UA-00000000-0";
    private SkupinaPlanin skupinaPlanin;
    private Planina planina;
    private Pot pot;
    private Koca koca;
    private SparseBooleanArray sbaSenzorjiInOprema;
    /**
     * Both unit settings start at 1 and are only stored and returned here.
     */
    private int merskaEnotaTemperatura = 1;
    private int merskaEnotaHitrost = 1;
    /**
     * Static, so the offline visit list is shared by the static accessors below and is not reset
     * with this object's other fields.
     */
    private static List<OfflineObiskanost> lOO;

    /**
     * Creates a tracker once per name and returns the cached one afterwards; verbose logging is
     * switched on each time a tracker is created.
     */
    public Tracker getTracker(TrackerName trackerName) {
        if (!hmTrackerji.containsKey(trackerName)) {
            GoogleAnalytics mAnalytics = GoogleAnalytics.getInstance(this);
            mAnalytics.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);

            Tracker mTracker;
            if (trackerName == TrackerName.APP_TRACKER)
                mTracker = mAnalytics.newTracker(PROPERTY_ID);
            else
                mTracker = mAnalytics.newTracker(R.xml.analitika_global_tracker);

            hmTrackerji.put(trackerName, mTracker);
        }
        return hmTrackerji.get(trackerName);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once when the application process starts, before any activity, so the Facebook SDK
        // is ready for every screen.
        FacebookSdk.sdkInitialize(getApplicationContext());
    }

    /**
     * Delegates to AppDataShrani; the result is returned to the caller and not stored here.
     */
    public List<Object> naloziPodatkeUporabnika(SparseArray<File> datotekeUporabnika) {
        adShrani = AppDataShrani.getAppDataSave(this);
        return adShrani.naloziPodatkeUporabnika(datotekeUporabnika);
    }

    // Funkcija vrne true samo, ko sta naloženi tako skupine planin kot tudi planine
    // In v tem trenutku ima objekt aplikacije tudi vpisane planine in skupine planin
    public boolean naloziPodatkePlanin(String sSP, String sP) {
        // A null argument leaves the matching map as it was, so true can come from maps loaded by
        // an earlier call. A non-null argument rebuilds its whole map, and duplicate ids keep the
        // last entry.
        List<SkupinaPlanin> lsp_tmp;
        Type listaObjektov;
        Gson gson;

        adShrani = AppDataShrani.getAppDataSave(this);
        if (sSP != null) {
            listaObjektov = new TypeToken<List<SkupinaPlanin>>(){}.getType();
            gson = new GsonBuilder().serializeSpecialFloatingPointValues().setPrettyPrinting().create();
            lsp_tmp = gson.fromJson(sSP, listaObjektov);

            saSP = new SparseArray<>();
            for (SkupinaPlanin sp : lsp_tmp) {
                saSP.put(sp.getIdSkupinaPlanin(), sp);
            }
        }

        if (sP != null) {
            listaObjektov = new TypeToken<List<Planina>>(){}.getType();
            gson = new GsonBuilder().serializeSpecialFloatingPointValues().setPrettyPrinting().create();
            // lP keeps the parsed list order, while saP indexes the same objects by planina id.
            lP = gson.fromJson(sP, listaObjektov);

            saP = new SparseArray<>();
            for (Planina p : lP) {
                saP.put(p.getIdPlanina(), p);
            }
        }

        return saSP != null && saP != null;
    }

    /**
     * A null string keeps the previous huts map; otherwise the map is rebuilt from the JSON list
     * and keyed by hut id.
     */
    public boolean naloziPodatkeKoc(String sK) {
        List<Koca> lk_tmp;
        Type listaObjektov;
        Gson gson;

        adShrani = AppDataShrani.getAppDataSave(this);
        if (sK != null) {
            listaObjektov = new TypeToken<List<Koca>>(){}.getType();
            gson = new GsonBuilder().serializeSpecialFloatingPointValues().setPrettyPrinting().create();
            lk_tmp = gson.fromJson(sK, listaObjektov);

            saK = new SparseArray<>();
            for (Koca k : lk_tmp) {
                saK.put(k.getIdKoca(), k);
            }
        }
        return saK != null;
    }

    public boolean naloziPodatkeObiskanostiPlanin(String sOP) {
        List<ObiskanostiPlanin> lop_tmp;
        Type listaObjektov;
        Gson gson;

        adShrani = AppDataShrani.getAppDataSave(this);
        if (sOP != null){
            // An empty string gives an empty map and true, so an empty string returns true with
            // zero entries, while null with no earlier load returns false.
            saOP = new SparseArray<>();
            if (!sOP.equals("")) {
                listaObjektov = new TypeToken<List<ObiskanostiPlanin>>(){}.getType();
                gson = new GsonBuilder().serializeSpecialFloatingPointValues().setPrettyPrinting().create();
                lop_tmp = gson.fromJson(sOP, listaObjektov);

                for (ObiskanostiPlanin op : lop_tmp) {
                    saOP.put(op.getIdPlanina(), op);
                }
            }
        }
        return saOP != null;
    }

    public boolean naloziPodatkeOfflineObiskanostiPlanin(String sOO) {
        Type listaObjektov;
        Gson gson;

        adShrani = AppDataShrani.getAppDataSave(this);
        if (sOO != null){
            // As with visits, an empty string gives an empty list and true; the list is replaced,
            // not merged, so entries added earlier through dodajOfflineObiskanost are dropped.
            lOO = new ArrayList<>();
            if (!sOO.equals("")) {
                listaObjektov = new TypeToken<List<OfflineObiskanost>>(){}.getType();
                gson = new GsonBuilder().serializeSpecialFloatingPointValues().setPrettyPrinting().create();
                lOO = gson.fromJson(sOO, listaObjektov);
            }
        }
        return lOO != null;
    }

    public static List<OfflineObiskanost> getListaOfflineObiskanosti() {
        // An empty list is reported as null, the same as a list that was never loaded.
        return lOO != null && lOO.size() > 0 ? lOO : null;
    }

    public static void setListaOfflineObiskanosti(List<OfflineObiskanost> listaOfflineObiskanosti) {
        ApplicationPlanine.lOO = listaOfflineObiskanosti;
    }

    /**
     * Creates the list on first use, so a visit can be recorded before any load.
     */
    public static void dodajOfflineObiskanost(OfflineObiskanost offlineObiskanost) {
        if (lOO == null) {
            lOO = new ArrayList<>();
        }
        lOO.add(offlineObiskanost);
    }

    public boolean shraniDodatnePodatkeSP(int id_sp, String sDP) {
        adShrani = AppDataShrani.getAppDataSave(this);
        return adShrani.shraniDodatnePodatkeSP(id_sp, sDP);
    }

    public boolean preberiDodatnePodatkeSP(int id_sp) {
        adShrani = AppDataShrani.getAppDataSave(this);
        // saDP takes the result even when it is null, so a failed read clears data left from an
        // earlier group.
        saDP = adShrani.preberiDodatnePodatkeSP(id_sp);
        return saDP != null;
    }

    public SkupinaPlanin getSkupinaPlanin() {
        return skupinaPlanin;
    }

    public void setSkupinaPlanin(SkupinaPlanin sp) {
        this.skupinaPlanin = sp;
    }

    public Planina getPlanina() {
        return planina;
    }

    public void setPlanina(Planina p) {
        this.planina = p;
    }

    public Pot getPot() {
        return pot;
    }

    public void setPot(Pot po) {
        this.pot = po;
    }

    public Koca getKoca() {
        return this.koca;
    }

    public void setKoca(Koca koca) {
        this.koca = koca;
    }

    public SparseBooleanArray getSenzorjiInOprema() {
        // A process restarted on a later screen has not run the splash screen's check yet.
        if (this.sbaSenzorjiInOprema == null)
            this.sbaSenzorjiInOprema = UporabneMetode.preveriSenzorjeInOpremo(this);
        return this.sbaSenzorjiInOprema;
    }

    public void setSenzorjiInOprema(SparseBooleanArray senzorjiInOprema) {
        this.sbaSenzorjiInOprema = senzorjiInOprema;
    }

    public int getMerskaEnotaTemperatura() {
        return merskaEnotaTemperatura;
    }

    public void setMerskaEnotaTemperatura(int merskaEnotaTemperatura) {
        this.merskaEnotaTemperatura = merskaEnotaTemperatura;
    }

    public int getMerskaEnotaHitrost() {
        return merskaEnotaHitrost;
    }

    public void setMerskaEnotaHitrost(int merskaEnotaHitrost) {
        this.merskaEnotaHitrost = merskaEnotaHitrost;
    }

    public List<SkupinaPlanin> getListaSPsortAsc() {
        // The Slovenian collator follows the local alphabet, so a name starting with Č sorts after
        // names starting with C and before D; plain String comparison would put it after Z.
        final Collator cSlo = Collator.getInstance(new Locale("sl", "SI"));
        List<SkupinaPlanin> lSP = null;

        // Ce ni podatkov o skupinah planin vrni null
        if (saSP != null && saSP.size() > 0) {
            // A new list is built and sorted on each call, so sorting never reorders saSP and the
            // caller may change the list freely.
            lSP = new ArrayList<>();
            for (int i = 0; i < saSP.size(); i++) {
                lSP.add(saSP.valueAt(i));
            }

            Collections.sort(lSP, new Comparator<SkupinaPlanin>() {
                @Override
                public int compare(SkupinaPlanin emp1, SkupinaPlanin emp2) {
                    return cSlo.compare(emp1.getIme(), emp2.getIme());
                }
            });
        }
        return lSP;
    }

    /**
     * This and the next three getters return null instead of an empty map.
     */
    public SparseArray<Planina> getSaP() {
        return saP != null  && saP.size() > 0 ? saP : null;
    }

    public SparseArray<DodatniPodatki> getSaDP() {
        return saDP != null  && saDP.size() > 0 ? saDP : null;
    }

    public SparseArray<Koca> getSaK() {
        return saK != null  && saK.size() > 0 ? saK : null;
    }

    public SparseArray<SkupinaPlanin> getSaSP() {
        return saSP != null  && saSP.size() > 0 ? saSP : null;
    }

    /**
     * Unlike the other map getters, this returns the map as stored, even when it is empty or null.
     */
    public SparseArray<ObiskanostiPlanin> getSaOP() {
        return saOP;
    }

    public void setSaOP(SparseArray<ObiskanostiPlanin> saOP) {
        this.saOP = saOP;
    }

    public List<Planina> getListaVsehPlanin() {
        return lP != null && lP.size() > 0 ? lP : null;
    }

    /**
     * Copies the values in ascending planina id order; null when the map is missing or empty.
     */
    public List<ObiskanostiPlanin> getListaObiskanihPlanin() {
        List<ObiskanostiPlanin> lOP = null;
        if (saOP != null && saOP.size() > 0) {
            lOP = new ArrayList<>();
            for (int i = 0; i < saOP.size(); i++) {
                lOP.add(saOP.valueAt(i));
            }
        }
        return lOP;
    }

    public List<Koca> getListaKoc() {
        List<Koca> lK = null;
        if (saK != null && saK.size() > 0) {
            lK = new ArrayList<>();
            for (int i = 0; i < saK.size(); i++) {
                lK.add(saK.valueAt(i));
            }
        }
        return lK;
    }

    /**
     * Filters all mountains by the group set through setSkupinaPlanin, which must be set first. It
     * returns null only when no mountains are loaded, and an empty list when none belong to that
     * group.
     */
    public List<Planina> getListaPlaninVSP() {
        List<Planina> lPvSP = null;

        if (lP != null && lP.size() > 0) {
            lPvSP = new ArrayList<>();
            for (Planina p : lP) {
                if (p.getIdSPNadrejena() == skupinaPlanin.getIdSkupinaPlanin())
                    lPvSP.add(p);
            }
        }
        return lPvSP;
    }

    /**
     * Counts mountains that belong to sp and have an entry in the visits map, which must be loaded
     * first. For group 3 with A (group 3, visited), B (group 3, not visited) and C (group 4,
     * visited), only A counts, so the result is 1.
     */
    public int getStObiskanihPlaninVSP(SkupinaPlanin sp) {
        int st_obiskanih_planin_v_sp = 0;

        if (lP != null && lP.size() > 0) {
            for (Planina p : lP) {
                // prestej planino vpamet, ce je obiskana ter ima isti id skupine planin kot vhodna skupina planin sp
                if (p.getIdSPNadrejena() == sp.getIdSkupinaPlanin() && saOP.get(p.getIdPlanina(), null) != null)
                    st_obiskanih_planin_v_sp++;
            }
        }
        return st_obiskanih_planin_v_sp;
    }
}
