/*
 * Shows a compass rose that turns with the device heading. onCreate picks one sensor route from
 * flags held by the application object: accelerometer plus magnetometer, or else the orientation
 * sensor. onResume and onPause register and unregister the listener for that same route.
 * onSensorChanged turns each reading into a heading in degrees, writes it to the text view and
 * animates the image from the last stored angle to the new one. Default shared preferences decide
 * whether the screen stays on and which language the rose image uses.
 */
package com.ns.planine.pripomocki;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ns.planine.ApplicationPlanine;
import com.ns.planine.Konstante;
import com.ns.planine.R;

/**
 * Omogoča uporabo kompasa na telefonih, ki podpirajo senzor orientacije ali pospeškometer z magnetometrom.
 *
 * @see android.hardware.Sensor
 */
public class ActivityKompas extends AppCompatActivity implements SensorEventListener {

    /**
     * Fetched once in onCreate and used by onResume and onPause to register and unregister the
     * listener.
     */
    private SensorManager sManager;
    /**
     * Only the sensors of the chosen route are fetched, and the others stay null.
     */
    private Sensor sOrientacija, sPospeskometer, sMagnetometer;
    /**
     * kompasStopinje is the last rotation given to the image, the negative of the heading, so each
     * animation starts where the previous one ended. fGravity and fGeomagnetic hold the latest
     * readings, and both must be non-null before a heading is computed.
     */
    private float kompasStopinje = 0, fGravity[], fGeomagnetic[];

    /**
     * Capability flags keyed by Konstante codes, read from the application object.
     */
    private SparseBooleanArray sbaSenzorjiInOprema;

