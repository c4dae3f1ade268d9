/*
 * Fragment with five hiking tools: compass, flashlight, SOS dial, whistle and camera. Capability
 * flags from the application object decide which buttons get listeners, and unsupported ones get a
 * red frame instead. The flashlight holds an open Camera in torch mode until it is toggled off.
 * The whistle plays a raw sound through one MediaPlayer, can raise media volume to the maximum,
 * and restores the saved volume when playback completes. onDestroy releases the camera and the
 * player and restores the volume if the whistle is still playing.
 */
package com.ns.planine.pripomocki;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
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
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ns.planine.ApplicationPlanine;
import com.ns.planine.Konstante;
import com.ns.planine.R;

import java.io.IOException;

/**
 * Razred uporabniPripomocki za laže uporabo uporabnih pripomočkov v planinah.
 *
 * @see android.hardware.Sensor
 * @see android.hardware.Camera
 */
public class FragmentUporabniPripomocki extends Fragment {

    /**
     * Bound in onCreateView, and given listeners or a red frame in
     * nastaviGumbePlaninskihPripomockov.
     */
    private ImageButton ibKompas, ibSOS, ibSvetilka, ibPiscalka, ibKamera;

    /**
     * Non-null while the torch is on and released when it is switched off, when opening fails or
     * in onDestroy.
     */
    private Camera kamera;

    private AudioManager aManager;
    private MediaPlayer mpPiscalka;
    private SparseBooleanArray sbaSenzorjiInOprema;
    private SharedPreferences spNastavitve;

