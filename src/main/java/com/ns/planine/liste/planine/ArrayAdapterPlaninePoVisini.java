/*
 * Binds a list of Planina items to rows that show name, height and route count, plus the rating
 * and visit date when the shared SparseArray holds a visit for that Planina's id. Clicking a row's
 * checkbox stores the chosen Planina, its existing visit and the checkbox in fields, then opens a
 * date picker. Confirming the date opens a rating dialog, and confirming the rating writes a new
 * visit into the SparseArray. Both that confirm and the picker's remove button end in
 * posodobiVBazi, which saves the application's visit list to SharedPreferences and then either
 * starts a server task or queues the change offline. The dialogs pass state to each other only
 * through fields, and each click overwrites them.
 */
package com.ns.planine.liste.planine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ns.planine.ApplicationPlanine;
import com.ns.planine.Konstante;
import com.ns.planine.R;
import com.ns.planine.Spremenljivke;
import com.ns.planine.razredi_podatkov.ObiskanostiPlanin;
import com.ns.planine.razredi_podatkov.OfflineObiskanost;
import com.ns.planine.razredi_podatkov.Planina;
import com.ns.planine.razredi_podatkov.Uporabnik;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

class ArrayAdapterPlaninePoVisini extends ArrayAdapter<Planina> {
    private final Activity context;
    /**
     * Private copy of the constructor's list, read by position in getView and in the click
     * handler, so later adds or removes on the caller's list are not seen here.
     */
    private final List<Planina> lPlanin;
    /**
     * Visits keyed by Planina id, shared with the caller, so puts and deletes made here are
     * visible to it; a missing key means the row is drawn as not visited.
     */
    private final SparseArray<ObiskanostiPlanin> saOP;
    private final ApplicationPlanine aPlanine;
    private final SharedPreferences spNastavitve;
    /**
     * This field and the three after it are set by the checkbox click and read later by the dialog
     * callbacks.
     */
    private Planina planina;
    private ObiskanostiPlanin obiskanaPlanina;
    private CheckBox cbJeObiskanaPlanina;
    /**
     * True when the click found no visit for the Planina, which makes posodobiVBazi take the
     * insert branch instead of update.
     */
    private boolean nov_obisk_planine = false;
    /**
     * Date parts for the picker; mesec is zero-based, as Calendar and DatePicker both use it.
     */
    private int leto, mesec, dan;
    private final LayoutInflater lInflater;
    /**
     * Last parent passed to getView, reused as the inflation parent for the rating dialog's
     * layout.
     */
    private ViewGroup parent;

