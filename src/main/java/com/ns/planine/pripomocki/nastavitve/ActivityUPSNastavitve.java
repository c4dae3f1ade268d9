/*
 * Builds a settings screen for the app's tools and sensors and hides every entry whose hardware
 * the device lacks. onCreate stores the application object, its sensor-availability array and the
 * default SharedPreferences in static fields, then places the nested Nastavitve fragment, which
 * reads those fields because a static nested class has no link to the activity instance. The
 * fragment inflates the preference XML, removes the speed, altitude and sensor entries the
 * hardware cannot back, and attaches listeners. Reset entries write 0 to a stored value and show a
 * toast, and the two altitude checkboxes become mutually exclusive when both sources exist.
 */
package com.ns.planine.pripomocki.nastavitve;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Toast;

import com.ns.planine.ApplicationPlanine;
import com.ns.planine.Konstante;
import com.ns.planine.R;
import com.ns.planine.Spremenljivke;

/**
 * Razred za delo z nastavitvami uporabnih pripomočkov
 */

public class ActivityUPSNastavitve extends AppCompatActivity {
	/**
	 * Static so the static fragment can reach it; it provides the sensor array and the context
	 * used for every toast.
	 */
	private static ApplicationPlanine aPlanine;
	/**
	 * Static so the static nastaviNaslov can set the title without an activity reference.
	 */
	private static Toolbar toolbar;
	/**
	 * Shared with the fragment, whose reset handlers write through it.
	 */
	private static SharedPreferences spNastavitve;	// Objekt za delo s shranjenimi podatki aplikacije

	// senzorji_in_oprema:	>> 1 	GPS
	// 							>> 2 	PRITISK
	// 							>> 3 	VLAŽNOST ZRAKA
	// 							>> 4 	TEMPERATURA
	// 							>> 5 	ŠTEVEC KORAKOV
	private static SparseBooleanArray sbaSenzorjiInOprema;

	/**
	 * Order matters. The shared statics are set first, then super, then the fragment transaction,
	 * then setContentView. commit only schedules the transaction, so the container view from
	 * setContentView exists by the time the fragment is attached.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Inicializacija spremenljivk
		aPlanine = (ApplicationPlanine) getApplication();
		// Must be assigned before super.onCreate, which restores a saved fragment, and before the
		// fragment is committed below, because Nastavitve.onCreate reads this array to decide
		// which preferences to keep.
		sbaSenzorjiInOprema = aPlanine.getSenzorjiInOprema();

		// Pridobitev objekta za delo s shranjenimi podatki aplikacije
		spNastavitve = PreferenceManager.getDefaultSharedPreferences(this);

		super.onCreate(savedInstanceState);

		// Nastavitev vrednosti
		getFragmentManager().beginTransaction().replace(R.id.f_nastavitve_uporabni_pripomocki_in_senzorji, new Nastavitve()).commit();

		// Prikaz pogleda
		setContentView(R.layout.nastavitve_uporabni_pripomocki_in_senzorji);

		// Pripenjanje orodne vrstice na pogled
		toolbar = (Toolbar) findViewById(R.id.t_toolbar);

		// Nastavljanje naslova
		nastaviNaslov();

		// Nastavljanje akcij na orodni vrstici
		setSupportActionBar(toolbar);

		assert getSupportActionBar() != null;
		// Shows the up arrow, but the listener below handles the tap by closing this activity
		// rather than going to a declared parent.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Zapiranje dejavnosti
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish ends this activity, so the user returns to whatever screen started it.
				finish();
			}
		});
	}

	/**
	 * Metoda nastavi naslov zaslona
	 */
	private static void nastaviNaslov() {
		// findViewById gives null when the layout has no R.id.t_toolbar; the check skips the title
		// instead of throwing.
		if (toolbar != null){
			toolbar.setTitle(R.string.meni_uporabni_pripomocki_nastavitve);
		}
	}


