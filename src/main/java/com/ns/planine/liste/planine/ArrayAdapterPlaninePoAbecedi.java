/*
 * Feeds an Android list of mountains (Planina) and inserts a letter header row before each run of
 * names that starts with a new letter. It also exposes those letters to a fast-scroll index. Each
 * mountain row shows height and path count, and when saOP holds a visit record for its id, also
 * the rating and visit date. Tapping a row's checkbox starts a chain: a date picker
 * (shraniPodatkeObiska), then a rating dialog (dialogOcenaDeli), then posodobiVBazi, which stores
 * the visit list in SharedPreferences and either starts a server update or queues an offline
 * change. The chain passes the chosen mountain, record, checkbox and date between steps through
 * instance fields, so only one chain should be open at a time.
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
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ns.planine.ApplicationPlanine;
import com.ns.planine.Konstante;
import com.ns.planine.R;
import com.ns.planine.Spremenljivke;
import com.ns.planine.liste.planine.scroller.StringMatcher;
import com.ns.planine.razredi_podatkov.ObiskanostiPlanin;
import com.ns.planine.razredi_podatkov.OfflineObiskanost;
import com.ns.planine.razredi_podatkov.Planina;
import com.ns.planine.razredi_podatkov.Uporabnik;

import java.text.Collator;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/**
 * Keeps its own row list lPlanin with header rows mixed in, and overrides getCount and getItem to
 * read it, so row positions refer to lPlanin and not to the list handed to super.
 */
class ArrayAdapterPlaninePoAbecedi extends ArrayAdapter<Planina> implements SectionIndexer
{
	// ============================================================Razredne spremenljivke
	private final SparseArray<ObiskanostiPlanin> saOP;
	/**
	 * Default preferences, holding the logged-in user as JSON and the stored visit and offline
	 * lists.
	 */
	private final SharedPreferences spNastavitve;
	/**
	 * Rows in display order, with header Planina objects placed among the real ones; positions in
	 * getView, getItem and tsSeparatorji all index this list.
	 */
	private final List<Planina> lPlanin;

	/**
	 * Child views of one row, kept as the row's tag; mountain rows fill every field except znak,
	 * header rows fill only znak.
	 */
	public static class ViewHolder
	{
		public TextView imePlanine;
		public TextView visinaPlanine;
		public TextView steviloPoti;
		public LinearLayout llOcena;
		public TextView ocena;
		public LinearLayout llDatumObiska;
		public TextView datumObiska;
		public CheckBox jeObiskanaPlanina;
		public TextView znak; // Za prikaz sekcijskega znaka
	}

	// ========================================================================Spremenljivke
	private final LayoutInflater lInflater;
	private final Activity context;
	/**
	 * Parent of the last bound row, reused as the layout parent when the rating dialog inflates
	 * its view.
	 */
	private ViewGroup parent;
	/**
	 * This field and the two below describe the visit being edited; the checkbox click listener
	 * sets them, and the dialogs and posodobiVBazi read them.
	 */
	private CheckBox cbJeObiskanaPlanina;
	private Planina planina;
	private ObiskanostiPlanin obiskanaPlanina;
	/**
	 * Date shown in and read from the picker; mesec is zero-based like Calendar.MONTH and
	 * DatePicker, so January is 0.
	 */
	private int leto;
	private int mesec;
	private int dan;
	private final ApplicationPlanine aPlanine;

	/**
	 * True only when the edited mountain had no record in saOP; chooses insert over update in
	 * posodobiVBazi.
	 */
	private boolean nov_obisk_planine = false;

	// Za sekcije
	private static String sekcije = "#ABCČDEFGHIJKLMNOPRSŠTUVZŽ";
	/**
	 * View type ids must run from 0 to getViewTypeCount() - 1, which is why TIP_MAX is 2.
	 */
	private static final int TIP_ELEMENT = 0;
	private static final int TIP_SEPARATOR = 1;
	private static final int TIP_MAX = 2;

	/**
	 * Positions in lPlanin that hold header rows; getItemViewType looks them up here.
	 */
	private final TreeSet<Integer> tsSeparatorji = new TreeSet<Integer>();

