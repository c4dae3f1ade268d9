package com.ns.planine.pripomocki.nastavitve;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.ns.planine.R;
import com.ns.planine.Spremenljivke;

/**
 * Razred za delo z nastavitvami uporabnih pripomočkov na napravi brez senzorjev in opreme
 */

public class ActivityUPNastavitve extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Nastavitev vrednosti
		getFragmentManager().beginTransaction().replace(R.id.f_nastavitve_uporabni_pripomocki, new Nastavitve()).commit();

		// Prikaz pogleda
		setContentView(R.layout.nastavitve_uporabni_pripomocki);

		// Pripenjanje orodne vrstice na pogled in nastavljanje naslova
		Toolbar toolbar = (Toolbar) findViewById(R.id.t_toolbar);
		toolbar.setTitle(R.string.meni_uporabni_pripomocki_nastavitve);
		setSupportActionBar(toolbar);

		assert getSupportActionBar() != null;
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Zapiranje dejavnosti
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Razred za urejanje vsebine fragmenta
	 */
	public static class Nastavitve extends PreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			addPreferencesFromResource(R.xml.nastavitve_uporabni_pripomocki);
		}

		@Override
		public void onPause() {
			super.onPause();

			Spremenljivke.PONOVNO_NASTAVI_FRAGMENTE = true;
		}
	}
}
