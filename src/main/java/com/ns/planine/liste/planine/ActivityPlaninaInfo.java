/*
 * Shows details of the planina stored in the application object: its name, height, description and
 * a web link from its extra data. When Spremenljivke.JE_VZPOSTAVLJENA_POVEZAVA is set, it also
 * shows a weather forecast fetched in the background. If the planina has both coordinates, tapping
 * the location opens the map screen and a seek bar picks a radius in kilometres for listing other
 * planine within that distance; without coordinates the nearby section is hidden. The forecast
 * task downloads a page sized to the screen width, keeps its second HTML table, translates day
 * abbreviations for the chosen language and loads the result into a WebView. onStop cancels a
 * forecast task that is still running.
 */
package com.ns.planine.liste.planine;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.SparseArray;
import android.view.Display;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ns.planine.ApplicationPlanine;
import com.ns.planine.Konstante;
import com.ns.planine.R;
import com.ns.planine.Spremenljivke;
import com.ns.planine.razredi_podatkov.DodatniPodatki;
import com.ns.planine.razredi_podatkov.Planina;
import com.ns.planine.zemljevid.FragmentActivityZemljevid;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ActivityPlaninaInfo extends AppCompatActivity
{
    // Spremenljivke
    private SharedPreferences   spNastavitve;
    /**
     * Updated by the seek bar listener and by prikaziPlanineVOkolici, so these views are kept as
     * fields rather than locals of onCreate.
     */
    private TextView            tvPlanineVOkoliciNaslov;
    private TextView            tvPlanineVOkolici;

    // Reference na objekte
    private Planina                             planina;
    /**
     * All planine; prikaziPlanineVOkolici scans every entry to find those nearby.
     */
    private SparseArray<Planina>                saP;
    private LinearLayout                        llVremenskaNapoved;
    /**
     * Kept so onStop can cancel a forecast that is still running; stays null when there was no
     * connection.
     */
    private AsyncTask                           atPreberiTemperaturo;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.planina_info);

        // Reference do objektov
        ApplicationPlanine aPlanine = (ApplicationPlanine) getApplication();
        spNastavitve = PreferenceManager.getDefaultSharedPreferences(this);

        // Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.t_toolbar);
        setSupportActionBar(toolbar);
        assert getSupportActionBar() != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The toolbar's up arrow finishes this activity and returns to the previous screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // objekt planine
        planina = aPlanine.getPlanina();

        // objekt dodatnih podatkov
        DodatniPodatki dp_p = aPlanine.getSaDP().get(planina.getIdPlanina());

        // Ostali podatki
        saP = aPlanine.getSaP();

        TextView tvIme = (TextView) findViewById(R.id.tv_planina_info_ime);
        TextView tvVisina = (TextView) findViewById(R.id.tv_planina_info_visina);
        TextView tvLink = (TextView) findViewById(R.id.tv_planina_info_link);
        llVremenskaNapoved = (LinearLayout) findViewById(R.id.ll_planina_info_vremenska_napoved);
        LinearLayout llLokacija = (LinearLayout) findViewById(R.id.ll_planina_info_lokacija);
        TextView tvLokacija = (TextView) findViewById(R.id.tv_planina_info_lokacija);
        TextView tvOpis = (TextView) findViewById(R.id.tv_planina_info_opis);
        LinearLayout llPlanineVOkolici = (LinearLayout) findViewById(R.id.ll_planina_info_planine_v_okolici);
        tvPlanineVOkoliciNaslov = (TextView) findViewById(R.id.tv_planina_info_planine_v_okolici_naslov);
        SeekBar sbPlanineVOkolici = (SeekBar) findViewById(R.id.sb_planina_info_planine_v_okolici);
        tvPlanineVOkolici = (TextView) findViewById(R.id.tv_planina_info_planine_v_okolici);

        // Vremenska napoved (uporabi Jsoup spletno stran)
        if (Spremenljivke.JE_VZPOSTAVLJENA_POVEZAVA)
        {
            // Whether the forecast section stays visible is decided by the task result in
            // onPostExecute.
            atPreberiTemperaturo = new PreberiTemperaturo().execute();
        }
        else
        {
            llVremenskaNapoved.setVisibility(View.GONE);
        }

        // Ime
        tvIme.setText(planina.getIme());
        // Visina
        tvVisina.setText(getString(R.string.meter_inp, planina.getVisina()));
        // Opis
        tvOpis.setText(dp_p.getOpis());
        // Link na hribi.net
        tvLink.setText(Html.fromHtml(getString(R.string.link_hribinet_planina_inp, dp_p.getLink())));
        tvLink.setMovementMethod(LinkMovementMethod.getInstance());

        // Both coordinates must be real numbers, because the distance calculation needs both; a
        // NaN in either one means no location, so the map link and the nearby list are skipped.
        if ((!Double.isNaN(planina.getLatitude())) && (!Double.isNaN(planina.getLongitude())))
        {
            // Lokacija
            tvLokacija.setText(getString(R.string.planina_lokacija_inp, planina.getLatitude(), planina.getLongitude()));
            // Klik na lokacijo odpre zemljevid
            llLokacija.setOnClickListener(oclLokacija);
            // Planine v okolici
            sbPlanineVOkolici.setOnSeekBarChangeListener(osbclPlanineVOkolici);
            // Seek bar progress starts at 0, so adding 1 makes the smallest radius 1 km; progress
            // 4 means 5 km.
            tvPlanineVOkoliciNaslov.setText(getString(R.string.planina_planine_v_okolici_inp, sbPlanineVOkolici.getProgress() + 1));
            // Ob vstopu na ActivityPlaninaInfo se prikaze seznam planin v izbrani razdalji
            prikaziPlanineVOkolici(sbPlanineVOkolici.getProgress() + 1);
        }
        else
        {
            // Ce planina nima lokacije
            tvLokacija.setText(R.string.ni_podatka_o_lokaciji);
            llPlanineVOkolici.setVisibility(View.GONE);
        }
    }


    /**
     * OnClickListener, ki se sproži ob kliku na lokacijo -> Odpre pregled ActivityZemljevid - lokacija planine
     */
    private final View.OnClickListener oclLokacija  = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Only a marker extra is sent, with the same constant as key and value; no coordinates
            // travel in the intent.
            Intent intent = new Intent(ActivityPlaninaInfo.this, FragmentActivityZemljevid.class);
            intent.putExtra(Konstante.ZEMLJEVID_PLANINA, Konstante.ZEMLJEVID_PLANINA);
            startActivity(intent);
        }
    };

    /**
     * OnSeekBarChangeListener, ki se sproži ob spremembi razdalje in prikaže planine v bližini
     */
    private final SeekBar.OnSeekBarChangeListener osbclPlanineVOkolici    = new SeekBar.OnSeekBarChangeListener()
    {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {
        }

        // The list is rebuilt only when the drag ends, while onProgressChanged updates the title
        // on every step, so the scan over all planine does not run during dragging.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
            // izrisi planine v okolici
            prikaziPlanineVOkolici(seekBar.getProgress() + 1);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {
            // posodobi naslov z izbrano razdaljo
            tvPlanineVOkoliciNaslov.setText(getString(R.string.planina_planine_v_okolici_inp, progress + 1));
        }
    };

    /**
     * Fills tvPlanineVOkolici with every other planina that has coordinates and lies strictly
     * closer than oddaljenostKm; both callers pass at least 1.
     */
    private void prikaziPlanineVOkolici(int oddaljenostKm)
    {
        StringBuilder sbPlanineVOkolici = new StringBuilder();
        Location lTrenutnaPlanina = new Location("");
        lTrenutnaPlanina.setLatitude(planina.getLatitude());
        lTrenutnaPlanina.setLongitude(planina.getLongitude());

        for (int i = 0; i < saP.size(); i++)
        {
            Planina tmp_p = saP.valueAt(i);

            // tmp_p != planina compares references, which keeps the shown planina out of its own
            // neighbours; planine without coordinates are skipped.
            if (!Double.isNaN(tmp_p.getLatitude()) && !Double.isNaN(tmp_p.getLongitude()) && tmp_p != planina)
            {
                Location lLokacijaPlanine = new Location("");
                lLokacijaPlanine.setLatitude(tmp_p.getLatitude());
                lLokacijaPlanine.setLongitude(tmp_p.getLongitude());
                // distanceTo returns metres, and dividing by 1000 gives kilometres. Example: 2500
                // m becomes 2.5 km, which is listed for a 3 km radius but not for 2 km, because
                // the test below is strict.
                float distanceInkm = lTrenutnaPlanina.distanceTo(lLokacijaPlanine) / 1000;
                if (distanceInkm < oddaljenostKm)
                {
                    sbPlanineVOkolici.append(getString(R.string.planina_planine_v_okolici_izpis_inp, tmp_p.getIme(), tmp_p.getVisina()));
                }
            }
        }

        // Text of two characters or fewer counts as no match; otherwise the last two characters of
        // the joined entries are removed before display.
        if (sbPlanineVOkolici.length() > 2)
        {
            tvPlanineVOkolici.setText(sbPlanineVOkolici.substring(0, sbPlanineVOkolici.length() - 2));
        }
        else
        {
            tvPlanineVOkolici.setText(getString(R.string.v_razponu_ni_planin));
        }
    }


    @Override
    protected void onStop()
    {
        super.onStop();
        if (atPreberiTemperaturo != null)
        {
            if (atPreberiTemperaturo.getStatus() != AsyncTask.Status.FINISHED)
            {
                // cancel(true) interrupts the worker, and a cancelled AsyncTask does not run
                // onPostExecute, so the views are not touched after the screen stops.
                atPreberiTemperaturo.cancel(true);
            }
        }
        // Same shared static flag that the search list sets when it stops.
        Spremenljivke.PONOVNO_NASTAVI_FRAGMENTE = true;
    }

    /**
     * AsyncTask, ki prebere vremensko napoved za planino
     */
    private class PreberiTemperaturo extends AsyncTask<Void, Integer, Boolean>
    {
        /**
         * Stays null unless a 200 response was read and parsed through to the switch; the task's
         * result is derived from it.
         */
        private String              sVremenskaNapoved;

        @Override
        protected Boolean doInBackground(Void... params)
        {
            // Sirina zaslona
            Display dDisplay = getWindowManager().getDefaultDisplay();
            Point pVelikost = new Point();
            dDisplay.getSize(pVelikost);
            // sirina napovedi v povezavi je sirina zaslona / 3.6
            int sirina_zaslona = pVelikost.x;
            String sLinkVremenskaNapoved = "http://www.hribi.net/vreme_hribi_net/FFFFFFFF/000000/"
                    + ((int) (sirina_zaslona / 3.6))
                    + "/" + planina.getIdPlanina() + "/5/3";

            try
            {
                // povezava URL objekta
                URL url = new URL(sLinkVremenskaNapoved);
                // vzpostavi povezavo (HttpURLConnection)
                HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
                //nastavi maksimalni čas povezave
                urlConn.setConnectTimeout(Konstante.HTTP_ZAHTEVA_CONN_TIMEOUT_5S);
                // Both timeouts bound the wait: a slow server ends in a SocketTimeoutException,
                // which is an IOException, so the forecast is hidden instead of the task hanging.
                urlConn.setReadTimeout(Konstante.HTTP_ZAHTEVA_READ_TIMEOUT_10S);
                // stran je pogledana, ko ima code 200
                if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK)
                {
                    // vstopni tok podatkov
                    InputStream iStream = urlConn.getInputStream();
                    // BufferedReader za branje po vrsticah
                    BufferedReader bReader = new BufferedReader(new InputStreamReader(iStream, Konstante.UTF8));
                    // Lines are joined with a newline because readLine strips line endings.
                    StringBuilder sbHtmlKodaStrani = new StringBuilder();
                    String vrstica;
                    // prebiraj vsako vrstico html kode sproti posebej
                    while ((vrstica = bReader.readLine()) != null)
                    {
                        // Dodaj novo vrstico v StringBuilder
                        sbHtmlKodaStrani.append(vrstica).append("\n");
                    }

                    // ustvari html kodo iz prebranega zapisa
                    Document dHtmlKoda = Jsoup.parse(sbHtmlKodaStrani.toString());

                    // Zberi vse tabele
                    Elements eTabele = dHtmlKoda.getElementsByTag("table");
                    // najdi drugo tabelo
                    Element eTabelaPodatki = eTabele.get(1);
                    // uredi za izpis
                    StringBuilder sbVremenskaNapoved = new StringBuilder();
                    // Only the inner HTML of the second table is kept, wrapped in a minimal
                    // centered page for the WebView.
                    sbVremenskaNapoved.append("<html><body><center><table cellpadding=\"0\" cellspacing=\"0\">")
                            .append(eTabelaPodatki.html()).append("</table></center></body></html>");


                    // Prevedi okrajsave dni glede na izbrani jezik
                    switch (Integer.parseInt(spNastavitve.getString(Konstante.GM_LP_JEZIK, "1")))
                    {
                        // The language setting is stored as a string; a missing value defaults to
                        // "1", which falls to the default branch and keeps the text unchanged.
                        case 2: // Angleščina
                            // The replacements run in order over the whole page text, and each one
                            // changes every occurrence of its two letters.
                            sVremenskaNapoved = sbVremenskaNapoved
                                    .toString()
                                    .replace("Po", "Mo")
                                    .replace("To", "Tu")
                                    .replace("Sr", "We")
                                    .replace("Če", "Th")
                                    .replace("Pe", "Fr")
                                    .replace("So", "Sa")
                                    .replace("Ne", "Su");
                            break;

                        // Option 3 replaces only two abbreviations and leaves the rest as they
                        // are.
                        case 3:
                            sVremenskaNapoved = sbVremenskaNapoved
                                    .toString()
                                    .replace("To", "Ut")
                                    .replace("So", "Su");
                            break;

                        default:    // slovenščina
                            sVremenskaNapoved = sbVremenskaNapoved.toString();
                            break;
                    }

                    // zapri
                    bReader.close();
                    iStream.close();
                }
                // Without a page (status other than 200) there is no forecast to show
                return sVremenskaNapoved != null;
            } catch (IOException | IndexOutOfBoundsException e)
            {
                // IndexOutOfBoundsException: a page without the second (forecast) table
                return false;
            }
        }

        /**
         * Shows the forecast section only when a page was built; otherwise it stays hidden, as it
         * does without a connection.
         */
        @Override
        protected void onPostExecute(Boolean result)
        {
            // prikaz napovedi v WebView
            if (result)
            {
                WebView mDesc = (WebView) findViewById(R.id.wv_planina_info_vremenska_napoved);
                mDesc.getSettings().setDefaultTextEncodingName(Konstante.UTF8);
                mDesc.loadData(sVremenskaNapoved, Konstante.HTTP_ZAHTEVA_HTML_UTF8, null);
                llVremenskaNapoved.setVisibility(View.VISIBLE);
            }
            else
            {
                llVremenskaNapoved.setVisibility(View.GONE);
            }
        }
    }
}
