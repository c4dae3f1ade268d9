package com.ns.planine.liste.planine;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ns.planine.ApplicationPlanine;
import com.ns.planine.Konstante;
import com.ns.planine.R;
import com.ns.planine.Spremenljivke;
import com.ns.planine.liste.planine.scroller.IndexableListView;
import com.ns.planine.liste.poti.ActivityListPoti;
import com.ns.planine.razredi_podatkov.DodatniPodatki;
import com.ns.planine.razredi_podatkov.Planina;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Lists the mountains of the current group. Toggling between name and height order replaces the
 * whole layout each time.
 */
public class ActivityListPlanine extends AppCompatActivity {
	/**
	 * View type of mountain rows. Both click listeners ignore rows of any other type.
	 */
	private static final int TIP_ELEMENT = 0;
	
	//Seznam Planin
	private List<Planina> lPlanin;
		
	//ArrayPlanine
	private ArrayAdapter<Planina> aaPlanine;
	
	//Sklici do večjih elementov
	private LinearLayout llNalaganjePodatkov;
		
	//Pomembni podatki
	private ApplicationPlanine aPlanine;
		
	//Collator
	private final Collator cSlo = Collator.getInstance(new Locale("sl", "SI"));
	
	//Vrednost true pomeni, da bo naslednje razvrščanje po abecedi (trenutno po višini)
	private boolean razvrsti_po_abecedi = false;
	
	//Boolean za preverjanje, ali so dodatni podatki naloženi
	private boolean podatki_nalozeni = false;
	
	//Ustvarjanje
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Pridobi referenco do aPlanine, seznam Planin
		aPlanine = ((ApplicationPlanine) getApplication());
		lPlanin = aPlanine.getListaPlaninVSP();
		
		//Razvrsti planine
		razvrstiPoAbecedi();
		