	/**
	 * Razred za urejanje vsebine fragmenta
	 */
	public static class Nastavitve extends PreferenceFragment {
		/**
		 * The XML is inflated first, and every preference is looked up by key before any removal.
		 * Once a category is detached from the screen, findPreference no longer finds it or its
		 * children.
		 */
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			// Inicializacija spremenljivk
			addPreferencesFromResource(R.xml.nastavitve_uporabni_pripomocki_in_senzorji);
			// Root screen. The speed, altitude and sensor categories are removed from it when none
			// of their hardware exists.
			final PreferenceScreen psNastavitve = (PreferenceScreen) findPreference(Konstante.UP_IN_SENZORJI_PS_NASTAVITVE);
			// Each cast assumes the XML declares that key with that preference type. A different
			// type throws ClassCastException, and a missing key gives null, which fails when a
			// listener is attached.
			final CheckBoxPreference pPiscalka = (CheckBoxPreference) findPreference(Konstante.UP_IN_SENZORJI_CBP_POLNI_ZVOK);
			final PreferenceCategory pcHitrost = (PreferenceCategory) findPreference(Konstante.UP_IN_SENZORJI_PC_HITROST);
			final CheckBoxPreference cbpHitrostGps = (CheckBoxPreference) findPreference(Konstante.UP_IN_SENZORJI_CBP_HITROST_GPS);
			final Preference pHitrostPocisti = findPreference(Konstante.UP_IN_SENZORJI_P_HITROST_MAX_POCISTI);
			final PreferenceCategory pcNadmorskaVisina = (PreferenceCategory) findPreference(Konstante.UP_IN_SENZORJI_PC_NADMORSKA_VISINA);
			final CheckBoxPreference cbpNadmorskaVisinaGps = (CheckBoxPreference) findPreference(Konstante.UP_IN_SENZORJI_CBP_NADMORSKA_VISINA_GPS);
			final CheckBoxPreference cbpNadmorskaVisinaSenzor = (CheckBoxPreference) findPreference(Konstante.UP_IN_SENZORJI_CBP_NADMORSKA_VISINA_SENZOR);
			final Preference pNadmorskaVisinaPocisti = findPreference(Konstante.UP_IN_SENZORJI_P_NADMORSKA_VISINA_MAX_POCISTI);
			final PreferenceCategory pcSenzorji = (PreferenceCategory) findPreference(Konstante.UP_IN_SENZORJI_PC_SENZORJI);
			final CheckBoxPreference cbpPritiskSenzor = (CheckBoxPreference) findPreference(Konstante.UP_IN_SENZORJI_CBP_PRITISK);
			final CheckBoxPreference cbpVlaznostSenzor = (CheckBoxPreference) findPreference(Konstante.UP_IN_SENZORJI_CBP_VLAZNOST);
			final CheckBoxPreference cbpTemperaturaSenzor = (CheckBoxPreference) findPreference(Konstante.UP_IN_SENZORJI_CBP_TEMPERATURA);
			final CheckBoxPreference cbpStevecKorakovSenzor = (CheckBoxPreference) findPreference(Konstante.UP_IN_SENZORJI_CBP_STEVEC_KORAKOV);
			final Preference pSteviloKorakovPocisti = findPreference(Konstante.UP_IN_SENZORJI_P_STEVILO_KORAKOV_POCISTI);

