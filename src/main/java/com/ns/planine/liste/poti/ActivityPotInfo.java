package com.ns.planine.liste.poti;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ns.planine.ApplicationPlanine;
import com.ns.planine.Konstante;
import com.ns.planine.R;
import com.ns.planine.razredi_podatkov.Koca;
import com.ns.planine.razredi_podatkov.Planina;
import com.ns.planine.razredi_podatkov.Pot;
import com.ns.planine.zemljevid.FragmentActivityZemljevid;

/**Razred, ki predstavlja podatke o poti in prikazuje koče v okolici.
 *
 */

public class ActivityPotInfo extends AppCompatActivity {
    // boolean, ki preveri ali podatka o lokaciji obstojata
    private boolean lokacija_izhodisca = false;
    /**
     * Both flags are set in onCreate from NaN checks and decide which points prikaziKoceVOkolici
     * measures from, so they must be set before it first runs.
     */
    private boolean lokacija_cilja = false;

    // Spremenljivke v podatkovni bazi potrebuje referenco iz shranjevanje trenutne aktivnosti
    private Planina p;
    private Pot po;
    private SparseArray<Koca> saK;

    // textView v katero se vpiše obseg poti v kilometri, ki ga določuje uporabnik
    private TextView tvKoceVOkoliciNaslov;
    // textView v katero se vpiše koče v okolici potia
    private TextView tvKoceVOkolici;


