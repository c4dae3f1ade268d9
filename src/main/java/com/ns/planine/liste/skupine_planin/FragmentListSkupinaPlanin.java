/*
 * Lists the SkupinaPlanin items in the order given by the application object's getListaSPsortAsc,
 * using ArrayAdapterSkupinaPlanin. Selecting a row stores that item in the application object and
 * opens ActivityListPlanine. The intent carries no extra. Each resume makes the adapter redraw its
 * rows, so the visited counts are read again.
 */
package com.ns.planine.liste.skupine_planin;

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
import com.ns.planine.liste.planine.ActivityListPlanine;
import com.ns.planine.razredi_podatkov.SkupinaPlanin;

public class FragmentListSkupinaPlanin extends Fragment {

	private ApplicationPlanine aPlanine;
	private ListView lvSkupinePlanin;
	private ArrayAdapterSkupinaPlanin aaSkupinaPlanin;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.list_view_skupina_planin,
				container, false);

		// Assigned here, before any click can happen, because the click listener uses aPlanine.
		aPlanine = (ApplicationPlanine) getActivity().getApplication();
		aaSkupinaPlanin = new ArrayAdapterSkupinaPlanin(getActivity(),
				aPlanine.getListaSPsortAsc());
		lvSkupinePlanin = (ListView) rootView
				.findViewById(R.id.lv_list_view_skupina_planin);
		lvSkupinePlanin.setAdapter(aaSkupinaPlanin);
		lvSkupinePlanin.setOnItemClickListener(oiclKlikNaSkupinoPlanin);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The adapter exists only once onCreateView has run, hence the null check.
		if (aaSkupinaPlanin != null)
			aaSkupinaPlanin.osveziPodatke();
	}

	/**
	 * The initializer runs when the fragment is constructed. It reads lvSkupinePlanin and aPlanine
	 * only at click time, after onCreateView has assigned them.
	 */
	private final AdapterView.OnItemClickListener oiclKlikNaSkupinoPlanin = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			SkupinaPlanin item = (SkupinaPlanin) lvSkupinePlanin.getAdapter()
					.getItem(position);
			// The selection is stored before the activity starts, because the intent itself
			// carries no item.
			aPlanine.setSkupinaPlanin(item);

			Intent intent = new Intent(getActivity(), ActivityListPlanine.class);
			startActivity(intent);
		}
	};
}
