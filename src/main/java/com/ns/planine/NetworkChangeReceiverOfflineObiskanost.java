package com.ns.planine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Ob spremembi povezave zabeleži, ali je naprava povezana, in ob vzpostavljeni povezavi
 * zažene prenos offline obiskanosti, če te obstajajo.
 */
public class NetworkChangeReceiverOfflineObiskanost extends BroadcastReceiver {
	
	@Override
	public void onReceive(final Context context, final Intent intent) {
		boolean jePovezan = UporabneMetode.preveriCeJeOnline(context);

		if (jePovezan == true) {
			Spremenljivke.JE_VZPOSTAVLJENA_POVEZAVA = true;

			if(ApplicationPlanine.getListaOfflineObiskanosti() != null){
				Intent iPrenosOfflineObiskanostiService = new Intent(context, PrenosOfflineObiskanostiService.class);
				context.startService(iPrenosOfflineObiskanostiService);
			}
		} else {
			Spremenljivke.JE_VZPOSTAVLJENA_POVEZAVA = false;
		}
	}
}
