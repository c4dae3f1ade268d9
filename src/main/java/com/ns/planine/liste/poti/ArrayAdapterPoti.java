/*
 * Fills one list_item_pot row per Pot with its name, starting point, difficulty and estimated
 * walking time. Rows that the ListView passes back for reuse keep their ViewHolder in the view
 * tag, so the child views are looked up only when a new row is inflated.
 */
package com.ns.planine.liste.poti;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ns.planine.R;
import com.ns.planine.razredi_podatkov.Pot;

import java.util.List;

/** Array adapter for the list of poti
 *
 */
class ArrayAdapterPoti extends ArrayAdapter<Pot> {

    private final Activity context;

    private final List<Pot> listaPoti;

    public ArrayAdapterPoti(Activity context, List<Pot> lista) {
        super(context, R.layout.list_item_pot, lista);
        this.context = context;
        this.listaPoti = lista;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // convertView is null only when no recycled row is available; a recycled row already
        // carries its holder from setTag.
        if (rowView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            // Passing parent with false takes the layout parameters from the ListView without
            // attaching the row, which the ListView does itself.
            rowView = inflater.inflate(R.layout.list_item_pot, parent, false);
            // Configure view holder
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.imePoti = (TextView) rowView.findViewById(R.id.tv_list_item_pot_ime);
            viewHolder.izhodisce = (TextView) rowView.findViewById(R.id.tv_list_item_pot_izhodisce);
            viewHolder.zahtevnost = (TextView) rowView.findViewById(R.id.tv_list_item_pot_zahtevnost);
            viewHolder.casHoje = (TextView) rowView.findViewById(R.id.tv_list_item_pot_predviden_cas_hoje);
            // Store the viewHolder in the view for faster access
            rowView.setTag(viewHolder);
        }

        // Holder pattern
        ViewHolder vHolder = (ViewHolder) rowView.getTag();

        // Set the text contents with the route data
        Pot tmp = listaPoti.get(position);

        vHolder.imePoti.setText(tmp.getIme());
        vHolder.izhodisce.setText(tmp.getIzhodisce());
        // With 0 minutes only hours are shown, for example 3 h 0 min gives the hours string with
        // 3; with 0 hours only minutes are shown; otherwise both; 0 h 0 min falls into the first
        // case and shows 0 hours.
        if (tmp.getMinute() == 0) {
            vHolder.casHoje.setText(context.getString(R.string.ure_inp, tmp.getUre()));
        } else if (tmp.getUre() == 0){
            vHolder.casHoje.setText(context.getString(R.string.minute_inp, tmp.getMinute()));
        } else {
            vHolder.casHoje.setText(context.getString(R.string.ure_in_minute_inp, tmp.getUre(), tmp.getMinute()));
        }
        vHolder.zahtevnost.setText(tmp.getZahtevnost());
        return rowView;
    }

    /**
     * Contains views for fast access to list item views
     */
    static class ViewHolder {
        public TextView imePoti;
        public TextView izhodisce;
        public TextView zahtevnost;
        public TextView casHoje;
    }
}
