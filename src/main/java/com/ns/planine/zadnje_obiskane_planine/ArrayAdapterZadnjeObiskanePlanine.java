package com.ns.planine.zadnje_obiskane_planine;

import android.app.Activity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ns.planine.R;
import com.ns.planine.razredi_podatkov.ObiskanostiPlanin;
import com.ns.planine.razredi_podatkov.Planina;

import java.util.List;

/**
 * Shows each visit in the given list as one row. The list is kept so that getView can read entries
 * by position, and saP is used to look up each planina by its id.
 */
class ArrayAdapterZadnjeObiskanePlanine extends ArrayAdapter<ObiskanostiPlanin> {
    /*Globalna spremenljivka razreda za možnost klica metod aktivnosti (fragmenta).*/
    private final Activity context;
    /*Globalne spremenljivka (seznam) izpisanih poti*/
    private final List<ObiskanostiPlanin> lZadnjih10ObiskanihPlanin;
    /*Globalna spremenljivka SparseArray vseh podatkov o planinah.*/
    private final SparseArray<Planina> saP;

    public ArrayAdapterZadnjeObiskanePlanine(Activity context, List<ObiskanostiPlanin> lista, SparseArray<Planina> saP){
        /*Ustvarimo in postavimo obliko vrstice. Paramentre se povezeme ustrezno z globalnimi.*/
        super(context, R.layout.list_item_zadnje_obiskane_planine, lista);
        this.context = context;
        this.lZadnjih10ObiskanihPlanin = lista;
        this.saP = saP;
    }

    /**
     * Razred v katerem so definirani vsi udje, ti pa ne bojo vedno znova izvedeni ampak
     * se bodo sprali na kljuc ki v imeniku predstavlja kar po posameznem objektu.
     *
     * Staticni razred da ne potrebujemo istances razreda.
     */
    static class ViewHolder {
        public TextView stevilkaPlanine;
        public TextView imePlanine;
        public TextView datumObiska;
        public TextView ocena;
    }

    /**
     * A row is inflated only when no recycled view is given. Recycled views must come from this
     * same layout, because the ViewHolder is read back through getTag.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        /* ce trenuna vrstica se ne postoji, jo ustvarimo */
        if(rowView == null){
            /* Najprej ustvarimo ustrezno vsebino. */
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.list_item_zadnje_obiskane_planine, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.stevilkaPlanine = (TextView) rowView.findViewById(R.id.tv_list_item_zadnje_obiskane_planine_indeks);
            viewHolder.imePlanine = (TextView) rowView.findViewById(R.id.tv_list_item_zadnje_obiskane_planine_ime_poti);
            viewHolder.datumObiska = (TextView) rowView.findViewById(R.id.tv_list_item_zadnje_obiskane_planine_datum_obiska);
            viewHolder.ocena = (TextView) rowView.findViewById(R.id.tv_list_item_zadnje_obiskane_planine_ocena);
            // Storing the holder on the row avoids repeating the findViewById lookups when the row
            // is reused.
            rowView.setTag(viewHolder);
        }
        /* Pridobi holder in zapolni vsebino ter vrne podatke. Pridobimo ga z metodo getTag(), sprojeno
		 * view (vseboina), ki je bila pridobljena zgornjem delu (torej bo v novi instanci razreda sicer
		 * ista vsebina, vendar bo na vsebini intuitivno definirano, da mora prejsnjo posodobiti s
		 * trenutnimi podatki. */
        ViewHolder holder = (ViewHolder) rowView.getTag();

		/* Posodobi ime seznama. */
        ObiskanostiPlanin tmp = lZadnjih10ObiskanihPlanin.get(position);
        // The visit's planina id must exist in saP for the name lookup to work.
        Planina p_tmp = saP.get(tmp.getIdPlanina());
        holder.imePlanine.setText(p_tmp.getIme());
        //S pomočjo spremenljivke tipa String v datotekah strings.xml z ukazome pridemo do formatiranega niza.
        holder.stevilkaPlanine.setText(context.getString(R.string.zaporedno_stevilo_obiskane_planine,
                (position+1)));
        holder.datumObiska.setText(tmp.getDatum_obiska());
        holder.ocena.setText(String.valueOf(tmp.getOcena()));

        return rowView;
    }
}
