/*
 * Background task that POSTs visit changes to the server and keeps the offline queue in
 * SharedPreferences in line with what was sent. Given a null list, it sends the one change it was
 * handed, and on failure adds that change to the application's offline queue. Given a list, it
 * replays the queued changes in order. In both modes the change being sent sits in the
 * vrstaIzvedbe and obiskanaPlanina fields, which PosljiVBazo reads. The constructor calls execute
 * itself, so creating an instance starts it.
 */
package com.ns.planine.liste.planine;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ns.planine.ApplicationPlanine;
import com.ns.planine.Konstante;
import com.ns.planine.razredi_podatkov.ObiskanostiPlanin;
import com.ns.planine.razredi_podatkov.OfflineObiskanost;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncTaskPosodobiVBazi extends AsyncTask<Void, Void, Void> {
    private ObiskanostiPlanin obiskanaPlanina;
    private final List<OfflineObiskanost> listaOfflineObiskanosti;
    /**
     * Holds the unsent remainder that becomes the new queue; the loop iterates the original and
     * removes from this copy, so the list being iterated is never changed.
     */
    private List<OfflineObiskanost> listaOfflineObiskanostiKopija;
    private final SharedPreferences spNastavitve;
    /**
     * Not final because queue replay overwrites it, and obiskanaPlanina, for each item before
     * PosljiVBazo runs.
     */
    private int vrstaIzvedbe;

    public AsyncTaskPosodobiVBazi(SharedPreferences spNastavitve, int vrstaIzvedbe, ObiskanostiPlanin obiskanaPlanina, List<OfflineObiskanost> listaOfflineObiskanosti) {
        this.spNastavitve = spNastavitve;
        this.vrstaIzvedbe = vrstaIzvedbe;
        this.obiskanaPlanina = obiskanaPlanina;
        this.listaOfflineObiskanosti = listaOfflineObiskanosti;
        if(listaOfflineObiskanosti != null) {
            listaOfflineObiskanostiKopija = new ArrayList<>(listaOfflineObiskanosti);
        }
        execute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (listaOfflineObiskanosti != null) {
            // Send queued offline changes in order; stop at the first failure and keep the rest
            for (OfflineObiskanost oo : listaOfflineObiskanosti) {
                vrstaIzvedbe = oo.getVrsta_izvedbe();
                obiskanaPlanina = oo.getObiskana_planina();

                if (PosljiVBazo()) {
                    listaOfflineObiskanostiKopija.remove(oo);
                } else {
                    break;
                }
            }

            // For example, with three queued items where the second fails, the first is removed
            // and the second and third stay queued.
            ApplicationPlanine.setListaOfflineObiskanosti(listaOfflineObiskanostiKopija);
            Gson gson = new GsonBuilder().serializeSpecialFloatingPointValues().setPrettyPrinting().create();
            String sOO = gson.toJson(listaOfflineObiskanostiKopija);
            spNastavitve.edit().putString(Konstante.SP_OFFLINE_OBISKANOSTI, sOO).apply();
        } else if (!PosljiVBazo()) {
            // A change the server did not take is queued like an offline one and sent on the next
            // connection.
            ApplicationPlanine.dodajOfflineObiskanost(new OfflineObiskanost(vrstaIzvedbe, obiskanaPlanina));
            Gson gson = new GsonBuilder().serializeSpecialFloatingPointValues().setPrettyPrinting().create();
            spNastavitve.edit().putString(Konstante.SP_OFFLINE_OBISKANOSTI, gson.toJson(ApplicationPlanine.getListaOfflineObiskanosti())).apply();
        }

        return null;
    }

    /**
     * Returns true only on a confirmed server response; an unknown vrstaIzvedbe leaves url null
     * and yields false, and I/O or JSON parse errors also yield false.
     */
    private boolean PosljiVBazo() {
        boolean b_PHP_status= false;

        try {
            URL url = null;

            // Each kind of change has its own endpoint, and the body is the same serialized visit
            // for all three.
            switch (vrstaIzvedbe) {

                case Konstante.VRSTA_IZVEDBE_VSTAVI:
                    url = new URL(Konstante.URL_OBISKANOST_VSTAVI);
                    break;
                case Konstante.VRSTA_IZVEDBE_POSODOBI:
                    url = new URL(Konstante.URL_OBISKANOST_POSODOBI);
                    break;
                case Konstante.VRSTA_IZVEDBE_IZBRISI:
                    url = new URL(Konstante.URL_OBISKANOST_IZBRISI);
                    break;
            }

            if (url != null) {
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                urlConnection.setRequestProperty(Konstante.HTTP_ZAHTEVA_CONTENT_TYPE, Konstante.HTTP_ZAHTEVA_JSON_UTF8);
                urlConnection.setRequestMethod(Konstante.HTTP_ZAHTEVA_POST);
                urlConnection.setConnectTimeout(Konstante.HTTP_ZAHTEVA_CONN_TIMEOUT_10S);
                urlConnection.connect();

                Gson gson = new GsonBuilder().serializeSpecialFloatingPointValues().setPrettyPrinting().create();

                // The visit is serialized with Gson and written as the POST body.
                String sObiskanaPlanina = gson.toJson(obiskanaPlanina);

                OutputStreamWriter osWriter = new OutputStreamWriter(urlConnection.getOutputStream());
                osWriter.write(sObiskanaPlanina);
                osWriter.flush();
                osWriter.close();

                BufferedReader bReader = new BufferedReader(
                        new InputStreamReader(urlConnection.getInputStream()));

                // Only the first line of the response is read and parsed as a JSON object; an
                // empty response counts as failure.
                String odgovor = bReader.readLine();
                bReader.close();

                // The server confirms success with "status": 1
                if (odgovor != null) {
                    JSONObject joOdgovor = new JSONObject(odgovor);
                    // A missing status key leaves status at 0.
                    int status = 0;
                    if (joOdgovor.has(Konstante.JSON_STATUS)) {
                        status = joOdgovor.getInt(Konstante.JSON_STATUS);
                    }
                    if (status == Konstante.PHP_STATUS1) {
                        b_PHP_status = true;
                    }
                }
            }
        } catch (IOException | JSONException e) {
            b_PHP_status = false;
        }

        return b_PHP_status;
    }
}