    /**Ustvari okno.
     *
     * @param savedInstanceState - savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pot_info);

        final ApplicationPlanine aPlanine = (ApplicationPlanine) getApplication();

        // Ustvari in nastavi glavo aktivnosti
        Toolbar toolbar = (Toolbar) findViewById(R.id.t_toolbar);
        setSupportActionBar(toolbar);
        assert getSupportActionBar() != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // reference v spremenljivke iz podatkovne baze
        po = aPlanine.getPot();
        // The start point comes from the route itself, the goal point from its parent planina,
        // found in getSaP by the route's parent id.
        p = (Planina) aPlanine.getSaP().get(po.getIdPNadrejena());
        saK = aPlanine.getSaK();

        // Preverja ali obstojata lokaciji
        lokacija_izhodisca = !Double.isNaN(po.getLatIzhodisce()) &&
                !Double.isNaN(po.getLngIzhodisce());

        // NaN in either coordinate counts as a missing location.
        lokacija_cilja = !Double.isNaN(p.getLatitude()) &&
                !Double.isNaN(p.getLongitude());

        // References to the text view from the layout
        final TextView tvIme = (TextView) findViewById(R.id.tv_pot_info_ime);
        final TextView tvIzhodisce = (TextView) findViewById(R.id.tv_pot_info_izhodisce);
        final TextView tvLink = (TextView) findViewById(R.id.tv_pot_info_link);
        final TextView tvZahtevnost = (TextView) findViewById(R.id.tv_pot_info_zahtevnost);

        final LinearLayout llOpremaPoletje = (LinearLayout) findViewById(R.id.ll_pot_info_opr_poletje);
        final TextView tvOpremaPoletje = (TextView) findViewById(R.id.tv_pot_info_opr_poletje);
        final LinearLayout llOpremaZima = (LinearLayout) findViewById(R.id.ll_pot_info_opr_zima);
        final TextView tvOpremaZima = (TextView) findViewById(R.id.tv_pot_info_opr_zima);

        final TextView tvPredvidenCas = (TextView) findViewById(R.id.tv_pot_info_predviden_cas);

        final LinearLayout llLokaciji = (LinearLayout) findViewById(R.id.ll_pot_info_lokaciji);
        final TextView tvLokacijaIzhodisca = (TextView) findViewById(R.id.tv_pot_info_lokacija_izh);
        final TextView tvLokacijaCilja = (TextView) findViewById(R.id.tv_pot_info_lokacija_cilja);
        final TextView tvOpisDostopa = (TextView) findViewById(R.id.tv_pot_info_opis_dostopa);

        final LinearLayout llOpisPoti = (LinearLayout) findViewById(R.id.ll_pot_info_opis_poti);
        final TextView tvOpisPoti = (TextView) findViewById(R.id.tv_pot_info_opis_poti);

        final LinearLayout llKoceVOkolici = (LinearLayout) findViewById(R.id.ll_pot_info_koce_v_okolici);

        tvKoceVOkoliciNaslov = (TextView) findViewById(R.id.tv_pot_info_koce_v_okolici_naslov);
        final SeekBar sbKoceVOkolici = (SeekBar) findViewById(R.id.sb_pot_info_koce_v_okolici);
        tvKoceVOkolici = (TextView) findViewById(R.id.tv_pot_info_koce_v_okolici);

        tvIme.setText(po.getIme());
        tvIzhodisce.setText(po.getIzhodisce());
        tvZahtevnost.setText(po.getZahtevnost());
        tvOpisDostopa.setText(po.getDostopIzhodisca());
        // Dodajanje povezave na pot na hribinet
        tvLink.setText(Html.fromHtml(getString(R.string.link_hribinet_pot_inp, po.getLinkPot())));
        // Html.fromHtml turns the formatted string into a link span, and LinkMovementMethod makes
        // that span respond to taps.
        tvLink.setMovementMethod(LinkMovementMethod.getInstance());

        //  Ce obstojeta podatka o opremi za poletje in pozimi, potem dodajte oprema_poletje in oprema_zima
        if (po.getOpremaPoletje() != null)
            tvOpremaPoletje.setText(po.getOpremaPoletje());
        else
            llOpremaPoletje.setVisibility(View.GONE);

        // Missing equipment or description text hides the whole block, label included, rather than
        // leaving an empty field.
        if (po.getOpremaZima() != null)
            tvOpremaZima.setText(po.getOpremaZima());
        else
            llOpremaZima.setVisibility(View.GONE);

        // Ce obstaja opis poti, dodajte opis poti sicer zavrzite
        if (po.getOpis() != null)
            tvOpisPoti.setText(po.getOpis());
        else
            llOpisPoti.setVisibility(View.GONE);

        //  Dodajte predviden cas, ki je na voljo za trenutno lokacijo
        if (po.getMinute() == 0) {
            // Zero minutes is checked first, so 2 h 0 min shows hours only and 0 h 0 min shows
            // hours with the value 0; zero hours shows minutes only; otherwise both are shown.
            tvPredvidenCas.setText(getString(R.string.ure_inp, po.getUre()));
        } else if (po.getUre() == 0){
            tvPredvidenCas.setText(getString(R.string.minute_inp, po.getMinute()));
        } else {
            tvPredvidenCas.setText(getString(R.string.ure_in_minute_inp, po.getUre(), po.getMinute()));
        }


        // Dodaj lokacije, če obstajjo
        if (lokacija_izhodisca || lokacija_cilja){
            // With only one point known, only that TextView is filled and the other keeps its
            // layout text.
            if (lokacija_izhodisca && lokacija_cilja){
                tvLokacijaIzhodisca.setText(getString(R.string.pot_lokacija_inp, po.getLatIzhodisce(),
                        po.getLngIzhodisce()));
                tvLokacijaCilja.setText(getString(R.string.pot_lokacija_inp, p.getLatitude(),
                        p.getLongitude()));
            }
            else{
                if (lokacija_izhodisca)
                    tvLokacijaIzhodisca.setText(getString(R.string.pot_lokacija_inp, po.getLatIzhodisce(),
                            po.getLngIzhodisce()));
                else
                    tvLokacijaCilja.setText(getString(R.string.pot_lokacija_inp, p.getLatitude(),
                            p.getLongitude()));
            }

            // Dodaj poslušalca klika na lokacijo
            llLokaciji.setOnClickListener(oclLokacija);

            // Dodaj poslušalca drsnika
            sbKoceVOkolici.setOnSeekBarChangeListener(osbclKoceVOkolici);

            // Privzeto (brez da bi user premaknil drsnik) prikaži koče glede na začetni položaj drsnika
            tvKoceVOkoliciNaslov.setText(getString(R.string.pot_koce_v_okolici_inp,
                    sbKoceVOkolici.getProgress() + 1));
            // Seek bar progress starts at 0, so 1 is added to give a range of at least 1 km;
            // progress 4 means 5 km. The listener uses the same offset, so the title and the list
            // stay in step.
            prikaziKoceVOkolici(sbKoceVOkolici.getProgress() + 1);
        }
        else{
            // Dodaj podatkom, da lokacije ne obstojajo
            tvLokacijaIzhodisca.setText(R.string.ni_podatka_o_lokaciji_izhodisca);
            // Without either location no distance can be measured, so the huts section is hidden
            // and the seek bar never gets a listener.
            tvLokacijaCilja.setText(R.string.ni_podatka_o_lokaciji_cilja);

            // Odstrani vse koče v okolici, ker ni moč najti njih, ko ni lokacij
            llKoceVOkolici.setVisibility(View.GONE);
        }
    }

    /** Prikazuje vse koče v okolici, ki so manj kot obseg_km od lokacije izhodiščnih ali ciljnih točk
     *
     * @param obseg_km - maksimalna razdalja od lokacije izhodiščnih ali ciljnih točk
     */
    private void prikaziKoceVOkolici(int obseg_km){

        // A null Location marks a point that is skipped; at least one is non-null, since this runs
        // only when a location flag is set.
        Location lLokacijaIzhodisca = null, lLokacijaCilja = null;
        // A new builder on every call, so each range change replaces the list instead of adding to
        // it.
        final StringBuilder sbKoceVOkolici = new StringBuilder();

        if (lokacija_izhodisca && lokacija_cilja){
            // Pridobi lokacije izhodisce i cilje za izrachunavanje oddaljenosti
            lLokacijaIzhodisca = new Location("");
            // The provider name is not used; the Location only carries coordinates for distanceTo.
            lLokacijaIzhodisca.setLatitude(po.getLatIzhodisce());
            lLokacijaIzhodisca.setLongitude(po.getLngIzhodisce());
            lLokacijaCilja = new Location("");
            lLokacijaCilja.setLatitude(p.getLatitude());
            lLokacijaCilja.setLongitude(p.getLongitude());
        }
        else{
            if (lokacija_izhodisca) {
                // Pridobi lat i lng izhodiščne lokacije
                lLokacijaIzhodisca = new Location("");
                lLokacijaIzhodisca.setLatitude(po.getLatIzhodisce());
                lLokacijaIzhodisca.setLongitude(po.getLngIzhodisce());
            }
            else if (lokacija_cilja) {
                    // Pridobi lat i lng ciljne lokacije
                    lLokacijaCilja = new Location("");
                    lLokacijaCilja.setLatitude(p.getLatitude());
                    lLokacijaCilja.setLongitude(p.getLongitude());
            }
        }

        // Pregleda vse koče in preveri, ali so znotraj obsega
        for (int i = 0; i < saK.size(); i++) {
            // SparseArray.valueAt walks entries in ascending key order, so huts are listed in that
            // order.
            final Koca tmp_k = saK.valueAt(i);
            // Huts without coordinates are skipped, not treated as out of range.
            if (!Double.isNaN(tmp_k.getLatitude()) && !Double.isNaN(tmp_k.getLongitude())){

                // Izrachunajte oddaljenosti pregledane koče iz oddaljenosti izhodisca in / ali ciljne lokacije
                final Location lLokacijaKoce = new Location("");
                lLokacijaKoce.setLatitude(tmp_k.getLatitude());
                lLokacijaKoce.setLongitude(tmp_k.getLongitude());

                if (lLokacijaIzhodisca != null && lLokacijaCilja != null){
                    // distanceTo returns metres; dividing by 1000 gives kilometres, so 2500 m
                    // becomes 2.5 km.
                    final float distanceInkmIzhodisce = lLokacijaIzhodisca.distanceTo(lLokacijaKoce) / 1000;
                    final float distanceInkmCilj = lLokacijaCilja.distanceTo(lLokacijaKoce) / 1000;

                    // Beleži ime in višino pregledane koče če oddaljenost od najmanj eno točko je znotraj obsega
                    if (distanceInkmIzhodisce < obseg_km || distanceInkmCilj < obseg_km) {
                        // A hut is listed once if it lies within range of either point; the
                        // comparison is strict, so a hut exactly obseg_km away is left out.
                        sbKoceVOkolici.append(getString(R.string.pot_koce_v_okolici_izpis_inp, tmp_k.getIme(),
                                tmp_k.getVisina()));
                    }
                }
                else{
                    if (lLokacijaIzhodisca != null) {
                        final float distanceInkmIzhodisce = lLokacijaIzhodisca.distanceTo(lLokacijaKoce) / 1000;

                        if (distanceInkmIzhodisce < obseg_km) {
                            sbKoceVOkolici.append(getString(R.string.pot_koce_v_okolici_izpis_inp, tmp_k.getIme(),
                                    tmp_k.getVisina()));
                        }
                    }
                    else if (lLokacijaCilja != null) {
                            final float distanceInkmCilj = lLokacijaCilja.distanceTo(lLokacijaKoce) / 1000;

                            if (distanceInkmCilj < obseg_km) {
                                sbKoceVOkolici.append(getString(R.string.pot_koce_v_okolici_izpis_inp, tmp_k.getIme(),
                                        tmp_k.getVisina()));
                            }
                    }
                }
            }
        }

        // Prikazuje "v razponu ni koč", če je sbKoceVOkolici prazen, ali izpisuje koče, če so na voljo
        if (sbKoceVOkolici.length() > 2) {
            // The final two characters after the last entry are cut off; a builder of length 2 or
            // less is shown as having no huts.
            tvKoceVOkolici.setText(sbKoceVOkolici.substring(0, sbKoceVOkolici.length() - 2));
        }
        else
            tvKoceVOkolici.setText(getString(R.string.v_razponu_ni_koc));
    }

