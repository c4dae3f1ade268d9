/*
 * Lists planine for searching, sorted by name with the Slovenian collator, and filters them as the
 * user types into a search view that opens expanded and closes the activity when collapsed. A
 * short tap opens the route list for the tapped planina and a long tap opens its info screen; both
 * first store the planina in the application object. When the planina's parent region differs from
 * the one recorded in Spremenljivke.NALOZENI_PODATKI_SP, a background task first loads that
 * region's extra data behind a modal dialog. When it finishes, it opens the screen that the
 * kratkiKlik or dolgiKlik flag asks for.
 */
package com.ns.planine.liste.planine;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ns.planine.ApplicationPlanine;
import com.ns.planine.Konstante;
import com.ns.planine.R;
import com.ns.planine.Spremenljivke;
import com.ns.planine.liste.poti.ActivityListPoti;
import com.ns.planine.razredi_podatkov.DodatniPodatki;
import com.ns.planine.razredi_podatkov.Planina;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ActivityListPlanineIskanje extends AppCompatActivity
{
    // Spremenljivke
    private final Collator                      cSlo                        = Collator.getInstance(new Locale("sl", "SI"));
    // seznam planin za iskanje
    private List<Planina>                       lPlanin;
    // Reference na objekte
    private ListView lvIskanje;
    /**
     * A new adapter replaces this one on every query change, so the field always refers to the
     * adapter the list currently shows, and onResume refreshes that one.
     */
    private ArrayAdapterPlanineIskanje          aaPlanineIskanje;
    /**
     * Application object; assigned in onCreate before any listener or the load task can use it.
     */
    private ApplicationPlanine                  aPlanine;
    // objekt planine
    private Planina                             planina;

    // kratek klik odpre seznam poti, dolg klik podatke o planini
    private boolean kratkiKlik = false;
    /**
     * The two flags tell the load task which screen to open when it finishes; a short tap takes
     * precedence if both are set.
     */
    private boolean dolgiKlik = false;
    /**
     * Takes the item from the adapter rather than from lPlanin because the list may show a
     * filtered adapter, where position indexes the found planine.
     */
    private final AdapterView.OnItemClickListener oiclKlikNaPlanino = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
        {
            kratkiKlik = true;
            planina = (Planina) adapterView.getAdapter().getItem(position);
            aPlanine.setPlanina(planina);
            // Extra data is loaded per parent region: if that region is the last one loaded,
            // navigation happens at once, otherwise the task loads it and navigates in
            // onPostExecute.
            if(Spremenljivke.NALOZENI_PODATKI_SP != planina.getIdSPNadrejena())
            {
                new NaloziDodatnePodatkePlanin().execute();
            }
            else
            {
                // No load follows, so the flag must not wait for one
                kratkiKlik = false;
                DodatniPodatki dp_p = aPlanine.getSaDP().get(planina.getIdPlanina());
                // Routes open only when the planina's extra data has a route list; otherwise the
                // tap does nothing.
                if (dp_p.getListaPoti() != null)
                {
                    startActivity(new Intent(ActivityListPlanineIskanje.this, ActivityListPoti.class));
                }
            }
        }
    };
    /**
     * Returning true consumes the long tap, so the short-tap listener does not also fire for it.
     */
    private final AdapterView.OnItemLongClickListener oilclDolgiKlikNaPlanino = new AdapterView.OnItemLongClickListener()
    {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id)
        {
            dolgiKlik = true;
            planina = (Planina) adapterView.getAdapter().getItem(position);
            aPlanine.setPlanina(planina);
            if(Spremenljivke.NALOZENI_PODATKI_SP != planina.getIdSPNadrejena())
            {
                new NaloziDodatnePodatkePlanin().execute();
            }
            else
            {
                startActivity(new Intent(ActivityListPlanineIskanje.this, ActivityPlaninaInfo.class));
            }
            return true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_view_planine_iskanje);
        // Reference do objektov
        // Reference na objekt ApplicationPlanine
        aPlanine = (ApplicationPlanine) getApplication();

        // Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.t_toolbar);
        setSupportActionBar(toolbar);

        // Pridobi vse planine ali planine v regiji
        Intent iIskanje = getIntent();
        // The intent must carry one of the two extras; lPlanin is assigned only in these branches
        // and is sorted right after.
        if (iIskanje.hasExtra(Konstante.ISKANJE_VSEH_PLANIN))
        {
            lPlanin = aPlanine.getListaVsehPlanin();
        }
        else if (iIskanje.hasExtra(Konstante.ISKANJE_PLANIN_V_REGIJI))
        {
            lPlanin = aPlanine.getListaPlaninVSP();
        }

        prikaziPlanineZaIskanje();
    }


    /**
     * Prikaze vse planine
     */
    private void prikaziPlanineZaIskanje()
    {
        // Razvrsti planine vedno ob kreaciji ActivityListPlaniniIskanje
        Collections.sort(lPlanin, new Comparator<Planina>()
        {
            // Compares names with the Slovenian collator, so letters such as č, š and ž sort in
            // their place in that alphabet instead of by character code.
            @Override
            public int compare(Planina emp1, Planina emp2)
            {
                return cSlo.compare(emp1.getIme(), emp2.getIme());
            }
        });

        // Nastavi adapter
        aaPlanineIskanje = new ArrayAdapterPlanineIskanje(this, lPlanin, aPlanine.getSaOP());
        // Reference na objekt ListView
        lvIskanje = (ListView) findViewById(R.id.lv_list_view_planine_iskanje);
        // The listeners belong to the ListView, so they keep working after onQueryTextChange swaps
        // in a new adapter.
        lvIskanje.setAdapter(aaPlanineIskanje);
        lvIskanje.setOnItemClickListener(oiclKlikNaPlanino);
        lvIskanje.setOnItemLongClickListener(oilclDolgiKlikNaPlanino);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.meni_iskanje, menu);

        MenuItem miIskanje = menu.findItem(R.id.mi_iskanje);
        // Odpri SearchView
        miIskanje.expandActionView();

        // Določimo akcijo za vpisovanje v search box
        final SearchView svIskanje = (SearchView) menu.findItem(R.id.mi_iskanje).getActionView();

        // hint
        svIskanje.setQueryHint(getResources().getString(R.string.hint_iskanje_planin));

        svIskanje.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String s)
            {
                // Submitting does no extra work because the list is already filtered while typing;
                // returning false leaves the submit to the SearchView's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s)
            {
                // Ko uporabnik vnaša besedilo
                Locale lSlo = new Locale("sl", "SI");

                // Lista planin, ki vsebujejo vneseno besedilo
                List<Planina> najdenePlanine = new ArrayList<>();

                // Umanjša celotno porecje na male črke za lažje iskanje
                String iskanNiz = s.toLowerCase(lSlo);
                // Filters the full sorted lPlanin, not the previous result, so deleting characters
                // widens the match again, and an empty query matches every planina. Example: "KO"
                // becomes "ko" and matches a name that lowercases to "koča".
                for (Planina p : lPlanin)
                {
                    if (p.getIme().toLowerCase(lSlo).contains(iskanNiz))
                    {
                        najdenePlanine.add(p);
                    }
                }

                // The found planine keep the alphabetical order of lPlanin, because the loop
                // preserves the order of the already sorted list.
                aaPlanineIskanje = new ArrayAdapterPlanineIskanje(ActivityListPlanineIskanje.this, najdenePlanine, aPlanine.getSaOP());
                lvIskanje.setAdapter(aaPlanineIskanje);

                return true;
            }
        });

        // The listener is attached after expandActionView, so the initial expansion does not pass
        // through it.
        MenuItemCompat.setOnActionExpandListener(miIskanje, new MenuItemCompat.OnActionExpandListener()
        {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item)
            {
                return false;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item)
            {
                // Odstrani fokus z iskalnega polja
                svIskanje.clearFocus();
                // zapre trenutno aktivnost
                finish();
                // Returning false blocks the collapse itself, but finish() has already been called
                // and the screen closes anyway.
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Set on every stop, including when this screen opens the route or info activity.
        Spremenljivke.PONOVNO_NASTAVI_FRAGMENTE = true;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Refreshes whichever adapter is currently shown, filtered or not, each time the activity
        // returns to the foreground.
        if (aaPlanineIskanje != null)
        {
            aaPlanineIskanje.osveziPodatke();
        }
    }


    /**
     * AsyncTask za nalaganje dodatnih podatkov o planini
     */
    private class NaloziDodatnePodatkePlanin extends AsyncTask<Void, Integer, Void>
    {
        /**
         * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread.
         */
        private Dialog      pdNalaganjePodatkov;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            pdNalaganjePodatkov = new Dialog(ActivityListPlanineIskanje.this);

            pdNalaganjePodatkov.requestWindowFeature(Window.FEATURE_NO_TITLE);

            pdNalaganjePodatkov.setContentView(R.layout.dialog_prenos_nalaganje_podatkov);

            // The dialog cannot be dismissed by back or by an outside touch, so the list stays
            // blocked while the region loads.
            pdNalaganjePodatkov.setCancelable(false);
            pdNalaganjePodatkov.setCanceledOnTouchOutside(false);

            TextView tvNalaganjePodatkov = (TextView) pdNalaganjePodatkov.findViewById(R.id.tv_prenos_nalaganje_podatkov);
            tvNalaganjePodatkov.setText(R.string.dialog_nalaganje_podatkov);

            pdNalaganjePodatkov.show();
        }

        /**
         * Runs off the UI thread and reads planina, which the click listener assigned before
         * execute().
         */
        @Override
        protected Void doInBackground(Void... params)
        {
            // Prebere dodatne podatke gorovja
            aPlanine.preberiDodatnePodatkeSP(planina.getIdSPNadrejena());
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            // zapre dialog in si zapomni nalozeno gorovje
            pdNalaganjePodatkov.dismiss();
            // Recorded only after the load completes, so later taps on planine of the same region
            // skip the task.
            Spremenljivke.NALOZENI_PODATKI_SP = planina.getIdSPNadrejena();

            // Each flag is cleared only when it is acted on, and the short-tap flag is checked
            // first.
            if (kratkiKlik)
            {
                kratkiKlik = false;
                // Preveri obstoj poti
                DodatniPodatki dp_p = aPlanine.getSaDP().get(planina.getIdPlanina());
                if (dp_p.getListaPoti() != null)
                {
                    startActivity(new Intent(ActivityListPlanineIskanje.this, ActivityListPoti.class));
                }
            }
            else
            {
                if (dolgiKlik)
                {
                    dolgiKlik = false;
                    startActivity(new Intent(ActivityListPlanineIskanje.this, ActivityPlaninaInfo.class));
                }
            }
        }
    }
}