    private ImageView ivKompas;
    private TextView tvKompasStopinje;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kompas);

        Toolbar toolbar = (Toolbar) findViewById(R.id.t_toolbar);
        setSupportActionBar(toolbar);

        assert getSupportActionBar() != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow closes this activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ApplicationPlanine aPlanine = (ApplicationPlanine) getApplication();
        sbaSenzorjiInOprema = aPlanine.getSenzorjiInOprema();

        SharedPreferences spNastavitve = PreferenceManager.getDefaultSharedPreferences(this);

        ivKompas = (ImageView) findViewById(R.id.iv_kompas);
        tvKompasStopinje = (TextView) findViewById(R.id.tv_kompas_stopinje);

        sManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        // When KODA_IMA_SENZORJA_ZA_KOMPAS is set, the accelerometer and magnetometer are used even
        // if KODA_IMA_SENZOR_ORIENTACIJE is also set. The orientation sensor is used only with that
        // key alone. onResume, onPause and onSensorChanged test the keys in the same order and must
        // stay in step with this.
        if (sbaSenzorjiInOprema.get(Konstante.KODA_IMA_SENZORJA_ZA_KOMPAS)) {
            sPospeskometer = sManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sMagnetometer = sManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        } else if (sbaSenzorjiInOprema.get(Konstante.KODA_IMA_SENZOR_ORIENTACIJE)) {
            sOrientacija = sManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        }

        // The preference defaults to false, so the keep-screen-on flag is cleared unless it was
        // turned on.
        if (spNastavitve.getBoolean(Konstante.GM_CBP_ZATEMNITEV_ZASLONA, false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // The image is replaced only when a language is stored: value 2 gives kompas_ang and any
        // other number kompas_slo. An empty value keeps the image from the layout.
        if (!spNastavitve.getString(Konstante.GM_LP_JEZIK, "").isEmpty()) {
            int id_jezika = Integer.parseInt(spNastavitve.getString(Konstante.GM_LP_JEZIK, "1"));
            if (id_jezika == 2) {
                ivKompas.setImageResource(R.drawable.kompas_ang);
            } else {
                ivKompas.setImageResource(R.drawable.kompas_slo);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sbaSenzorjiInOprema.get(Konstante.KODA_IMA_SENZORJA_ZA_KOMPAS)) {
            // The two-sensor route uses SENSOR_DELAY_UI and the orientation route uses
            // SENSOR_DELAY_FASTEST.
            sManager.registerListener(this, sPospeskometer, SensorManager.SENSOR_DELAY_UI);
            sManager.registerListener(this, sMagnetometer, SensorManager.SENSOR_DELAY_UI);
        } else if (sbaSenzorjiInOprema.get(Konstante.KODA_IMA_SENZOR_ORIENTACIJE)) {
            sManager.registerListener(this, sOrientacija, SensorManager.SENSOR_DELAY_FASTEST);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The same sensors that onResume registered are removed, so no readings arrive while the
        // activity is paused.
        if (sbaSenzorjiInOprema.get(Konstante.KODA_IMA_SENZORJA_ZA_KOMPAS)) {
            sManager.unregisterListener(this, sPospeskometer);
            sManager.unregisterListener(this, sMagnetometer);
        } else if (sbaSenzorjiInOprema.get(Konstante.KODA_IMA_SENZOR_ORIENTACIJE)) {
            sManager.unregisterListener(this, sOrientacija);
        }
    }

    /**
     * Metoda, ki se ob spremembi vrednosti senzorja avtomatsko kliče.
     * Omogoča animacijo obračanja puščice kompasa glede na smer gledanja uporabnika na terenu.
     *
     * @param event argument, ki se samodejno ustvari ob spremembi
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        Sensor sensor = event.sensor;

        // Only the sensors of the chosen route are registered, so on each route only its own
        // branches are taken.
        if (sensor.equals(sOrientacija)) {
            // values[0] of the orientation sensor is the azimuth in degrees, rounded here, so 87.6
            // becomes 88.
            int stopinje = Math.round(event.values[0]);

            tvKompasStopinje.setText(getString(R.string.stopinje_inp, stopinje));

            // The image turns about its centre by the negative of the heading, so its north mark
            // stays toward north. With a stored -80 and a new heading of 88, it animates from -80
            // to -88.
            RotateAnimation raKompas = new RotateAnimation(kompasStopinje, -stopinje, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            raKompas.setDuration(210);
            raKompas.setFillAfter(true);

            ivKompas.startAnimation(raKompas);

            kompasStopinje = -stopinje;
        } else if (sensor.equals(sPospeskometer)) {
            // Keeps the latest accelerometer reading for the rotation matrix.
            fGravity = event.values;
        } else if (sensor.equals(sMagnetometer)) {
            fGeomagnetic = event.values;
        }

        // A heading is computed only on the two-sensor route, once both readings have arrived.
        // After that, each new reading from either sensor computes the heading again.
        if (sbaSenzorjiInOprema.get(Konstante.KODA_IMA_SENZORJA_ZA_KOMPAS) && fGravity != null && fGeomagnetic != null) {
            float fR[] = new float[9];
            float fI[] = new float[9];

            // getRotationMatrix returns false when no matrix can be formed from the readings, and
            // then nothing is updated.
            boolean uspesnoDobljenaRotacija = SensorManager.getRotationMatrix(fR, fI, fGravity, fGeomagnetic);
            if (uspesnoDobljenaRotacija) {
                float orientacija[] = new float[3];
                // orientacija[0] is the azimuth in radians, between -π and π.
                SensorManager.getOrientation(fR, orientacija);

                float azimutVRadianih = orientacija[0];
                // For example, -1.5708 rad gives -90 degrees, and the step below turns it into
                // 270.
                float azimutVStopinjah = (float) Math.toDegrees(azimutVRadianih);

                // Ker se azimut giblje med -180 in 180 stopinj, prištejemo 360, če je azimut manjši od 0 stopinj
                if (azimutVStopinjah < 0) {
                    azimutVStopinjah += 360;
                }

                tvKompasStopinje.setText(getString(R.string.stopinje_inp, Math.round(azimutVStopinjah)));

                // Same turn as the orientation route, over 500 ms. A heading of 270 animates the
                // image to -270.
                RotateAnimation raKompas = new RotateAnimation(kompasStopinje, -azimutVStopinjah, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                raKompas.setDuration(500);
                raKompas.setRepeatCount(0);
                raKompas.setFillAfter(true);
                ivKompas.startAnimation(raKompas);

                // Stored so the next animation starts from this angle.
                kompasStopinje = -azimutVStopinjah;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