		//Naloži dodatne podatke, če za to skupino planin še niso naloženi
		if(Spremenljivke.NALOZENI_PODATKI_SP != aPlanine.getSkupinaPlanin().getIdSkupinaPlanin()) {
			new NaloziDodatnePodatkePlanin().execute();
		} else {
			podatki_nalozeni = true;
			llNalaganjePodatkov.setVisibility(View.GONE);
		}
	}
	
	//Pridobi Toolbar in nastavi referenco nanj
	private void nastaviToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.t_toolbar);
		toolbar.setTitle(aPlanine.getSkupinaPlanin().getIme());
		setSupportActionBar(toolbar);
		//Nastavi gumb nazaj v ikonici
		assert getSupportActionBar() != null;
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {finish();}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.meni_planine, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The item is checked even while data is loading. Until podatki_nalozeni is true, both
		// items fall through to super.
		item.setChecked(true);
		if(podatki_nalozeni) {
			switch(item.getItemId()) {
				case R.id.mi_planine_razvrscanje:
					// The flag names the order the next press will apply; the icon shows that
					// order.
					if(razvrsti_po_abecedi) {
						razvrstiPoAbecedi();
						item.setIcon(R.drawable.ic_action_sort_visina);
						razvrsti_po_abecedi = false;
					} else {
						razvrstiPoVisini();
						item.setIcon(R.drawable.ic_action_sort_abeceda);
						razvrsti_po_abecedi = true;
					}
					// onPrepareOptionsMenu sets the icon again from the flag after the menu is
					// rebuilt.
					invalidateOptionsMenu();
					return true;
				case R.id.mi_planine_iskanje:
					Intent intent = new Intent(ActivityListPlanine.this, ActivityListPlanineIskanje.class);
					intent.putExtra(Konstante.ISKANJE_PLANIN_V_REGIJI, true);
					startActivity(intent);
					return true;
				default:
					break;
			}
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem miRazvrscanje = menu.findItem(R.id.mi_planine_razvrscanje);
		if(razvrsti_po_abecedi) {
			miRazvrscanje.setIcon(R.drawable.ic_action_sort_abeceda);
		} else {
			miRazvrscanje.setIcon(R.drawable.ic_action_sort_visina);
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	//Razvrsti planine po abecedi
	private void razvrstiPoAbecedi() {
		// The two orders use different layouts, with an IndexableListView for name order. Every
		// sort re-inflates the layout, rebinds the toolbar and refreshes the loading-view
		// reference.
		setContentView(R.layout.list_view_planine_po_abecedi);
		nastaviToolbar();
		
		//Pridobi sklic do prikaza nalaganja podatkov
		llNalaganjePodatkov = (LinearLayout) findViewById(R.id.ll_list_view_planine_po_abecedi_nalaganje_podatkov);
		//Razvrsti Planine po abecedi
		Collections.sort(lPlanin, new Comparator<Planina>(){
			@Override
			public int compare(Planina emp1, Planina emp2) {
				return cSlo.compare(emp1.getIme(), emp2.getIme());
			}
		});
		//Kreiraj ArrayAdapterPlaninePoAbecedi
		aaPlanine = new ArrayAdapterPlaninePoAbecedi(this, lPlanin, aPlanine.getSaOP());
		
		//Pridobi reference do elementov, priredi adapter in nastavi Listenerje
		IndexableListView ilvPoAbecedi = (IndexableListView) findViewById(R.id.lv_list_view_planine_po_abecedi);
		ilvPoAbecedi.setAdapter(aaPlanine);
		ilvPoAbecedi.setOnItemClickListener(oiclKlikNaPlanino);
		ilvPoAbecedi.setOnItemLongClickListener(oilclDolgiKlikNaPlanino);
		//Nastavi komponente FastScroll
		ilvPoAbecedi.setFastScrollEnabled(true);
		ilvPoAbecedi.setFastScrollAlwaysVisible(true);
		ilvPoAbecedi.setVerticalScrollBarEnabled(false);
	}
	
	//Razvrsti planine po višini
	private void razvrstiPoVisini() {
		setContentView(R.layout.list_view_planine_po_visini);
		nastaviToolbar();
		
		//Pridobi sklic do prikaza nalaganja podatkov
		llNalaganjePodatkov = (LinearLayout) findViewById(R.id.ll_list_view_planine_po_visini_nalaganje_podatkov);
		//Razvrsti Planine po višini
		Collections.sort(lPlanin, new Comparator<Planina>() {
			@Override
			public int compare(Planina emp1, Planina emp2) {
				Integer v1 = emp1.getVisina();
				Integer v2 = emp2.getVisina();
				// Negating gives descending order, highest first. For example, 2864 sorts before
				// 1500.
				return v1.compareTo(v2)*-1;
			}
		});
		//Kreiraj ArrayAdapterPlaninePoVisini
		aaPlanine = new ArrayAdapterPlaninePoVisini(ActivityListPlanine.this, lPlanin, aPlanine.getSaOP());
		
		//Pridobi reference do elementov, priredi adapter in nastavi Listenerje
		ListView lvPoVisini = (ListView) findViewById(R.id.lv_list_view_planine_po_visini);
		lvPoVisini.setAdapter(aaPlanine);
		lvPoVisini.setOnItemClickListener(oiclKlikNaPlanino);
		lvPoVisini.setOnItemLongClickListener(oilclDolgiKlikNaPlanino);
		//Nastavi komponente FastScroll
		lvPoVisini.setFastScrollEnabled(false);
		lvPoVisini.setFastScrollAlwaysVisible(false);
		lvPoVisini.setVerticalScrollBarEnabled(true);
	}
	
	//Nalaganje dodatnih podatkov
	private class NaloziDodatnePodatkePlanin extends AsyncTask<Void, Integer, Void> {
		@Override
		protected void onPreExecute() {
			// Sorting is blocked until loading finishes, so the layout cannot be replaced during
			// loading. This reference stays the visible view.
			llNalaganjePodatkov.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the main thread. The views are touched only in onPreExecute and
			// onPostExecute.
			aPlanine.preberiDodatnePodatkeSP(aPlanine.getSkupinaPlanin().getIdSkupinaPlanin());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			llNalaganjePodatkov.setVisibility(View.GONE);
			podatki_nalozeni = true;
			// The group id is recorded only after loading completes. Until then, a new instance of
			// this screen starts the load again.
			Spremenljivke.NALOZENI_PODATKI_SP = aPlanine.getSkupinaPlanin().getIdSkupinaPlanin();
		}
	}
	
	//Klik na planino na listi
	private final AdapterView.OnItemClickListener oiclKlikNaPlanino = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			//Preveri, ali je nad elementom prikazna planina oz oglaševanje
			if(adapterView.getAdapter().getItemViewType(position) == TIP_ELEMENT) {
				Planina p = (Planina)adapterView.getAdapter().getItem(position);
				// Extra data is looked up by mountain id. Only mountains with a route list open
				// ActivityListPoti; a tap on the others does nothing.
				DodatniPodatki dp_p = aPlanine.getSaDP().get(p.getIdPlanina());
				aPlanine.setPlanina(p);
				
				if(dp_p.getListaPoti() != null) {
					startActivity(new Intent(ActivityListPlanine.this, ActivityListPoti.class));
				}
			}
		}
	};
	
	//Dolg klik na planino na listi, prikaže info o planini
	private final AdapterView.OnItemLongClickListener oilclDolgiKlikNaPlanino = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
			//Preveri, ali je nad elementom prikazna planina oz oglaševanje
			if(adapterView.getAdapter().getItemViewType(position) == TIP_ELEMENT) {
				Planina p = (Planina)adapterView.getAdapter().getItem(position);
				aPlanine.setPlanina(p);
				startActivity(new Intent(ActivityListPlanine.this, ActivityPlaninaInfo.class));
			}
			// Returns true even for rows of other types, so the long press is consumed there too.
			return true;
		}
	};
	//Ponovi nastavitve fragmentov
	@Override
	protected void onStop() {
		super.onStop();
		Spremenljivke.PONOVNO_NASTAVI_FRAGMENTE = true;
	}
	
	//Posodobi seznam planin
	@Override
	protected void onResume() {
		super.onResume();
		if(aaPlanine != null) {
			// Redraws the current adapter in whichever order is shown.
			aaPlanine.notifyDataSetChanged();
		}
	}
}
