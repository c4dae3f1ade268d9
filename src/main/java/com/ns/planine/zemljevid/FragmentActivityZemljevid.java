/*
 * Loads the map fragment asynchronously and does all map work in onMapReady. izberiMarkerje picks
 * markers by which intent extra is present, and markers with NaN coordinates are dropped. The
 * camera goes either to the first marker or to Konstante.SLOVENIJA, and the markers are then
 * handed to a ClusterManager. A click on a single cluster item goes to odpriPodatke, which stores
 * the mountain or hut in ApplicationPlanine and opens its detail screen. Group data loading is
 * tracked in the static Spremenljivke.NALOZENI_PODATKI_SP.
 */
package com.ns.planine.zemljevid;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterManager;
import com.ns.planine.ApplicationPlanine;
import com.ns.planine.Konstante;
import com.ns.planine.R;
import com.ns.planine.Spremenljivke;
import com.ns.planine.liste.koce.ActivityKocaInfo;
import com.ns.planine.liste.planine.ActivityPlaninaInfo;
import com.ns.planine.razredi_podatkov.Koca;
import com.ns.planine.razredi_podatkov.Marker;
import com.ns.planine.razredi_podatkov.Planina;
import com.ns.planine.razredi_podatkov.Pot;

import java.util.ArrayList;
import java.util.List;

/**
 * Zemljevid planin in koc. Vrsto prikaza pove extra v intentu: vse planine in koce, planine skupine,
 * izbrana planina, izbrana koca ali izhodisce in cilj izbrane poti. Klik na planino ali koco odpre
 * njene podatke.
 */
public class FragmentActivityZemljevid extends FragmentActivity implements OnMapReadyCallback {
	/**
	 * ZOOM_SLOVENIJA goes with Konstante.SLOVENIJA when many markers are shown; ZOOM_TOCKA is used
	 * when the camera centres on one marker.
	 */
	private static final float ZOOM_SLOVENIJA = 8f;
	private static final float ZOOM_TOCKA = 13f;