	// ===========================================================================Konstruktor
	public ArrayAdapterPlaninePoAbecedi(Activity context, List<Planina> lista, SparseArray<ObiskanostiPlanin> saOP)
	{
		super(context, R.layout.list_item_planina, lista);
		aPlanine = (ApplicationPlanine) context.getApplication();
		spNastavitve = PreferenceManager.getDefaultSharedPreferences(context);
		this.context = context;
		this.lPlanin = new ArrayList<Planina>();
		this.saOP = saOP;

		lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		/* Sekcije se generirajo glede na začetne znake planin v seznamu */
		final StringBuilder scSekcije = new StringBuilder();
		
		// Kolator za primerjavo slovenskih znakov
		final Collator cSlo = Collator.getInstance(new Locale("sl", "SI"));
		// Starts empty so the first mountain always differs and gets a header.
		String zacetnaCrkaKopija = "";
		String zacetnaCrka = "";
		for (final Planina p : lista)
		{
			// First character upper-cased with the Slovenian locale; a name must be non-empty or
			// substring throws.
			zacetnaCrka = p.getIme().substring(0, 1).toUpperCase(new Locale("sl", "SI"));
			// A header is added only when the letter changes, so the input must already be sorted
			// by name for each letter to get a single header. Example: Bled, Bohinj, Krn gives
			// rows [B, Bled, Bohinj, K, Krn], tsSeparatorji {0, 3} and sekcije "BK".
			if (cSlo.compare(zacetnaCrka, zacetnaCrkaKopija) != 0)
			{
				// Header row with id -1, the letter as its name and NaN coordinates; getView shows
				// only its name.
				dodajSeparator(new Planina(-1, -1, zacetnaCrka, 0, Double.NaN, Double.NaN, 0));
				zacetnaCrkaKopija = zacetnaCrka;
				scSekcije.append(zacetnaCrka);
			}
			dodajElement(p);
		} // for
		// sekcije is static, so every instance reads the letters of the most recently constructed
		// adapter.
		sekcije = scSekcije.toString();
	}

	private void dodajElement(final Planina p)
	{
		lPlanin.add(p);
		this.notifyDataSetChanged();
	}

