package com.ns.planine.glavni_meni;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Prehod v globino: stran, ki odhaja v levo, drsi normalno, stran z desne pa prihaja iz ozadja
 * (pomanjsana in prosojna) in se ob tem ne premika vodoravno.
 */
public class PageTransformerDepth implements ViewPager.PageTransformer {
    private static final float NAJMANJSA_VELIKOST = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        // strani izven zaslona ostanejo v osnovnem stanju, da so ob skoku na stran (brez drsenja) vidne
        if (position <= 0 || position >= 1) {
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            page.setAlpha(1f - position);
            // izravna vodoravni premik, da stran ostane na mestu
            page.setTranslationX(page.getWidth() * -position);
            float velikost = NAJMANJSA_VELIKOST + (1 - NAJMANJSA_VELIKOST) * (1 - position);
            page.setScaleX(velikost);
            page.setScaleY(velikost);
        }
    }
}
