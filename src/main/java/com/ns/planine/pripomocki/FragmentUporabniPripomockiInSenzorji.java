/*
 * Shows a screen of live readings from location, pressure, humidity, temperature and step sensors,
 * plus buttons for a compass, a torch, an emergency dial, a whistle sound and the camera. Hardware
 * flags from the application object decide which panels are hidden and which buttons get
 * listeners. Default shared preferences decide which readings are requested.
 * nastaviInPrikaziPodatkeSenzorjevInOpreme applies both, and it runs again from onResume and
 * whenever the provider-change broadcast arrives. The fragment is itself the one LocationListener
 * and SensorEventListener, so onSensorChanged tells readings apart by comparing the event's sensor
 * with the stored Sensor fields. The largest speed, the largest altitude and the step total are
 * saved in preferences, so they outlast the screen.
 */
package com.ns.planine.pripomocki;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ns.planine.ApplicationPlanine;
import com.ns.planine.Konstante;
import com.ns.planine.R;
import com.ns.planine.UporabneMetode;

import java.io.IOException;

public class FragmentUporabniPripomockiInSenzorji extends Fragment implements LocationListener, SensorEventListener {

	/**
	 * Source of the hardware flags and of the unit choices for speed and temperature.
	 */
	private ApplicationPlanine aPlanine;

    private AudioManager aManager;
    private BroadcastReceiver bReceiver;
    /**
     * Held only while the torch is lit; it is released by the next tap, by a failed start or in
     * onDestroy.
     */
    private Camera kamera;
    /**
     * Best fix accepted so far, null until the first one; each new fix must beat it in
     * UporabneMetode.jeBoljsaLokacija before replacing it.
     */
    private Location lMojaTrenutnaLokacija;
    private LocationManager lManager;
    private MediaPlayer mpPiscalka;
    /**
     * One manager serves all sensors; the Sensor fields below also act as identity keys in
     * onSensorChanged and stay null until their branch fetches them.
     */
    private SensorManager sManager;
    private SharedPreferences spNastavitve;
    private Sensor sePritisk, seTemperatura, seVlaznost, seKoraki;

    private ImageButton ibKompas, ibSOS, ibPiscalka;
    private ImageButton ibKamera, ibSvetilka;

	private LinearLayout llGpsInfo, llHitrost, llNadmorskaVisina;
    private RelativeLayout rlPritisk, rlVlaznost, rlTemperatura, rlKoraki;
    private TextView tvGpsInfo, tvHitrost, tvHitrostMax, tvNadmorskaVisina, tvNadmorskaVisinaMax;
    private TextView tvPritisk, tvVlaznost, tvTemperatura, tvKoraki;

	/**
	 * Hardware flags keyed by Konstante codes, read here and never written.
	 */
	private SparseBooleanArray sbaSenzorjiInOprema;

    /**
     * flashVklopljen follows the torch button, polniZvok mirrors the full-volume preference, and
     * piskanjeKoncano is true while no whistle is playing, which stops a second start and a second
     * volume save from overlapping.
     */
    private boolean flashVklopljen = false, polniZvok = false, piskanjeKoncano = true;
    /**
     * Music-stream volume saved just before it is raised to maximum; the completion listener or
     * onDestroy puts it back.
     */
    private int visinaZvoka = 0;
    /**
     * Running step total, loaded from preferences and saved again after every detected step.
     */
    private float koraki = 0;