	private void dodajSeparator(final Planina p)
	{
		lPlanin.add(p);
		// The element just added sits at index size - 1.
		tsSeparatorji.add(lPlanin.size() - 1);
		this.notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(final int position)
	{
		// Za pozicije separatorjev vrne 1, za vse ostale 0
		return tsSeparatorji.contains(position) ? TIP_SEPARATOR : TIP_ELEMENT;
	}

	@Override
	public int getCount()
	{
		return lPlanin.size();
	}

	@Override
	public Planina getItem(final int position)
	{
		return lPlanin.get(position);
	}

	@Override
	public int getViewTypeCount()
	{
		return TIP_MAX;
	}

	/**
	 * Starts at the requested section and steps back one section at a time until some row matches.
	 * It returns the first matching row's index, or 0 when nothing matches. Section 0 is tested
	 * only against names beginning with a digit 0 to 9. Any other section is tested against
	 * sekcije's character at that index. Both tests use StringMatcher.match on the name's first
	 * character.
	 */
	@Override
	public int getPositionForSection(final int section)
	{
		/*
		 * Na tej točki se določi pozicija pri kateri uporabnik dobi izpis planin po trenutnem značilnem znaku. Algoritem
		 * deluje tako, da gre iz znaka v znak sekcije nazaj.
		 */

		for (int i = section; i >= 0; i--)
		{
			for (int i1 = 0; i1 < getCount(); i1++)
			{
				if (i == 0)
				{
					// Je samo pri vodilnih numeričnih znakih
					for (int k = 0; k <= 9; k++)
					{
						if (StringMatcher.match(String.valueOf(getItem(i1).getIme().charAt(0)), String.valueOf(k)))
						{
							return i1;
						}
					} // for
				} else if (StringMatcher.match(String.valueOf(getItem(i1).getIme().charAt(0)), String.valueOf(sekcije.charAt(i))))
				{
					return i1;
				}
			} // for
		} // for

		return 0;
	}

	/**
	 * Reports section 0 for every position.
	 */
	@Override
	public int getSectionForPosition(final int position)
	{
		return 0;
	}

	/**
	 * One single-character string per letter of sekcije, in order; "BK" gives ["B", "K"].
	 */
	@Override
	public Object[] getSections()
	{
		/*
		 * Na tej točki je potrebno vrniti tabelo zaporedja znakov
		 */
		// Kreira tabelo, ki bo vrnjena s sekcijami,
		final String[] poljeSekcij = new String[sekcije.length()];
		for (int i = 0; i < sekcije.length(); i++)
		{
			poljeSekcij[i] = String.valueOf(sekcije.charAt(i));
		} // for
		return poljeSekcij;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent)
	{
		/* Sekcija */
		final int tip = getItemViewType(position);
		View rowView = convertView;

		// A new row is inflated only when nothing is recycled; with two view types the list
		// recycles a view only into rows of the same type, so a reused holder matches tip.
		if (rowView == null)
		{
			final ViewHolder viewHolder = new ViewHolder();
			switch (tip)
			{
				case TIP_ELEMENT:
					rowView = lInflater.inflate(R.layout.list_item_planina, parent, false);
					viewHolder.imePlanine = (TextView) rowView.findViewById(R.id.tv_list_item_planina_ime);
					viewHolder.visinaPlanine = (TextView) rowView.findViewById(R.id.tv_list_item_planina_visina);
					viewHolder.llOcena = (LinearLayout) rowView.findViewById(R.id.ll_list_item_planina_ocena);
					viewHolder.ocena = (TextView) rowView.findViewById(R.id.tv_list_item_planina_ocena);
					viewHolder.steviloPoti = (TextView) rowView.findViewById(R.id.tv_list_item_planina_st_poti);
					viewHolder.llDatumObiska = (LinearLayout) rowView.findViewById(R.id.ll_list_item_planina_datum_obiska);
					viewHolder.datumObiska = (TextView) rowView.findViewById(R.id.tv_list_item_planina_datum_obiska);
					viewHolder.jeObiskanaPlanina = (CheckBox) rowView.findViewById(R.id.cb_list_item_planina_obiskanost);
					break;
				case TIP_SEPARATOR:
					rowView = lInflater.inflate(R.layout.list_item_planina_znak_sekcija, parent, false);
					viewHolder.znak = (TextView) rowView.findViewById(R.id.tv_list_item_planina_znak_sekcija);
					break;
				default:
					break;
			} // switch
			if (rowView != null)
			{
				rowView.setTag(viewHolder);
			}
		}

		if (rowView != null)
		{
			this.parent = parent;
			// Polnjenje z ustrezni podatki
			final ViewHolder vHolder = (ViewHolder) rowView.getTag();
			final Planina p = lPlanin.get(position);
			// Visit record keyed by mountain id, or null; header rows carry id -1 and never use
			// it.
			final ObiskanostiPlanin tmp_op = saOP.get(p.getIdPlanina(), null);

			if (tip == TIP_SEPARATOR)
			{
				vHolder.znak.setText(p.getIme());
			} else
			{
				vHolder.imePlanine.setText(p.getIme());
				vHolder.visinaPlanine.setText(context.getString(R.string.meter_inp, p.getVisina()));
				vHolder.steviloPoti.setText(String.valueOf(p.getStevilo_poti()));
				// Both branches set the checkbox and visibility, so a recycled row never keeps the
				// previous row's visit data.
				if (tmp_op != null)
				{
					vHolder.jeObiskanaPlanina.setChecked(true);
					vHolder.ocena.setText(String.valueOf(tmp_op.getOcena()));
					vHolder.datumObiska.setText(tmp_op.getDatum_obiska());
					vHolder.llOcena.setVisibility(LinearLayout.VISIBLE);
					vHolder.llDatumObiska.setVisibility(LinearLayout.VISIBLE);
				} else
				{
					vHolder.jeObiskanaPlanina.setChecked(false);
					vHolder.llOcena.setVisibility(LinearLayout.GONE);
					vHolder.llDatumObiska.setVisibility(LinearLayout.GONE);
				}
				// The tag holds the row position so the listener can find the mountain at click
				// time.
				vHolder.jeObiskanaPlanina.setTag(Integer.valueOf(position));
				vHolder.jeObiskanaPlanina.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(final View v)
					{
						planina = lPlanin.get((Integer) v.getTag());
						obiskanaPlanina = saOP.get(planina.getIdPlanina(), null);
						cbJeObiskanaPlanina = (CheckBox) v;
						shraniPodatkeObiska();
						// The click has already toggled the box; forcing it checked holds that
						// state while the dialogs run, and later notifyDataSetChanged calls rebind
						// it from saOP.
						cbJeObiskanaPlanina.setChecked(true);
					}
				});
			}
		}
		return rowView;
	}

	/**
	 * Picks the picker's start date and the insert/update flag from obiskanaPlanina, then shows a
	 * date picker that closes only through its buttons. A record with a date starts the picker at
	 * that date. A record without a date, or no record at all, starts it at today; no record also
	 * sets nov_obisk_planine.
	 */
	private void shraniPodatkeObiska()
	{
		final Calendar cCalendar = Calendar.getInstance();
		if (obiskanaPlanina != null && obiskanaPlanina.getDatum_obiska() != null)
		{
			/* Obstoječa planina - datum obiska ni prazno polje (null) */
			nov_obisk_planine = false;
			try
			{
				final SimpleDateFormat sdfDatum = new SimpleDateFormat(Konstante.FORMAT_DATUM, Locale.getDefault());
				cCalendar.setTime(sdfDatum.parse(obiskanaPlanina.getDatum_obiska()));
				leto = cCalendar.get(Calendar.YEAR);
				mesec = cCalendar.get(Calendar.MONTH);
				dan = cCalendar.get(Calendar.DAY_OF_MONTH);
			} catch (final ParseException e)
			{
				// A stored date that cannot be parsed ends the method without showing any dialog.
				return;
			}
		} else if (obiskanaPlanina != null)
		{
			/* Obstoječa planina, ocena, a datum obiska je prazno polje (null) */
			nov_obisk_planine = false;
			leto = cCalendar.get(Calendar.YEAR);
			mesec = cCalendar.get(Calendar.MONTH);
			dan = cCalendar.get(Calendar.DAY_OF_MONTH);
		} else
		{
			/* Nova planina */
			nov_obisk_planine = true;
			leto = cCalendar.get(Calendar.YEAR);
			mesec = cCalendar.get(Calendar.MONTH);
			dan = cCalendar.get(Calendar.DAY_OF_MONTH);
		}

		// No date-set listener, because the buttons below supply their own handlers.
		final DatePickerDialog dpdDatumObiska = new DatePickerDialog(context, null, leto, mesec, dan);
		dpdDatumObiska.setCancelable(false);
		dpdDatumObiska.setCanceledOnTouchOutside(false);

		// Cancel unchecks only for a new visit; an existing visit stays checked, in line with its
		// record in saOP.
		dpdDatumObiska.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.dialog_gumb_preklici),
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(final DialogInterface dialog, final int which)
					{
						/* Pri novi planini odznači okvirček, ki je bil kliknjen */
						if (obiskanaPlanina == null)
						{
							cbJeObiskanaPlanina.setChecked(false);
						}
					}
				});

		// Copies the picked date into the fields before opening the rating dialog, which formats
		// them on confirm.
		dpdDatumObiska.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.dialog_naslov_naprej),
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(final DialogInterface dialog, final int which)
					{
						final DatePicker dPicker = dpdDatumObiska.getDatePicker();
						leto = dPicker.getYear();
						mesec = dPicker.getMonth();
						dan = dPicker.getDayOfMonth();
						dialogOcenaDeli();
					}
				});

		// Removal is offered only when a record already exists.
		if (obiskanaPlanina != null)
		{
			dpdDatumObiska.setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(R.string.dialog_naslov_odstrani),
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(final DialogInterface dialog, final int which)
						{
							if (which == DialogInterface.BUTTON_NEUTRAL)
							{
								// Removes the record and refreshes, then persists with izbrisi
								// true; obiskanaPlanina still points at the removed record, so
								// posodobiVBazi can send it and read its user id.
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

	private void dialogOcenaDeli()
	{
		// Priprava dialoga za ocenjevanje planine
		final AlertDialog.Builder maDialog = new AlertDialog.Builder(context);
		maDialog.setTitle(R.string.dialog_naslov_ocena_deli);
		maDialog.setCancelable(false);
		// dialog_ocena_deli.xml postavitev
		final View layoutView = context.getLayoutInflater().inflate(R.layout.dialog_ocena_deli, parent, false);
		final RatingBar rbOcena = (RatingBar) layoutView.findViewById(R.id.rb_dialog_ocena);
		// An existing visit prefills its rating; a new one starts at the RatingBar's default.
		if (obiskanaPlanina != null)
		{
			rbOcena.setRating((float) obiskanaPlanina.getOcena());
		}
		maDialog.setNegativeButton(R.string.dialog_gumb_preklici, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(final DialogInterface dialog, final int which)
			{
				// Flips the box, then the refresh rebinds the row from saOP, so the shown state
				// ends up following whether a record exists; the picked date is dropped.
				if (cbJeObiskanaPlanina.isChecked())
				{
					cbJeObiskanaPlanina.setChecked(false);
				} else
				{
					cbJeObiskanaPlanina.setChecked(true);
				}
				notifyDataSetChanged();
			}
		});

		maDialog.setPositiveButton(R.string.dialog_gumb_potrdi, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(final DialogInterface dialog, final int which)
			{
				final Calendar cCalendar = Calendar.getInstance();
				// Formats with FORMAT_DATUM, the same pattern shraniPodatkeObiska parses, so a
				// saved date reopens in the picker.
				cCalendar.set(leto, mesec, dan);
				final SimpleDateFormat sdfDatum = new SimpleDateFormat(Konstante.FORMAT_DATUM, Locale.getDefault());
				final String datumObiska = sdfDatum.format(cCalendar.getTime());
				final Gson gson = new GsonBuilder().serializeSpecialFloatingPointValues().setPrettyPrinting().create();
				// The logged-in user's id for the record comes from its JSON copy in preferences.
				final String sUporabnik = spNastavitve.getString(Konstante.SP_PRIJAVA_UPORABNIK, null);
				final Uporabnik uporabnik = gson.fromJson(sUporabnik, Uporabnik.class);
				// A new record replaces obiskanaPlanina so posodobiVBazi sends the new date and
				// rating; put overwrites any earlier record for this mountain id.
				obiskanaPlanina = new ObiskanostiPlanin(uporabnik.getId_uporabnik(), planina.getIdPlanina(), datumObiska,
						rbOcena.getRating());

				saOP.put(planina.getIdPlanina(), obiskanaPlanina);

				notifyDataSetChanged();
				posodobiVBazi(false);
			}
		});
		maDialog.setView(layoutView);
		maDialog.show();
	}

	/**
	 * Stores the application's visited list, then syncs the one change. With a connection it
	 * creates an AsyncTaskPosodobiVBazi; without one it queues an OfflineObiskanost and stores the
	 * whole queue. The operation is a delete when izbrisi is true, otherwise an insert or an
	 * update depending on nov_obisk_planine.
	 */
	private void posodobiVBazi(final boolean izbrisi)
	{
		/* Posodobitev SharedPreferences v telefonu */
		String sOP;
		// serializeSpecialFloatingPointValues lets Gson write NaN and infinite doubles instead of
		// throwing.
		final Gson gson = new GsonBuilder().serializeSpecialFloatingPointValues().setPrettyPrinting().create();
		// The stored JSON comes from the application's list, not from saOP; a null list is stored
		// as an empty string.
		final List<ObiskanostiPlanin> lOP = aPlanine.getListaObiskanihPlanin();
		if (lOP != null)
		{
			sOP = gson.toJson(lOP);
		} else
		{
			sOP = "";
		}

		// The key is per user: SP_OBISKANOSTI_UPORABNIK followed by the edited record's user id.
		spNastavitve.edit().putString(Konstante.SP_OBISKANOSTI_UPORABNIK + obiskanaPlanina.getIdUporabnik(), sOP).apply();

		/* Posodobitev v bazi */
		if (Spremenljivke.JE_VZPOSTAVLJENA_POVEZAVA)
		{
			// 3 = izbris, 1 = nov obisk, 2 = zamenjava obstoječega
			if (izbrisi)
			{
				new AsyncTaskPosodobiVBazi(spNastavitve, Konstante.VRSTA_IZVEDBE_IZBRISI, obiskanaPlanina, null);
			} else if (nov_obisk_planine)
			{
				new AsyncTaskPosodobiVBazi(spNastavitve, Konstante.VRSTA_IZVEDBE_VSTAVI, obiskanaPlanina, null);
			} else
			{
				new AsyncTaskPosodobiVBazi(spNastavitve, Konstante.VRSTA_IZVEDBE_POSODOBI, obiskanaPlanina,
						null);
			}
		} else
		{
			// Dodaj offline obiskanost
			if (izbrisi)
			{
				ApplicationPlanine.dodajOfflineObiskanost(new OfflineObiskanost(Konstante.VRSTA_IZVEDBE_IZBRISI,
						obiskanaPlanina));
			} else if (nov_obisk_planine)
			{
				ApplicationPlanine
						.dodajOfflineObiskanost(new OfflineObiskanost(Konstante.VRSTA_IZVEDBE_VSTAVI, obiskanaPlanina));
			} else
			{
				ApplicationPlanine.dodajOfflineObiskanost(new OfflineObiskanost(Konstante.VRSTA_IZVEDBE_POSODOBI,
						obiskanaPlanina));
			}

			/* Posodobitev offline_obiskanosti v SharedPreferences v telefonu */
			final String sOO = gson.toJson(ApplicationPlanine.getListaOfflineObiskanosti());
			spNastavitve.edit().putString(Konstante.SP_OFFLINE_OBISKANOSTI, sOO).apply();
		}
	}
}