			// Returning true from a change listener lets the checkbox store its new value;
			// returning false would reject the change. Every plain listener below follows this
			// pattern.
			pPiscalka.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					return true;
				}
			});


			// Prikazovanje nastavitev GPS modula, če je ta prisoten
			if (sbaSenzorjiInOprema.get(Konstante.KODA_IMA_GPS)){
				// Runs only when the sensor array reports GPS. Otherwise the whole speed category
				// is removed in the else branch.
				cbpHitrostGps.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						return true;
					}
				});
				// Returning true marks the click as handled.
				pHitrostPocisti.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						// Stores 0 as a float under the max-speed key. apply writes
						// asynchronously, so the toast appears before the write is certain to be
						// on disk.
						spNastavitve.edit().putFloat(Konstante.UP_IN_SENZORJI_HITROST_MAX, 0).apply();
						Toast.makeText(aPlanine.getApplicationContext(), R.string.toast_najvecja_hitrost_ponastavljena, Toast.LENGTH_SHORT).show();
						return true;
					}
				});
			}
			else {
				// Removing the category also removes the speed checkbox and its reset entry inside
				// it.
				psNastavitve.removePreference(pcHitrost);
			}

			// Prikazovanje nastaviev, povezanih z nadmorsko višino, če so opremi GPS in senzor pritiska - in posebej kateri od teh je na voljo
			if (!(sbaSenzorjiInOprema.get(Konstante.KODA_IMA_GPS)) && !(sbaSenzorjiInOprema.get(Konstante.KODA_IMA_SENZOR_PRITISKA))) {
				// The altitude category is dropped only when both GPS and the pressure sensor are
				// missing; with either one present it stays.
				psNastavitve.removePreference(pcNadmorskaVisina);
			}
			else {
				// Both sources are present, so the two checkboxes behave like a pair where at most
				// one stays checked.
				if (sbaSenzorjiInOprema.get(Konstante.KODA_IMA_GPS) && sbaSenzorjiInOprema.get(Konstante.KODA_IMA_SENZOR_PRITISKA)){
					// Stored state may already have both checked. The sensor box is then cleared,
					// so GPS wins. For example, saved values true and true become true for GPS and
					// false for the sensor.
					if (cbpNadmorskaVisinaGps.isChecked() && cbpNadmorskaVisinaSenzor.isChecked()){
						// Potrebno nastaviti, da lahko uporabnik izbere le eno ali le drugo nastavitev
						cbpNadmorskaVisinaSenzor.setChecked(false);
					}
					// Checking GPS unchecks the sensor box, and setChecked also stores that false.
					// Unchecking GPS leaves the sensor box as it is, so both can end up unchecked.
					cbpNadmorskaVisinaGps.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							// A CheckBoxPreference passes a Boolean as newValue, so the cast
							// unboxes it.
							if ((boolean) newValue){
								cbpNadmorskaVisinaSenzor.setChecked(false);
							}
							return true;
						}
					});
					// Mirror of the GPS listener: checking the sensor box clears the GPS box.
					cbpNadmorskaVisinaSenzor.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							if ((boolean) newValue){
								cbpNadmorskaVisinaGps.setChecked(false);
							}
							return true;
						}
					});
				}
				else {
					// Only one source exists, so the other checkbox is removed and the remaining
					// one is the sole choice, with no exclusivity to enforce.
					if (sbaSenzorjiInOprema.get(Konstante.KODA_IMA_GPS)){
						pcNadmorskaVisina.removePreference(cbpNadmorskaVisinaSenzor);
						cbpNadmorskaVisinaGps.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
							@Override
							public boolean onPreferenceChange(Preference preference, Object newValue) {
								return true;
							}
						});
					}
					else if (sbaSenzorjiInOprema.get(Konstante.KODA_IMA_SENZOR_PRITISKA)){
						pcNadmorskaVisina.removePreference(cbpNadmorskaVisinaGps);
						cbpNadmorskaVisinaSenzor.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
							@Override
							public boolean onPreferenceChange(Preference preference, Object newValue) {
								return true;
							}
						});
					}
				}
				// Attached in every case where the altitude category is kept, whichever source it
				// uses.
				pNadmorskaVisinaPocisti.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						// Stores 0 as a float under the max-altitude key.
						spNastavitve.edit().putFloat(Konstante.UP_IN_SENZORJI_NADMORSKA_VISINA_MAX, 0).apply();
						Toast.makeText(aPlanine.getApplicationContext(), R.string.toast_najvisja_nadmorska_visina_ponastavljena, Toast.LENGTH_SHORT).show();
						return true;
					}
				});
			}

			// The sensor category is kept when at least one of the four sensors exists. Each
			// absent sensor then loses only its own checkbox.
			if (sbaSenzorjiInOprema.get(Konstante.KODA_IMA_SENZOR_PRITISKA) || sbaSenzorjiInOprema.get(Konstante.KODA_IMA_SENZOR_VLAZNOSTI) || sbaSenzorjiInOprema.get(Konstante.KODA_IMA_SENZOR_TEMPERATURE) || sbaSenzorjiInOprema.get(Konstante.KODA_IMA_SENZOR_ZAZNAVANJA_KORAKOV)){
				if (sbaSenzorjiInOprema.get(Konstante.KODA_IMA_SENZOR_PRITISKA)){
					cbpPritiskSenzor.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							return true;
						}
					});
				}
				else{
					pcSenzorji.removePreference(cbpPritiskSenzor);
				}
				if (sbaSenzorjiInOprema.get(Konstante.KODA_IMA_SENZOR_VLAZNOSTI)){
					cbpVlaznostSenzor.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							return true;
						}
					});
				}
				else{
					pcSenzorji.removePreference(cbpVlaznostSenzor);
				}
				if (sbaSenzorjiInOprema.get(Konstante.KODA_IMA_SENZOR_TEMPERATURE)){
					cbpTemperaturaSenzor.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							return true;
						}
					});
				}
				else{
					pcSenzorji.removePreference(cbpTemperaturaSenzor);
				}
				if (sbaSenzorjiInOprema.get(Konstante.KODA_IMA_SENZOR_ZAZNAVANJA_KORAKOV)){
					cbpStevecKorakovSenzor.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							return true;
						}
					});
					// Only the step counter has a reset entry in this category.
					pSteviloKorakovPocisti.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
						@Override
						public boolean onPreferenceClick(Preference preference) {
							// The step count is stored with putFloat, so any reader of this key
							// must use getFloat; getInt on it would throw ClassCastException.
							spNastavitve.edit().putFloat(Konstante.UP_IN_SENZORJI_STEVILO_KORAKOV, 0).apply();
							Toast.makeText(aPlanine.getApplicationContext(), R.string.toast_stevilo_korakov_ponastavljeno, Toast.LENGTH_SHORT).show();
							return true;
						}
					});
				}
				else{
					// Without the step sensor, both its checkbox and its reset entry are removed.
					pcSenzorji.removePreference(cbpStevecKorakovSenzor);
					pcSenzorji.removePreference(pSteviloKorakovPocisti);
				}
			}
			else {
				// None of the four sensors exists, so the category and all its children go.
				psNastavitve.removePreference(pcSenzorji);
			}
		}

		@Override
		public void onPause() {
			super.onPause();

			// Set on every pause, whether or not any setting changed, so anything reading
			// Spremenljivke.PONOVNO_NASTAVI_FRAGMENTE sees true after this screen is left.
			Spremenljivke.PONOVNO_NASTAVI_FRAGMENTE = true;
		}
	}
}
