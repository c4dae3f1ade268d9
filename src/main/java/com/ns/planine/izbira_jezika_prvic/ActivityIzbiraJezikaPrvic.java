/*
 * Lets the user pick the app language on first launch and saves the choice before moving on to the
 * login screen. Each radio selection switches the resource locale and rebuilds the screen by
 * calling onCreate again. The checked button id is carried across that rebuild in izbraniJezik, so
 * the new group shows the same choice. Confirming writes the language code to the default shared
 * preferences, along with a flag saying first-run selection is done, then starts ActivityLogin and
 * finishes. Cancel and Back share a double-press exit.
 */
package com.ns.planine.izbira_jezika_prvic;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ns.planine.CircleButton;
import com.ns.planine.Konstante;
import com.ns.planine.R;
import com.ns.planine.login.ActivityLogin;

import java.util.Locale;

public class ActivityIzbiraJezikaPrvic extends Activity {
    //deklaracija spremenljivk
    private RadioGroup rgJezik;
    /**
     * Holds the checked radio button id only between spremeniJezik and the next onCreate call. -1
     * means no rebuild is pending, so onCreate falls back to the Slovenian default.
     */
    private int izbraniJezik = -1;
    /**
     * Code written to preferences: "1" for Slovenian, "2" for English, "3" for Croatian. It stays
     * "-1" until the user changes the selection, and the confirm handler maps that to "1",
     * matching the default checked button.
     */
    private String sIzbraniJezik = "-1";
    /**
     * Set by the first exit request and cleared 2000 ms later, so only a second request inside
     * that window ends the process.
     */
    private boolean dvakratPritisniNazajZaIzhodEnkratZePritisnjen = false;
    private SharedPreferences spNastavitve;

    //deklaracija konstantnih spremenljivk
    private final RadioGroup.OnCheckedChangeListener occlJezik = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            switch (checkedId) {
                case R.id.rb_izbira_jezika_prvic_jezik_slovenscina:
                    sIzbraniJezik = "1";
                    spremeniJezik("sl");
                    break;
                case R.id.rb_izbira_jezika_prvic_jezik_anglescina:
                    sIzbraniJezik = "2";
                    spremeniJezik("en");
                    break;
                case R.id.rb_izbira_jezika_prvic_jezik_hrvascina:
                    sIzbraniJezik = "3";
                    spremeniJezik("hr");
                    break;
                // Any unexpected id falls back to Slovenian, the same as the initial default.
                default:
                    sIzbraniJezik = "1";
                    spremeniJezik("sl");
                    break;
            }
        }
    };
    private final View.OnClickListener oclPreklici = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            zapriAplikacijo();
        }
    };
    private final View.OnClickListener oclPotrdi = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //če ni izbral jezika
            if (sIzbraniJezik.equals("-1"))
                sIzbraniJezik = "1";

            //sp/izberi jezik + spremenljivka s ključem prvic_zagnana_aplikacija označi, da je bila izbira jezika že izvedena
            spNastavitve.edit().putString(Konstante.GM_LP_JEZIK, sIzbraniJezik).apply();
            spNastavitve.edit().putBoolean(Konstante.PRVIC_ZAGNANA_APLIKACIJA, false).apply();

            //kličem ActivityLogin + zapri aktivnost
            Intent iActivityLogin = new Intent(ActivityIzbiraJezikaPrvic.this, ActivityLogin.class);
            startActivity(iActivityLogin);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.izbira_jezika_prvic);

        //deklaracija spremenljivk
        spNastavitve = PreferenceManager.getDefaultSharedPreferences(this);
        CircleButton cbPreklici, cbPotrdi;

        //iskanje XML elementov v uporabniškem vmesniku
        rgJezik = findViewById(R.id.rg_izbira_jezika_prvic_jezik);
        cbPreklici = findViewById(R.id.cb_izbira_jezika_prvic_preklici);
        cbPotrdi = findViewById(R.id.cb_izbira_jezika_prvic_potrdi);

        //če je bil jezik pravkar spremenjen, ponovno označi izbrani radio gumb
        if (izbraniJezik != -1) {
            rgJezik.check(izbraniJezik);
            rgJezik.setOnCheckedChangeListener(occlJezik);
            // Cleared so that a later onCreate call without a pending language change takes the
            // default branch.
            izbraniJezik = -1;
        } else {
            //označi prvi radio gumb
            rgJezik.check(R.id.rb_izbira_jezika_prvic_jezik_slovenscina);
            rgJezik.setOnCheckedChangeListener(occlJezik);
            // This re-enters onCreate once with izbraniJezik set to the Slovenian id, so on first
            // start the layout is inflated twice.
            spremeniJezik("sl");
        }

        //dodam onclicklistenerje
        cbPreklici.setOnClickListener(oclPreklici);
        cbPotrdi.setOnClickListener(oclPotrdi);
    }

    //metoda za spremembo jezika
    private void spremeniJezik(String jezik) {
        //nastavi nov jezik virov aplikacije
        Resources rResources = getResources();
        Configuration cConfiguration = rResources.getConfiguration();
        // Changes the Configuration object in place and pushes it to Resources, so strings loaded
        // afterwards use the new Locale. Only the language code is set, without a country.
        cConfiguration.locale = new Locale(jezik);
        rResources.updateConfiguration(cConfiguration, null);

        // Read before onCreate re-inflates the layout, because afterwards rgJezik points to a new,
        // unchecked group.
        izbraniJezik = rgJezik.getCheckedRadioButtonId();
        //ponovno naloži aktivnost
        onCreate(null);
    }

    //metoda, ki zapre aplikacijo
    private void zapriAplikacijo() {
        // The first call only arms the flag and shows a toast. A call made before the delayed
        // reset kills the process.
        if (dvakratPritisniNazajZaIzhodEnkratZePritisnjen) {
            //zapre aplikacijo
            android.os.Process.killProcess(android.os.Process.myPid());
            finish();
        }
        this.dvakratPritisniNazajZaIzhodEnkratZePritisnjen = true;
        Toast.makeText(this, R.string.potrditev_izhoda, Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //po 2 sekundah ponastavi zastavico za dvojni pritisk
                dvakratPritisniNazajZaIzhodEnkratZePritisnjen = false;
            }
        }, 2000);
    }

    @Override
    public void onBackPressed() {
        //zapre aplikacijo
        zapriAplikacijo();
    }
}
