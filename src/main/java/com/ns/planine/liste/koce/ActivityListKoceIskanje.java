/*
 * Shows every hut (Koca) from the application object as a list sorted by name, and filters it by
 * name as the user types in a toolbar search field. onCreate sorts the list and binds it to the
 * ListView. onCreateOptionsMenu expands the search item and, on each text change, sets a new
 * adapter holding only the matches. A click on any row stores the chosen hut in ApplicationPlanine
 * before opening ActivityKocaInfo. Collapsing the search field finishes the activity.
 */
package com.ns.planine.liste.koce;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ns.planine.ApplicationPlanine;
import com.ns.planine.R;
import com.ns.planine.Spremenljivke;
import com.ns.planine.razredi_podatkov.Koca;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ActivityListKoceIskanje extends AppCompatActivity {
	/**
	 * Full sorted hut list. Every search filters this list rather than the previous result, so
	 * deleting characters widens the matches again.
	 */
	private List<Koca> listaKoc;
	
	private ListView lvKoceIskanje;
	
	private ArrayAdapterKoce aaKoce;
	
	private ApplicationPlanine aPlanine;
	
	/**
	 * Orders names by Slovenian collation rules rather than by raw character codes.
	 */
	private final Collator cSlo = Collator.getInstance(new Locale("sl", "SI"));
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.list_view_koce_iskanje);
		
		//Pridobi referenco do aPlanine
		aPlanine = (ApplicationPlanine) getApplication();
		
		//Nastavi Toolbar
		Toolbar toolbar = (Toolbar) findViewById(R.id.t_toolbar);
		setSupportActionBar(toolbar);
		
		//Nastavi Adapter
		listaKoc = aPlanine.getListaKoc();
		// A null list from the application becomes an empty one, so the adapter and the search
		// loop still get a list to work on.
		if(listaKoc == null) {
			listaKoc = new ArrayList<>();
		} else {
			// Sorts in place the list object that getListaKoc returned.
			Collections.sort(listaKoc, new Comparator<Koca>() {
				public int compare(Koca emk1, Koca emk2) {
					return cSlo.compare(emk1.getIme(), emk2.getIme());
				}
			});
		}
		aaKoce = new ArrayAdapterKoce(this, listaKoc);
		
		lvKoceIskanje = (ListView) findViewById(R.id.lv_list_view_koce_iskanje);
		lvKoceIskanje.setAdapter(aaKoce);
		lvKoceIskanje.setOnItemClickListener(oilclKlikNaKoco);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.meni_iskanje, menu);
		
		//Vsili stanje "expanded", da se ikona in "hint" za iskanje prikažeta takoj
		final MenuItem miIskanje = menu.findItem(R.id.mi_iskanje);
		miIskanje.expandActionView();
		
		//Pridobi sklic do iskalnega okna, nastavi "hint" in funkcionalnost
		final SearchView svIskanje = (SearchView) menu.findItem(R.id.mi_iskanje).getActionView();
		svIskanje.setQueryHint(getResources().getString(R.string.hint_iskanje_koc));
		svIskanje.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String s) {
				// Submit is not handled here, because filtering already happens on every
				// keystroke.
				return false;
			}
			@Override
			public boolean onQueryTextChange(String s) {
				//Kreiraj lokalno spremenljivko za slovenski jezik, seznam filtriranih koč in pripravi iskalni niz
				Locale lSlo = new Locale("sl", "SI");
				List<Koca> najdeneKoce = new ArrayList<>();
				// The query and the names are lower-cased with the same Slovenian locale, so
				// matching ignores case. An empty query matches every hut. Example: "Dom" becomes
				// "dom" and matches any name containing "Dom" or "dom".
				String iskanNiz = s.toLowerCase(lSlo);
				
				//Za vsako kočo preveri, če njeno ime vsebuje iskani niz
				for(Koca k : listaKoc) {
					if(k.getIme().toLowerCase(lSlo).contains(iskanNiz)) {
						najdeneKoce.add(k);
					}
				}
				
				//Posodobi podatke v ArrayAdapterju
				aaKoce = new ArrayAdapterKoce(ActivityListKoceIskanje.this, najdeneKoce);
				// The filtered list keeps the sorted order because it is built by walking listaKoc
				// from front to back.
				lvKoceIskanje.setAdapter(aaKoce);
				
				return true;
			}
		});

		MenuItemCompat.setOnActionExpandListener(miIskanje, new MenuItemCompat.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionExpand(MenuItem mi) {
				return false;
			}
			@Override
			public boolean onMenuItemActionCollapse(MenuItem itemExpand) {
				// Drops focus from the search field, then closes the activity, so collapsing the
				// search leaves this screen.
				svIskanje.clearFocus();
				finish();
				return false;
			}
		});
		
		return super.onCreateOptionsMenu(menu);
	}
	
	//Klik na kočo na listi
	private final AdapterView.OnItemClickListener oilclKlikNaKoco = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			//Klik na kočo
			Koca k = (Koca)adapterView.getAdapter().getItem(position);
			// The hut is passed through the application object, and the Intent carries no extras.
			aPlanine.setKoca(k);
			startActivity(new Intent(ActivityListKoceIskanje.this, ActivityKocaInfo.class));
		}
	};
	
	//Ponovi nastavitve fragmentov
	@Override
	protected void onStop() {
		super.onStop();
		// Sets the static flag each time this screen stops.
		Spremenljivke.PONOVNO_NASTAVI_FRAGMENTE = true;
	}
	
	//Posodobi seznam koč
	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the rows of the current adapter, which after a search is the filtered one, so
		// changes to hut objects show up on return.
		if(aaKoce != null) {
			aaKoce.osveziPodatke();
		}
	}
}