	private ApplicationPlanine aPlanine;
	private SharedPreferences spNastavitve;
	/**
	 * Created only in onMapReady, so it stays null until the map is ready.
	 */
	ClusterManager<Marker> cmMarkerji;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zemljevid);

		aPlanine = (ApplicationPlanine) getApplication();
		spNastavitve = PreferenceManager.getDefaultSharedPreferences(this);

		// Keeps the screen on while this window is shown if that setting is on; the default is
		// off.
		if (spNastavitve.getBoolean(Konstante.GM_CBP_ZATEMNITEV_ZASLONA, false))
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.f_zemljevid)).getMapAsync(this);
	}

	@Override
	public void onMapReady(GoogleMap gmZemljevid) {
		gmZemljevid.setMyLocationEnabled(spNastavitve.getBoolean(Konstante.GM_CBP_VEDNO_PRIKAZI_TRENUTNO_LOKACIJO, false));

		cmMarkerji = new ClusterManager<>(this, gmZemljevid);
		// Routing marker clicks through the ClusterManager lets it tell a cluster tap from a
		// single item tap and call the item listener below.
		gmZemljevid.setOnMarkerClickListener(cmMarkerji);
		cmMarkerji.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<Marker>() {
			@Override
			public boolean onClusterItemClick(Marker marker) {
				odpriPodatke(marker);
				return true;
			}
		});

		// markerji brez koordinat (NaN) se ne prikazejo
		List<Marker> lMarkerji = new ArrayList<>();
		for (Marker m : izberiMarkerje(getIntent())) {
			if (!Double.isNaN(m.getPosition().latitude) && !Double.isNaN(m.getPosition().longitude))
				lMarkerji.add(m);
		}

		// pri eni izbrani tocki se kamera postavi nanjo, sicer na Slovenijo
		boolean izbranaTocka = !getIntent().hasExtra(Konstante.ZEMLJEVID_NORMALEN)
				&& !getIntent().hasExtra(Konstante.ZEMLJEVID_REGIJA) && !lMarkerji.isEmpty();
		// In the route case the first marker is the start point, so the camera centres there. The
		// region and full views never centre on a marker, even when only one remains. If every
		// position was NaN the list is empty and the Konstante.SLOVENIJA view is used.
		gmZemljevid.moveCamera(izbranaTocka
				? CameraUpdateFactory.newLatLngZoom(lMarkerji.get(0).getPosition(), ZOOM_TOCKA)
				: CameraUpdateFactory.newLatLngZoom(Konstante.SLOVENIJA, ZOOM_SLOVENIJA));

		// cluster is called after addItems, because adding items alone does not redraw the
		// clusters.
		cmMarkerji.addItems(lMarkerji);
		cmMarkerji.cluster();
	}

	/**
	 * Only the first matching extra, in the order checked, is used. An intent with none of these
	 * extras yields an empty list and a map without markers.
	 */
	private List<Marker> izberiMarkerje(Intent iZemljevid) {
		List<Marker> lMarkerji = new ArrayList<>();

		if (iZemljevid.hasExtra(Konstante.ZEMLJEVID_NORMALEN)) {
			for (Planina p : aPlanine.getListaVsehPlanin())
				lMarkerji.add(new Marker(p));
			// The hut list may be null, and then only mountains are shown.
			if (aPlanine.getListaKoc() != null)
				for (Koca k : aPlanine.getListaKoc())
					lMarkerji.add(new Marker(k));
		} else if (iZemljevid.hasExtra(Konstante.ZEMLJEVID_REGIJA)) {
			// Defaults to -1 when the extra is missing, and then only mountains whose parent group
			// id is -1 would match.
			int id_sp = iZemljevid.getIntExtra(Konstante.ZEMLJEVID_ID_SP, -1);
			for (Planina p : aPlanine.getListaVsehPlanin()) {
				if (p.getIdSPNadrejena() == id_sp)
					lMarkerji.add(new Marker(p));
			}
		} else if (iZemljevid.hasExtra(Konstante.ZEMLJEVID_PLANINA)) {
			lMarkerji.add(new Marker(aPlanine.getPlanina()));
		} else if (iZemljevid.hasExtra(Konstante.ZEMLJEVID_KOCA)) {
			lMarkerji.add(new Marker(aPlanine.getKoca()));
		} else if (iZemljevid.hasExtra(Konstante.ZEMLJEVID_POT_IZHODISCE_CILJ)) {
			// izhodisce poti je planina brez id-ja (-1), zato klik nanj ne odpre nicesar
			Pot po = aPlanine.getPot();
			lMarkerji.add(new Marker(new Planina(-1, -1, po.getIzhodisce(), 0, po.getLatIzhodisce(), po.getLngIzhodisce(), 0)));
			// The goal marker is the route's parent mountain, looked up by id in getSaP.
			lMarkerji.add(new Marker(aPlanine.getSaP().get(po.getIdPNadrejena())));
		}
		return lMarkerji;
	}

	private void odpriPodatke(Marker marker) {
		Planina p = marker.getPlanina();
		// A mountain marker with id -1, such as the route start, skips this branch and opens
		// something only if the marker also carries a hut.
		if (p != null && p.getIdPlanina() != -1) {
			// podatki o planini potrebujejo dodatne podatke njene skupine planin
			if (Spremenljivke.NALOZENI_PODATKI_SP != p.getIdSPNadrejena()) {
				// Group data is reloaded only when a different group is loaded, and the id is
				// recorded so later clicks in the same group skip the reload. For example, with 26
				// loaded, a click on a mountain of group 3 loads 3 and stores 3.
				aPlanine.preberiDodatnePodatkeSP(p.getIdSPNadrejena());
				Spremenljivke.NALOZENI_PODATKI_SP = p.getIdSPNadrejena();
			}
			// The selection reaches the detail screen through the application object, not through
			// the intent.
			aPlanine.setPlanina(p);
			startActivity(new Intent(this, ActivityPlaninaInfo.class));
		} else if (marker.getKoca() != null) {
			aPlanine.setKoca(marker.getKoca());
			startActivity(new Intent(this, ActivityKocaInfo.class));
		}
	}
}
