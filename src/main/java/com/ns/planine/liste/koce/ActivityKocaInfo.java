/*
 * Shows the details of one mountain hut, taken from the application object, in a screen with an up
 * arrow that simply finishes. Each optional text field is displayed when it is non-null and
 * non-empty; otherwise its whole row is hidden. A month-by-month opening string is parsed into
 * background colours for twelve month views. The e-mail and location rows launch a mail app or the
 * map screen. Two buttons open dialogs listing the hut's passes and climbs, built by splitting a
 * stored string. The options menu offers a legend dialog.
 */
package com.ns.planine.liste.koce;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ns.planine.ApplicationPlanine;
import com.ns.planine.Konstante;
import com.ns.planine.R;
import com.ns.planine.razredi_podatkov.Koca;
import com.ns.planine.zemljevid.FragmentActivityZemljevid;

public class ActivityKocaInfo extends AppCompatActivity {
    //deklaracija spremenljivk
    private Koca k;
    //deklaracija konstantnih spremenljivk
    private final View.OnClickListener oclEposta = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //definiran intent, nato odpre aplikacijo za pošiljanje e-pošte
            Intent iEposta = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(Konstante.MAILTO, k.getEposta(), null));
            startActivity(iEposta);
        }
    };
    /**
     * Opens the map screen, passing Konstante.ZEMLJEVID_KOCA as both the extra's key and its
     * value.
     */
    private final View.OnClickListener oclLokacija = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent iZemljevid = new Intent(ActivityKocaInfo.this, FragmentActivityZemljevid.class);
            iZemljevid.putExtra(Konstante.ZEMLJEVID_KOCA, Konstante.ZEMLJEVID_KOCA);
            startActivity(iZemljevid);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.koca_info);

        //deklaracija spremenljivk
        ApplicationPlanine aPlanine;
        Toolbar tToolbar;
        LinearLayout llOdprtost, llGorskiPredel, llDrustvo, llTelefon, llGSM, llTelefonPD, llDelovniCas, llEposta, llSpletnaStran, llNaslovPosta, llLokacija;
        TextView tvIme, tvOdprtostJan, tvOdprtostFeb, tvOdprtostMar, tvOdprtostApr, tvOdprtostMaj, tvOdprtostJun, tvOdprtostJul, tvOdprtostAvg, tvOdprtostSep, tvOdprtostOkt, tvOdprtostNov, tvOdprtostDec,
                tvVisina, tvLink, tvGorskiPredel, tvDrustvo, tvTelefon, tvGSM, tvTelefonPD, tvDefibrilator, tvDelovniCas, tvEposta, tvSpletnaStran, tvNaslovPosta, tvLokacija;
        Button bPrehodiDoDrugihKoc, bVzponiNaVrhove;

        //iskanje XML elementov v uporabniškem vmesniku
        aPlanine = (ApplicationPlanine) getApplication();
        tToolbar = findViewById(R.id.t_toolbar);
        tvIme = findViewById(R.id.tv_koca_info_ime);
        llOdprtost = findViewById(R.id.ll_koca_info_odprtost);
        tvOdprtostJan = findViewById(R.id.tv_koca_info_odprtost_prvi_del_jan);
        tvOdprtostFeb = findViewById(R.id.tv_koca_info_odprtost_prvi_del_feb);
        tvOdprtostMar = findViewById(R.id.tv_koca_info_odprtost_prvi_del_mar);
        tvOdprtostApr = findViewById(R.id.tv_koca_info_odprtost_prvi_del_apr);
        tvOdprtostMaj = findViewById(R.id.tv_koca_info_odprtost_prvi_del_maj);
        tvOdprtostJun = findViewById(R.id.tv_koca_info_odprtost_prvi_del_jun);
        tvOdprtostJul = findViewById(R.id.tv_koca_info_odprtost_drugi_del_jul);
        tvOdprtostAvg = findViewById(R.id.tv_koca_info_odprtost_drugi_del_avg);
        tvOdprtostSep = findViewById(R.id.tv_koca_info_odprtost_drugi_del_sep);
        tvOdprtostOkt = findViewById(R.id.tv_koca_info_odprtost_drugi_del_okt);
        tvOdprtostNov = findViewById(R.id.tv_koca_info_odprtost_drugi_del_nov);
        tvOdprtostDec = findViewById(R.id.tv_koca_info_odprtost_drugi_del_dec);
        tvVisina = findViewById(R.id.tv_koca_info_visina);
        tvLink = findViewById(R.id.tv_koca_info_link);
        llGorskiPredel = findViewById(R.id.ll_koca_info_gorski_predel);
        tvGorskiPredel = findViewById(R.id.tv_koca_info_gorski_predel);
        llDrustvo = findViewById(R.id.ll_koca_info_drustvo);
        tvDrustvo = findViewById(R.id.tv_koca_info_drustvo);
        llTelefon = findViewById(R.id.ll_koca_info_telefon);
        tvTelefon = findViewById(R.id.tv_koca_info_telefon);
        llGSM = findViewById(R.id.ll_koca_info_gsm);
        tvGSM = findViewById(R.id.tv_koca_info_gsm);
        llTelefonPD = findViewById(R.id.ll_koca_info_telefon_pd);
        tvTelefonPD = findViewById(R.id.tv_koca_info_telefon_pd);
        tvDefibrilator = findViewById(R.id.tv_koca_info_defibrilator);
        llDelovniCas = findViewById(R.id.ll_koca_info_delovni_cas);
        tvDelovniCas = findViewById(R.id.tv_koca_info_delovni_cas);
        llEposta = findViewById(R.id.ll_koca_info_eposta);
        tvEposta = findViewById(R.id.tv_koca_info_eposta);
        llSpletnaStran = findViewById(R.id.ll_koca_info_spletna_stran);
        tvSpletnaStran = findViewById(R.id.tv_koca_info_spletna_stran);
        llNaslovPosta = findViewById(R.id.ll_koca_info_naslov_posta);
        tvNaslovPosta = findViewById(R.id.tv_koca_info_naslov_posta);
        llLokacija = findViewById(R.id.ll_koca_info_lokacija);
        tvLokacija = findViewById(R.id.tv_koca_info_lokacija);
        bPrehodiDoDrugihKoc = findViewById(R.id.b_koca_info_prehodi_do_drugih_koc);
        bVzponiNaVrhove = findViewById(R.id.b_koca_info_vzponi_na_vrhove);

        //nastavi naslovno vrstico
        tToolbar.setTitle(R.string.naslov_koca_info);
        setSupportActionBar(tToolbar);
        assert getSupportActionBar() != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The navigation arrow just finishes this activity, returning to whichever screen started
        // it.
        tToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The hut is read from the application object, not from the intent that started this
        // screen.
        k = aPlanine.getKoca();

        tvIme.setText(k.getIme());
        // The height is formatted through the meter_inp string resource.
        tvVisina.setText(getString(R.string.meter_inp, k.getVisina()));

        /*Odprtost je v obliki:
            JAN:#__FEB:#__MAR:#__APR:#__MAJ:#__JUN:#__JUL:#__AVG:#__SEP:#__OKT:#__NOV:#__DEC:#
            # je koda glede na odprtost; 0: zaprta, 1: odprta, 2: občasno odprta
        */

        if (k.getOdprtost() != null && !k.getOdprtost().equals("")) {
            // Each piece is one month entry. Splitting it on Konstante.DVOPICJE gives the month
            // key in [0] and the code in [1]. Every entry must carry the separator followed by an
            // integer for the index and Integer.parseInt to succeed.
            String odprtost_razrezana[] = k.getOdprtost().split(Konstante.DVOJNI_PODCRTAJ);
            for (String odprtost_mesec : odprtost_razrezana) {
                String odprtost_mesec_razrezana[] = odprtost_mesec.split(Konstante.DVOPICJE);
                // Keys that match no month constant fall to default and are ignored.
                switch (odprtost_mesec_razrezana[0]) {
                    case Konstante.JANUAR:
                        nastaviBarvoOzadja(tvOdprtostJan, Integer.parseInt(odprtost_mesec_razrezana[1]));
                        break;
                    case Konstante.FEBRUAR:
                        nastaviBarvoOzadja(tvOdprtostFeb, Integer.parseInt(odprtost_mesec_razrezana[1]));
                        break;
                    case Konstante.MAREC:
                        nastaviBarvoOzadja(tvOdprtostMar, Integer.parseInt(odprtost_mesec_razrezana[1]));
                        break;
                    case Konstante.APRIL:
                        nastaviBarvoOzadja(tvOdprtostApr, Integer.parseInt(odprtost_mesec_razrezana[1]));
                        break;
                    case Konstante.MAJ:
                        nastaviBarvoOzadja(tvOdprtostMaj, Integer.parseInt(odprtost_mesec_razrezana[1]));
                        break;
                    case Konstante.JUNIJ:
                        nastaviBarvoOzadja(tvOdprtostJun, Integer.parseInt(odprtost_mesec_razrezana[1]));
                        break;
                    case Konstante.JULIJ:
                        nastaviBarvoOzadja(tvOdprtostJul, Integer.parseInt(odprtost_mesec_razrezana[1]));
                        break;
                    case Konstante.AVGUST:
                        nastaviBarvoOzadja(tvOdprtostAvg, Integer.parseInt(odprtost_mesec_razrezana[1]));
                        break;
                    case Konstante.SEPTEMBER:
                        nastaviBarvoOzadja(tvOdprtostSep, Integer.parseInt(odprtost_mesec_razrezana[1]));
                        break;
                    case Konstante.OKTOBER:
                        nastaviBarvoOzadja(tvOdprtostOkt, Integer.parseInt(odprtost_mesec_razrezana[1]));
                        break;
                    case Konstante.NOVEMBER:
                        nastaviBarvoOzadja(tvOdprtostNov, Integer.parseInt(odprtost_mesec_razrezana[1]));
                        break;
                    case Konstante.DECEMBER:
                        nastaviBarvoOzadja(tvOdprtostDec, Integer.parseInt(odprtost_mesec_razrezana[1]));
                        break;
                    default:
                        break;
                }
            }
        } else
            llOdprtost.setVisibility(View.GONE);

        // The link row is always shown. The link_pzs_koca_inp resource wraps the value as HTML,
        // and LinkMovementMethod makes it clickable.
        tvLink.setText(Html.fromHtml(getString(R.string.link_pzs_koca_inp, k.getLink())));
        tvLink.setMovementMethod(LinkMovementMethod.getInstance()); //omogoči klik na link

        // The same rule applies to every optional field: text is set only when present, else the
        // row, label included, is hidden with GONE so it takes no space.
        if (k.getGorski_predel() != null && !k.getGorski_predel().equals(""))
            tvGorskiPredel.setText(k.getGorski_predel());
        else
            llGorskiPredel.setVisibility(View.GONE);

        if (k.getDrustvo() != null && !k.getDrustvo().equals(""))
            tvDrustvo.setText(k.getDrustvo());
        else
            llDrustvo.setVisibility(View.GONE);

        if (k.getTelefon() != null && !k.getTelefon().equals(""))
            tvTelefon.setText(k.getTelefon());
        else
            llTelefon.setVisibility(View.GONE);

        if (k.getGsm() != null && !k.getGsm().equals(""))
            tvGSM.setText(k.getGsm());
        else
            llGSM.setVisibility(View.GONE);

        if (k.getTelefon_pd() != null && !k.getTelefon_pd().equals(""))
            tvTelefonPD.setText(k.getTelefon_pd());
        else
            llTelefonPD.setVisibility(View.GONE);

        // The defibrillator row is always visible. Only the value 1 reads as yes; any other number
        // reads as no.
        if (k.getDefibrilator() == 1) {
            tvDefibrilator.setText(R.string.dialog_gumb_da);
        } else {
            tvDefibrilator.setText(R.string.dialog_gumb_ne);
        }

        if (k.getDelovni_cas() != null && !k.getDelovni_cas().equals(""))
            tvDelovniCas.setText(k.getDelovni_cas());
        else
            llDelovniCas.setVisibility(View.GONE);

        // The row gets its click listener only when an address exists, so oclEposta never builds a
        // URI from a missing address.
        if (k.getEposta() != null && !k.getEposta().equals("")) {
            tvEposta.setText(k.getEposta());
            llEposta.setOnClickListener(oclEposta); //klik odpre pošiljanje e-pošte
        } else
            llEposta.setVisibility(View.GONE);

        if (k.getSpletna_stran() != null && !k.getSpletna_stran().equals("")) {
            tvSpletnaStran.setText(Html.fromHtml(getString(R.string.koca_spletna_stran_inp, k.getSpletna_stran())));
            tvSpletnaStran.setMovementMethod(LinkMovementMethod.getInstance()); //omogoči klik na link
        } else
            llSpletnaStran.setVisibility(View.GONE);

        // Address and post office are shown together in one formatted string. If either is
        // missing, the combined row is hidden.
        if (k.getNaslov() != null && !k.getNaslov().equals("") && k.getPosta() != null && !k.getPosta().equals(""))
            tvNaslovPosta.setText(getString(R.string.koca_naslov_posta_inp, k.getNaslov(), k.getPosta()));
        else
            llNaslovPosta.setVisibility(View.GONE);

        // NaN in either coordinate marks an unknown location. The row then stays visible with a
        // no-data message and gets no click listener, so the map cannot be opened from it.
        if (!Double.isNaN(k.getLatitude()) && !Double.isNaN(k.getLongitude())) {
            tvLokacija.setText(getString(R.string.koca_lokacija_inp, k.getLatitude(), k.getLongitude()));
            llLokacija.setOnClickListener(oclLokacija);
        } else
            tvLokacija.setText(R.string.ni_podatka_o_lokaciji);

        // The button is hidden when there are no passes. Otherwise the dialog text is rebuilt from
        // the hut's string on every click.
        if (k.getPrehodi_do_drugih_planinskih_koc() != null && !k.getPrehodi_do_drugih_planinskih_koc().equals("")) {
            bPrehodiDoDrugihKoc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder ad = new AlertDialog.Builder(v.getContext());

                    //prehodi so ločeni z znaki __, zato je potrebno razrezati String
                    String[] prehodi_razrezani = k.getPrehodi_do_drugih_planinskih_koc().split(Konstante.DVOJNI_PODCRTAJ);
                    StringBuilder sbPrehodiUrejeni = new StringBuilder();

                    // Each item becomes a bullet followed by a blank line. The field was checked
                    // non-empty, so there is at least one item and the cut below always has the
                    // two trailing characters to remove.
                    for (String prehod : prehodi_razrezani) {
                        sbPrehodiUrejeni.append("● ").append(prehod).append("\n\n");
                    }

                    //iz sbPrehodiUrejeni odstrani zadnji \n\n
                    String sPrehodiUrejeni = sbPrehodiUrejeni.toString().substring(0, sbPrehodiUrejeni.toString().length() - 2);

                    ad.setMessage(sPrehodiUrejeni);
                    // A null listener means the button only dismisses the dialog.
                    ad.setPositiveButton(R.string.dialog_gumb_zapri, null);
                    ad.create().show();
                }
            });
        } else
            bPrehodiDoDrugihKoc.setVisibility(View.GONE);

        // Same construction as the passes dialog, applied to the climbs string, with the button
        // hidden when that string is missing.
        if (k.getVzponi_na_vrhove() != null && !k.getVzponi_na_vrhove().equals("")) {
            bVzponiNaVrhove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder ad = new AlertDialog.Builder(v.getContext());

                    //vzponi so ločeni z znaki __, zato je potrebno razrezati String
                    String[] vzponi_razrezani = k.getVzponi_na_vrhove().split(Konstante.DVOJNI_PODCRTAJ);
                    StringBuilder sbVzponiUrejeni = new StringBuilder();

                    for (String vzpon : vzponi_razrezani) {
                        sbVzponiUrejeni.append("● ").append(vzpon).append("\n\n");
                    }

                    //iz sbVzponiUrejeni odstrani zadnji \n\n
                    String sVzponiUrejeni = sbVzponiUrejeni.toString().substring(0, sbVzponiUrejeni.toString().length() - 2);

                    ad.setMessage(sVzponiUrejeni);
                    ad.setPositiveButton(R.string.dialog_gumb_zapri, null);
                    ad.create().show();
                }
            });
        } else
            bVzponiNaVrhove.setVisibility(View.GONE);
    }

    //metoda, ki glede na kodo odprtosti spremeni barvo ozadja izbranega meseca
    private void nastaviBarvoOzadja(TextView tvMesec, int koda) {
        // Compares the code with the three Konstante constants and picks the matching colour
        // resource. Any other value leaves the view's background unchanged.
        if (koda == Konstante.KOCA_ZAPRTA)
            tvMesec.setBackgroundColor(ContextCompat.getColor(this, R.color.koca_odprtost_zaprta));
        else if (koda == Konstante.KOCA_OBCASNO_ODPRTA)
            tvMesec.setBackgroundColor(ContextCompat.getColor(this, R.color.koca_odprtost_obcasno_odprta));
        else if (koda == Konstante.KOCA_ODPRTA)
            tvMesec.setBackgroundColor(ContextCompat.getColor(this, R.color.koca_odprtost_odprta));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflating the menu resource adds the legend item to the toolbar.
        getMenuInflater().inflate(R.menu.meni_koca_info, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem mi) {
        // Only the legend item is handled here; every other id is passed to the superclass.
        switch (mi.getItemId()) {
            case R.id.mi_koca_info_legenda:
                AlertDialog.Builder maDialog = new AlertDialog.Builder(this);
                // The legend layout is inflated fresh on each selection. Only its working-hours
                // text is filled in, from an HTML string resource, and the rest comes from the
                // layout as written.
                final View layoutView = View.inflate(this, R.layout.dialog_koca_legenda, null);
                final TextView tvDelovniCas = layoutView.findViewById(R.id.tv_legenda_delovni_cas);
                tvDelovniCas.setText(Html.fromHtml(getString(R.string.dialog_koca_legenda_delovni_cas)));
                maDialog.setNegativeButton(R.string.dialog_gumb_zapri, null);
                maDialog.setView(layoutView);
                maDialog.show();
                break;
            default:
                return super.onOptionsItemSelected(mi);
        }
        // Returning true marks the legend selection as consumed.
        return true;
    }
}