    /**
     * The Activity's Application must be an ApplicationPlanine, or the cast below throws
     * ClassCastException.
     */
    public ArrayAdapterPlaninePoVisini(Activity context, List<Planina> lista, SparseArray<ObiskanostiPlanin> saOP) {
        super(context, R.layout.list_item_planina, lista);

        this.aPlanine = (ApplicationPlanine) context.getApplication();
        this.spNastavitve = PreferenceManager.getDefaultSharedPreferences(context);

        this.context = context;
        this.lPlanin = new ArrayList<>();
        this.lPlanin.addAll(lista);
        this.saOP = saOP;
        this.lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        // A row and its ViewHolder are created only when no recycled view is offered; a recycled
        // row keeps its holder in the tag, so the lookups are not repeated.
        if (rowView == null) {
            ViewHolder viewHolder = new ViewHolder();
            rowView = lInflater.inflate(R.layout.list_item_planina, parent, false);
            viewHolder.imePlanine = rowView.findViewById(R.id.tv_list_item_planina_ime);
            viewHolder.visinaPlanine = rowView.findViewById(R.id.tv_list_item_planina_visina);
            viewHolder.llOcena = rowView.findViewById(R.id.ll_list_item_planina_ocena);
            viewHolder.ocena = rowView.findViewById(R.id.tv_list_item_planina_ocena);
            viewHolder.steviloPoti = rowView.findViewById(R.id.tv_list_item_planina_st_poti);
            viewHolder.llDatumObiska = rowView.findViewById(R.id.ll_list_item_planina_datum_obiska);
            viewHolder.datumObiska = rowView.findViewById(R.id.tv_list_item_planina_datum_obiska);
            viewHolder.jeObiskanaPlanina = rowView.findViewById(R.id.cb_list_item_planina_obiskanost);
            rowView.setTag(viewHolder);
        }

        this.parent = parent;
        ViewHolder vHolder = (ViewHolder) rowView.getTag();
        Planina tmp_p = lPlanin.get(position);
        // Null when this Planina has no visit, which selects the not-visited branch below.
        ObiskanostiPlanin tmp_op = saOP.get(tmp_p.getIdPlanina(), null);

        vHolder.imePlanine.setText(tmp_p.getIme());
        vHolder.visinaPlanine.setText(context.getString(R.string.meter_inp,tmp_p.getVisina()));
        vHolder.steviloPoti.setText(String.valueOf(tmp_p.getStevilo_poti()));

        // Each branch sets the checked state and both visibilities because a recycled row may
        // still show the previous item's values.
        if (tmp_op != null) {
            vHolder.jeObiskanaPlanina.setChecked(true);
            vHolder.ocena.setText(String.valueOf(tmp_op.getOcena()));
            vHolder.datumObiska.setText(tmp_op.getDatum_obiska());
            vHolder.llOcena.setVisibility(View.VISIBLE);
            vHolder.llDatumObiska.setVisibility(View.VISIBLE);
        } else {
            vHolder.jeObiskanaPlanina.setChecked(false);
            vHolder.llOcena.setVisibility(View.GONE);
            vHolder.llDatumObiska.setVisibility(View.GONE);
        }

        // The position goes into the tag, and the listener reads the tag at click time instead of
        // capturing a value.
        vHolder.jeObiskanaPlanina.setTag(position);
        vHolder.jeObiskanaPlanina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                planina = lPlanin.get((Integer) v.getTag());
                obiskanaPlanina = saOP.get(planina.getIdPlanina(), null);

                // Only the last clicked checkbox is kept, and the dialogs later change it through
                // this field.
                cbJeObiskanaPlanina = (CheckBox) v;
                shraniPodatkeObiska();
                // The box stays checked while the dialogs are open; cancel, remove and
                // notifyDataSetChanged later bring it back in line with saOP.
                cbJeObiskanaPlanina.setChecked(true);
            }
        });

        return rowView;
    }

    /**
     * Opens the visit-date picker set to the stored visit date, or to today when there is no visit
     * or the visit has no date.
     */
    private void shraniPodatkeObiska() {
        final DatePickerDialog dpdDatumObiska;

        Calendar cCalendar = Calendar.getInstance();

        if (obiskanaPlanina != null && obiskanaPlanina.getDatum_obiska() != null) {
            nov_obisk_planine = false;

            try {
                SimpleDateFormat sdfDatum = new SimpleDateFormat(Konstante.FORMAT_DATUM, Locale.getDefault());
                cCalendar.setTime(sdfDatum.parse(obiskanaPlanina.getDatum_obiska()));
                leto = cCalendar.get(Calendar.YEAR);
                mesec = cCalendar.get(Calendar.MONTH);
                dan = cCalendar.get(Calendar.DAY_OF_MONTH);
            } catch (ParseException pe) {
                return;
            }
        }
        else if(obiskanaPlanina != null) {
            nov_obisk_planine = false;
            leto = cCalendar.get(Calendar.YEAR);
            mesec = cCalendar.get(Calendar.MONTH);
            dan = cCalendar.get(Calendar.DAY_OF_MONTH);
        }
        else {
            nov_obisk_planine = true;
            leto = cCalendar.get(Calendar.YEAR);
            mesec = cCalendar.get(Calendar.MONTH);
            dan = cCalendar.get(Calendar.DAY_OF_MONTH);
        }

        // The date-set listener is null because the positive button below is replaced and reads
        // the date straight from the picker.
        dpdDatumObiska = new DatePickerDialog(context, null, leto, mesec, dan);

        // Because the dialog cannot be cancelled, it closes only through its buttons, and each
        // button either moves on or sets the checkbox.
        dpdDatumObiska.setCancelable(false);
        dpdDatumObiska.setCanceledOnTouchOutside(false);
        dpdDatumObiska.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.dialog_gumb_preklici), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // With an existing visit the box stays checked, which matches saOP; only the box
                // for a new visit is cleared.
                if (obiskanaPlanina == null) {
                    cbJeObiskanaPlanina.setChecked(false);
                }
            }
        });
        dpdDatumObiska.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.dialog_naslov_naprej), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                DatePicker dPicker = dpdDatumObiska.getDatePicker();

                leto = dPicker.getYear();
                mesec = dPicker.getMonth();
                dan = dPicker.getDayOfMonth();
                dialogOcenaDeli();
            }
        });
        // Removal is offered only when a visit exists, since the handler reads obiskanaPlanina's
        // id.
        if(obiskanaPlanina != null) {
            dpdDatumObiska.setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(R.string.dialog_naslov_odstrani), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if(which == DialogInterface.BUTTON_NEUTRAL) {
                        // Deletes by Planina id, and the redraw plus posodobiVBazi(true) then take
                        // the delete branch for this visit.
                        saOP.delete(obiskanaPlanina.getIdPlanina());
                        cbJeObiskanaPlanina.setChecked(false);
                        notifyDataSetChanged();
                        posodobiVBazi(true);
                    }
                }
            });
        }

        dpdDatumObiska.show();
    }

    /**
     * Shows a rating bar, prefilled with the existing visit's rating when there is one; confirming
     * builds and stores the visit from the picked date and rating.
     */
    private void dialogOcenaDeli() {
        AlertDialog.Builder maDialog = new AlertDialog.Builder(context);

        maDialog.setTitle(R.string.dialog_naslov_ocena_deli);
        maDialog.setCancelable(false);
        View layoutView = context.getLayoutInflater().inflate(R.layout.dialog_ocena_deli, parent, false);

        final RatingBar rbOcena = layoutView.findViewById(R.id.rb_dialog_ocena);

        if(obiskanaPlanina != null) {
            rbOcena.setRating((float)obiskanaPlanina.getOcena());
        }

        maDialog.setNegativeButton(R.string.dialog_gumb_preklici,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Inverts the box, and notifyDataSetChanged then redraws every row from
                        // saOP, so the visible state ends up matching the stored visits either
                        // way.
                        if (cbJeObiskanaPlanina.isChecked()) {
                            cbJeObiskanaPlanina.setChecked(false);
                        } else {
                            cbJeObiskanaPlanina.setChecked(true);
                        }
                        notifyDataSetChanged();
                    }
                });
        maDialog.setPositiveButton(R.string.dialog_gumb_potrdi,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar cCalendar = Calendar.getInstance();
                        // The picked values go in unchanged because both APIs count months from
                        // zero; for example, picking 5 March gives mesec 2.
                        cCalendar.set(leto, mesec, dan);

                        SimpleDateFormat sdfDatum = new SimpleDateFormat(Konstante.FORMAT_DATUM, Locale.getDefault());
                        String datumObiska = sdfDatum.format(cCalendar.getTime());

                        Gson gson = new GsonBuilder().serializeSpecialFloatingPointValues().setPrettyPrinting().create();
                        // The logged-in user is stored in preferences as JSON under this key and
                        // supplies the user id for the visit.
                        String sUporabnik = spNastavitve.getString(Konstante.SP_PRIJAVA_UPORABNIK, null);
                        Uporabnik uporabnik = gson.fromJson(sUporabnik, Uporabnik.class);

                        // Always builds a new object, even for an edit; nov_obisk_planine from the
                        // click still decides whether posodobiVBazi sends an insert or an update.
                        obiskanaPlanina = new ObiskanostiPlanin(uporabnik.getId_uporabnik(), planina.getIdPlanina(), datumObiska, rbOcena.getRating());
                        saOP.put(planina.getIdPlanina(), obiskanaPlanina);

                        notifyDataSetChanged();
                        posodobiVBazi(false);
                    }
                });

        maDialog.setView(layoutView);
        maDialog.show();
    }

    /**
     * Saves and syncs the change in obiskanaPlanina: izbrisi selects delete, and otherwise
     * nov_obisk_planine picks insert or update.
     */
    private void posodobiVBazi(boolean izbrisi) {
        Gson gson = new GsonBuilder().serializeSpecialFloatingPointValues().setPrettyPrinting().create();
        String sOP;

        // Serializes the application's visit list rather than saOP, and stores an empty string
        // when that list is null.
        List<ObiskanostiPlanin> lOP = aPlanine.getListaObiskanihPlanin();
        if(lOP != null) {
            sOP = gson.toJson(lOP);
        }
        else {
            sOP = "";
        }

        // The key is per user, built from the prefix plus the visit's user id.
        spNastavitve.edit().putString(Konstante.SP_OBISKANOSTI_UPORABNIK + obiskanaPlanina.getIdUporabnik(), sOP).apply();

        // 1 = insert, 2 = update, 3 = delete; offline changes are queued and stored for later
        if (Spremenljivke.JE_VZPOSTAVLJENA_POVEZAVA) {
            if (izbrisi) {
                // The task starts itself in its constructor, and the null list makes it send only
                // this single change.
                new AsyncTaskPosodobiVBazi(spNastavitve, Konstante.VRSTA_IZVEDBE_IZBRISI, obiskanaPlanina, null);
            }
            else if (nov_obisk_planine) {
                new AsyncTaskPosodobiVBazi(spNastavitve, Konstante.VRSTA_IZVEDBE_VSTAVI, obiskanaPlanina, null);
            } else {
                new AsyncTaskPosodobiVBazi(spNastavitve, Konstante.VRSTA_IZVEDBE_POSODOBI, obiskanaPlanina, null);
            }
        } else {
            if (izbrisi) {
                ApplicationPlanine.dodajOfflineObiskanost(new OfflineObiskanost(Konstante.VRSTA_IZVEDBE_IZBRISI, obiskanaPlanina));
            }
            else if (nov_obisk_planine) {
                ApplicationPlanine.dodajOfflineObiskanost(new OfflineObiskanost(Konstante.VRSTA_IZVEDBE_VSTAVI, obiskanaPlanina));
            } else {
                ApplicationPlanine.dodajOfflineObiskanost(new OfflineObiskanost(Konstante.VRSTA_IZVEDBE_POSODOBI, obiskanaPlanina));
            }

            // The whole offline queue is written back to preferences after each addition.
            String sOO = gson.toJson(ApplicationPlanine.getListaOfflineObiskanosti());
            spNastavitve.edit().putString(Konstante.SP_OFFLINE_OBISKANOSTI, sOO).apply();
        }
    }

    /**
     * Holds one row's child views in its tag so that getView finds them on recycled rows without
     * searching again.
     */
    public static class ViewHolder {
        public TextView imePlanine;
        public TextView visinaPlanine;
        public LinearLayout llOcena;
        public TextView ocena;
        public TextView steviloPoti;
        public LinearLayout llDatumObiska;
        public TextView datumObiska;
        public CheckBox jeObiskanaPlanina;
    }
}
