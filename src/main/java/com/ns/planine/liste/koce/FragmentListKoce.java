/*
 * Fragment version of the hut list, without search. It takes the huts from ApplicationPlanine,
 * sorts them by name with Slovenian collation and shows them through ArrayAdapterKoce. A tapped
 * hut is stored in the application object, and then ActivityKocaInfo is opened.
 */
package com.ns.planine.liste.koce;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ns.planine.ApplicationPlanine;
import com.ns.planine.R;
import com.ns.planine.razredi_podatkov.Koca;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class FragmentListKoce extends Fragment {
	//Elementi
	private ListView lvKoce;
	
	//Pomembni podatki
	private ApplicationPlanine aPlanine;
	
	//Collator
	private final Collator cSlo = Collator.getInstance(new Locale("sl", "SI"));

	//Ustvarjanje fragmenta
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.list_view_koce, container, false);
		
		//Pridobi reference do aPlanine, seznama koč in kreiraj ArrayAdapter
		aPlanine = (ApplicationPlanine) getActivity().getApplication();
		// Uses the same null-to-empty handling and in-place sort as ActivityListKoceIskanje, so
		// both screens show the huts in the same order.
		List<Koca> listaKoc = aPlanine.getListaKoc();
		if(listaKoc == null) {
			listaKoc = new ArrayList<>();
		} else {
			Collections.sort(listaKoc, new Comparator<Koca>() {
				public int compare(Koca emk1, Koca emk2) {
					return cSlo.compare(emk1.getIme(), emk2.getIme());
				}
			});
		}
		// Only the ListView keeps this adapter; the fragment holds no reference to it for later
		// refreshes.
		ArrayAdapterKoce aaKoce = new ArrayAdapterKoce(getActivity(), listaKoc);
		
		//Pridobi reference do elementov, priredi adapter in nastavi Listenerje
		lvKoce = (ListView) rootView.findViewById(R.id.lv_list_view_koce);
		lvKoce.setAdapter(aaKoce);
		lvKoce.setOnItemClickListener(oilclKlikNaKoco);
		
		return rootView;
	}
	//Klik na kočo na listi
	private final AdapterView.OnItemClickListener oilclKlikNaKoco = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			//Klik na kočo
			Koca k = (Koca)adapterView.getAdapter().getItem(position);
			// aPlanine is set in onCreateView, which runs before any row exists to be clicked.
			aPlanine.setKoca(k);
			startActivity(new Intent(getActivity(), ActivityKocaInfo.class));
		}
	};
}
