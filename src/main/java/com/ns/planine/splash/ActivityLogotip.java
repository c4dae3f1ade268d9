package com.ns.planine.splash;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ns.planine.ApplicationPlanine;
import com.ns.planine.Konstante;
import com.ns.planine.R;
import com.ns.planine.UporabneMetode;
import com.ns.planine.glavni_meni.ActivityGlavniMeni;
import com.ns.planine.izbira_jezika_prvic.ActivityIzbiraJezikaPrvic;
import com.ns.planine.login.ActivityLogin;
import com.ns.planine.prenos_podatkov_iz_baze.ActivityPrenosPodatkovIzBaze;
import com.ns.planine.razredi_podatkov.Uporabnik;
import com.ns.planine.splash.smooth_progressbar.SmoothProgressBar;
import com.ns.planine.splash.smooth_progressbar.SmoothProgressBarUtils;
import com.ns.planine.splash.smooth_progressbar.SmoothProgressDrawable;

import java.util.Locale;

/**
 * Splash screen that picks the starting screen: language choice on first run, then login, data
 * download, or loading stored data before the main menu. Every path waits 3 s, stops the bar,
 * waits 1 s more, then finishes this activity so Back cannot return to it.
 */
public class ActivityLogotip extends Activity {
	// globalni objekt aplikacije
	private ApplicationPlanine aPlanine;
	// nastavitve uporabnika
	private SharedPreferences spNastavitve;
	private SmoothProgressBar spbProgressBar;
	
	/*
	 * Odpre glavni meni in zapre to aktivnost
	 */
	private final Runnable rGlavniMeni = new Runnable() {
		@Override
		public void run() {
			startActivity(new Intent(ActivityLogotip.this, ActivityGlavniMeni.class));
			// zdej ta activity zapri
			finish(); 
		}
	};
	
	/*
	 * Odpre prenos podatkov iz baze, ce podatki se niso shranjeni
	 */
	private final Runnable rPrenosPodatkovPlanin = new Runnable() {
		@Override
		public void run() {
			Intent ePrenosPodatkovIzBaze = new Intent(ActivityLogotip.this, ActivityPrenosPodatkovIzBaze.class);
			startActivity(ePrenosPodatkovIzBaze);
			finish();
		}
	};
	
	/*
	 * Metoda, ki se izvede pri prvem zagonu aplikacije
	 */
	private final Runnable rIzbiraJezikaPrvic = new Runnable() {
		@Override
		public void run() {
			Intent eIzbiraJezikaPrvic = new Intent(ActivityLogotip.this, ActivityIzbiraJezikaPrvic.class);
			startActivity(eIzbiraJezikaPrvic);
			finish();
		}
	};
	
