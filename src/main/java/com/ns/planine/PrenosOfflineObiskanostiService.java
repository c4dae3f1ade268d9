package com.ns.planine;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ns.planine.liste.planine.AsyncTaskPosodobiVBazi;

/**
 * Servis, ki v bazo prenese offline obiskanosti.
 */
public class PrenosOfflineObiskanostiService extends IntentService {
	
	/**
	 * Servisu nastavi ime delovne niti.
	 */
	public PrenosOfflineObiskanostiService(){
		super("PlanineOfflineReg");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		//vzemi sharedPreferences, s katerimi bos instanciral asyncTask
		SharedPreferences spNastavitve = PreferenceManager.getDefaultSharedPreferences(this);
		new AsyncTaskPosodobiVBazi(spNastavitve, 0, null, ApplicationPlanine.getListaOfflineObiskanosti());
	}
}
