/*
 * Binds hut objects to rows of the list_item_koca layout. getView reuses recycled row views and
 * keeps their child views in a ViewHolder stored as the row's tag. It then fills in the name, the
 * height and the optional opening-hours and phone blocks from the hut at the given position.
 * osveziPodatke lets a screen redraw the rows after the data changed.
 */
package com.ns.planine.liste.koce;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ns.planine.R;
import com.ns.planine.razredi_podatkov.Koca;

import java.util.List;

class ArrayAdapterKoce extends ArrayAdapter<Koca> {
	//Kontekst
	private final Activity context;
	
	//Podatki
	private final List<Koca> lKoc;

	public ArrayAdapterKoce(Activity context, List<Koca> lista) {
		super(context, R.layout.list_item_koca, lista);
		this.context = context;
		lKoc = lista;
	}
	
	//Priredi vrednosti elementom liste
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// Only new rows look up their child views; recycled rows reuse the holder kept in their
		// tag.
		if(rowView == null) {
			rowView = context.getLayoutInflater().inflate(R.layout.list_item_koca, parent, false);
			ViewHolder viewHolder = new ViewHolder();
			
			//Pridobi sklice in jih shrani v ViewHolder
			viewHolder.imeKoce = (TextView) rowView.findViewById(R.id.tv_list_item_koca_ime);
			viewHolder.visina = (TextView) rowView.findViewById(R.id.tv_list_item_koca_visina);
			viewHolder.llDelovniCas = (LinearLayout) rowView.findViewById(R.id.ll_list_item_koca_delovni_cas);
			viewHolder.tvDelovniCas = (TextView) rowView.findViewById(R.id.tv_list_item_koca_delovni_cas);
			viewHolder.llTelefon = (LinearLayout) rowView.findViewById(R.id.ll_list_item_koca_telefon);
			viewHolder.tvTelefon = (TextView) rowView.findViewById(R.id.tv_list_item_koca_telefon);
			
			rowView.setTag(viewHolder);
		}
		
		//Pridobi argumente, ki smo jih shranili v ViewHolder in prireadi vrednosti komponentam
		ViewHolder vHolder = (ViewHolder)rowView.getTag();
		Koca tmp_k = lKoc.get(position);
		
		vHolder.imeKoce.setText(tmp_k.getIme());
		// The height is passed as the format argument of the meter_inp string resource.
		vHolder.visina.setText(context.getString(R.string.meter_inp, tmp_k.getVisina()));

		// Null and empty text both hide the block. Each branch sets the visibility explicitly
		// because a recycled row may still show the block of the hut it held before. Example: a
		// row that showed a phone number, reused for a hut without one, gets its phone block set
		// to GONE.
		if(tmp_k.getDelovni_cas() != null && !tmp_k.getDelovni_cas().equals("")) {
			vHolder.tvDelovniCas.setText(tmp_k.getDelovni_cas());
			vHolder.llDelovniCas.setVisibility(View.VISIBLE);
		} else {
			vHolder.llDelovniCas.setVisibility(View.GONE);
		}
		if(tmp_k.getTelefon() != null && !tmp_k.getTelefon().equals("")) {
			vHolder.tvTelefon.setText(tmp_k.getTelefon());
			vHolder.llTelefon.setVisibility(View.VISIBLE);
		} else {
			vHolder.llTelefon.setVisibility(View.GONE);
		}
		
		return rowView;
	}
	
	//Posodobi podatke
	public void osveziPodatke() {
		// Only redraws from the current list contents; it loads nothing new.
		notifyDataSetChanged();
	}
	
	//ViewHolder
	static class ViewHolder {
		public TextView imeKoce;
		public TextView visina;
		public LinearLayout llDelovniCas;
		public TextView tvDelovniCas;
		public LinearLayout llTelefon;
		public TextView tvTelefon;
	}
}
