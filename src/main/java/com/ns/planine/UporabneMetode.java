package com.ns.planine;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class UporabneMetode {

    /**
     * Preveri katere senzorje in/ali opremo podpira mobilni telefon oz. druga naprava
     *
     * @param context kontekst, iz katerega pride klic
     * @return SparseBooleanArray, ki vsebuje podatke katere senzorje in/ali opremo podpira mobilni telefon
     */
    public static SparseBooleanArray preveriSenzorjeInOpremo(Context context) {
        SparseBooleanArray senzorjiInOprema = new SparseBooleanArray();

        PackageManager pManager = context.getPackageManager();
        SensorManager sManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        boolean imaGPS, imaSenzorPritiska, imaSenzorVlaznosti, imaTemperaturniSenzor, imaSenzorZaznavanjaKorakov = false, imaSenzorjaZaKompas, imaSenzorOrientacije, imaFlash = false,
                podpiraKlicanje, imaKamero;

        // Many SIMs do not store their own number, so the telephony feature decides.
        if (pManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            podpiraKlicanje = true;
        } else {
            podpiraKlicanje = false;
        }

        imaGPS = pManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);

        imaKamero = pManager.hasSystemFeature(PackageManager.FEATURE_CAMERA);
        if (imaKamero) {
            Camera kamera = null;
            // A camera that another app holds, or that fails, leaves the flash unknown (false).
            try {
                kamera = Camera.open();
                if (kamera != null) {
                    Camera.Parameters parametriKamere = kamera.getParameters();
                    if (parametriKamere.getFlashMode() != null) {
                        imaFlash = true;
                    } else {
                        imaFlash = false;
                    }
                }
            } catch (RuntimeException re) {
                re.printStackTrace();
            } finally {
                if (kamera != null)
                    kamera.release();
            }
        }

        if (sManager.getDefaultSensor(Sensor.TYPE_PRESSURE) != null) {
            imaSenzorPritiska = true;
        } else {
            imaSenzorPritiska = false;
        }

        if (sManager.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY) != null) {
            imaSenzorVlaznosti = true;
        } else {
            imaSenzorVlaznosti = false;
        }

        if (sManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE) != null) {
            imaTemperaturniSenzor = true;
        } else {
            imaTemperaturniSenzor = false;
        }

        // senzor za zaznavanje korakov je na voljo šele od API 19 (KitKat) naprej
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (sManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR) != null) {
                imaSenzorZaznavanjaKorakov = true;
            } else {
                imaSenzorZaznavanjaKorakov = false;
            }
        }

        if (sManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null && sManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null) {
            imaSenzorjaZaKompas = true;
        } else {
            imaSenzorjaZaKompas = false;
        }

        if (sManager.getDefaultSensor(Sensor.TYPE_ORIENTATION) != null) {
            imaSenzorOrientacije = true;
        } else {
            imaSenzorOrientacije = false;
        }

        senzorjiInOprema.put(Konstante.KODA_IMA_GPS, imaGPS);
        senzorjiInOprema.put(Konstante.KODA_IMA_SENZOR_PRITISKA, imaSenzorPritiska);
        senzorjiInOprema.put(Konstante.KODA_IMA_SENZOR_VLAZNOSTI, imaSenzorVlaznosti);
        senzorjiInOprema.put(Konstante.KODA_IMA_SENZOR_TEMPERATURE, imaTemperaturniSenzor);
        senzorjiInOprema.put(Konstante.KODA_IMA_SENZOR_ZAZNAVANJA_KORAKOV, imaSenzorZaznavanjaKorakov);
        senzorjiInOprema.put(Konstante.KODA_IMA_SENZORJA_ZA_KOMPAS, imaSenzorjaZaKompas);
        senzorjiInOprema.put(Konstante.KODA_IMA_SENZOR_ORIENTACIJE, imaSenzorOrientacije);
        senzorjiInOprema.put(Konstante.KODA_PODPIRA_KLICANJE, podpiraKlicanje);
        senzorjiInOprema.put(Konstante.KODA_IMA_KAMERO, imaKamero);
        senzorjiInOprema.put(Konstante.KODA_IMA_FLASH, imaFlash);

        return senzorjiInOprema;
    }

    /**
     * Preveri ce obstajajo datoteke ki so v SparseArray.
     *
     * @param datotekeUporabnika datoteke uporabnika
     * @return vrne true, če vse datoteke obstajajo in niso prazne, sicer vrne false
     */
    public static boolean preveriCeObstajajoDatotekeUporabnika(SparseArray<File> datotekeUporabnika) {
        boolean rezultat = true;

        for (int i = 0; i < datotekeUporabnika.size(); i++) {
            File datoteka = datotekeUporabnika.valueAt(i);

            if (datoteka.exists() && (datoteka.length() > 0)) {
                continue;
            } else {
                rezultat = false;
                break;
            }
        }

        return rezultat;
    }

    /**
     * Izbriše datoteko ali mapo, ki se jo poda v argumentu, skupaj z vso vsebino
     *
     * @param entire izbrana datoteka ali mapa, na kateri se izbris izvede
     */
    public static void zbrisiCelotnoMapo(File entire) {
        if (entire.isDirectory()){
            for (File child : entire.listFiles()) {
                zbrisiCelotnoMapo(child);
            }
        }

        boolean uspesenIzbris = entire.delete();

        System.out.print(uspesenIzbris);
    }

    /**
     * Preveri, če v pomnilniku ostaja še dovolj prostora, da se lahko shranijo pomembni podatki.
     *
     * @param file datoteka znotraj mape, iz katere se poišče prostor v pomnilniku
     * @return true, če v pomnilniku ostane še toliko prostora, kot je v konstanti, sicer vrne false
     */
    public static boolean preveriCeJeProstiPomnilnik(File file) {
        long prostorVPomnilniku = file.getUsableSpace();

        if (prostorVPomnilniku > Konstante.SKUPNA_VELIKOST_PROSTORA_ZA_DATOTEKE_PODATKOV) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Preveri, če je uporabnik dobil dostop do spleta gor
     *
     * @param context context iz katere je klic te metode
     * @return vrne true, če je uporabnik dobil dostop do spleta, sicer vrne false
     */
    public static boolean preveriCeJeOnline(Context context) {
        ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo niWiFiInMobilna = cManager.getActiveNetworkInfo();
        if (niWiFiInMobilna == null || !niWiFiInMobilna.isConnected()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Preveri, če mobilna naprava podpira vsaj en senzor ali opremo pomembno za planince
     *
     * @param senzorjiInOprema SparseBooleanArray, ki vsebuje podatke katere senzorje in/ali opremo podpira mobilni telefon
     * @return vrne true, če naprava podpira vsaj en senzor ali opremo in vrne false, če ne podpira nobenega senzorja ali opreme
     */
    public static boolean preveriCeImaVsajEnSenzorAliOpremo(SparseBooleanArray senzorjiInOprema) {
        boolean rezultat = false;

        for (int i = 0; i < senzorjiInOprema.size(); i++) {
            if (senzorjiInOprema.valueAt(i) == true) {
                rezultat = true;
                break;
            }
        }

        return rezultat;
    }

    /**
     * Vrne velikost celotne mape (torej vseh podatkov).
     *
     * @param dir mapa iz katere se izvede metoda
     * @return dolžina vsebine v mapi (velikost mape)
     */
    @SuppressWarnings("unused")
    private static long velikostMape(File dir) {
        long dolzina = 0;

        for (File file : dir.listFiles()) {
            if (file.isFile()) {
                dolzina += file.length();
            } else {
                dolzina += velikostMape(file);
            }
        }

        return dolzina;
    }

    /**
     * Preveri, če obstaja ta datoteka in če je njena velikost > 0, če obstaja vrne true, sicer vrne false.
     *
     * @param file datoteka, ki se preverja
     * @return true, če datoteka obstaja, false, če ne obstaja
     */
    public static boolean preveriCeDatotekaObstaja(File file) {
        boolean rezultat = false;

        if (file.exists() && file.length() > 0) {
            rezultat = true;
        } else {
            rezultat = false;
        }

        return rezultat;
    }

    /**
     * Vrne končnico datoteke
     *
     * @param fileName ime datoteke
     * @return vrne končnico datoteke v String obliku
     */
    public static String dobiKoncnico(String fileName) {
        String type = null;

        try {
            // Encode the file URL
            String encodedURLt = URLEncoder.encode(fileName, Konstante.UTF8);

            // Workaround for "+" character in URL
            encodedURLt = encodedURLt.replace("+", "%20");

            type = MimeTypeMap.getFileExtensionFromUrl(encodedURLt).toLowerCase(Locale.getDefault());
        } catch (UnsupportedEncodingException e) {}

        return type;
    }

    /**
     * Pretvori temperaturo v stopinjah C v stopinje F
     *
     * @param temperaturaCelzij temperatura v stopinjah C
     * @return temperatura v stopinjah F
     */
    public static float pretvoriStopinjeCvStopinjeF(float temperaturaCelzij) {
        return temperaturaCelzij * 9f / 5f + 32f;
    }

    /**
     * Pretvori hitrost v km/h v mph/h
     *
     * @param hitrostKMH hitrost v km/h
     * @return hitrost v mph/h
     */
    public static float pretvoriKMHvMPH(float hitrostKMH) {
        return 0.621371192f * hitrostKMH;
    }

    /**
     * Metoda, ki določi, če je nova lokacija boljša od trenutno najboljše, ki jo imamo.
     *
     * @param lokacija                     lokacija uporabnika (pridobljena iz GPSa)
     * @param trenutnaNajboljsaLokacija    najboljša lokacija uporabnika (pridobljena ob prejšnjih klicih)
     * @return vrne true, če je nova lokacija boljša od trenutne, in vrne false, če ni
     */
    public static boolean jeBoljsaLokacija(Location lokacija, Location trenutnaNajboljsaLokacija) {
        boolean rezultat = false;

        if (trenutnaNajboljsaLokacija == null) {
            // če še ne obstaja nobena pridobljena lokacija, je nova lokacija boljša
            rezultat = true;
        } else {
            // čas kontrole zaznave lokacije
            long timeDelta = lokacija.getTime() - trenutnaNajboljsaLokacija.getTime();
            boolean isSignificantlyNewer = timeDelta > Konstante.UP_DVE_MINUTI;
            boolean isSignificantlyOlder = timeDelta < -Konstante.UP_DVE_MINUTI;
            boolean isNewer = timeDelta > 0;

            // Če je razlika v časovnem obdobju večja od dveh minut, potem je boljša lokacija
            if (isSignificantlyNewer) {
                rezultat = true;
            } else if (isSignificantlyOlder) {
                // Če pa je starejša za več kot dve minuti, potem je slabša lokacija.
                rezultat = false;
            } else {
                // v primeru če je v razponu dveh minut, kontrola natančnosti lokacije
                int accuracyDelta = (int) (lokacija.getAccuracy() - trenutnaNajboljsaLokacija.getAccuracy());
                boolean isLessAccurate = accuracyDelta > 0;
                boolean isMoreAccurate = accuracyDelta < 0;
                boolean isSignificantlyLessAccurate = accuracyDelta > 200;

                // preveri ali lokaciji obstajata s strani istega vira
                boolean isFromSameProvider = jeEnakProvider(lokacija.getProvider(), trenutnaNajboljsaLokacija.getProvider());

                // rezultat, ki ga metoda vrne
                if (isMoreAccurate) {
                    rezultat = true;
                } else if (isNewer && !isLessAccurate) {
                    rezultat = true;
                } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
                    rezultat = true;
                }
            }
        }

        return rezultat;
    }

    /**
     * Pomožna metoda (sklicuje se zgolj v jeBoljsaLokacija), ki preveri ali sta lokacijska vira enaka, tudi če je kateri od njiju null
     *
     * @param prvaLokacija  vir prve lokacije
     * @param drugaLokacija vir druge lokacije
     * @return vrne true, če sta enaka in vrne false, če ne
     */
    private static boolean jeEnakProvider(String prvaLokacija, String drugaLokacija) {
        return prvaLokacija == null ? drugaLokacija == null : prvaLokacija.equals(drugaLokacija);
    }

    /**
     * Metoda, ki izpiše Hash key podpisov aplikacije.
     *
     * @param aplikacija         kontekst, iz katerega se kliče ta metoda
     * @param paket_aplikacije paket aplikacije, katere podpisi se preberejo
     * @return vrne String vrednost aplikacijskega Hash key-ja
     */
    public static String izpisiHashKeyAplikacije(Context aplikacija, String paket_aplikacije) {
        StringBuilder sbKeyHashes = new StringBuilder();
        String rezultat = null;

        try {
            PackageInfo info = aplikacija.getPackageManager().getPackageInfo(
                    paket_aplikacije,
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                sbKeyHashes.append("KeyHash: ").append(keyHash).append("\n");
                Log.d("KeyHash:", keyHash);
            }

            rezultat = sbKeyHashes.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return rezultat;
    }
}
