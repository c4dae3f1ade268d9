/*
 * Renders one list row per SkupinaPlanin item. Each row shows the item's name, its lowest and
 * highest values in the meter format string, a visited-of-total count taken from the application
 * object, and a region image chosen by the item's id. Rows are recycled through a ViewHolder kept
 * in the row's tag, so child views are looked up only when a row is first inflated. Tapping the
 * image opens the map activity with the item's id, and osveziPodatke makes the list bind its rows
 * again.
 */
package com.ns.planine.liste.skupine_planin;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ns.planine.ApplicationPlanine;
import com.ns.planine.Konstante;
import com.ns.planine.R;
import com.ns.planine.razredi_podatkov.SkupinaPlanin;
import com.ns.planine.zemljevid.FragmentActivityZemljevid;

import java.util.List;

class ArrayAdapterSkupinaPlanin extends ArrayAdapter<SkupinaPlanin> {
	/**
	 * Kept as an Activity because getView needs its getLayoutInflater, and the image click starts
	 * the map screen from it.
	 */
	private final Activity context;
	/**
	 * This is the same list handed to super, and getView indexes it by position, so it has to
	 * match the adapter's contents.
	 */
	private final List<SkupinaPlanin> listaSP;
	private final ApplicationPlanine aPlanine;

	public ArrayAdapterSkupinaPlanin(Activity context, List<SkupinaPlanin> lista) {
		super(context, R.layout.list_item_skupina_planin, lista);
		this.context = context;
		this.listaSP = lista;
		// The cast needs the app's application class to be ApplicationPlanine, or construction
		// throws ClassCastException.
		aPlanine = (ApplicationPlanine) context.getApplication();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// A null convertView means there is no recycled row, so a row is inflated and its holder
		// built only in this case.
		if (rowView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			// attachToRoot is false because the ListView adds the returned row itself.
			rowView = inflater.inflate(R.layout.list_item_skupina_planin,
					parent, false);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.tvImeSkupinePlanin = (TextView) rowView
					.findViewById(R.id.tv_list_item_skupina_planin_ime);
			viewHolder.tvNajnizjaPlanina = (TextView) rowView
					.findViewById(R.id.tv_list_item_skupina_planin_najnizja_planina);
			viewHolder.tvNajvisjaPlanina = (TextView) rowView
					.findViewById(R.id.tv_list_item_skupina_planin_najvisja_planina);
			viewHolder.tvStObiskanihOdVseh = (TextView) rowView
					.findViewById(R.id.tv_list_item_skupina_planin_st_obiskanih_in_vseh);
			viewHolder.ivRegija = (ImageView) rowView
					.findViewById(R.id.iv_list_item_skupina_planin_regija);
			rowView.setTag(viewHolder);
		}

		// Works for both new and recycled rows, since every inflated row got its holder as its
		// tag.
		ViewHolder holder = (ViewHolder) rowView.getTag();
		final SkupinaPlanin tmp_sp = listaSP.get(position);
		// The visited count comes from the application on each bind and is not stored in the item,
		// so binding again shows the current count.
		final int stObiskanihPlanin = aPlanine.getStObiskanihPlaninVSP(tmp_sp);

		holder.tvImeSkupinePlanin.setText(tmp_sp.getIme());
		holder.tvNajnizjaPlanina.setText(context.getString(R.string.meter_inp,
				tmp_sp.getNajnizja_planina()));
		holder.tvNajvisjaPlanina.setText(context.getString(R.string.meter_inp,
				tmp_sp.getNajvisja_planina()));
		// For example, 3 visited out of 12 fills the format's two arguments with 3 and 12.
		holder.tvStObiskanihOdVseh.setText(context.getString(
				R.string.planine_obiskane_vse_inp, stObiskanihPlanin,
				tmp_sp.getStevilo_planin()));

		// Every branch, including default, sets an image, so a recycled row never keeps the
		// previous row's region picture.
		switch (tmp_sp.getIdSkupinaPlanin()) {
		case Konstante.ID_SP4:
			holder.ivRegija.setImageResource(R.drawable.regija_sp4);
			break;

		case Konstante.ID_SP2:
			holder.ivRegija.setImageResource(R.drawable.regija_sp2);
			break;

		case Konstante.ID_SP3:
			holder.ivRegija.setImageResource(R.drawable.regija_sp3);
			break;

		case Konstante.ID_SP5:
			holder.ivRegija.setImageResource(R.drawable.regija_sp5);
			break;

		case Konstante.ID_SP6:
			holder.ivRegija.setImageResource(R.drawable.regija_sp6);
			break;

		case Konstante.ID_SP7:
			holder.ivRegija.setImageResource(R.drawable.regija_sp7);
			break;

		case Konstante.ID_SP8:
			holder.ivRegija.setImageResource(R.drawable.regija_sp8);
			break;

		case Konstante.ID_SP1:
			holder.ivRegija.setImageResource(R.drawable.regija_sp1);
			break;

		default:
			holder.ivRegija.setImageResource(R.drawable.regija_prazna);
			break;
		}

		// Each bind sets a new listener that replaces the recycled row's old one. The final tmp_sp
		// makes the click use this row's item.
		holder.ivRegija.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context,
						FragmentActivityZemljevid.class);
				i.putExtra(Konstante.ZEMLJEVID_REGIJA, Konstante.ZEMLJEVID_REGIJA);
				i.putExtra(Konstante.ZEMLJEVID_ID_SP, tmp_sp.getIdSkupinaPlanin());
				context.startActivity(i);
			}
		});
		return rowView;
	}

	/**
	 * notifyDataSetChanged makes the ListView call getView again for the visible rows, which reads
	 * the visited counts again.
	 */
	public void osveziPodatke() {
		notifyDataSetChanged();
	}

	/**
	 * Caches the row's child views so getView does not call findViewById on every bind.
	 */
	static class ViewHolder {
		public TextView tvImeSkupinePlanin;
		public TextView tvNajnizjaPlanina;
		public TextView tvNajvisjaPlanina;
		public TextView tvStObiskanihOdVseh;
		public ImageView ivRegija;
	}
}