	/**
	 * Inflates the layout, looks up services and views, blanks every reading, then hands off to
	 * the setup of readings and buttons; both of those need the views and flags fetched here, so
	 * they run last.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.uporabni_pripomocki_in_senzorji, container, false);

		aPlanine = (ApplicationPlanine) getActivity().getApplication();
		
		aManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
		sManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
		
		llGpsInfo = (LinearLayout) rootView.findViewById(R.id.ll_uporabni_pripomocki_in_senzorji_gps_info);
		llHitrost = (LinearLayout) rootView.findViewById(R.id.ll_uporabni_pripomocki_in_senzorji_hitrost);
		llNadmorskaVisina = (LinearLayout) rootView.findViewById(R.id.ll_uporabni_pripomocki_in_senzorji_nadmorska_visina);
		rlPritisk = (RelativeLayout) rootView.findViewById(R.id.rl_uporabni_pripomocki_in_senzorji_pritisk);
		rlVlaznost = (RelativeLayout) rootView.findViewById(R.id.rl_uporabni_pripomocki_in_senzorji_vlaznost);
		rlTemperatura = (RelativeLayout) rootView.findViewById(R.id.rl_uporabni_pripomocki_in_senzorji_temperatura);
		rlKoraki = (RelativeLayout) rootView.findViewById(R.id.rl_uporabni_pripomocki_in_senzorji_stevec_korakov);
		tvGpsInfo = (TextView) rootView.findViewById(R.id.tv_uporabni_pripomocki_in_senzorji_gps_info);
		tvHitrost = (TextView) rootView.findViewById(R.id.tv_uporabni_pripomocki_in_senzorji_hitrost);
		tvHitrostMax = (TextView) rootView.findViewById(R.id.tv_uporabni_pripomocki_in_senzorji_hitrost_max);
		tvNadmorskaVisina = (TextView) rootView.findViewById(R.id.tv_uporabni_pripomocki_in_senzorji_nadmorska_visina);
		tvNadmorskaVisinaMax = (TextView) rootView.findViewById(R.id.tv_uporabni_pripomocki_in_senzorji_nadmorska_visina_max);
		tvPritisk = (TextView) rootView.findViewById(R.id.tv_uporabni_pripomocki_in_senzorji_pritisk);
		tvVlaznost = (TextView) rootView.findViewById(R.id.tv_uporabni_pripomocki_in_senzorji_vlaznost);
		tvTemperatura = (TextView) rootView.findViewById(R.id.tv_uporabni_pripomocki_in_senzorji_temperatura);
		tvKoraki = (TextView) rootView.findViewById(R.id.tv_uporabni_pripomocki_in_senzorji_stevec_korakov);
		ibKompas = (ImageButton) rootView.findViewById(R.id.ib_uporabni_pripomocki_in_senzorji_kompas);
		ibSvetilka = (ImageButton) rootView.findViewById(R.id.ib_uporabni_pripomocki_in_senzorji_svetilka);
		ibSOS = (ImageButton) rootView.findViewById(R.id.ib_uporabni_pripomocki_in_senzorji_sos);
		ibPiscalka = (ImageButton) rootView.findViewById(R.id.ib_uporabni_pripomocki_in_senzorji_piscalka);
		ibKamera = (ImageButton) rootView.findViewById(R.id.ib_uporabni_pripomocki_in_senzorji_kamera);

        // Readings start empty; each one is filled by its first accepted location fix or sensor
        // event.
        tvHitrost.setText("");
        tvHitrostMax.setText("");
        tvNadmorskaVisina.setText("");
        tvNadmorskaVisinaMax.setText("");
        tvPritisk.setText("");
        tvVlaznost.setText("");
        tvTemperatura.setText("");
        tvKoraki.setText("");

		sbaSenzorjiInOprema = aPlanine.getSenzorjiInOprema();
		spNastavitve = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Keeps polniZvok in step with the preference even when it changes while the whistle is
        // playing.
        spNastavitve.registerOnSharedPreferenceChangeListener(ospclNastavitve);

        // Kept when the view is made again; onDestroy releases it.
        if (mpPiscalka == null)
            mpPiscalka = MediaPlayer.create(getActivity(), R.raw.piscalka);

		// The KODA_IMA_GPS slot of the hardware array gates all location work; lManager stays null
		// without it, and every path that calls dobiLokacijo is also behind that slot.
		if(sbaSenzorjiInOprema.get(Konstante.KODA_IMA_GPS) == true) {
			// Rerunning setup on each provider change switches the panel between the turn-on
			// message and the waiting message, and asks for updates again.
			IntentFilter iFilter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
			bReceiver = new GpsLocationReceiver();
			getActivity().registerReceiver(bReceiver, iFilter);
            lManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
		}
		else {
			llGpsInfo.setVisibility(View.GONE);
		}

		nastaviInPrikaziPodatkeSenzorjevInOpreme();
		nastaviGumbePlaninskihPripomockov();

		return rootView;
	}

    /**
     * Picks setBackground from API 16 on and the older setBackgroundDrawable below it; both set
     * the same drawable.
     */
    private void spremeniIzgledImageButton(ImageButton iButton, Drawable oblika) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            iButton.setBackground(oblika);
        else
            iButton.setBackgroundDrawable(oblika);
    }

	/**
	 * Applies the flags and preferences to each reading in turn: present hardware is either
	 * registered for updates or has its text blanked and its listener removed, and absent hardware
	 * has its panel hidden. All preferences default to true except altitude from the pressure
	 * sensor, which defaults to false. Because this runs on every resume and every provider
	 * change, the same listener can be registered again.
	 */
	private void nastaviInPrikaziPodatkeSenzorjevInOpreme() {
		// Ce ima naprava GPS
		if(sbaSenzorjiInOprema.get(Konstante.KODA_IMA_GPS) == true) {

            // Ce je omogocen hitrost GPS
			if(spNastavitve.getBoolean(Konstante.UP_IN_SENZORJI_CBP_HITROST_GPS, true) == true) {
                // dobiLokacijo can run twice in one pass, once for speed and once for altitude;
                // each call requests updates again.
                dobiLokacijo();
			}
			else {
				tvHitrost.setText("");
				tvHitrostMax.setText("");
			}

			// With GPS speed off, the info panel is hidden and location updates stop. A later
			// altitude branch that calls dobiLokacijo shows the panel again and renews the
			// updates.
			if(spNastavitve.getBoolean(Konstante.UP_IN_SENZORJI_CBP_HITROST_GPS, true) == false &&
                    spNastavitve.getBoolean(Konstante.UP_IN_SENZORJI_CBP_HITROST_GPS, true) == false) {

                llGpsInfo.setVisibility(View.GONE);
                if (lManager != null) {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                            (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED))
                        lManager.removeUpdates(this);
                    else
                        lManager.removeUpdates(this);
                }
            }
		}
		else {
			llHitrost.setVisibility(View.GONE);
		}

		// Ce naprava ni opremljena niti z GPSom niti z barometrom
		if(sbaSenzorjiInOprema.get(Konstante.KODA_IMA_GPS) == false && sbaSenzorjiInOprema.get(Konstante.KODA_IMA_SENZOR_PRITISKA) == false) {
			// With neither device, there is no altitude source, so the panel is hidden.
			llNadmorskaVisina.setVisibility(View.GONE);
		}
		// Ce je omogocena tako GPS kot barometer
		else if(sbaSenzorjiInOprema.get(Konstante.KODA_IMA_GPS) == true && sbaSenzorjiInOprema.get(Konstante.KODA_IMA_SENZOR_PRITISKA) == true) {

			// With both devices, GPS altitude wins. The pressure-based altitude is read only when
			// GPS altitude is off and the sensor option is on.
			if(spNastavitve.getBoolean(Konstante.UP_IN_SENZORJI_CBP_NADMORSKA_VISINA_GPS, true) == true) {
				dobiLokacijo();
			}
			else if(spNastavitve.getBoolean(Konstante.UP_IN_SENZORJI_CBP_NADMORSKA_VISINA_SENZOR, false) == true) {
				tvNadmorskaVisina.setText("");
				tvNadmorskaVisinaMax.setText("");
				sePritisk = sManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
				sManager.registerListener(this, sePritisk , SensorManager.SENSOR_DELAY_GAME);
			}
			else {
				tvNadmorskaVisina.setText("");
				tvNadmorskaVisinaMax.setText("");

				// The pressure sensor also feeds the pressure reading, so it is unregistered only
				// when that reading is off too.
				if(spNastavitve.getBoolean(Konstante.UP_IN_SENZORJI_CBP_PRITISK, true) == false)
					if (sePritisk != null)
						sManager.unregisterListener(this, sePritisk);
			}
		}
		// Ce ima naprava le GPS
		else if(sbaSenzorjiInOprema.get(Konstante.KODA_IMA_GPS) == true) {
			if(spNastavitve.getBoolean(Konstante.UP_IN_SENZORJI_CBP_NADMORSKA_VISINA_GPS, true) == true)
				dobiLokacijo();
			else {
				tvNadmorskaVisina.setText("");
				tvNadmorskaVisinaMax.setText("");
			}
		}
		// Ce ima naprava le barometer
		else if(sbaSenzorjiInOprema.get(Konstante.KODA_IMA_SENZOR_PRITISKA) == true) {
            // With only a barometer, altitude comes from pressure alone, and only when its
            // preference, false by default, is on.
            if(spNastavitve.getBoolean(Konstante.UP_IN_SENZORJI_CBP_NADMORSKA_VISINA_SENZOR, false) == true) {
            	tvNadmorskaVisina.setText("");
				tvNadmorskaVisinaMax.setText("");
				sePritisk = sManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
				sManager.registerListener(this, sePritisk , SensorManager.SENSOR_DELAY_GAME);
            }
            else {
            	tvNadmorskaVisina.setText("");
				tvNadmorskaVisinaMax.setText("");

				if(spNastavitve.getBoolean(Konstante.UP_IN_SENZORJI_CBP_PRITISK, true) == false)
					if (sePritisk != null)
						sManager.unregisterListener(this, sePritisk);
            }
        }
		
		// Ce je naprava opremljena z barometrom
		if(sbaSenzorjiInOprema.get(Konstante.KODA_IMA_SENZOR_PRITISKA) == true) {
			
			// Pressure and sensor altitude share one sensor, so this may fetch and register the
			// same default sensor a second time in one pass.
			if(spNastavitve.getBoolean(Konstante.UP_IN_SENZORJI_CBP_PRITISK, true) == true) {
				sePritisk = sManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
	            sManager.registerListener(this, sePritisk , SensorManager.SENSOR_DELAY_GAME);
			}
			else {
				tvPritisk.setText("");
			
				// Mirrors the altitude branch: the sensor is dropped only when neither the
				// pressure reading nor the sensor altitude still needs it.
				if(spNastavitve.getBoolean(Konstante.UP_IN_SENZORJI_CBP_NADMORSKA_VISINA_SENZOR, false) == false)
					if (sePritisk != null)
						sManager.unregisterListener(this, sePritisk);
			}
		}
		else {
			rlPritisk.setVisibility(View.GONE);
		}
		
		// Vlaznost
		if(sbaSenzorjiInOprema.get(Konstante.KODA_IMA_SENZOR_VLAZNOSTI) == true) {
			
			// Humidity has one consumer, so turning it off always unregisters it once it has been
			// fetched.
			if(spNastavitve.getBoolean(Konstante.UP_IN_SENZORJI_CBP_VLAZNOST, true) == true) {
				seVlaznost = sManager.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY);
	            sManager.registerListener(this, seVlaznost , SensorManager.SENSOR_DELAY_GAME);
			}
			else {
				tvVlaznost.setText("");
			
				if (seVlaznost != null)
					sManager.unregisterListener(this, seVlaznost);
			}
		}
		else {
			rlVlaznost.setVisibility(View.GONE);
		}
		
		// Temperatura
		if(sbaSenzorjiInOprema.get(Konstante.KODA_IMA_SENZOR_TEMPERATURE) == true) {
			
			// Temperature follows the same on/off pattern as humidity, with its own flag and
			// preference.
			if(spNastavitve.getBoolean(Konstante.UP_IN_SENZORJI_CBP_TEMPERATURA, true) == true) {
				seTemperatura = sManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
				sManager.registerListener(this, seTemperatura , SensorManager.SENSOR_DELAY_GAME);
			}
			else {
				tvTemperatura.setText("");
			
				if (seTemperatura != null)
					sManager.unregisterListener(this, seTemperatura);
			}
		}
		else {
			rlTemperatura.setVisibility(View.GONE);
		}
		
		// Koraki
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			nastaviZaznavanjeKorakov();
		else
			rlKoraki.setVisibility(View.GONE);
	}
	
	/**
	 * TYPE_STEP_DETECTOR exists from API 19, which is why the caller hides the panel on older
	 * versions instead of calling this.
	 */
	@TargetApi(19)
	private void nastaviZaznavanjeKorakov() {
		if(sbaSenzorjiInOprema.get(Konstante.KODA_IMA_SENZOR_ZAZNAVANJA_KORAKOV) == true) {
			
			if(spNastavitve.getBoolean(Konstante.UP_IN_SENZORJI_CBP_STEVEC_KORAKOV, true) == true) {
				
				// The saved total is restored each time, so counting carries on across screens.
				// For example, with 1200 stored, the next step shows 1201.
				koraki = spNastavitve.getFloat(Konstante.UP_IN_SENZORJI_STEVILO_KORAKOV, 0);
				tvKoraki.setText(String.format(Konstante.FORMAT_BREZ_DECIMALNIH_STEVIL, koraki));
				
				seKoraki = sManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
		        sManager.registerListener(this, seKoraki , SensorManager.SENSOR_DELAY_GAME);
			}
			else {
				tvKoraki.setText("");
			
				if (seKoraki != null)
					sManager.unregisterListener(this, seKoraki);
			}
		}
		else {
			rlKoraki.setVisibility(View.GONE);
		}
	}

	/**
	 * Each button whose hardware flag is missing gets a red-framed background and no listener, so
	 * it does nothing when tapped. The compass needs either the compass or the orientation sensor,
	 * and the whistle is always enabled.
	 */
	private void nastaviGumbePlaninskihPripomockov() {
		// Kompas
        if (sbaSenzorjiInOprema.get(Konstante.KODA_IMA_SENZORJA_ZA_KOMPAS) == true || sbaSenzorjiInOprema.get(Konstante.KODA_IMA_SENZOR_ORIENTACIJE) == true)
            ibKompas.setOnClickListener(oclGumbKompas);
        else
            spremeniIzgledImageButton(ibKompas, ContextCompat.getDrawable(getContext(), R.drawable.okvir_oblika_crnirob_rdec));

		// Svetilka
		if(sbaSenzorjiInOprema.get(Konstante.KODA_IMA_FLASH) == true)
			ibSvetilka.setOnClickListener(oclGumbSvetilka);
        else
            spremeniIzgledImageButton(ibSvetilka, ContextCompat.getDrawable(getContext(), R.drawable.okvir_oblika_crnirob_rdec));
		
		// Klic SOS
		if(sbaSenzorjiInOprema.get(Konstante.KODA_PODPIRA_KLICANJE) == true)
			ibSOS.setOnLongClickListener(olclSOS);
        else
            spremeniIzgledImageButton(ibSOS, ContextCompat.getDrawable(getContext(), R.drawable.okvir_oblika_crnirob_rdec));
		
		// Piscalka
		ibPiscalka.setOnClickListener(oclGumbPiscalka);
		
		// Kamera
		if(sbaSenzorjiInOprema.get(Konstante.KODA_IMA_KAMERO) == true) {
			// A short tap asks for a photo, a long press for a video.
			ibKamera.setOnClickListener(oclGumbKamera);
			ibKamera.setOnLongClickListener(olclGumbKamera);
		}
        else
            spremeniIzgledImageButton(ibKamera, ContextCompat.getDrawable(getContext(), R.drawable.okvir_oblika_crnirob_rdec));
	}

    private final OnClickListener oclGumbKompas = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Opens ActivityKompas inside the app; the compass button is enabled only when one of
			// its sensors is present.
			Intent intent = new Intent(getActivity(), ActivityKompas.class);
			startActivity(intent);
		}
    };
	
	// Prezene funkcije kamere
	private final OnClickListener oclGumbKamera = new OnClickListener() {
	
		@Override
		public void onClick(View v) {
			// Hands the photo to whatever camera app answers the intent; no extras are given and
			// no result is read back.
			startActivity(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
		}		
    };
    
    // Funkcije snemanja videa
  	private final OnLongClickListener olclGumbKamera = new OnLongClickListener() {
  		
  		@Override
  	    public boolean onLongClick(View v) {
  			// Returning true consumes the long press, so the short-tap photo action does not also
  			// fire.
  			startActivity(new Intent(MediaStore.ACTION_VIDEO_CAPTURE));
  				
  			return true;
  	    }
  	};
  	
  	// Klic v sili
  	private final OnLongClickListener olclSOS = new OnLongClickListener() {
  			
  		@Override
  		public boolean onLongClick(View v) {
  			// ACTION_DIAL only opens the dialer with 112 filled in, and the user still has to
  			// press call. Only a long press reaches this, so a short tap does nothing.
  			String stevilka112 = "tel:112";
  			Intent intent = new Intent(Intent.ACTION_DIAL);
  			intent.setData(Uri.parse(stevilka112));
  			startActivity(intent);
  				
  			return true;
  		}
  	};
  	
  	// Funkcije baterijske svetilke
    private final OnClickListener oclGumbSvetilka = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// A second tap turns the torch off by releasing the camera, and the transparent frame
			// marks the off state.
			if(flashVklopljen == true) {
                if (kamera != null) {
                    kamera.release();
                    kamera = null;
                }

                spremeniIzgledImageButton(ibSvetilka, ContextCompat.getDrawable(getContext(), R.drawable.okvir_oblika_crnirob_transparent));

				flashVklopljen = false;
			}
			else {
				// Opens the default camera, sets torch flash mode and starts a preview.
				// startPreview needs a preview target, so an unattached SurfaceTexture is given. A
				// green frame marks the on state.
				try {
					kamera = android.hardware.Camera.open();
					Parameters parametriKamere = kamera.getParameters();
					parametriKamere.setFlashMode(Parameters.FLASH_MODE_TORCH);
					kamera.setParameters(parametriKamere);
					kamera.setPreviewTexture(new SurfaceTexture(0));
					kamera.startPreview();

                    spremeniIzgledImageButton(ibSvetilka, ContextCompat.getDrawable(getContext(), R.drawable.okvir_oblika_crnirob_zelen));

					flashVklopljen = true;
				}
				catch (IOException | RuntimeException e) {
					// RuntimeException: the camera is held by another app, or there is none (null).
					// A camera opened before the failure is given back.
					System.err.print(e.toString());
					if (kamera != null) {
						kamera.release();
						kamera = null;
					}
				}
			}
		}
    };
    
    // Funkcije piscalke
    private final OnClickListener oclGumbPiscalka = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The preference is read again at each tap, so the latest setting always applies.
			polniZvok = spNastavitve.getBoolean(Konstante.UP_IN_SENZORJI_CBP_POLNI_ZVOK, false);
			int vZvoka = aManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		
			// With full volume off and the music stream at 0, a toast asks for more volume and
			// nothing plays. With full volume on, a stream at 0 is still raised: 0 is saved, the
			// stream goes to maximum, and 0 comes back when the whistle ends.
			if(polniZvok == false && vZvoka <= 0) {
				Toast.makeText(getActivity(),  R.string.toast_zvisajte_glasnost_medijev, Toast.LENGTH_SHORT).show();
			}
			else {
				spremeniIzgledImageButton(ibPiscalka, ContextCompat.getDrawable(getContext(), R.drawable.okvir_oblika_crnirob_zelen));

				// Saved only while the whistle is not playing, so a second tap keeps the original.
				if(polniZvok == true && piskanjeKoncano == true) {
					visinaZvoka = aManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					aManager.setStreamVolume(AudioManager.STREAM_MUSIC, aManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_SHOW_UI);
				}
						
				// While a whistle plays, a second tap only sets the green frame again; no new task
				// starts.
				if(piskanjeKoncano == true) {
					piskanjeKoncano = false;
					new PredvajajPiscalko().execute();
				}
			}
		}
	};

    // Spremljanje spremembe nastavitve polnega zvoka piscalke
    private final OnSharedPreferenceChangeListener ospclNastavitve = new OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
            // Every other key is ignored.
            if(key.equals(Konstante.UP_IN_SENZORJI_CBP_POLNI_ZVOK)) {
                polniZvok = sp.getBoolean(Konstante.UP_IN_SENZORJI_CBP_POLNI_ZVOK, false);
            }
        }
    };

	/**
	 * Starts the shared player and attaches a completion listener. That listener marks the whistle
	 * as finished, restores the saved volume if full volume is on, and returns the button to its
	 * transparent frame.
	 */
	private class PredvajajPiscalko extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {}

		@Override
		protected Void doInBackground(Void... params) {
            mpPiscalka.start();
            mpPiscalka.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mpVrni) {
					// polniZvok is read at completion time, so a preference change made during
					// playback decides whether the volume is restored.
					piskanjeKoncano = true;

					if(polniZvok == true)
						aManager.setStreamVolume(AudioManager.STREAM_MUSIC, visinaZvoka, AudioManager.FLAG_SHOW_UI);

					spremeniIzgledImageButton(ibPiscalka, ContextCompat.getDrawable(getContext(), R.drawable.okvir_oblika_crnirob_transparent));
				}
			});

			return null;
		}

		@Override
		protected void onProgressUpdate(Void... unused) {}

		@Override
		protected void onPostExecute(Void unused) {}
	}

    // Pridobivanje lokacije
    private void dobiLokacijo() {
        // Needs a non-null lManager, which exists only with the GPS flag. With neither provider
        // enabled, it blanks the location readings and shows a red message. Otherwise it shows a
        // green waiting message and requests updates from each enabled provider. Any exception,
        // such as one raised without location permission, is printed and dropped.
        try {
            boolean jeOmreznaPovezavaOmogocena = lManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            boolean jeGpsOmogocen = lManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // Example: network and GPS both switched off gives all four location texts empty and
            // the red message shown.
            if (!jeOmreznaPovezavaOmogocena && !jeGpsOmogocen) {
                tvHitrost.setText("");
                tvHitrostMax.setText("");
                tvNadmorskaVisina.setText("");
                tvNadmorskaVisinaMax.setText("");
                tvGpsInfo.setText(R.string.vklopite_gps);
                tvGpsInfo.setTextColor(ContextCompat.getColor(getContext(), R.color.gps_izklopljen_rdeca));

                llGpsInfo.setVisibility(View.VISIBLE);
            }
            else {
                tvGpsInfo.setText(R.string.pridobivanje_podatkov_o_lokaciji);
                tvGpsInfo.setTextColor(ContextCompat.getColor(getContext(), R.color.gps_branje_lokacije_zelena));

                llGpsInfo.setVisibility(View.VISIBLE);

                String lmProvider;
                // Both providers can be registered at once; their fixes meet in onLocationChanged,
                // where jeBoljsaLokacija picks which one to keep.
                if (jeOmreznaPovezavaOmogocena) {
                    lmProvider = LocationManager.NETWORK_PROVIDER;

                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                            (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED))
                        lManager.requestLocationUpdates(lmProvider, Konstante.UP_MIN_CAS_ZA_POSODOBITEV_LOKACIJE, Konstante.UP_MIN_RAZDALJA_ZA_POSODOBITEV_LOKACIJE, this);
                    else
                        lManager.requestLocationUpdates(lmProvider, Konstante.UP_MIN_CAS_ZA_POSODOBITEV_LOKACIJE, Konstante.UP_MIN_RAZDALJA_ZA_POSODOBITEV_LOKACIJE, this);
                }

                if (jeGpsOmogocen) {
                    lmProvider = LocationManager.GPS_PROVIDER;

                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                            (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED))
                        lManager.requestLocationUpdates(lmProvider, Konstante.UP_MIN_CAS_ZA_POSODOBITEV_LOKACIJE, Konstante.UP_MIN_RAZDALJA_ZA_POSODOBITEV_LOKACIJE, this);
                    else
                        lManager.requestLocationUpdates(lmProvider, Konstante.UP_MIN_CAS_ZA_POSODOBITEV_LOKACIJE, Konstante.UP_MIN_RAZDALJA_ZA_POSODOBITEV_LOKACIJE, this);
                }
            }
        }
        catch (Exception e) {
            System.err.print(e.toString());
        }
    }

	// Prejemanja GPS lokacije
    @Override
    public void onLocationChanged(Location location) {
    	// Ce je lokacija boljsa od prejsnje
    	if(UporabneMetode.jeBoljsaLokacija(location, lMojaTrenutnaLokacija) == true) {
    		// An accepted fix hides the info panel because location is now arriving. The speed and
    		// altitude preferences are read again for each fix.
    		lMojaTrenutnaLokacija = location;
    		llGpsInfo.setVisibility(View.GONE);
    	
    		if(spNastavitve.getBoolean(Konstante.UP_IN_SENZORJI_CBP_HITROST_GPS, true) == true)
    			izpisHitrostiNaZaslon();

    		if(spNastavitve.getBoolean(Konstante.UP_IN_SENZORJI_CBP_NADMORSKA_VISINA_GPS, true) == true)
    			izpisNadmorskeVisineNaZaslon((float) lMojaTrenutnaLokacija.getAltitude());
    	}
    }
    
    /**
     * Example: a speed of 5 m/s gives 18 km/h. If the stored maximum is 15, 18 replaces it and is
     * saved. A unit value of 1 shows km/h, and any other value converts to mph.
     */
    private void izpisHitrostiNaZaslon() {
    	// Location.getSpeed() je v m/s, izpis pa v km/h
    	float trenutnaHitrost = lMojaTrenutnaLokacija.getSpeed() * 3.6f;
    	float maxHitrost = spNastavitve.getFloat(Konstante.UP_IN_SENZORJI_HITROST_MAX, 0);

    	if (trenutnaHitrost > maxHitrost) {
    		maxHitrost = trenutnaHitrost;
    		spNastavitve.edit().putFloat(Konstante.UP_IN_SENZORJI_HITROST_MAX, maxHitrost).apply();
    	}		

    	if(aPlanine.getMerskaEnotaHitrost() == 1) {
    		tvHitrost.setText(getString(R.string.kilometri_na_uro_inp, String.format(Konstante.FORMAT_ENO_DECIMALNO_STEVILO, trenutnaHitrost)));
    		tvHitrostMax.setText(getString(R.string.kilometri_na_uro_inp, String.format(Konstante.FORMAT_ENO_DECIMALNO_STEVILO, maxHitrost)));
    	}
    	else {
    		tvHitrost.setText(getString(R.string.milje_na_uro_inp, String.format(Konstante.FORMAT_ENO_DECIMALNO_STEVILO, UporabneMetode.pretvoriKMHvMPH(trenutnaHitrost))));
    		tvHitrostMax.setText(getString(R.string.milje_na_uro_inp, String.format(Konstante.FORMAT_ENO_DECIMALNO_STEVILO, UporabneMetode.pretvoriKMHvMPH(maxHitrost))));
    	}
	}
    
    /**
     * The stored maximum defaults to 0, so an altitude below sea level never becomes the maximum.
     * Example: 450.4 against a stored 430 saves 450.4 and shows 450 m.
     */
    private void izpisNadmorskeVisineNaZaslon(float trenutnaNadmorskaVisina) {
    	float maxNadmorskaVisina = spNastavitve.getFloat(Konstante.UP_IN_SENZORJI_NADMORSKA_VISINA_MAX, 0);

    	if (trenutnaNadmorskaVisina > maxNadmorskaVisina) {
    		maxNadmorskaVisina = trenutnaNadmorskaVisina;
    			spNastavitve.edit().putFloat(Konstante.UP_IN_SENZORJI_NADMORSKA_VISINA_MAX, maxNadmorskaVisina).apply();
    	}
    		
    	tvNadmorskaVisina.setText(getString(R.string.meter_inp, Math.round(trenutnaNadmorskaVisina)));
    	tvNadmorskaVisinaMax.setText(getString(R.string.meter_inp, Math.round(maxNadmorskaVisina)));
    }
    
    /**
     * These callbacks are empty; provider switches arrive through GpsLocationReceiver instead.
     */
    @Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}

	@Override
	public void onProviderEnabled(String provider) {}

	@Override
	public void onProviderDisabled(String provider) {}

	/**
	 * Tells sensors apart by reference equality with the stored fields. An event whose sensor
	 * matches none of them changes nothing.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		Sensor sSenzor = event.sensor;
		
		// Temperatura
		if(sSenzor == seTemperatura) {
			float temperatura = event.values[0];

			// A unit value of 1 shows Celsius, and any other value converts to Fahrenheit before
			// formatting.
			if(aPlanine.getMerskaEnotaTemperatura() == 1) {
				tvTemperatura.setText(getString(R.string.stopinje_celzija_inp, String.format(Konstante.FORMAT_ENO_DECIMALNO_STEVILO, temperatura)));
			}
			else {
				tvTemperatura.setText(getString(R.string.stopinje_fahrenheita_inp, String.format(Konstante.FORMAT_ENO_DECIMALNO_STEVILO, UporabneMetode.pretvoriStopinjeCvStopinjeF(temperatura))));
			}
		}
		// Vlaznost
		else if(sSenzor == seVlaznost) {
			float vlaznost = event.values[0];
			// Relative humidity is rounded to a whole percent.
			tvVlaznost.setText(getString(R.string.odstotki_inp, Math.round(vlaznost)));			
		}
		// Pritisk
		else if(sSenzor == sePritisk) {
			// Android reports pressure in hPa, the same as millibars. Altitude uses standard
			// sea-level pressure, so 1013.25 gives 0 m and 900 gives about 989 m.
			float pritisk = event.values[0];
			
			// Nadmorska visina
			if(spNastavitve.getBoolean(Konstante.UP_IN_SENZORJI_CBP_NADMORSKA_VISINA_SENZOR, false) == true)
				izpisNadmorskeVisineNaZaslon(SensorManager.getAltitude(1013.25f, pritisk));
			
			if(spNastavitve.getBoolean(Konstante.UP_IN_SENZORJI_CBP_PRITISK, true) == true)
				tvPritisk.setText(getString(R.string.milibari_inp, Math.round(pritisk)));
		}
		// Koraki
		else if(sSenzor == seKoraki) {
			// The step detector reports 1.0 for each step; the total is saved after each one, so
			// nothing is lost if the screen closes.
			float korak = event.values[0];
			
			koraki += korak;
			tvKoraki.setText(String.format(Konstante.FORMAT_BREZ_DECIMALNIH_STEVIL, koraki));
			spNastavitve.edit().putFloat(Konstante.UP_IN_SENZORJI_STEVILO_KORAKOV, koraki).apply();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}

	@Override
	public void onResume() {
		// Reapplies the setup on return and registers again what onPause dropped.
		super.onResume();

		nastaviInPrikaziPodatkeSenzorjevInOpreme();
	}

	@Override
	public void onPause() {
		// Removes every sensor listener, then registers the step detector again, so steps keep
		// counting while the screen is hidden.
		super.onPause();

		if (sManager != null) {
			sManager.unregisterListener(this);
			sManager.registerListener(this, seKoraki , SensorManager.SENSOR_DELAY_GAME);
		}
	}

    @Override
    public void onDestroy() {
        // Frees everything the fragment acquired: the torch camera, the whistle player and its
        // raised volume, the provider receiver, location updates and all sensor listeners.
        super.onDestroy();

        if(kamera != null) {
            kamera.release();
            kamera = null;
        }
        // The whistle stops with the fragment, and a full-volume whistle gives the volume back.
        if (!piskanjeKoncano && polniZvok)
            aManager.setStreamVolume(AudioManager.STREAM_MUSIC, visinaZvoka, AudioManager.FLAG_SHOW_UI);
        if (mpPiscalka != null)
            mpPiscalka.release();

        // The receiver exists only when the KODA_IMA_GPS slot was set in onCreateView.
        if (bReceiver != null)
            getActivity().unregisterReceiver(bReceiver);
        // Stops both location providers, since both may have been requested in dobiLokacijo.
        if (lManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED))
                lManager.removeUpdates(this);
            else
                lManager.removeUpdates(this);
        }
        // Also drops the step listener that onPause left registered.
        if (sManager != null)
            sManager.unregisterListener(this);
    }
	
	// Pri aktivaciji ali deaktivaciji ponudnika lokacije se kliče ta
	public class GpsLocationReceiver extends BroadcastReceiver {

		/**
		 * Receives the provider-change broadcast registered in onCreateView and reruns the full
		 * setup, so the location panel follows the current provider state.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
				nastaviInPrikaziPodatkeSenzorjevInOpreme();
			}					
		}			
	}
}
