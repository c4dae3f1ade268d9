/*
 * Shows the routes of the mountain currently selected in the application object as a list, each
 * row built by ArrayAdapterPoti. The mountain's extra data is looked up by its id, and its route
 * list is used, or an empty list when that is null. A long press stores the chosen route back into
 * the application object and opens ActivityPotInfo, which reads it from there; the toolbar shows
 * the mountain name and its up arrow closes the activity.
 */
package com.ns.planine.liste.poti;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ns.planine.ApplicationPlanine;
import com.ns.planine.R;
import com.ns.planine.razredi_podatkov.DodatniPodatki;
import com.ns.planine.razredi_podatkov.Planina;
import com.ns.planine.razredi_podatkov.Pot;

import java.util.ArrayList;
import java.util.List;

/**Razred, ki prikazuje poti planine.
 *
 */

public class ActivityListPoti extends AppCompatActivity {

    private ListView lvPoti;

    private ApplicationPlanine aPlanine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.list_view_poti);

        aPlanine = (ApplicationPlanine) getApplication();
        final Planina p = aPlanine.getPlanina();
        // Dodatni podatki izbranega planine
        final DodatniPodatki dp_p = (DodatniPodatki) aPlanine.getSaDP().get(p.getIdPlanina());

        Toolbar toolbar = (Toolbar) findViewById(R.id.t_toolbar);
        toolbar.setTitle(aPlanine.getPlanina().getIme());
        setSupportActionBar(toolbar);
        assert getSupportActionBar() != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // An empty list instead of null lets the adapter show an empty list without further
        // checks.
        final List<Pot> list;

        if (dp_p.getListaPoti() != null)
            list = dp_p.getListaPoti();
        else
            list = new ArrayList<>();

        final ArrayAdapterPoti aaPoti = new ArrayAdapterPoti(this, list);

        lvPoti = (ListView) findViewById(R.id.lv_list_view_poti);
        lvPoti.setAdapter(aaPoti);
        // Only a long press opens the details; a plain tap has no listener.
        lvPoti.setOnItemLongClickListener(oilclDolgiKlikNaPot);
    }

    /**Poslušalec za dolg klik na pot iz seznama poti.
     * Shrani izbrano pot in odpre ActivityPotInfo.
     */
    private final AdapterView.OnItemLongClickListener oilclDolgiKlikNaPot = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            //Iz adapterja seznama pridobi izbrano pot in jo shrani v aPlanine
            final Pot po = (Pot) lvPoti.getAdapter().getItem(position);
            // The route has to be stored before the activity is started, because ActivityPotInfo
            // reads it with getPot in its onCreate.
            aPlanine.setPot(po);
            // Objava aktivnosti ActivityPotInfo
            Intent intent = new Intent(ActivityListPoti.this, ActivityPotInfo.class);
            startActivity(intent);
            // Returning true consumes the long press, so no ordinary click is delivered
            // afterwards.
            return true;
        }
    };
}
