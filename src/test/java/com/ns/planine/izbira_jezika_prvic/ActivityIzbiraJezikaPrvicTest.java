/*
 * Checks the first-run language screen: picking English relabels it at once, confirming stores the
 * choice and opens login, and cancelling only warns.
 */
package com.ns.planine.izbira_jezika_prvic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.RadioGroup;
import android.widget.TextView;

import com.ns.planine.Pomocnik;
import com.ns.planine.R;
import com.ns.planine.login.ActivityLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityIzbiraJezikaPrvicTest {
	private ActivityIzbiraJezikaPrvic izbira;

	@Before
	public void pripravi() throws Exception {
		Pomocnik.zacni();
		izbira = Robolectric.buildActivity(ActivityIzbiraJezikaPrvic.class).setup().get();
	}

	@Test
	public void anglescinaPrevedeZaslonPotrditevShraniJezikInOdprePrijavo() {
		izbira.findViewById(R.id.rb_izbira_jezika_prvic_jezik_anglescina).performClick();

		// The heading is reached as the first child of the radio group's parent; the checked
		// button must still be English after the relabel.
		TextView naslov = (TextView) ((android.view.ViewGroup) izbira.findViewById(R.id.rg_izbira_jezika_prvic_jezik).getParent()).getChildAt(0);
		assertEquals("Choose a language", naslov.getText().toString());
		assertEquals(R.id.rb_izbira_jezika_prvic_jezik_anglescina,
				((RadioGroup) izbira.findViewById(R.id.rg_izbira_jezika_prvic_jezik)).getCheckedRadioButtonId());

		izbira.findViewById(R.id.cb_izbira_jezika_prvic_potrdi).performClick();
		// Confirming stores "2" as the language, the value tied to the English button, and clears
		// the first-run flag; the true default makes a missing flag fail.
		assertEquals("2", Pomocnik.nastavitve().getString("lp_glavni_meni_jezik", null));
		assertFalse(Pomocnik.nastavitve().getBoolean("prvic_zagnana_aplikacija", true));
		assertEquals(ActivityLogin.class.getName(), shadowOf(izbira).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void enPreklicPokazeleObvestiloOIzhodu() {
		// A single cancel tap shows the exit warning toast, yet neither finishes the screen nor
		// starts another one.
		izbira.findViewById(R.id.cb_izbira_jezika_prvic_preklici).performClick();
		assertEquals(izbira.getString(R.string.potrditev_izhoda), ShadowToast.getTextOfLatestToast());
		assertFalse(izbira.isFinishing());
		assertNull(shadowOf(izbira).getNextStartedActivity());
	}
}