    /** Poslušalec za klik na lokacije
     * Odpre FragmentActivityZemljevid z izhodiščem in ciljem poti
     */
    private final View.OnClickListener oclLokacija = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
                Intent intent = new Intent(ActivityPotInfo.this, FragmentActivityZemljevid.class);
                // Only a marker extra is passed, with the same string as key and value; no
                // coordinates go into the intent.
                intent.putExtra(Konstante.ZEMLJEVID_POT_IZHODISCE_CILJ, Konstante.ZEMLJEVID_POT_IZHODISCE_CILJ);
                startActivity(intent);
        }
    };

    /** Poslušalec za premikanje navpičnega drsnika
     * Med premikanjem posodablja naslov, ob koncu premikanja prikaže koče v izbranem obsegu
     */
    private final SeekBar.OnSeekBarChangeListener osbclKoceVOkolici = new SeekBar.OnSeekBarChangeListener() {
        // The title follows the thumb while dragging, but the hut list is rebuilt only when the
        // drag ends, since each rebuild measures every hut.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Sprememba besedila glede na drsnik
            tvKoceVOkoliciNaslov.setText(getString(R.string.pot_koce_v_okolici_inp, progress + 1));
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Ob koncu premikanja prikaži koče v izbranem obsegu
            prikaziKoceVOkolici(seekBar.getProgress() + 1);
        }
    };
}
