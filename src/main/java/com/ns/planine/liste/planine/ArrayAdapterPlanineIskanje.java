/*
 * Shows a list of Planina items with name, height and path count; for items whose id has an entry
 * in the shared map saOP, it also shows the rating and visit date and checks the box. Tapping a
 * row's checkbox opens a date picker and then a rating dialog. Confirming puts a new
 * ObiskanostiPlanin into saOP, and the picker's remove button deletes the entry. After each
 * change, posodobiVBazi saves the application's visit list to SharedPreferences and then either
 * builds an AsyncTaskPosodobiVBazi when connected or queues an OfflineObiskanost and saves the
 * queue. The click listener sets instance fields (planina, obiskanaPlanina, cbJeObiskanaPlanina,
 * leto/mesec/dan) that the dialog callbacks read later, so each new click overwrites the state of
 * the previous edit.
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

class ArrayAdapterPlanineIskanje extends ArrayAdapter<Planina> {

	private final ApplicationPlanine aPlanine;
	private final Activity context;
	private final LayoutInflater lInflater;
	/**
	 * A separate list filled from the constructor's list, so rows read their items from this copy,
	 * and later changes to the caller's list do not reach getView.
	 */
	private final List<Planina> lPlanin;
	private final SharedPreferences spNastavitve;
	/**
	 * The caller's map, keyed by getIdPlanina() and not copied, so puts and deletes here are
	 * visible to the caller; an entry present means the row is drawn as visited.
	 */
	private final SparseArray<ObiskanostiPlanin> saOP;
	/**
	 * True when the clicked item had no entry in saOP; posodobiVBazi uses it to choose insert over
	 * update.
	 */
	private boolean nov_obisk_planine = false;
	private CheckBox cbJeObiskanaPlanina;
	private ObiskanostiPlanin obiskanaPlanina;
	private Planina planina;
	/**
	 * Parent from the latest getView call, used only as the layout parent when inflating the
	 * rating dialog.
	 */
	private ViewGroup parent;
	/**
	 * Date held in Calendar form with a zero-based month (0 is January), the form DatePickerDialog
	 * and Calendar.set both take.
	 */
	private int leto;
	private int mesec;
	private int dan;

	public ArrayAdapterPlanineIskanje(Activity context, List<Planina> lista, SparseArray<ObiskanostiPlanin> saOP) {
		super(context, R.layout.list_item_planina, lista);
		this.aPlanine = (ApplicationPlanine) context.getApplication();
		this.spNastavitve = PreferenceManager.getDefaultSharedPreferences(context);
		this.context = context;
		this.lPlanin = new ArrayList<Planina>();
		this.lPlanin.addAll(lista);
		this.saOP = saOP;
		this.lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Glavni ViewHolder pazi na trenutne elemente
		View rowView = convertView;
		// Views are inflated and looked up only for a new row; recycled rows reuse the ViewHolder
		// stored in the tag.
		if (rowView == null) {
			ViewHolder viewHolder = new ViewHolder();

			rowView = lInflater.inflate(R.layout.list_item_planina, parent, false);
			viewHolder.imePlanine = (TextView) rowView.findViewById(R.id.tv_list_item_planina_ime);
			viewHolder.visinaPlanine = (TextView) rowView.findViewById(R.id.tv_list_item_planina_visina);
			viewHolder.llOcena = (LinearLayout) rowView.findViewById(R.id.ll_list_item_planina_ocena);
			viewHolder.ocena = (TextView) rowView.findViewById(R.id.tv_list_item_planina_ocena);
			viewHolder.steviloPoti = (TextView) rowView.findViewById(R.id.tv_list_item_planina_st_poti);
			viewHolder.llDatumObiska = (LinearLayout) rowView.findViewById(R.id.ll_list_item_planina_datum_obiska);
			viewHolder.datumObiska = (TextView) rowView.findViewById(R.id.tv_list_item_planina_datum_obiska);
			viewHolder.jeObiskanaPlanina = (CheckBox) rowView.findViewById(R.id.cb_list_item_planina_obiskanost);
			rowView.setTag(viewHolder);
		}

		this.parent = parent;

		ViewHolder vHolder = (ViewHolder) rowView.getTag();

		final Planina tmp_p = lPlanin.get(position);
		final ObiskanostiPlanin tmp_op = saOP.get(tmp_p.getIdPlanina(), null);

		vHolder.imePlanine.setText(tmp_p.getIme());
		vHolder.visinaPlanine.setText(getContext().getString(R.string.meter_inp, tmp_p.getVisina()));
		vHolder.steviloPoti.setText(String.valueOf(tmp_p.getStevilo_poti()));
		// Both branches set the checkbox and visibility explicitly because a recycled row may
		// still show the state of another item.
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
		// The position is stored on the checkbox so the listener reads the item at click time
		// rather than relying on the captured row.
		vHolder.jeObiskanaPlanina.setTag(Integer.valueOf(position));
		vHolder.jeObiskanaPlanina.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				planina = lPlanin.get((Integer) v.getTag());
				obiskanaPlanina = saOP.get(planina.getIdPlanina(), null);
				cbJeObiskanaPlanina = (CheckBox) v;
				shraniPodatkeObiska();
				// The box is forced on right after the dialog is shown, since showing does not
				// block; the dialog buttons later uncheck it or trigger a redraw where needed.
				cbJeObiskanaPlanina.setChecked(true);
			}
		});
		return rowView;
	}

	/**
	 * Picks the picker's start date: the parsed stored date when the entry has one, otherwise
	 * today. If parsing fails, it returns without showing any dialog, and the box stays checked
	 * from the click listener.
	 */
	private void shraniPodatkeObiska() {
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
		} else if (obiskanaPlanina != null) {
			nov_obisk_planine = false;

			leto = cCalendar.get(Calendar.YEAR);
			mesec = cCalendar.get(Calendar.MONTH);
			dan = cCalendar.get(Calendar.DAY_OF_MONTH);
		} else {
			nov_obisk_planine = true;
			leto = cCalendar.get(Calendar.YEAR);
			mesec = cCalendar.get(Calendar.MONTH);
			dan = cCalendar.get(Calendar.DAY_OF_MONTH);
		}

		// No date listener is passed; the positive button reads the date straight from the picker
		// instead. The non-cancelable flags leave the buttons as the only way to close it.
		final DatePickerDialog dpdDatumObiska = new DatePickerDialog(context, null, leto, mesec, dan);
		dpdDatumObiska.setCancelable(false);
		dpdDatumObiska.setCanceledOnTouchOutside(false);
		dpdDatumObiska.setButton(DatePickerDialog.BUTTON_NEGATIVE, context.getString(R.string.dialog_gumb_preklici),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancelling a new visit unchecks the box; for an existing entry it stays
						// checked.
						if (obiskanaPlanina == null) {
							cbJeObiskanaPlanina.setChecked(false);
						}
					}
				});
		dpdDatumObiska.setButton(DatePickerDialog.BUTTON_POSITIVE, context.getString(R.string.dialog_naslov_naprej),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DatePicker dPicker = dpdDatumObiska.getDatePicker();
						leto = dPicker.getYear();
						mesec = dPicker.getMonth();
						dan = dPicker.getDayOfMonth();
						dialogOcenaDeli();
					}
				});
		// The remove button appears only for an existing entry. obiskanaPlanina still refers to
		// the removed record, so posodobiVBazi can read its user id and send it as the delete.
		if (obiskanaPlanina != null) {
			dpdDatumObiska.setButton(DatePickerDialog.BUTTON_NEUTRAL, context.getString(R.string.dialog_naslov_odstrani),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == DatePickerDialog.BUTTON_NEUTRAL) {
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

	private void dialogOcenaDeli() {
		AlertDialog.Builder maDialog = new AlertDialog.Builder(context);

		maDialog.setTitle(R.string.dialog_naslov_ocena_deli);
		maDialog.setCancelable(false);

		View layoutView = context.getLayoutInflater().inflate(R.layout.dialog_ocena_deli, parent, false);
		final RatingBar rbOcena = (RatingBar) layoutView.findViewById(R.id.rb_dialog_ocena);
		// An existing rating is preselected; a new visit starts from the layout's default rating.
		if (obiskanaPlanina != null) {
			rbOcena.setRating((float) obiskanaPlanina.getOcena());
		}

		maDialog.setNegativeButton(R.string.dialog_gumb_preklici, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The box is inverted, but notifyDataSetChanged then redraws visible rows from
				// saOP, so an existing entry shows checked again and a new one stays unchecked.
				if (cbJeObiskanaPlanina.isChecked()) {
					cbJeObiskanaPlanina.setChecked(false);
				} else {
					cbJeObiskanaPlanina.setChecked(true);
				}
				notifyDataSetChanged();
			}
		});

		maDialog.setPositiveButton(R.string.dialog_gumb_potrdi, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Calendar cCalendar = Calendar.getInstance();
				cCalendar.set(leto, mesec, dan);

				// Uses the same pattern that shraniPodatkeObiska parses with, so the stored string
				// can be read back as the picker's start date.
				SimpleDateFormat sdfDatum = new SimpleDateFormat(Konstante.FORMAT_DATUM, Locale.getDefault());
				String datumObiska = sdfDatum.format(cCalendar.getTime());

				Gson gson = new GsonBuilder().serializeSpecialFloatingPointValues().setPrettyPrinting().create();
				// The signed-in user is stored as JSON under SP_PRIJAVA_UPORABNIK; its id becomes
				// the owner of the new record.
				String sUporabnik = spNastavitve.getString(Konstante.SP_PRIJAVA_UPORABNIK, null);
				Uporabnik uporabnik = gson.fromJson(sUporabnik, Uporabnik.class);

				obiskanaPlanina = new ObiskanostiPlanin(uporabnik.getId_uporabnik(), planina.getIdPlanina(), datumObiska, rbOcena.getRating());
				// put replaces any earlier entry for the same id, so editing a visit leaves one
				// entry per item.
				saOP.put(planina.getIdPlanina(), obiskanaPlanina);
				notifyDataSetChanged();
				posodobiVBazi(false);
			}
		});

		maDialog.setView(layoutView);
		maDialog.show();
	}

	/**
	 * Saves the list from aPlanine.getListaObiskanihPlanin() as JSON, or an empty string when that
	 * list is null. The key is suffixed with the record's user id, so each user has a separate
	 * entry.
	 */
	private void posodobiVBazi(boolean izbrisi) {
		Gson gson = new GsonBuilder().serializeSpecialFloatingPointValues().setPrettyPrinting().create();
		String sOP = "";
		List<ObiskanostiPlanin> lOP = aPlanine.getListaObiskanihPlanin();
		if (lOP != null) {
			sOP = gson.toJson(lOP);
		}
		spNastavitve.edit().putString(Konstante.SP_OBISKANOSTI_UPORABNIK + obiskanaPlanina.getIdUporabnik(), sOP).apply();
		// The operation kind is chosen in the same way on both paths: a delete when izbrisi is
		// set, an insert for a new visit, or an update otherwise. For example, confirming an
		// unlisted item gives VSTAVI, and confirming it again later gives POSODOBI.
		if (Spremenljivke.JE_VZPOSTAVLJENA_POVEZAVA) {
			if (izbrisi) {
				new AsyncTaskPosodobiVBazi(spNastavitve, Konstante.VRSTA_IZVEDBE_IZBRISI, obiskanaPlanina, null);
			} else {
				if (nov_obisk_planine) {
					new AsyncTaskPosodobiVBazi(spNastavitve, Konstante.VRSTA_IZVEDBE_VSTAVI, obiskanaPlanina, null);
				} else {
					new AsyncTaskPosodobiVBazi(spNastavitve, Konstante.VRSTA_IZVEDBE_POSODOBI, obiskanaPlanina, null);
				}
			}
		} else {
			if (izbrisi) {
				// Offline changes go into the application's queue, and the whole queue is then
				// saved again under SP_OFFLINE_OBISKANOSTI.
				ApplicationPlanine.dodajOfflineObiskanost(new OfflineObiskanost(Konstante.VRSTA_IZVEDBE_IZBRISI, obiskanaPlanina));
			} else {
				if (nov_obisk_planine) {
					ApplicationPlanine.dodajOfflineObiskanost(new OfflineObiskanost(Konstante.VRSTA_IZVEDBE_VSTAVI, obiskanaPlanina));
				} else {
					ApplicationPlanine.dodajOfflineObiskanost(new OfflineObiskanost(Konstante.VRSTA_IZVEDBE_POSODOBI, obiskanaPlanina));
				}
			}
			String sOO = gson.toJson(ApplicationPlanine.getListaOfflineObiskanosti());
			spNastavitve.edit().putString(Konstante.SP_OFFLINE_OBISKANOSTI, sOO).apply();
		}
	}

	/**
	 * Redraws visible rows from the current contents of saOP after it has been changed outside
	 * this adapter.
	 */
	public void osveziPodatke() {
		notifyDataSetChanged();
	}

	/**
	 * Holds a row's child views, looked up once when the row is inflated and kept in the row's
	 * tag.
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
