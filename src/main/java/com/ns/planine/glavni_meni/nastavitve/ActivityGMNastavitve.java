/*
 * Shows the main settings screen: the activity hosts a PreferenceFragment loaded from XML and sets
 * up a toolbar whose navigation button finishes the activity. The fragment wires keep-screen-on,
 * temperature and speed units, a distance goal with a remove action, map options and the app
 * language. It removes the speed unit and map options when the application's sensor map has no GPS
 * entry. The preferences it writes fire the main menu's shared-preference listener. A language
 * change updates the Resources locale and rebuilds the preferences. Whenever the fragment pauses
 * it sets Spremenljivke.PONOVNO_NASTAVI_FRAGMENTE, so the main menu rebuilds its pages in
 * onResume.
 */
package com.ns.planine.glavni_meni.nastavitve;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.EditText;

import com.ns.planine.ApplicationPlanine;
import com.ns.planine.Konstante;
import com.ns.planine.R;
import com.ns.planine.Spremenljivke;

import java.util.Locale;

public class ActivityGMNastavitve extends AppCompatActivity {

    /**
     * Static so the nested static fragment can reach them. They are set in onCreate before the
     * fragment is restored or added.
     */
    private static SharedPreferences spNastavitve;
    private static ApplicationPlanine aPlanine;
    private static Toolbar toolbar;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Both fields must be assigned before super.onCreate, which restores a saved fragment, and
        // the fragment transaction, because Nastavitve.onCreate reads aPlanine and the remove-goal
        // click uses spNastavitve.
        aPlanine = (ApplicationPlanine) this.getApplication();
        ActivityGMNastavitve.spNastavitve = PreferenceManager.getDefaultSharedPreferences(this);
        super.onCreate(savedInstanceState);

        // commit only schedules the transaction, so replace can come before setContentView; the
        // container exists by the time the transaction runs. On recreation, a new Nastavitve
        // replaces the restored one.
        this.getFragmentManager().
                beginTransaction().
                replace(R.id.f_nastavitve_glavni_meni, new Nastavitve()).
                commit();

        this.setContentView(R.layout.nastavitve_glavni_meni);
        // toolbar is assigned before nastaviNaslov, because a fragment restored during
        // super.onCreate called nastaviNaslov before the toolbar existed.
        toolbar = (Toolbar) this.findViewById(R.id.t_toolbar);
        nastaviNaslov();
        setSupportActionBar(toolbar);

