/*
 * Shows summary statistics of visit records held by the application object: the visit count, the
 * average rating, and a height total scaled by 1000 that is compared against a goal from the
 * default shared preferences. It also shows a bar chart of visits in three height ranges.
 * onCreateView binds the views and parses the goal. It then calls izpisiStatistiko, which fills
 * stevciObiskanostiPlanin and the text fields, and only then nastaviInPrikaziGraf, which builds
 * the chart from those counters. The two calls must stay in that order.
 */
package com.ns.planine.statistika;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.github.mikephil.charting.utils.XLabels;
import com.ns.planine.ApplicationPlanine;
import com.ns.planine.Konstante;
import com.ns.planine.R;
import com.ns.planine.razredi_podatkov.ObiskanostiPlanin;
import com.ns.planine.razredi_podatkov.Planina;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FragmentStatistika extends Fragment {
    /* Globalne spremenljivke predstavnika aktivnosti. */
    private ApplicationPlanine aPlanine;

    /* Globalne spremenljivke razreda. */
    private TextView tvStObiskanihPlanin;
    private TextView tvPovprecnaOcena;

    private LinearLayout llCilj;
    private TextView tvCiljDoseg;
    private ProgressBar pbCilj;
    private TextView tvPrehojeniKm;

    private BarChart bcGraf;

    /**
     * Bar labels by index; index i labels counter i in stevciObiskanostiPlanin.
     */
    private final String[] obmocjaVisin = new String[]{"do 1000m", "1000m - 2000m", "nad 2000m"};
    private List<Integer> stevciObiskanostiPlanin;

    /**
     * -1 marks "no goal set"; izpisiStatistiko hides the goal section when cilj is not above -1.
     */
    private float cilj = -1;

    /**
     * Truncates by casting to int, so bar values show without decimals, e.g. 3.0 shows as "3".
     */
    private final ValueFormatter vfIzpisiKotInteger = new ValueFormatter() {
        @Override
        public String getFormattedValue(float value) {
            //Zapakiramo vrednost v String.
            return "" + (int) value;
        }
    };

    public FragmentStatistika() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.statistika, container, false);
        aPlanine = (ApplicationPlanine) getActivity().getApplication();

        final SharedPreferences spNastavitve = PreferenceManager.getDefaultSharedPreferences(getActivity());

        tvStObiskanihPlanin = (TextView) rootView.findViewById(R.id.tv_statistika_stevilo_obiskanih_planin);
        tvPovprecnaOcena = (TextView) rootView.findViewById(R.id.tv_statistika_povprecna_ocena);

        llCilj = (LinearLayout) rootView.findViewById(R.id.ll_statistika_cilj);
        tvCiljDoseg = (TextView) rootView.findViewById(R.id.tv_statistika_cilj_doseg);
        pbCilj = (ProgressBar) rootView.findViewById(R.id.pb_statistika_cilj);
        tvPrehojeniKm = (TextView) rootView.findViewById(R.id.tv_statistika_cilj_prehojeni_km);

        bcGraf = (BarChart) rootView.findViewById(R.id.bc_statistika_graf);


        // A new list on each view creation means izpisiStatistiko adds its three zero counters to
        // an empty list, so there are exactly three entries.
        stevciObiskanostiPlanin = new ArrayList<Integer>();

        // A missing preference returns "" and a non-numeric one also fails to parse; both land in
        // the catch and leave the goal at -1.
        try {
            cilj = Float.parseFloat(spNastavitve.getString(Konstante.GM_ETP_CILJ, ""));
        } catch (Exception e) {
            cilj = -1;
        }

        // Must run before the chart setup, because nastaviPodatkeZaGraf reads the counters filled
        // here.
        izpisiStatistiko();
        nastaviInPrikaziGraf();

        /* Vrnemo ustvarjen pogled nazaj v aktivnost. */
        return rootView;
    }

    /**
     * Metoda ki izracuna po potrebi sumira podatke, ter tako izracunane podatke vpise v ustrezna polja.
     */
    private void izpisiStatistiko() {
        int i;
        double prehojenaVisina = 0;
        float stObiskanihPlanin = 0;
        float ocena = 0;

        // Index 0 counts heights below 1000, index 1 counts 1000 up to 2000, index 2 counts 2000
        // and above.
        for(i = 0; i < 3; i++) {
            stevciObiskanostiPlanin.add(0);
        }

        SparseArray<ObiskanostiPlanin> saOP = aPlanine.getSaOP();
        SparseArray<Planina> saP = aPlanine.getSaP();

        // Each entry in saOP counts as one visit; its height comes from the saP entry with the
        // matching id.
        for(i = 0; i < saOP.size(); i++) {
            ObiskanostiPlanin op = saOP.valueAt(i);

            stObiskanihPlanin++;
            ocena += op.getOcena();

            Planina p = saP.get(op.getIdPlanina());
            prehojenaVisina += p.getVisina();

            // Buckets by height, e.g. 999 goes to index 0, 1000 to index 1, 2000 to index 2.
            if(p.getVisina() < 1000) {
                stevciObiskanostiPlanin.set(0, stevciObiskanostiPlanin.get(0) + 1);
            } else if (p.getVisina() >= 1000 && p.getVisina() < 2000) {
                stevciObiskanostiPlanin.set(1, stevciObiskanostiPlanin.get(1) + 1);
            } else if (p.getVisina() >= 2000) {
                stevciObiskanostiPlanin.set(2, stevciObiskanostiPlanin.get(2) + 1);
            }
        }

        // Divides the height sum by 1000 for display as km, e.g. heights 1200 and 2500 give 3700,
        // then 3.7.
        if(prehojenaVisina > 0) {
            prehojenaVisina = prehojenaVisina/1000;
        } else {
            prehojenaVisina = 0;
        }

        // A zero sum skips the division, so with no visits it avoids 0/0 and shows 0; ratings 4
        // and 5 give 9/2 = 4.5.
        if(ocena != 0) {
            ocena = ocena/stObiskanihPlanin;
        }

        tvStObiskanihPlanin.setText(String.format(Konstante.FORMAT_BREZ_DECIMALNIH_STEVIL, stObiskanihPlanin));
        tvPovprecnaOcena.setText(String.format(Konstante.FORMAT_DVE_DECIMALNI_STEVILI, ocena));

        // Any successfully parsed goal above -1, including 0, shows the goal section.
        if(cilj > -1) {
            if(prehojenaVisina < cilj) {
                tvCiljDoseg.setText(R.string.cilj_nedosezen);
            } else {
                tvCiljDoseg.setText(R.string.cilj_dosezen);
            }

            // A final copy is needed because prehojenaVisina is reassigned above and the Runnable
            // must capture a final local.
            final double finalPrehojenaVisina = prehojenaVisina;

            // Runs later on the view's message queue; both values are truncated to int, e.g. goal
            // 10.8 and 3.7 walked give max 10 and progress 3.
            pbCilj.post(new Runnable() {
                @Override
                public void run() {
                    pbCilj.setMax((int)cilj);
                    pbCilj.setProgress((int) finalPrehojenaVisina);
                }
            });

            // Both numbers use the two-decimal format before insertion, and Html.fromHtml renders
            // any markup in the string resource.
            tvPrehojeniKm.setText(Html.fromHtml(getString(R.string.cilj_prehojenih_km_inp, String.format(Konstante.FORMAT_DVE_DECIMALNI_STEVILI, prehojenaVisina), String.format(Konstante.FORMAT_DVE_DECIMALNI_STEVILI, cilj))));
        } else {
            llCilj.setVisibility(View.GONE);
        }
    }

    /**
     * Funkcija, ki vse potrebne komponente nastaviti in poveže BarChart s podatki, ter prikaže
     * dobljeno vsebino.
     */
    private void nastaviInPrikaziGraf() {
        //Nastavimo ustrezne parametre za graf
        bcGraf.setDrawYValues(true);
        // Y-axis labels are hidden while the value of each bar is still drawn.
        bcGraf.setDrawYLabels(false);
        bcGraf.setStartAtZero(true);
        bcGraf.setDescription("");
        bcGraf.set3DEnabled(false);
        bcGraf.setDrawBarShadow(false);
        bcGraf.setDrawVerticalGrid(false);
        bcGraf.setDrawHorizontalGrid(true);
        bcGraf.setDrawGridBackground(false);
        bcGraf.setValueTextSize(16f);
        bcGraf.setDrawLegend(false);
        bcGraf.setDrawBorder(true);

        // Touch stays on, but zoom, drag and scale are off, so the chart cannot be moved or
        // resized.
        bcGraf.setTouchEnabled(true);
        bcGraf.setDoubleTapToZoomEnabled(false);
        bcGraf.setDragEnabled(false);
        bcGraf.setScaleEnabled(false);

        //Vrednosti stolpcev izpisemo kot cela stevila.
        bcGraf.setValueFormatter(vfIzpisiKotInteger);

        // X labels sit at the bottom, centred under each bar.
        XLabels xOsOznake = bcGraf.getXLabels();
        xOsOznake.setPosition(XLabels.XLabelPosition.BOTTOM);
        xOsOznake.setCenterXLabelText(true);
        xOsOznake.setSpaceBetweenLabels(5);
        xOsOznake.setTextSize(16f);

        // Data is set before animateXY, so the 3000 ms animation on each axis plays over the new
        // bars.
        nastaviPodatkeZaGraf();
        //Animacija ob rendaranju podatkov
        bcGraf.animateXY(3000, 3000);
    }

    /**
     * Metoda za pripravo in dodelavo podatkov za utrezno prikazovanje grafa.
     */
    private void nastaviPodatkeZaGraf() {
        ArrayList<BarEntry> alYOsVrednosti = new ArrayList<BarEntry>();
        ArrayList<String> alXOsVrednosti = new ArrayList<String>(Arrays.asList(obmocjaVisin));

        //Iterator za stevce Y osi
        int i;
        //Dodamo Y vrednosti ter zagotovimo njihovo ustrezno indeksiranje.
        for(i = 0; i < stevciObiskanostiPlanin.size(); i++) {
            // The x index i pairs each counter with label obmocjaVisin[i]; both lists hold three
            // items.
            alYOsVrednosti.add(new BarEntry(stevciObiskanostiPlanin.get(i), i));
        }
        //Nastavimo imajme dataset-a
        BarDataSet bdsObiskanostPlanin = new BarDataSet(alYOsVrednosti, "Obiskanosti planin");
        //Nastavimo predefinirane, vnaprej pripravljene barve, iz danega predloga
        bdsObiskanostPlanin.setColors(ColorTemplate.VORDIPLOM_COLORS);
        // Leaves 30 percent of each bar slot as a gap.
        bdsObiskanostPlanin.setBarSpacePercent(30);

        ArrayList<BarDataSet> alSetPodatkov = new ArrayList<BarDataSet>();

        alSetPodatkov.add(bdsObiskanostPlanin);

        // Joins the three x labels with the single data set; the chart redraws when it is set.
        BarData bdPodatki = new BarData(alXOsVrednosti, alSetPodatkov);

        bcGraf.setData(bdPodatki);
    }
}