    /**
     * flashVklopljen records the torch state the flashlight button toggles. polniZvok mirrors the
     * full-volume setting. piskanjeKoncano is true while no whistle plays, which blocks
     * overlapping plays and keeps the saved volume from being overwritten.
     */
    private boolean flashVklopljen = false, polniZvok = false, piskanjeKoncano = true;
    /**
     * Media volume saved before it is raised to the maximum; the completion listener and onDestroy
     * set it back.
     */
    private int visinaZvoka = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.uporabni_pripomocki, container, false);

        ApplicationPlanine aPlanine = (ApplicationPlanine) getActivity().getApplication();
        aManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

        ibKompas = (ImageButton) rootView.findViewById(R.id.ib_uporabni_pripomocki_kompas);
        ibSvetilka = (ImageButton) rootView.findViewById(R.id.ib_uporabni_pripomocki_svetilka);
        ibSOS = (ImageButton) rootView.findViewById(R.id.ib_uporabni_pripomocki_sos);
        ibPiscalka = (ImageButton) rootView.findViewById(R.id.ib_uporabni_pripomocki_piscalka);
        ibKamera = (ImageButton) rootView.findViewById(R.id.ib_uporabni_pripomocki_kamera);

        sbaSenzorjiInOprema = aPlanine.getSenzorjiInOprema();

        spNastavitve = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The listener is kept in a field, because SharedPreferences holds its listeners only
        // weakly.
        spNastavitve.registerOnSharedPreferenceChangeListener(ospclNastavitve);

        // One player is created for the fragment, kept when its view is made again, and reused for
        // every press of the whistle; onDestroy releases it.
        if (mpPiscalka == null)
            mpPiscalka = MediaPlayer.create(getActivity(), R.raw.piscalka);

        // Runs after the capability flags are read, since it depends on them.
        nastaviGumbePlaninskihPripomockov();

        return rootView;
    }

    /**
     * Pred Build.VERSION_CODES.JELLY_BEAN ni na voljo setBackground(), temveč setBackgroundDrawable().
     *
     * @param iButton ImageButton, ki mu spreminjamo okvir oblike
     * @param oblika  nov okvir
     */
    private void spremeniIzgledImageButton(ImageButton iButton, Drawable oblika) {
        // On API 16 and newer setBackground is used, and on older levels setBackgroundDrawable.
        int sdk = Build.VERSION.SDK_INT;

        if (sdk >= Build.VERSION_CODES.JELLY_BEAN) {
            iButton.setBackground(oblika);
        } else {
            iButton.setBackgroundDrawable(oblika);
        }
    }

    /**
     * Nastavi gumbe za planinske pripomočke. Gumbi pripomočkov, ki jih naprava ne podpira,
     * dobijo rdeč okvir in nimajo odziva na klik.
     */
    private void nastaviGumbePlaninskihPripomockov() {
        // The compass needs either KODA_IMA_SENZORJA_ZA_KOMPAS or KODA_IMA_SENZOR_ORIENTACIJE, the
        // same two routes ActivityKompas uses.
        // Without either, the button gets the red frame and no click listener.
        if (!sbaSenzorjiInOprema.get(Konstante.KODA_IMA_SENZORJA_ZA_KOMPAS) && !sbaSenzorjiInOprema.get(Konstante.KODA_IMA_SENZOR_ORIENTACIJE)) {
            spremeniIzgledImageButton(ibKompas, ContextCompat.getDrawable(getContext(), R.drawable.okvir_oblika_crnirob_rdec));
        } else {
            ibKompas.setOnClickListener(oclGumbKompas);
        }

        // The flashlight needs the flash flag.
        if (sbaSenzorjiInOprema.get(Konstante.KODA_IMA_FLASH)) {
            ibSvetilka.setOnClickListener(oclGumbSvetilka);
        } else {
            spremeniIzgledImageButton(ibSvetilka, ContextCompat.getDrawable(getContext(), R.drawable.okvir_oblika_crnirob_rdec));
        }

        // SOS reacts only to a long press, so a plain tap does nothing.
        if (sbaSenzorjiInOprema.get(Konstante.KODA_PODPIRA_KLICANJE)) {
            ibSOS.setOnLongClickListener(olclSOS);
        } else {
            spremeniIzgledImageButton(ibSOS, ContextCompat.getDrawable(getContext(), R.drawable.okvir_oblika_crnirob_rdec));
        }

        // The whistle is always enabled, and the volume is checked when it is pressed.
        ibPiscalka.setOnClickListener(oclGumbPiscalka);

        // A short press takes a photo and a long press records video.
        if (sbaSenzorjiInOprema.get(Konstante.KODA_IMA_KAMERO)) {
            ibKamera.setOnClickListener(oclGumbKamera);
            ibKamera.setOnLongClickListener(olclGumbKamera);
        } else {
            spremeniIzgledImageButton(ibKamera, ContextCompat.getDrawable(getContext(), R.drawable.okvir_oblika_crnirob_rdec));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the camera if the torch was left on.
        if (kamera != null) {
            kamera.release();
            kamera = null;
        }
        // The whistle stops with the fragment, and a full-volume whistle gives the volume back.
        if (!piskanjeKoncano && polniZvok)
            aManager.setStreamVolume(AudioManager.STREAM_MUSIC, visinaZvoka, AudioManager.FLAG_SHOW_UI);
        if (mpPiscalka != null)
            mpPiscalka.release();
    }

    // Odpre kompas.
    private final View.OnClickListener oclGumbKompas = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens ActivityKompas.
            Intent iZacetneNastavitve = new Intent(getActivity(), ActivityKompas.class);
            startActivity(iZacetneNastavitve);
        }
    };

    private final View.OnClickListener oclGumbKamera = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hands photo capture to whichever camera app handles ACTION_IMAGE_CAPTURE.
            startActivity(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        }
    };

    private final View.OnLongClickListener olclGumbKamera = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            startActivity(new Intent(MediaStore.ACTION_VIDEO_CAPTURE));
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    };

    private final View.OnLongClickListener olclSOS = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            String stevilka112 = "tel:112";
            // ACTION_DIAL opens the dialer with 112 filled in. The user still has to place the
            // call.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse(stevilka112));
            startActivity(intent);
            return true;
        }
    };

    private final View.OnClickListener oclGumbSvetilka = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A second press releases the camera, which turns the torch off, and clears the green
            // frame.
            if (flashVklopljen) {
                if (kamera != null) {
                    kamera.release();
                    kamera = null;
                }

                spremeniIzgledImageButton(ibSvetilka, ContextCompat.getDrawable(getContext(), R.drawable.okvir_oblika_crnirob_transparent));

                flashVklopljen = false;
            } else {
                try {
                    // Camera.open returns null when there is no back-facing camera, and the next
                    // line then throws into the catch below.
                    kamera = Camera.open();

                    Camera.Parameters parametriKamere = kamera.getParameters();
                    parametriKamere.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    kamera.setParameters(parametriKamere);
                    // The preview is given an off-screen SurfaceTexture, so it can run without a
                    // visible surface while torch mode is on.
                    kamera.setPreviewTexture(new SurfaceTexture(0));
                    kamera.startPreview();

                    spremeniIzgledImageButton(ibSvetilka, ContextCompat.getDrawable(getContext(), R.drawable.okvir_oblika_crnirob_zelen));

                    // Set only after every step has succeeded, so a failure leaves the torch state
                    // off.
                    flashVklopljen = true;
                } catch (IOException | RuntimeException e) {
                    // RuntimeException: the camera is held by another app, or there is none
                    // (null). A camera opened before the failure is given back.
                    System.err.print(e.toString());
                    if (kamera != null) {
                        kamera.release();
                        kamera = null;
                    }
                }
            }
        }
    };

    private final View.OnClickListener oclGumbPiscalka = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The setting is read on each press as well as by the preference listener.
            polniZvok = spNastavitve.getBoolean(Konstante.UP_CBP_POLNI_ZVOK, false);
            int vZvoka = aManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            // Without full volume, a muted media stream only shows a toast. With full volume, a
            // zero volume is fine: 0 is saved, the volume is raised to the maximum, and 0 is
            // restored after the sound.
            if (!polniZvok && vZvoka <= 0) {
                Toast.makeText(getActivity(), R.string.toast_zvisajte_glasnost_medijev, Toast.LENGTH_SHORT).show();
            } else {
                spremeniIzgledImageButton(ibPiscalka, ContextCompat.getDrawable(getContext(), R.drawable.okvir_oblika_crnirob_zelen));

                // Prvotna glasnost se shrani samo, ko piščalka še ne piska
                if (polniZvok && piskanjeKoncano) {
                    visinaZvoka = aManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                    aManager.setStreamVolume(AudioManager.STREAM_MUSIC, aManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_SHOW_UI);
                }

                // A press while the whistle plays only sets the green frame again and starts
                // nothing.
                if (piskanjeKoncano) {
                    piskanjeKoncano = false;
                    new PredvajajPiscalko().execute();
                }
            }
        }
    };

    private class PredvajajPiscalko extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // start begins playback and returns at once, so the task ends right away. The
            // completion listener runs later, when the sound has finished.
            mpPiscalka.start();

            mpPiscalka.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Allows the next press to save the volume and start a new play.
                    piskanjeKoncano = true;

                    if (polniZvok) {
                        aManager.setStreamVolume(AudioManager.STREAM_MUSIC, visinaZvoka, AudioManager.FLAG_SHOW_UI);
                    }

                    // Returns the button to its transparent frame once the sound has ended.
                    spremeniIzgledImageButton(ibPiscalka, ContextCompat.getDrawable(getContext(), R.drawable.okvir_oblika_crnirob_transparent));
                }
            });
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    private final SharedPreferences.OnSharedPreferenceChangeListener ospclNastavitve = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
            // Keeps polniZvok in step when the setting is changed elsewhere while the fragment is
            // alive.
            if (key.equals(Konstante.UP_CBP_POLNI_ZVOK)) {
                polniZvok = sp.getBoolean(Konstante.UP_CBP_POLNI_ZVOK, false);
            }
        }
    };
}
