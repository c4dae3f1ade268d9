package com.ns.planine.zadnje_obiskane_planine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ns.planine.ApplicationPlanine;
import com.ns.planine.Konstante;
import com.ns.planine.R;
import com.ns.planine.razredi_podatkov.ObiskanostiPlanin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FragmentZadnjeObiskanePlanine extends Fragment {

    public FragmentZadnjeObiskanePlanine() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.list_view_zadnje_obiskane_planine, container, false);
        ApplicationPlanine aPlanine = (ApplicationPlanine) getActivity().getApplication();
        LinearLayout llNiPoti = (LinearLayout) rootView.findViewById(R.id.ll_list_view_zadnje_obiskane_planine_ni_planin);
        ListView lvZadnjeObiskanePoti = (ListView) rootView.findViewById(R.id.lv_list_view_zadnje_obiskane_planine);

        SparseArray<ObiskanostiPlanin> saOP = aPlanine.getSaOP();

        List<ObiskanostiPlanin> lObiskanihPlanin = new ArrayList<ObiskanostiPlanin>();
        List<ObiskanostiPlanin> lZadnjih10ObiskanihPlanin = new ArrayList<ObiskanostiPlanin>();

        for(int i = 0; i < saOP.size(); i++) {
            lObiskanihPlanin.add(saOP.valueAt(i));
        }

        // Sorts visits by date, newest first. Visits store their date as "dd.MM.yyyy"; a date that
        // does not parse makes that pair compare as 0.
        Collections.sort(lObiskanihPlanin, new Comparator<ObiskanostiPlanin>() {
            @Override
            public int compare(ObiskanostiPlanin op1, ObiskanostiPlanin op2) {
                Date upDatum1;
                Date upDatum2;
                int ret = 0;
                // A new formatter is created for every comparison, so no formatter instance is
                // shared between calls.
                SimpleDateFormat sdfDatum = new SimpleDateFormat(Konstante.FORMAT_DATUM, Locale.getDefault());

                try {
                    upDatum1 = sdfDatum.parse(op1.getDatum_obiska());
                    upDatum2 = sdfDatum.parse(op2.getDatum_obiska());

                    // Equal times return 0.
                    if(upDatum1.getTime() > upDatum2.getTime()) {
                        ret = -1;
                    } else if(upDatum1.getTime() < upDatum2.getTime()) {
                        ret =1;
                    }
                } catch (ParseException pe) {
                    pe.printStackTrace();
                }

                return ret;
            }
        });

        // Keeps at most the first ten visits after sorting, so 14 visits give the 10 newest and 3
        // visits give all 3.
        if(lObiskanihPlanin.size() >= 10) {
            for(int i = 0; i < 10; i++) {
                lZadnjih10ObiskanihPlanin.add(lObiskanihPlanin.get(i));
            }
        } else {
            for(int i = 0; i < lObiskanihPlanin.size(); i++) {
                lZadnjih10ObiskanihPlanin.add(lObiskanihPlanin.get(i));
            }
        }

        //Ponastavimo prikaz napisa o trenutno ni obiskanih planin ter preverimo ce sploh obstajajo obiskane planine.
        if (!lZadnjih10ObiskanihPlanin.isEmpty()) {
            //Nastavimo, da se pri obenem prikazu planin bodo te tudi izrisale, v primeru, ko pa ne bo planin, bo
            // ze skopaj pokazal napis, da trenutno ni planin.
            lvZadnjeObiskanePoti.setVisibility(View.VISIBLE);

            llNiPoti.setVisibility(View.GONE);

            //Inicializacija kljucne komponente za listo obiskanih planin, obenem nastavimo ustrezno obliko izpisa vrstice, ki pa je v danem
            //primeru razred ArrayAdapterZadnjeObiskanePlanine.
            ArrayAdapterZadnjeObiskanePlanine aaPlanine = new ArrayAdapterZadnjeObiskanePlanine(getActivity(), lZadnjih10ObiskanihPlanin, aPlanine.getSaP());

            lvZadnjeObiskanePoti.setAdapter(aaPlanine);
        } else {
            lvZadnjeObiskanePoti.setVisibility(View.GONE);
            llNiPoti.setVisibility(View.VISIBLE);
        }

        /*Vrnemo ustvarjen pogled nazaj v aktivnost.*/
        return rootView;
    }

}