	/*
	 * Odpre prijavo, ce uporabnik ni prijavljen
	 */
	private final Runnable rPrijava = new Runnable() {
		@Override
		public void run() {
			Intent ePrijavaPrvic = new Intent(ActivityLogotip.this, ActivityLogin.class);
			startActivity(ePrijavaPrvic);
			finish();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.logotip_splash);
		
		// This cast holds only while the manifest names ApplicationPlanine as the application
		// class.
		this.aPlanine = (ApplicationPlanine) getApplication();
		//prebere lokalne nastavitve
		this.spNastavitve = PreferenceManager.getDefaultSharedPreferences(this); 
		this.spbProgressBar = (SmoothProgressBar) findViewById(R.id.spb_logotip_splash_progressbar);
		
		//zaslon ostane prizgan
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		//progressbar stvari
		this.spbProgressBar.setSmoothProgressDrawableBackgroundDrawable(
					SmoothProgressBarUtils.generateDrawableWithColors(
							getResources().getIntArray(R.array.logotip_pb_barve_ozadja),
							((SmoothProgressDrawable)this.spbProgressBar.getIndeterminateDrawable()).getStrokeWidth()));
		this.aPlanine.setSenzorjiInOprema(UporabneMetode.preveriSenzorjeInOpremo(this));
		
		//prednastavljamo jezik
		nastaviJezik();
		
		//ce je uporabnik prvic zagnal aplikacijo, ga usmeri v izbiro jezika,
		//drugace v prijavo, prenos podatkov ali glavni meni
		if(spNastavitve.getBoolean(Konstante.PRVIC_ZAGNANA_APLIKACIJA, true)) {
			//pocaka 3 sekunde na animacijo
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					ActivityLogotip.this.spbProgressBar.progressiveStop();
					//pocaka se eno sekundo, da ustvari efekt
					new Handler().postDelayed(rIzbiraJezikaPrvic, 1000);
				}
			}, 3000);
		} else {
			/*
			 * Uporabnik ni prijavljen, zato se ga najprej prijavi.
			 */
			if(spNastavitve.getString(Konstante.SP_PRIJAVA_UPORABNIK, null) == null) {
				// A missing login string means no user is logged in. Otherwise the stored value is
				// the Uporabnik JSON.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						ActivityLogotip.this.spbProgressBar.progressiveStop();
						//pocaka se eno sekundo, da ustvari efekt
						new Handler().postDelayed(rPrijava, 1000);
					}
				}, 3000);
			} else {
				// uporabnik je prijavljen, pretvorim niz v uporabnika
				Gson gson = new GsonBuilder().serializeSpecialFloatingPointValues().setPrettyPrinting().create();
				String sUporabnik = spNastavitve.getString(Konstante.SP_PRIJAVA_UPORABNIK, null);
				if(sUporabnik != null) {
					// The id read here builds the per-user key; for example, id 7 gives
					// "obiskanosti_u7".
					Uporabnik u_tmp = gson.fromJson(sUporabnik, Uporabnik.class);
					// Data is loaded from preferences only when all four keys exist. Otherwise the
					// download screen has to fetch them first.
					if(/* uporabnik je ze izvedel prenos podatkov iz baze */
						spNastavitve.contains(Konstante.SP_PODATKI_IZ_BAZE_SP) &&
					    spNastavitve.contains(Konstante.SP_PODATKI_IZ_BAZE_P) &&
					    spNastavitve.contains(Konstante.SP_PODATKI_IZ_BAZE_K) &&
					    spNastavitve.contains(Konstante.SP_OBISKANOSTI_UPORABNIK+u_tmp.getId_uporabnik())) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								// Parsing runs in an AsyncTask, off the UI thread. The bar is
								// stopped in onPostExecute, not here.
								new NaloziPodatkePlanin().execute();
							}
						}, 3000);
					} else {
						// podatki se niso preneseni iz baze
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								ActivityLogotip.this.spbProgressBar.progressiveStop();
								//pocaka se eno sekundo, da ustvari efekt
								new Handler().postDelayed(rPrenosPodatkovPlanin, 1000);
							}
						}, 3000);
					}
				}
			}
		
		}
	}
	
	/*
	 * NALAGANJE VSEH PODATKOV O PLANINAH V APLIKACIJO
	 */
	private class NaloziPodatkePlanin extends AsyncTask<Void, Integer, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			/* NALAGANJE VSEH PODATKOV O SKUPINI PLANIN, PLANINAH IN KOCAH V APLIKACIJO */
			String sSP = ActivityLogotip.this.spNastavitve.getString(Konstante.SP_PODATKI_IZ_BAZE_SP, "");
			// The empty defaults apply only if a key disappears after the check in onCreate.
			String sP = ActivityLogotip.this.spNastavitve.getString(Konstante.SP_PODATKI_IZ_BAZE_P, "");
			String sK = ActivityLogotip.this.spNastavitve.getString(Konstante.SP_PODATKI_IZ_BAZE_K, "");
			
			ActivityLogotip.this.aPlanine.naloziPodatkePlanin(sSP, sP);
			ActivityLogotip.this.aPlanine.naloziPodatkeKoc(sK);
			
			Gson gson = new GsonBuilder().serializeSpecialFloatingPointValues().setPrettyPrinting().create();
			String sUporabnik = ActivityLogotip.this.spNastavitve.getString(Konstante.SP_PRIJAVA_UPORABNIK, null);
			// The user is parsed again because the object from onCreate is local to that method.
			Uporabnik u_tmp = gson.fromJson(sUporabnik, Uporabnik.class);
			
			//nalaganje obiskanosti planin prijavljenega uporabnika
			String sOP = ActivityLogotip.this.spNastavitve.getString(Konstante.SP_OBISKANOSTI_UPORABNIK + u_tmp.getId_uporabnik(), "");
			ActivityLogotip.this.aPlanine.naloziPodatkeObiskanostiPlanin(sOP);
			
			//nalaganje offline obiskanosti planin
			String sOO = ActivityLogotip.this.spNastavitve.getString(Konstante.SP_OFFLINE_OBISKANOSTI, "");
			// offline_obiskanosti is not among the keys checked before starting, so it may be
			// missing and arrive as an empty string.
			ActivityLogotip.this.aPlanine.naloziPodatkeOfflineObiskanostiPlanin(sOO);
			
			return 0;
		}
		
		
		/**
		 * Runs on the UI thread, so stopping the progress bar and posting to a Handler here is
		 * allowed.
		 */
		@Override
		protected void onPostExecute(Integer result) {
			//ustavimo progressbar
			ActivityLogotip.this.spbProgressBar.progressiveStop();
			//pocaka se eno sekundo, da ustvari efekt
			new Handler().postDelayed(rGlavniMeni, 1000);
    	}
    }
	
	private void nastaviJezik() {
		String jezik;
		// The preference holds the id as a string, and a missing value counts as 1. Any id other
		// than 2 or 3 falls back to "sl". A non-numeric value makes parseInt throw.
		int id_jezika = Integer.parseInt(this.spNastavitve.getString(Konstante.GM_LP_JEZIK,"1"));
		switch(id_jezika) {
		case 1:
			jezik="sl";
			break;
		case 2:
			jezik="en";
			break;
		case 3:
			jezik="hr";
			break;
		default:
			jezik="sl";
			break;
		}
		
		Resources rResources = getResources();
		Configuration cConfiguration = rResources.getConfiguration();
		cConfiguration.locale = new Locale(jezik);
		// Passing null metrics keeps the current display metrics. This runs before any navigation
		// is posted, so the next screen starts with this locale.
		rResources.updateConfiguration(cConfiguration, null);
	}
	
	//gumb nazaj je med nalaganjem onemogocen
	@Override
	public void onBackPressed() {}
	
}
