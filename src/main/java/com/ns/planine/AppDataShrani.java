/*
 * Reads and writes the app's JSON data files in app-specific external storage and parses them with
 * Gson into SparseArray maps keyed by id. One shared instance is created on first request. It
 * checks the external storage state only in its constructor, so the readable and writable flags
 * keep that state for the life of the process. Writers print a string to a file and report success
 * as a boolean. Readers collect the file text line by line, parse it, and return null when storage
 * is unavailable or reading fails.
 */
package com.ns.planine;

import android.content.Context;
import android.os.Environment;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.ns.planine.razredi_podatkov.DodatniPodatki;
import com.ns.planine.razredi_podatkov.UporabnikPlanina;
import com.ns.planine.razredi_podatkov.UporabnikPot;
import com.ns.planine.razredi_podatkov.UporabnikSkupinaPlanin;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class AppDataShrani {
    /**
     * Used only to resolve the external files directories; the singleton keeps the context passed
     * by its first caller.
     */
    private final Context context;
    /**
     * Created lazily by getAppDataSave; later calls ignore their Context argument.
     */
    private static AppDataShrani adShrani;
    /**
     * Both start false and are set only by updateExternalStorageState, which runs once, from the
     * constructor.
     */
    private boolean externalStorageBerljiv = false, externalStorageZapisljiv = false;


    /**
     * Maps the mount state to the two flags: mounted gives read and write, mounted read-only gives
     * read only, and any other state gives neither.
     */
    private void updateExternalStorageState() {
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // Lahko prebere in zapiše:
            externalStorageZapisljiv = true;
            externalStorageBerljiv = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // Lahko samo prebere
            externalStorageBerljiv = true;
            externalStorageZapisljiv = false;
        } else {
            // Ne more ne brati ne pisati
            externalStorageZapisljiv = false;
            externalStorageBerljiv = false;
        }
    }

    /**
     * Not synchronized; the first call fixes the context and the storage flags for every later
     * caller.
     */
    public static AppDataShrani getAppDataSave(Context context) {
        if (adShrani == null) {
            adShrani = new AppDataShrani(context);
        }
        return adShrani;
    }

    private AppDataShrani(Context context) {
        this.context = context;
        updateExternalStorageState();
    }

    // Funkcija shrani KeyHash v lokalni direktorij
    // Vrne povratno vrednost o uspešnosti operacije
    public boolean shraniKeyHash(String keyHashes) {
        // Writes nothing and returns false when storage was not writable at construction;
        // PrintWriter replaces any earlier content of the file.
        File fKeyHashes;

        if (externalStorageZapisljiv) {
            try {
                fKeyHashes = new File(context.getExternalFilesDir(Konstante.MAPA_PLANINE), "KeyHashes.txt");
                PrintWriter pw = new PrintWriter(fKeyHashes);
                pw.print(keyHashes);
                pw.close();
                return true;
            } catch (IOException ioe ) {
                ioe.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns a two-element list: index 0 maps each planina id to its UporabnikPlanina and index 1
     * maps each pot id to its UporabnikPot, gathered from all files. It returns null when storage
     * is not readable. Files are visited in ascending key order, and a repeated id overwrites the
     * earlier entry. For example, if planina 5 appears in the files at keys 1 and 2, the one from
     * key 2 is kept.
     */
    public List<Object> naloziPodatkeUporabnika(SparseArray<File> datotekeUporabnika) {
        List<Object> listaSparsePolj = new ArrayList<>();
        UporabnikSkupinaPlanin usp_tmp;
        Type listaObjektov;
        Gson gson;
        List<UporabnikPlanina> lUP;
        List<UporabnikPot> lUPO;
        SparseArray<UporabnikPlanina> saUP;
        SparseArray<UporabnikPot> saUPO;

        if (externalStorageBerljiv) {
            saUP = new SparseArray<>();
            saUPO = new SparseArray<>();
            FileInputStream fiStream = null;
            DataInputStream diStream;
            BufferedReader bReader;
            StringBuilder sbTekst;
            String vrstica;
            File tmp_datoteka;

            for (int i = 0; i < datotekeUporabnika.size(); i++) {
                // The try is per file, so a file that fails to read or parse is logged and the
                // remaining files still load.
                try {
                    tmp_datoteka = datotekeUporabnika.valueAt(i);

                    fiStream = new FileInputStream(tmp_datoteka);
                    diStream = new DataInputStream(fiStream);
                    bReader = new BufferedReader(new InputStreamReader(diStream));
                    sbTekst = new StringBuilder();

                    while ((vrstica = bReader.readLine()) != null) {
                        sbTekst.append(vrstica).append('\n');
                    }
                    // Each file holds one UporabnikSkupinaPlanin; only its planine and their poti
                    // are kept, flattened into the two maps.
                    listaObjektov = new TypeToken<UporabnikSkupinaPlanin>() {}.getType();
                    gson = new GsonBuilder().serializeSpecialFloatingPointValues().setPrettyPrinting().create();
                    // Gson returns null for empty or whitespace-only text, which is reported and
                    // adds nothing for that file.
                    usp_tmp = gson.fromJson(sbTekst.toString(), listaObjektov);
                    if (usp_tmp == null)
                        System.err.println("Napaka: fromJson format");
                    else {
                        if ((lUP = usp_tmp.getListaPlanin()) != null) {
                            for (UporabnikPlanina p_tmp : lUP) {
                                saUP.put(p_tmp.getIdPlanina(), p_tmp);
                                // Poti nested under each planina go into one flat map; a null list
                                // of planine or poti is skipped.
                                if ((lUPO = p_tmp.getListaPoti()) != null) {
                                    for (UporabnikPot po_tmp : lUPO) {
                                        saUPO.put(po_tmp.getIdPot(), po_tmp);
                                    }
                                }
                            }
                        }
                    }
                    bReader.close();
                } catch (IOException | JsonParseException ioe) {ioe.printStackTrace();}
                finally {
                    // Closed on every path; closing a stream a second time does nothing.
                    if (fiStream != null) try { fiStream.close(); } catch (IOException ioe) {ioe.printStackTrace();}
                }
            }

            // Both maps are added even when no file loaded, so the caller then gets two empty maps
            // rather than null.
            listaSparsePolj.add(saUP);
            listaSparsePolj.add(saUPO);
        } else {
            System.err.println("Napaka: ExternalStorage ni na voljo");
            listaSparsePolj = null;
        }
        return listaSparsePolj;
    }

    /**
     * Writes sDP to a file named from the group id plus the PDATA suffix, replacing earlier
     * content. It returns false when storage was not writable or the file cannot be opened.
     */
    public boolean shraniDodatnePodatkeSP(int id_sp, String sDP) {
        File fCasi;

        if (externalStorageZapisljiv) {
            try {
                fCasi = new File(context.getExternalFilesDir(Konstante.MAPA_DODATNI_PODATKI), id_sp + Konstante.PDATA);
                PrintWriter pw = new PrintWriter(fCasi);
                pw.print(sDP);
                pw.close();
                return true;
            } catch (IOException ioe) {ioe.printStackTrace();}
        }
        return false;
    }

    /**
     * Reads the file written by shraniDodatnePodatkeSP for the same id and parses it as a JSON
     * list keyed by each entry's planina id. A later entry with the same planina id replaces an
     * earlier one.
     */
    public SparseArray<DodatniPodatki> preberiDodatnePodatkeSP(int id_sp) {
        if (externalStorageZapisljiv) {
            FileInputStream fiStream = null;
            try {
                File fCasi = new File(context.getExternalFilesDir(Konstante.MAPA_DODATNI_PODATKI), id_sp + Konstante.PDATA);
                fiStream = new FileInputStream(fCasi);
                DataInputStream diStream = new DataInputStream(fiStream);
                BufferedReader bReader = new BufferedReader(new InputStreamReader(diStream));
                StringBuilder sbTekst = new StringBuilder();
                String vrstica;
                while ((vrstica = bReader.readLine()) != null) {
                    sbTekst.append(vrstica).append('\n');
                }

                Type listaObjektov = new TypeToken<List<DodatniPodatki>>(){}.getType();
                Gson gson = new GsonBuilder().serializeSpecialFloatingPointValues().setPrettyPrinting().create();
                List<DodatniPodatki> ldp_tmp = gson.fromJson(sbTekst.toString(), listaObjektov);

                SparseArray<DodatniPodatki> saDP = new SparseArray<>();
                // Gson gives null for an empty file, which leaves the map empty.
                for (int i = 0; ldp_tmp != null && i < ldp_tmp.size(); i++) {
                    DodatniPodatki dp = ldp_tmp.get(i);
                    saDP.put(dp.getIdPlanina(), dp);
                }

                bReader.close();
                diStream.close();
                fiStream.close();
                return saDP;
            } catch (IOException | JsonParseException ioe) {ioe.printStackTrace();}
            finally {
                if (fiStream != null) try { fiStream.close(); } catch (IOException ioe) {ioe.printStackTrace();}
            }
        }
        // Null when storage is not writable or the file is missing, unreadable or malformed.
        return null;
    }
}
