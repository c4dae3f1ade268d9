/*
 * Downloads the mountain data from a server after the user confirms, and saves it locally before
 * opening the main menu. The confirm button first checks free storage and connectivity, then shows
 * a modal progress dialog and starts the background task. The task runs five network steps in a
 * fixed order: upload visit data found in old local files, download groups and mountains, download
 * extra data per group, download huts, and download this user's visits. Each step records its own
 * success flag, and onPostExecute reads them: raw JSON is stored in shared preferences only if the
 * four download steps all succeeded. The dialog and the task are kept in fields so the back key
 * can dismiss and cancel them.
 */
package com.ns.planine.prenos_podatkov_iz_baze;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ns.planine.ApplicationPlanine;
import com.ns.planine.CircleButton;
import com.ns.planine.Konstante;
import com.ns.planine.R;
import com.ns.planine.UporabneMetode;
import com.ns.planine.glavni_meni.ActivityGlavniMeni;
import com.ns.planine.razredi_podatkov.DodatniPodatki;
import com.ns.planine.razredi_podatkov.ObiskanostiPlanin;
import com.ns.planine.razredi_podatkov.ObiskanostiPoti;
import com.ns.planine.razredi_podatkov.Pot;
import com.ns.planine.razredi_podatkov.SkupinaPlanin;
import com.ns.planine.razredi_podatkov.Uporabnik;
import com.ns.planine.razredi_podatkov.UporabnikPlanina;
import com.ns.planine.razredi_podatkov.UporabnikPot;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPrenosPodatkovIzBaze extends FragmentActivity{
	private ApplicationPlanine aPlanine;
	private SharedPreferences spNastavitve;
	/**
	 * Created anew on each confirm click; onPostExecute and the back-key handler both dismiss it
	 * through this field.
	 */
	private Dialog dPrenesiPodatke;
	/**
	 * Held so the dialog's back-key handler can cancel the running download.
	 */
	private AsyncTask atPrenosPodatkov;
	
	private File mapaPlanine;
	private TextView tvPrenosPodatkovInfo;
	
	/**
	 * True for two seconds after the first exit request; a second request in that window ends the
	 * app.
	 */
	private boolean dvakratPritisniNazajZaIzhodEnkratZePritisnjen = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.prenos_podatkov_iz_baze);
		
		aPlanine = (ApplicationPlanine) getApplication();
		
		//Shared Preferences
		spNastavitve = PreferenceManager.getDefaultSharedPreferences(this);
		
		// Used only for the free-storage check before a download starts.
		mapaPlanine = new File(getExternalFilesDir(Konstante.MAPA_PLANINE), "");
		
		CircleButton cbPreklici = (CircleButton) findViewById(R.id.cb_prenos_podatkov_planin_preklici);
		CircleButton cbPotrdi = (CircleButton) findViewById(R.id.cb_prenos_podatkov_planin_potrdi);
		
		//OnClickListenerji
		cbPreklici.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zapriAplikacijo();
			}
		});
		cbPotrdi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Storage is checked before connectivity, so with neither available the user sees
				// only the low-storage dialog.
				if(UporabneMetode.preveriCeJeProstiPomnilnik(mapaPlanine)){
					if(UporabneMetode.preveriCeJeOnline(ActivityPrenosPodatkovIzBaze.this)){
						dPrenesiPodatke = new Dialog(ActivityPrenosPodatkovIzBaze.this);
						dPrenesiPodatke.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dPrenesiPodatke.setContentView(R.layout.dialog_prenos_nalaganje_podatkov);
						// The dialog cannot be dismissed by a touch or a plain cancel; the key
						// listener below is the only way to abort.
						dPrenesiPodatke.setCancelable(false);
						dPrenesiPodatke.setCanceledOnTouchOutside(false);
						dPrenesiPodatke.setOnKeyListener(new Dialog.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
								// Back dismisses the dialog, cancels the task if it is still
								// running, and drops the keep-screen-on flag that onPreExecute
								// set. A cancelled AsyncTask does not call onPostExecute, so
								// nothing from a cancelled run is saved.
								if (keyCode == KeyEvent.KEYCODE_BACK) {    
							        dPrenesiPodatke.dismiss();
									if(atPrenosPodatkov!=null && atPrenosPodatkov.getStatus()!=AsyncTask.Status.FINISHED){
										atPrenosPodatkov.cancel(true);
									}
									getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
									Toast.makeText(ActivityPrenosPodatkovIzBaze.this, R.string.toast_preklic_prenosa_podatkov, Toast.LENGTH_SHORT).show();
							    }
						        // Returning true for every key consumes all key events while the
						        // dialog is shown, not just back.
						        return true;
							}
						});

						tvPrenosPodatkovInfo = (TextView) dPrenesiPodatke.findViewById(R.id.tv_prenos_nalaganje_podatkov);
						tvPrenosPodatkovInfo.setText(R.string.dialog_prenos_podatkov);
						
						dPrenesiPodatke.show();
						
						// A new task object is created on each click because an AsyncTask instance
						// can execute only once.
						atPrenosPodatkov = new PrenosPodatkovIzBaze().execute();
					} else {
						// Without a connection the user is offered the system settings screen; no
						// download is started.
						AlertDialog.Builder maDialog = new AlertDialog.Builder(ActivityPrenosPodatkovIzBaze.this);
						maDialog.setTitle(R.string.dialog_prenos_podatkov_naslov);
						maDialog.setMessage(R.string.prenos_podatkov_vkljuci_internetno_povezavo);
						maDialog.setPositiveButton(R.string.dialog_gumb_da,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										startActivity(new Intent(
												Settings.ACTION_SETTINGS));
									}
								});
						maDialog.setNegativeButton(R.string.dialog_gumb_ne, null);
						maDialog.show();
					}
				} else {
					AlertDialog.Builder maDialog = new AlertDialog.Builder(ActivityPrenosPodatkovIzBaze.this);
					maDialog.setTitle(R.string.dialog_prenos_podatkov_naslov);
    				maDialog.setMessage(R.string.dialog_premalo_prostega_pomnilnika);  
    				maDialog.setNeutralButton(R.string.dialog_gumb_zapri, null);
    				maDialog.show();
				}
			}
		});
	}
	
	/** 
	 * Ko pritisnemo gumb back, da kliče ta metoda. Metoda preveri, če if stavek pravi,
	 * da še ni bil klican, potem izpiše sporočilo, da moramo dvakrat zaporedoma pritisniti
	 * gumb back, za izhod iz aplikacije.
	 * V nasprotnem primeru se aplikacija zapre.
	 */
	private void zapriAplikacijo(){
		// The cancel button also calls this method, so it behaves like back. Example: the first
		// press sets the flag and shows the toast; a second press within 2000 ms reaches finish()
		// and ends the process; after 2000 ms the handler resets the flag and a press counts as
		// first again.
		if(dvakratPritisniNazajZaIzhodEnkratZePritisnjen){
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		this.dvakratPritisniNazajZaIzhodEnkratZePritisnjen = true;
		Toast.makeText(this, R.string.potrditev_izhoda, Toast.LENGTH_SHORT).show();
		
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				dvakratPritisniNazajZaIzhodEnkratZePritisnjen=false;				
			}
		}, 2000);
	}
	
	/**
	 * Back is routed to the two-press exit, so it never just closes this screen.
	 */
	@Override
	public void onBackPressed() {
		zapriAplikacijo();
	}
	
	/**
	 * Runs the whole download off the UI thread; fields of this class carry the results from
	 * doInBackground to onPostExecute.
	 */
	private class PrenosPodatkovIzBaze extends AsyncTask<Void, Integer, Void> {
		/**
		 * Raw JSON text for groups, mountains, huts and visits, filled by the download steps and
		 * written to shared preferences in onPostExecute.
		 */
		private String sSP = null, sP = null, sK = null, sOP = null;
		private final List<ObiskanostiPoti> obiskanePotiOld = new ArrayList<ObiskanostiPoti>();
		private final List<ObiskanostiPlanin> obiskanePlanineOld = new ArrayList<ObiskanostiPlanin>();
		/**
		 * Stays null unless old local files were found and loaded; null skips the upload step.
		 * When set, index 0 holds the mountain visits and index 1 the route visits.
		 */
		private List<List> stariPodatkiObiskanosti = null;
		private String sStariPodatkiObiskanosti = null;
		
		private boolean uspesenPrenosStareObiskanosti = false, uspesenPrenosVsehOsnovnihPodatkov = false, uspesenPrenosVsehDodatnihPodatkov = false, uspesenPrenosVsehPodatkovOKocah = false, uspesenPrenosObiskanostiIzBaze = false;
		
		/**
		 * Keeps the screen on during the download; the flag is cleared in onPostExecute or when
		 * back cancels.
		 */
		@Override
		protected void onPreExecute() {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		
		/**
		 * Steps run one after another on this thread. A failed step does not stop later steps;
		 * only the flags record the failure.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			//Najprej preberem podatke o stari obiskanosti, če obstajajo
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					tvPrenosPodatkovInfo.setText(R.string.dialog_prenos_stare_obiskanosti_v_bazo);
				}
			});
			branjeStareObiskanostiIzDatotek();
			
			//Če imamo kakšne stare podatke o obiskanosti, jih moramo prenesti v bazo
			if(stariPodatkiObiskanosti!=null){
				uspesenPrenosStareObiskanosti = prenesiStarePodatkeObiskanostiVBazo();
			}
			
			//Potem prenesem osnovne podatke o skupinah planin in planinah iz baze
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					tvPrenosPodatkovInfo.setText(R.string.dialog_prenos_osnovnih_podatkov);
				}
			});
			uspesenPrenosVsehOsnovnihPodatkov = prenesiVseOsnovnePodatke();
			
			//Potem prenesem še dodatne podatke za vse skupine planin iz baze
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					tvPrenosPodatkovInfo.setText(R.string.dialog_prenos_dodatnih_podatkov);
				}
			});
			// The groups come from aPlanine.getSaSP(), so this step runs after the basic data
			// step.
			uspesenPrenosVsehDodatnihPodatkov = prenesiDodatnePodatkeZaVseSP();
						
			//Potem prenesem še vse podatke o kočah iz baze
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					tvPrenosPodatkovInfo.setText(R.string.dialog_prenos_podatkov_o_kocah);
				}
			});
			uspesenPrenosVsehPodatkovOKocah = prenesiVsePodatkeOKocah();
			
			//Na koncu pa se preberejo iz baze še vsi podatki o obiskanosti planin, ki so povezane s trenutnim uporabnikom
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					tvPrenosPodatkovInfo.setText(R.string.dialog_prenos_nove_obiskanosti_iz_baze);
				}
			});
			uspesenPrenosObiskanostiIzBaze = prenesiPodatkeObiskanostiIzBaze();
			
			return null;
		}
		
		/**
		 * Builds the old-format visit lists from eight fixed files in the user folder, keyed 1 to
		 * 8.
		 */
		private void branjeStareObiskanostiIzDatotek(){
			SparseArray<File> datotekeUporabnika = new SparseArray<>();
			datotekeUporabnika.put(1, new File(getExternalFilesDir(Konstante.MAPA_UPORABNIK), "SPu26.pdata"));
			datotekeUporabnika.put(2, new File(getExternalFilesDir(Konstante.MAPA_UPORABNIK), "SPu1.pdata"));
			datotekeUporabnika.put(3, new File(getExternalFilesDir(Konstante.MAPA_UPORABNIK), "SPu3.pdata"));
			datotekeUporabnika.put(4, new File(getExternalFilesDir(Konstante.MAPA_UPORABNIK), "SPu11.pdata"));
			datotekeUporabnika.put(5, new File(getExternalFilesDir(Konstante.MAPA_UPORABNIK), "SPu4.pdata"));
			datotekeUporabnika.put(6, new File(getExternalFilesDir(Konstante.MAPA_UPORABNIK), "SPu5.pdata"));
			datotekeUporabnika.put(7, new File(getExternalFilesDir(Konstante.MAPA_UPORABNIK), "SPu21.pdata"));
			datotekeUporabnika.put(8, new File(getExternalFilesDir(Konstante.MAPA_UPORABNIK), "SPu25.pdata"));
			
			// Nothing is read unless the file check passes, leaving stariPodatkiObiskanosti null.
			if(UporabneMetode.preveriCeObstajajoDatotekeUporabnika(datotekeUporabnika)){
				Gson gson = new GsonBuilder().serializeSpecialFloatingPointValues().setPrettyPrinting().create();
				// The signed-in user's id is taken from the user JSON stored in preferences and
				// written into every old visit record.
				String sUporabnik = spNastavitve.getString(Konstante.SP_PRIJAVA_UPORABNIK, null);
				Uporabnik u_tmp = gson.fromJson(sUporabnik, Uporabnik.class);
				
				List<Object> listaNalozenihPodatkovUporabnika = aPlanine.naloziPodatkeUporabnika(datotekeUporabnika);
				
				if(listaNalozenihPodatkovUporabnika!=null){
					// The loaded list is read by position: index 0 holds mountain entries keyed by
					// id, index 1 route entries.
					SparseArray<UporabnikPlanina> saUP = (SparseArray<UporabnikPlanina>) listaNalozenihPodatkovUporabnika.get(0);
					SparseArray<UporabnikPot> saUPO = (SparseArray<UporabnikPot>) listaNalozenihPodatkovUporabnika.get(1);
					
					for(int i = 0; i < saUPO.size(); i++){
						UporabnikPot uPO = saUPO.valueAt(i);
						
						// Only routes marked visited become records; a route gives a route visit
						// with its hours, minutes and rating, and the mountain visit of its parent
						// mountain.
						if(uPO.getJeObiskana()){
							obiskanePotiOld.add(new ObiskanostiPoti(u_tmp.getId_uporabnik(), uPO.getIdPot(), null, uPO.getUre(), uPO.getMinute(), uPO.getOcena()));
							
							// The parent mountain is looked up by the route's parent id, and the
							// mountain visit takes its rating from that route.
							UporabnikPlanina uP = saUP.get(uPO.getIdPNadrejena());
							ObiskanostiPlanin opPlanina = new ObiskanostiPlanin(u_tmp.getId_uporabnik(), uP.getIdPlanina(), null, uPO.getOcena());
							
							// Uses contains, and so the equals of ObiskanostiPlanin, so two
							// visited routes under one mountain add one mountain record when their
							// records compare equal.
							if(!obiskanePlanineOld.contains(opPlanina)){
								obiskanePlanineOld.add(opPlanina);
							}
						}
					}
					
					// Mountains are added before routes; this order becomes the order of the two
					// inner arrays in the uploaded JSON.
					stariPodatkiObiskanosti = new ArrayList<List>();
					stariPodatkiObiskanosti.add(obiskanePlanineOld);
					stariPodatkiObiskanosti.add(obiskanePotiOld);
				}
			}
		}
		
		/**
		 * Posts the old visit lists as one JSON array and reports success only when the reply
		 * carries status PHP_STATUS1.
		 */
		private boolean prenesiStarePodatkeObiskanostiVBazo(){
			boolean uspesenPrenos = false;
			
			try {
				URL url = new URL(Konstante.URL_PRENOS_STARIH_PODATKOV_OBISKANOSTI_V_BAZO);
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setDoOutput(true);
				urlConnection.setDoInput(true);
				urlConnection.setRequestProperty(Konstante.HTTP_ZAHTEVA_CONTENT_TYPE, Konstante.HTTP_ZAHTEVA_JSON_UTF8);
				urlConnection.setRequestMethod(Konstante.HTTP_ZAHTEVA_POST);
				urlConnection.connect();

				Gson gson = new GsonBuilder().serializeSpecialFloatingPointValues().setPrettyPrinting().create();
				// Kept in a field as well as being sent.
				sStariPodatkiObiskanosti = gson.toJson(stariPodatkiObiskanosti);

				OutputStreamWriter osWriter = new OutputStreamWriter(urlConnection.getOutputStream());
				osWriter.write(sStariPodatkiObiskanosti);
				osWriter.flush();
				osWriter.close();

				// Only the first line of the reply is read; the reply is expected as one-line
				// JSON.
				BufferedReader bReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
				String odgovor = bReader.readLine();
				bReader.close();

				if(odgovor!=null){
					JSONObject joOdgovor = new JSONObject(odgovor);
					// A reply without a status field counts as 0, which is treated as failure.
					int status = joOdgovor.has(Konstante.JSON_STATUS) ? joOdgovor.getInt(Konstante.JSON_STATUS) : 0;

					if(status==Konstante.PHP_STATUS1){
						uspesenPrenos = true;
					}
				}
			} catch (IOException | JSONException e) {
				uspesenPrenos = false;
			}
			
			return uspesenPrenos;
		}

		/**
		 * Fetches groups and mountains in one GET; both arrays and status PHP_STATUS1 are
		 * required, and the final result is whatever naloziPodatkePlanin returns.
		 */
		private boolean prenesiVseOsnovnePodatke(){
			JSONArray jaPlanine = null;
			
			boolean uspesenPrenos = false;
			try {
				URL url = new URL(Konstante.URL_PRENOS_VSEH_OSNOVNIH_PODATKOV);
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setDoOutput(true);
				urlConnection.setRequestProperty(Konstante.HTTP_ZAHTEVA_CONTENT_TYPE, Konstante.HTTP_ZAHTEVA_JSON_UTF8);
				urlConnection.setRequestMethod(Konstante.HTTP_ZAHTEVA_GET);
				urlConnection.connect();

				BufferedReader bReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
				String odgovor = bReader.readLine();	
				bReader.close();

				if(odgovor!=null){
					JSONObject joOdgovor = new JSONObject(odgovor);
					int status = joOdgovor.has(Konstante.JSON_STATUS) ? joOdgovor.getInt(Konstante.JSON_STATUS) : 0;
					JSONArray array = joOdgovor.has(Konstante.JSON_SKUPINE_PLANIN) ? joOdgovor.optJSONArray(Konstante.JSON_SKUPINE_PLANIN) : null;
					jaPlanine = joOdgovor.has(Konstante.JSON_PLANINE) ? joOdgovor.optJSONArray(Konstante.JSON_PLANINE) : null;

					if(status==Konstante.PHP_STATUS1 && array!=null && jaPlanine!=null){
						//Naložim podatke o skupinah planin in posledično tudi o planinah
						sSP = array.toString();
						sP = jaPlanine.toString();
						uspesenPrenos = aPlanine.naloziPodatkePlanin(sSP,sP);
					}
				}
			} catch (IOException | JSONException e) {
				uspesenPrenos = false;
			} 
			
			return uspesenPrenos;
		}
		
		/**
		 * Posts each group as Gson JSON on its own connection and stores the extra data returned
		 * for it. Returns false when there are no groups or on the first I/O or JSON error,
		 * skipping the remaining groups; a reply with another status skips only that group and
		 * still ends in true.
		 */
		private boolean prenesiDodatnePodatkeZaVseSP(){
			SparseArray<SkupinaPlanin> saSP = aPlanine.getSaSP();
			
			boolean uspesenPrenos = false;
		
			if(saSP!=null){
				for(int i = 0; i < saSP.size(); i++){
					SkupinaPlanin sp_tmp = saSP.valueAt(i);
					
					try {
						URL url = new URL(Konstante.URL_PRENOS_DODATNIH_PODATKOV_ZA_VSE_SP);
						HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
						urlConnection.setDoOutput(true);
						urlConnection.setDoInput(true);
						urlConnection.setRequestProperty(Konstante.HTTP_ZAHTEVA_CONTENT_TYPE, Konstante.HTTP_ZAHTEVA_JSON_UTF8);
						urlConnection.setRequestMethod(Konstante.HTTP_ZAHTEVA_POST);
						urlConnection.connect();
						
						Gson gson = new GsonBuilder().serializeSpecialFloatingPointValues().setPrettyPrinting().create();
						String sSkupinaPlanin = gson.toJson(sp_tmp);

						OutputStreamWriter osWriter = new OutputStreamWriter(urlConnection.getOutputStream());
						osWriter.write(sSkupinaPlanin);
						osWriter.flush();
						osWriter.close();

						BufferedReader bReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
						String odgovor = bReader.readLine();
						bReader.close();

						if(odgovor!=null){
							JSONObject joOdgovor = new JSONObject(odgovor);
							int status = joOdgovor.has(Konstante.JSON_STATUS) ? joOdgovor.getInt(Konstante.JSON_STATUS) : 0;
							JSONArray jaDodatniPodatki = joOdgovor.has(Konstante.JSON_DODATNI_PODATKI) ? joOdgovor.optJSONArray(Konstante.JSON_DODATNI_PODATKI) : null;
							
							if(status==Konstante.PHP_STATUS1 && jaDodatniPodatki!=null){
								List<DodatniPodatki> lDP = new ArrayList<DodatniPodatki>();
								
								for(int j = 0; j < jaDodatniPodatki.length(); j++){
									// Each element is a pair: element 0 holds the mountain id,
									// link and description; element 1 holds an object that may
									// contain a routes array. A missing part makes getJSONArray or
									// getJSONObject throw, which fails the whole step.
									JSONArray jaDodatniPodatki_tmp = jaDodatniPodatki.getJSONArray(j);
									
									JSONObject joDodatniPodatkiPlanine = jaDodatniPodatki_tmp.getJSONObject(0);
									JSONObject joPoti = jaDodatniPodatki_tmp.getJSONObject(1);
									JSONArray array = joPoti.has(Konstante.JSON_POTI) ? joPoti.optJSONArray(Konstante.JSON_POTI) : null;
									
									int id_p = joDodatniPodatkiPlanine.getInt(Konstante.ID_P);
									String link = joDodatniPodatkiPlanine.getString(Konstante.LINK);
									String opis = joDodatniPodatkiPlanine.getString(Konstante.OPIS);
									
									List<Pot> lpo_tmp = null;
									
									// Without a routes array the extra-data record gets a null
									// route list rather than an empty one.
									if(array!=null){
										String sPO = array.toString();
										// The TypeToken keeps the generic element type so Gson
										// builds Pot objects instead of plain maps.
										Type listaObjektov = new TypeToken<List<Pot>>(){}.getType();
										lpo_tmp = gson.fromJson(sPO, listaObjektov);
									}
									
									DodatniPodatki dP = new DodatniPodatki(id_p, link, opis, lpo_tmp);
									lDP.add(dP);
								}
								// All records of one group are serialized together and saved under
								// that group's id.
								String sDP_tmp = gson.toJson(lDP);
								aPlanine.shraniDodatnePodatkeSP(sp_tmp.getIdSkupinaPlanin(), sDP_tmp);
							}
						}
					} catch (IOException | JSONException e) {
						uspesenPrenos = false;
						return uspesenPrenos;
					}
				}
				uspesenPrenos = true;
			}
			
			return uspesenPrenos;
		}
		
		/**
		 * Fetches all huts with one GET; success needs status PHP_STATUS1, the huts array, and a
		 * true result from naloziPodatkeKoc.
		 */
		private boolean prenesiVsePodatkeOKocah(){
			boolean uspesenPrenos = false;
			try {
				URL url = new URL(Konstante.URL_PRENOS_VSEH_PODATKOV_O_KOCAH);
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setDoOutput(true);
				urlConnection.setRequestProperty(Konstante.HTTP_ZAHTEVA_CONTENT_TYPE, Konstante.HTTP_ZAHTEVA_JSON_UTF8);
				urlConnection.setRequestMethod(Konstante.HTTP_ZAHTEVA_GET);
				urlConnection.connect();

				BufferedReader bReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
				String odgovor = bReader.readLine();
				bReader.close();

				if(odgovor!=null){
					JSONObject joOdgovor = new JSONObject(odgovor);
					int status = joOdgovor.has(Konstante.JSON_STATUS) ? joOdgovor.getInt(Konstante.JSON_STATUS) : 0;
					JSONArray array = joOdgovor.has(Konstante.JSON_KOCE) ? joOdgovor.optJSONArray(Konstante.JSON_KOCE) : null;

					if(status==Konstante.PHP_STATUS1 && array!=null){
						sK = array.toString();
						uspesenPrenos = aPlanine.naloziPodatkeKoc(sK);
					}
				}
			} catch (IOException | JSONException e) {
				uspesenPrenos = false;
				return uspesenPrenos;
			}
			
			return uspesenPrenos;
		}
		
		/**
		 * Posts the stored user JSON and loads the visits returned for that user.
		 */
		private boolean prenesiPodatkeObiskanostiIzBaze(){
			boolean uspesenPrenos = false;
			
			try {
				URL url = new URL(Konstante.URL_PRENOS_PODATKOV_OBISKANOSTI_IZ_BAZE);
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setDoOutput(true);
				urlConnection.setDoInput(true);
				urlConnection.setRequestProperty(Konstante.HTTP_ZAHTEVA_CONTENT_TYPE, Konstante.HTTP_ZAHTEVA_JSON_UTF8);
				urlConnection.setRequestMethod(Konstante.HTTP_ZAHTEVA_POST);
				urlConnection.connect();

				OutputStreamWriter osWriter = new OutputStreamWriter(urlConnection.getOutputStream());
				// If no user is stored, an empty body is posted.
				osWriter.write(spNastavitve.getString(Konstante.SP_PRIJAVA_UPORABNIK,""));
				osWriter.flush();
				osWriter.close();

				BufferedReader bReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
				String odgovor = bReader.readLine();	
				bReader.close();

				if(odgovor!=null){
					JSONObject joOdgovor = new JSONObject(odgovor);
					int status = joOdgovor.has(Konstante.JSON_STATUS) ? joOdgovor.getInt(Konstante.JSON_STATUS) : 0;
					JSONArray jaObiskanosti = joOdgovor.has(Konstante.JSON_OBISKANOSTI) ? joOdgovor.optJSONArray(Konstante.JSON_OBISKANOSTI) : null;

					if(status==Konstante.PHP_STATUS1 && jaObiskanosti!=null){
						sOP = jaObiskanosti.toString();
						uspesenPrenos = aPlanine.naloziPodatkeObiskanostiPlanin(sOP);
					} else if(status==Konstante.PHP_STATUS2){
						uspesenPrenos = true;
						sOP = "";
						aPlanine.setSaOP(new SparseArray<>());
					}
				}
			} catch (IOException | JSONException e) {
				uspesenPrenos = false;
			}
			return uspesenPrenos;
		}

	    /**
	     * Runs on the UI thread after all steps; it is not invoked if the task was cancelled.
	     */
	    @Override
		protected void onPostExecute(Void result){
	    	// The old data and user folders are deleted only after their visits were uploaded,
	    	// whether or not the later downloads succeeded.
	    	if(uspesenPrenosStareObiskanosti){
	    		File fMapaPodatki = new File(getApplicationContext().getExternalFilesDir(Konstante.MAPA_PODATKI), "");
	    		File fMapaUporabnik = new File(getApplicationContext().getExternalFilesDir(Konstante.MAPA_UPORABNIK), "");
	    		
	    		if(fMapaPodatki.exists()){
	    			UporabneMetode.zbrisiCelotnoMapo(fMapaPodatki);
	    		}
	    		if(fMapaUporabnik.exists()){
	    			UporabneMetode.zbrisiCelotnoMapo(fMapaUporabnik);
	    		}
	    	}
	    	
	    	dPrenesiPodatke.dismiss();
	    	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    	
	    	//Preverim, če je vse prenešeno uspešno
	    	if(uspesenPrenosVsehOsnovnihPodatkov && uspesenPrenosVsehDodatnihPodatkov && uspesenPrenosVsehPodatkovOKocah && uspesenPrenosObiskanostiIzBaze){
	    		Gson gson = new GsonBuilder().serializeSpecialFloatingPointValues().setPrettyPrinting().create();
				String sUporabnik = spNastavitve.getString(Konstante.SP_PRIJAVA_UPORABNIK, null);
				Uporabnik u_tmp = gson.fromJson(sUporabnik, Uporabnik.class);
				
				//Shranim vse podatke o obiskanosti
				spNastavitve.edit().putString(Konstante.SP_OBISKANOSTI_UPORABNIK + u_tmp.getId_uporabnik(), sOP).apply();
	    		
	    		//Izbrisati kakršne koli podatke o obiskanost, ki so bili shranjeni pri offline uporabi aplikacije
				spNastavitve.edit().putString(Konstante.SP_OFFLINE_OBISKANOSTI, "").apply();
				
				//Shranim vse podatke o skupinah planin, vseh planinah in vseh kočah
				spNastavitve.edit().putString(Konstante.SP_PODATKI_IZ_BAZE_SP, sSP).apply();
				spNastavitve.edit().putString(Konstante.SP_PODATKI_IZ_BAZE_P, sP).apply();
				spNastavitve.edit().putString(Konstante.SP_PODATKI_IZ_BAZE_K, sK).apply();
				
				//Shranim datum prenosa podatkov
				Calendar cCalendar = Calendar.getInstance();
				SimpleDateFormat sdfDatum = new SimpleDateFormat(Konstante.FORMAT_DATUM, Locale.getDefault());
				String datumPrenosaPodatkov = sdfDatum.format(cCalendar.getTime());
				spNastavitve.edit().putString(Konstante.SP_ZADNJI_PRENOS_PODATKOV, datumPrenosaPodatkov).apply();
				
				// The main menu opens only after full success; finish() removes this screen from
				// the back stack.
				startActivity(new Intent(ActivityPrenosPodatkovIzBaze.this, ActivityGlavniMeni.class));
				finish();
	    	} else {
	    		// On failure nothing is saved and the user stays here, where the confirm button
	    		// can start a new download.
	    		Toast.makeText(ActivityPrenosPodatkovIzBaze.this, R.string.toast_prenos_podatkov_o_planinah_neuspesen, Toast.LENGTH_LONG).show();
	    	}
		}
	}
}
