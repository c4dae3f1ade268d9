/*
 * Runs the app's main screen: a five-page ViewPager with icon tabs, and a toolbar menu that opens
 * the map, search, settings, logout or an about dialog. onCreate calls nastavi, which sets up the
 * toolbar, connectivity flag, analytics tracker, preference listener, pager adapter and tab strip.
 * onResume runs nastavi again, keeping the current page, when the settings screen has set
 * Spremenljivke.PONOVNO_NASTAVI_FRAGMENTE. The preference listener applies keep-screen-on and unit
 * changes to the shared application object. onResume enables the offline network receiver
 * component, and the exit path in onBackPressed disables it.
 */
package com.ns.planine.glavni_meni;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;
import com.ns.planine.ApplicationPlanine;
import com.ns.planine.Konstante;
import com.ns.planine.NetworkChangeReceiverOfflineObiskanost;
import com.ns.planine.R;
import com.ns.planine.Spremenljivke;
import com.ns.planine.UporabneMetode;
import com.ns.planine.glavni_meni.nastavitve.ActivityGMNastavitve;
import com.ns.planine.liste.koce.ActivityListKoceIskanje;
import com.ns.planine.liste.koce.FragmentListKoce;
import com.ns.planine.liste.planine.ActivityListPlanineIskanje;
import com.ns.planine.liste.skupine_planin.FragmentListSkupinaPlanin;
import com.ns.planine.login.ActivityLogin;
import com.ns.planine.pripomocki.FragmentUporabniPripomocki;
import com.ns.planine.pripomocki.FragmentUporabniPripomockiInSenzorji;
import com.ns.planine.pripomocki.nastavitve.ActivityUPNastavitve;
import com.ns.planine.pripomocki.nastavitve.ActivityUPSNastavitve;
import com.ns.planine.statistika.FragmentStatistika;
import com.ns.planine.zadnje_obiskane_planine.FragmentZadnjeObiskanePlanine;
import com.ns.planine.zemljevid.FragmentActivityZemljevid;

import java.util.Locale;

public class ActivityGlavniMeni extends AppCompatActivity {

    /**
     * Set by the first back press and cleared 2000 ms later by a posted Runnable, so only a second
     * press inside that window exits.
     */
    private boolean dvakratPritisniNazajZaIzhodEnkratZePritisnjen = false;
    /**
     * Assigned in nastavi; the search menu item and onResume read its current page.
     */
    private ViewPager vPager;
    /**
     * Assigned in nastavi before the preference listener is registered, so the listener always
     * finds it set.
     */
    private ApplicationPlanine aPlanine;