        assert getSupportActionBar() != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The up arrow just finishes, returning to the main menu, whose onResume then sees
                // the rebuild flag.
                ActivityGMNastavitve.this.finish();
            }
        });
    }

    /**
     * Static so the nested fragment can call it. It does nothing while toolbar is null, and it
     * runs again after a language change so the title is read from the new locale.
     */
    private static void nastaviNaslov() {
        if(toolbar != null)
            toolbar.setTitle(R.string.meni_nastavitve);
    }

    /**
     * Static nested class so the framework can re-create it with its no-argument constructor; it
     * reaches activity state only through the static fields.
     */
    public static class Nastavitve extends PreferenceFragment {

        /**
         * Sensor and equipment flags from the application, looked up by codes such as
         * KODA_IMA_GPS.
         */
        private SparseBooleanArray sbaSenzorjiInOprema;

        /**
         * Runs when the fragment is created, and again through spremeniJezik with a null bundle to
         * reload titles in the new language.
         */
        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            this.addPreferencesFromResource(R.xml.nastavitve_glavni_meni);
            nastaviNaslov();

            // preveri ali ima lahko prikaze senzorje in opremo
            sbaSenzorjiInOprema = aPlanine.getSenzorjiInOprema();

            final PreferenceScreen psNastavitveGlavniMeni =
                    (PreferenceScreen) this.findPreference(Konstante.GM_PS_NASTAVITVE);

            // check box - zatemnitev zaslona
            final CheckBoxPreference cbpZatemnitev = (CheckBoxPreference)
                    this.findPreference(Konstante.GM_CBP_ZATEMNITEV_ZASLONA);

            // kategorija - merske enote
            final PreferenceCategory pcMerskeEnote = (PreferenceCategory)
                    this.findPreference(Konstante.GM_PC_MERSKE_ENOTE);

            // edit text - cilj
            final EditTextPreference etpCilj =
                    (EditTextPreference) this.findPreference(Konstante.GM_ETP_CILJ);
            // getEditText gives the dialog's input field, so the filter and input type set below
            // apply to what the user types.
            final EditText etCilj = etpCilj.getEditText();

            // nastavitev - odstrani cilj
            final Preference pOdstraniCilj = this.findPreference(Konstante.GM_P_ODSTRANI_CILJ);

            // kategorija - nastevitve zemljevida
            final PreferenceCategory pcNastavitveZemljevida =(PreferenceCategory)
                    this.findPreference(Konstante.GM_PC_NASTAVITVE_ZEMLJEVIDA);

            // check box - vedno prikazi trenutno lokacijo
            final CheckBoxPreference cbpVednoPrikaziTrenutnoLokacijo = (CheckBoxPreference)
                    this.findPreference(Konstante.GM_CBP_VEDNO_PRIKAZI_TRENUTNO_LOKACIJO);

            // nastavi list preference - temperatura
            final ListPreference lpTemperatura =
                    (ListPreference) this.findPreference(Konstante.GM_LP_TEMPERATURA);

            // nastavi list preference - hitrost
            final ListPreference lpHitrost =
                    (ListPreference) this.findPreference(Konstante.GM_LP_HITROST);

            // nastavi  list preference - jezik
            final ListPreference lpJezik =
                    (ListPreference) this.findPreference(Konstante.GM_LP_JEZIK);

            // These always-true listeners accept every change and leave storing the value to the
            // framework.
            cbpZatemnitev.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    return true;
                }
            });

            // The value is null until something is stored; setValueIndex(0) stores the first entry
            // so getEntry below is not null.
            if(lpTemperatura.getValue() == null)
                lpTemperatura.setValueIndex(0);

            lpTemperatura.setSummary(lpTemperatura.getEntry());
            lpTemperatura.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {

                    // setValue runs before the framework saves the value, so getEntry already
                    // returns the new label for the summary. Returning true then lets the
                    // framework store the same value.
                    lpTemperatura.setValue(o.toString());
                    preference.setSummary(lpTemperatura.getEntry());

                    return true;
                }
            });

            // SparseBooleanArray.get returns false for an absent key. When KODA_IMA_GPS is false, the
            // speed list and the map category are removed, and their listeners are attached only
            // when it is true.
            if(sbaSenzorjiInOprema.get(Konstante.KODA_IMA_GPS)) {

                // hitrost
                if (lpHitrost.getValue() == null)
                    lpHitrost.setValueIndex(0);

                lpHitrost.setSummary(lpHitrost.getEntry());
                lpHitrost.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                    @Override
                    public boolean onPreferenceChange(Preference preference, Object o) {

                        lpHitrost.setValue(o.toString());
                        preference.setSummary(lpHitrost.getEntry());

                        return true;
                    }
                });

                cbpVednoPrikaziTrenutnoLokacijo.setOnPreferenceChangeListener(
                        new Preference.OnPreferenceChangeListener() {

                            @Override
                            public boolean onPreferenceChange(Preference preference, Object o) {
                                return true;
                            }
                        });
            } else {

                // odstrani nepotrebne preference
                pcMerskeEnote.removePreference(lpHitrost);
                // Removing the whole map category also removes cbpVednoPrikaziTrenutnoLokacijo,
                // which is why its listener is attached only in the GPS branch.
                psNastavitveGlavniMeni.removePreference(pcNastavitveZemljevida);
            }

            // cilj:
            etCilj.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(10)});
            etCilj.setRawInputType(8194);
            // A null or empty stored goal shows the not-set summary. Otherwise the text is parsed
            // and formatted into the kilometre string; for example, "12.5" is parsed to 12.5f,
            // then formatted.
            if(etpCilj.getText() != null) {
                if (etpCilj.getText().isEmpty()) {
                    etpCilj.setSummary(R.string.nastavitve_cilj_ni_nastavljen);
                } else {
                    float cilj = Float.parseFloat(etpCilj.getText());
                    etpCilj.setSummary(getString(R.string.kilometer_inp, String.format(Konstante.FORMAT_DVE_DECIMALNI_STEVILI, cilj)));
                }
            } else {
                etpCilj.setSummary(R.string.nastavitve_cilj_ni_nastavljen);
            }

            etpCilj.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {

                    // An empty entry still returns true and is stored, and the summary switches to
                    // "not set". An entry that is no number, such as a lone ".", is not stored.
                    if (o.toString().isEmpty()) {
                        etpCilj.setSummary(R.string.nastavitve_cilj_ni_nastavljen);
                    } else {
                        try {
                            float novCilj = Float.parseFloat(o.toString());
                            etpCilj.setSummary(getString(R.string.kilometer_inp, String.format(Konstante.FORMAT_DVE_DECIMALNI_STEVILI, novCilj)));
                        } catch (NumberFormatException nfe) {
                            return false;
                        }
                    }

                    return true;
                }
            });

            // cilj:
            pOdstraniCilj.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // apply writes in the background, while the summary is reset at once.
                    ActivityGMNastavitve.spNastavitve.edit().remove(Konstante.GM_ETP_CILJ).apply();
                    etpCilj.setSummary(R.string.nastavitve_cilj_ni_nastavljen);

                    return true;
                }
            });

            // Same defaulting as the temperature list, so getEntry is not null for the title.
            if(lpJezik.getValue() == null)
                lpJezik.setValueIndex(0);

            // The language is shown in the title rather than the summary, so the row reads as the
            // chosen language.
            lpJezik.setTitle(lpJezik.getEntry());
            lpJezik.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {

                    lpJezik.setValue(o.toString());
                    preference.setTitle(lpJezik.getEntry());

                    // glede na izbran jezik nastavi lokalizacijo
                    int id_jezika = Integer.parseInt(o.toString());
                    switch(id_jezika) {

                        case 1:
                            // slovenscina
                            spremeniJezik("sl");
                            break;

                        case 2:
                            // anglescina
                            spremeniJezik("en");
                            break;

                        case 3:
                            // hrvascina
                            spremeniJezik("hr");
                            break;

                        default:
                            // slovenscina je privzeti jezik
                            spremeniJezik("sl");
                            break;
                    }

                    // spremeni znacenje spremenljivke, ki bo sprozila ponovno
                    // nastavitev vmesnikov, ki spadajo v glavni meni
                    Spremenljivke.PONOVNO_NASTAVI_FRAGMENTE = true;

                    // vrne true, da se je spremenil jezik
                    return true;
                }
            });
        }

        /**
         * Changes the locale in the Resources configuration shared through this fragment's
         * resources, then reruns onCreate so the preferences and toolbar title are rebuilt with
         * strings in the new language.
         */
        private void spremeniJezik(String jezik) {
            final Resources rResources = this.getResources();
            Configuration cConfiguration = rResources.getConfiguration();
            cConfiguration.locale = new Locale(jezik);

            rResources.updateConfiguration(cConfiguration, null);

            // ponovno naloži nastavitve v novem jeziku
            this.onCreate(null);
        }

        /**
         * Sets the flag on every pause, even when nothing changed, so each return to the main menu
         * rebuilds its pages.
         */
        @Override
        public void onPause() {
            super.onPause();

            // ob vrnitvi v glavni meni se vmesnik ponovno nastavi
            Spremenljivke.PONOVNO_NASTAVI_FRAGMENTE = true;
        }
    }
}