    // listener za SharedPreferences
    private final SharedPreferences.OnSharedPreferenceChangeListener ospclNastavitve =
            new SharedPreferences.OnSharedPreferenceChangeListener() {

        // Works in two steps: the first switch turns the changed key into a code, and the second
        // applies that code, reading the current stored values rather than the changed key alone.
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sp, String key) {

            // v spremenljivko zakljucek zapiše za katero nastavitev je bila spremenjena
            int zakljucek = -1;
            // Any key other than the three below leaves zakljucek at -1, which the second switch
            // ignores.
            switch (key) {

                // spremenila se je nastavitev za zatemnitev zaslona
                case Konstante.GM_CBP_ZATEMNITEV_ZASLONA:
                    // Code 0 applies the screen flag and also re-applies both unit settings.
                    zakljucek = 0;
                    break;

                // spremenila se je nastavitev za merske enote
                case Konstante.GM_LP_TEMPERATURA:
                    zakljucek = 1;
                    break;

                // spremenila se je nastavitev za hitrost
                case Konstante.GM_LP_HITROST:
                    zakljucek = 2;
                    break;
            }

            switch (zakljucek) {

                // obravnava zatemnitev zaslona
                case 0: {

                    // An absent setting counts as off, so the keep-screen-on flag is cleared.
                    boolean cbp_zaslon = sp.getBoolean(Konstante.GM_CBP_ZATEMNITEV_ZASLONA, false);

                    if(cbp_zaslon)
                        // v primeru je nastavitev uporabnik treba nastaviti FLAG
                        ActivityGlavniMeni.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    else
                        // v primeru je nastavitev uporabnik treba ponastaviti FLAG
                        ActivityGlavniMeni.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                    // izvede se tudi obravnava merskih enot
                    aPlanine.setMerskaEnotaTemperatura(
                            Integer.parseInt(sp.getString(Konstante.GM_LP_TEMPERATURA, "1")));
                    // Units are stored as strings holding a number, with "1" as the default when
                    // no value has been saved yet.
                    aPlanine.setMerskaEnotaHitrost(
                            Integer.parseInt(sp.getString(Konstante.GM_LP_HITROST, "1")));
                    break;
                }

                // obravnava mersken enot - temperatura
                case 1:
                    // There is no break after this case, so a temperature change falls through
                    // into case 2 and re-applies the speed unit as well.
                    aPlanine.setMerskaEnotaTemperatura(
                            Integer.parseInt(sp.getString(Konstante.GM_LP_TEMPERATURA, "1")));

                // obravnava mersken enot - hitrost
                case 2:
                    aPlanine.setMerskaEnotaHitrost(
                            Integer.parseInt(sp.getString(Konstante.GM_LP_HITROST, "1")));

                // privzeto se ne naredi ničesar
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        // The layout must be set before nastavi, because nastavi looks up the toolbar, pager and
        // tab strip by id.
        this.setContentView(R.layout.glavni_meni);

        nastavi();
    }

    /**
     * Runs once from onCreate and again from onResume after a settings change, each time building
     * a fresh adapter and rebinding the tab strip.
     */
    private void nastavi() {

        Toolbar tMenijAktivnosti = (Toolbar) findViewById(R.id.t_toolbar);
        this.setSupportActionBar(tMenijAktivnosti);
        // The application object holds the unit settings and the sensor map that the listener and
        // the adapter use.
        aPlanine = (ApplicationPlanine) getApplication();

        // ugotovi ali je povezava vzpostavljena (V: da, N: ne)
        Spremenljivke.JE_VZPOSTAVLJENA_POVEZAVA = UporabneMetode.preveriCeJeOnline(this);

        // vzame tracker za Google Analytics
        Tracker tAnalitika = aPlanine.getTracker(ApplicationPlanine.TrackerName.APP_TRACKER);
        tAnalitika.enableAdvertisingIdCollection(true);

        // register listener za SharedPreferences
        SharedPreferences spNastavitve = PreferenceManager.getDefaultSharedPreferences(this);
        // The listener is kept in a field because SharedPreferences does not hold a strong
        // reference to registered listeners; a local listener could be garbage-collected and stop
        // firing.
        spNastavitve.registerOnSharedPreferenceChangeListener(ospclNastavitve);

        SectionsPagerAdapter spAdapter = new SectionsPagerAdapter(this.getSupportFragmentManager());

        vPager = (ViewPager) findViewById(R.id.vp_glavni_meni_strani);
        vPager.setAdapter(spAdapter);
        // Passing true makes the ViewPager draw pages from last to first, as the supplied
        // transformer requires.
        vPager.setPageTransformer(true, new PageTransformerDepth());

        // nastavi zavihke za navigacijo
        PagerSlidingTabStrip pstsZavihki =
                (PagerSlidingTabStrip) this.findViewById(R.id.psts_glavni_meni_zavihki);

        // nastavi zavihke za ViewPager
        pstsZavihki.setViewPager(vPager);

        // poda pogled čez Toolbar, ki je nastavljen na PagerSlidingTabStrip
        pstsZavihki.nastaviToolbar(tMenijAktivnosti);
    }

    /**
     * Example: a press at 0 s shows the toast, and a second press at 1.5 s exits. If the second
     * press comes at 2.5 s, the flag has already been reset, so it shows the toast again.
     */
    @Override
    public void onBackPressed() {

        // prva pritisnitev robna oznake
        if(!dvakratPritisniNazajZaIzhodEnkratZePritisnjen) {
            dvakratPritisniNazajZaIzhodEnkratZePritisnjen = true;
            Toast.makeText(this, R.string.potrditev_izhoda, Toast.LENGTH_SHORT).show();
            // The Handler is created on the UI thread, so the reset runs there and needs no
            // synchronization with this method.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dvakratPritisniNazajZaIzhodEnkratZePritisnjen = false;
                }
            }, 2000);
        }
        // druga pritisnitev robna oznake
        else {

            // prevzame ime komponente, da se jo lahko onemogoči za delovanje
            ComponentName cName = new ComponentName(getApplicationContext(),
                    NetworkChangeReceiverOfflineObiskanost.class);

            // onemogoči delovnje prejemanja Intent-ov v komponenti
            getPackageManager().setComponentEnabledSetting(cName,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);

            // končaj aktivnost in ne pusti uporabniku nazaj
            this.finish();

            // končaj proces aplikacije
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu meni) {
        // Adds the main-menu items to the toolbar; onResume calls invalidateOptionsMenu, which
        // makes this run again.
        MenuInflater inflated = this.getMenuInflater();
        inflated.inflate(R.menu.meni_glavni_meni, meni);

        return super.onCreateOptionsMenu(meni);
    }

    /**
     * Each item handled here returns true to consume the click; unknown items are passed to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem mi){

        boolean rezultat;

        switch(mi.getItemId()) {

            case R.id.mi_glavni_meni_zemljevid: {
                Intent intent = new Intent(this, FragmentActivityZemljevid.class);

                // intent ovsebuje, da se prikaže normalna vrsta zemljevida
                intent.putExtra(Konstante.ZEMLJEVID_NORMALEN, Konstante.ZEMLJEVID_NORMALEN);
                startActivity(intent);
                rezultat = true;

                break;
            }

            case R.id.mi_glavni_meni_iskanje: {

                // Page 1 holds the hut list (see getItem), so searching from it opens hut search;
                // every other page opens the search over all mountains.
                if(vPager.getCurrentItem() == 1) {

                    // odprl se bo seznam planinskih koč
                    Intent intent = new Intent(this, ActivityListKoceIskanje.class);
                    startActivity(intent);
                } else {

                    // odprl se bo seznam planin
                    // v intent doda, da je potrebno prikazati vse planine
                    Intent intent = new Intent(this, ActivityListPlanineIskanje.class);
                    intent.putExtra(Konstante.ISKANJE_VSEH_PLANIN, true);
                    startActivity(intent);
                }

                rezultat = true;
                break;
            }

            case R.id.mi_glavni_meni_uporabni_pripomocki_nastavitve: {

                // ugotovi, če ima vsaj en senzor ali opremo,
                // da bo lahko nastavitve predstavil v oddelkih
                if(UporabneMetode.preveriCeImaVsajEnSenzorAliOpremo(aPlanine.getSenzorjiInOprema())) {

                    // Uses the same sensor check as page 3 of the adapter, so the settings screen
                    // matches the tools page on display.
                    Intent intent = new Intent(this, ActivityUPSNastavitve.class);
                    startActivity(intent);
                } else {

                    Intent intent = new Intent(this, ActivityUPNastavitve.class);
                    startActivity(intent);
                }

                rezultat = true;

                break;
            }

            case R.id.mi_glavni_meni_nastavitve: {
                Intent intent = new Intent(this, ActivityGMNastavitve.class);
                startActivity(intent);

                rezultat = true;
                break;
            }

            case R.id.mi_glavni_meni_odjava: {

                // ustvari intent in doda, da je bila aktivnost zagnana zaradi izhoda
                final Intent iOdjava = new Intent(this, ActivityLogin.class);
                iOdjava.putExtra(Konstante.EXTRA_ODJAVA, true);
                startActivity(iOdjava);
                // Finishing here keeps the main menu off the back stack, so back from the login
                // screen cannot return to it.
                finish();

                rezultat = true;
                break;
            }

            case R.id.mi_glavni_meni_o_aplikaciji: {
                // The dialog has no buttons; it closes by the default cancel behaviour.
                final AlertDialog.Builder maDialog = new AlertDialog.Builder(this);

                // prevzema layout za dialog
                final View view = View.inflate(this, R.layout.dialog_o_aplikaciji, null);

                // nastavi podatke za prikaz v dialog-u
                maDialog.setView(view);

                // prikaže dialog okno
                maDialog.show();

                rezultat = true;
                break;
            }

            default:
                rezultat = super.onOptionsItemSelected(mi);
                break;
        }

        return rezultat;
    }

    /**
     * Runs after every return to this screen, including after the settings screen finishes.
     */
    @Override
    public void onResume() {
        // Re-enables the receiver component on every resume, reversing the disable done on exit in
        // onBackPressed.
        super.onResume();

        // prevzame ime komponente, da se jo lahko dovoli za delovanje
        ComponentName cName = new ComponentName(getApplicationContext(),
                NetworkChangeReceiverOfflineObiskanost.class);

        // dovoli delovnje prejemanja Intent-ov v komponenti
        getPackageManager().setComponentEnabledSetting(cName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);

        // v primeru nastavitev za jezik, se odvije znova ustvarjanje vmesnika
        int trenutnaStran = vPager.getCurrentItem();
        // The page index is read before nastavi because nastavi sets a new adapter, which would
        // otherwise show page 0. The flag is cleared so the rebuild happens once per settings
        // visit.
        if(Spremenljivke.PONOVNO_NASTAVI_FRAGMENTE) {
            nastavi();
            vPager.setCurrentItem(trenutnaStran);
            Spremenljivke.PONOVNO_NASTAVI_FRAGMENTE = false;
        }

        // Makes onCreateOptionsMenu run again, so menu titles are read again from the current
        // resources.
        invalidateOptionsMenu();
    }

    /**
     * Inner, non-static class so it can read aPlanine and call the activity's getString. Positions
     * 0 to 4 are fixed; getItem, getPageTitle and IKONE must all stay in this same order.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter
            implements PagerSlidingTabStrip.IconTabProvider {

        /**
         * Must equal the length of IKONE and the number of cases in getItem and getPageTitle.
         */
        private final int PAGE_COUNT = 5;
        private final int[] IKONE = new int[] {R.drawable.tab_icon_planine_selector,
                R.drawable.tab_icon_koce_selector, R.drawable.tab_icon_statistika_selector,
                R.drawable.tab_icon_uporabni_pripomocki_selector,
                R.drawable.tab_icon_zadnje_obiskane_selector};

        public SectionsPagerAdapter(FragmentManager fmManager) {
            super(fmManager);
        }

        /**
         * FragmentPagerAdapter calls this only when it holds no fragment for a position yet. Each
         * fragment receives STEVILKA_SEKCIJE equal to position + 1; for example, position 3 gets
         * section 4. A position outside 0 to 4 returns null.
         */
        @Override
        public Fragment getItem(int position) {

            Fragment fragment = null;

            // ustvari bundle objekt (bo posredoval podatke Fragment-ov)
            Bundle bArgumenti = new Bundle();
            switch(position) {

                case 0:
                    // dinamicno ustvari fragment in v bundle doda stevilko
                    fragment = new FragmentListSkupinaPlanin();
                    bArgumenti.putInt(Konstante.STEVILKA_SEKCIJE, position + 1);
                    break;

                case 1:
                    fragment = new FragmentListKoce();
                    bArgumenti.putInt(Konstante.STEVILKA_SEKCIJE, position + 1);
                    break;

                case 2:
                    fragment = new FragmentStatistika();
                    bArgumenti.putInt(Konstante.STEVILKA_SEKCIJE, position + 1);
                    break;

                case 3:

                    // ugotovi ali ima vsaj en senzor ali opremo
                    if(UporabneMetode.preveriCeImaVsajEnSenzorAliOpremo(aPlanine.getSenzorjiInOprema())) {

                        fragment = new FragmentUporabniPripomockiInSenzorji();
                        bArgumenti.putInt(Konstante.STEVILKA_SEKCIJE, position + 1);

                    } else {

                        fragment = new FragmentUporabniPripomocki();
                        bArgumenti.putInt(Konstante.STEVILKA_SEKCIJE, position + 1);
                    }

                    break;

                case 4:
                    fragment = new FragmentZadnjeObiskanePlanine();
                    bArgumenti.putInt(Konstante.STEVILKA_SEKCIJE, position + 1);
                    break;
            }

            // Skipped only for the null returned for an unknown position.
            if(fragment != null)
                // posreduj podatke Fragment-u, ki bo uporabljal posredovani argument
                fragment.setArguments(bArgumenti);

            return fragment;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Titles are always upper-cased with Slovenian locale rules, whatever language is
            // selected in settings.
            Locale locale = new Locale("sl", "SI");
            String naslov = null;
            // A position outside 0 to 4 leaves naslov null, so that tab gets no title.
            switch(position) {

                case 0: {
                    naslov = getString(R.string.naslov_prikazi_planine).toUpperCase(locale);
                    break;
                }

                case 1: {
                    naslov = getString(R.string.naslov_koce).toUpperCase(locale);
                    break;
                }

                case 2: {
                    naslov = getString(R.string.naslov_statistika).toUpperCase(locale);
                    break;
                }

                case 3: {
                    naslov = getString(R.string.naslov_uporabni_pripomocki).toUpperCase(locale);
                    break;
                }

                case 4: {
                    naslov = getString(R.string.naslov_zadnje_obiskane_planine).toUpperCase(locale);
                    break;
                }
            }

            return naslov;
        }

        @Override
        public int getPageIconResId(int position) {
            // Only positions 0 to 4 exist; any other index throws ArrayIndexOutOfBoundsException.
            return IKONE[position];
        }
    }
}
