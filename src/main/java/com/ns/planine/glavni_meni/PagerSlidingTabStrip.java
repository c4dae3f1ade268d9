/*
 * Builds one equal-width icon button per ViewPager page, with icons from the adapter and page
 * titles as content descriptions. A button click selects its page. The page-change listener calls
 * oznaciZavihek, which marks only the current button as selected and, once nastaviToolbar has
 * stored a toolbar, copies the page title into it. setViewPager must come before nastaviToolbar,
 * because the posted runnable reads vPager.
 */
package com.ns.planine.glavni_meni;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * Vrstica zavihkov z ikonami, en zavihek za vsako stran ViewPager-ja. Trenutni zavihek je oznacen
 * (selected), klik na zavihek izbere stran, naslov Toolbar-ja pa sledi naslovu trenutne strani.
 */
public class PagerSlidingTabStrip extends LinearLayout {

    /**
     * The pager's adapter must implement this, because setViewPager casts the adapter to it and
     * otherwise throws ClassCastException.
     */
    public interface IconTabProvider {
        int getPageIconResId(int position);
    }

    private ViewPager vPager;
    private Toolbar tToolbar;

    private final ViewPager.SimpleOnPageChangeListener spclStran = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            oznaciZavihek(position);
        }
    };

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager pager) {
        this.vPager = pager;
        IconTabProvider itpIkone = (IconTabProvider) pager.getAdapter();

        // Clears earlier buttons, so calling setViewPager again does not add a second set.
        removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Copied into a final local because the click listener captures it; the loop counter i
            // cannot be captured.
            final int stran = i;
            ImageButton ibZavihek = new ImageButton(getContext());
            ibZavihek.setImageResource(itpIkone.getPageIconResId(i));
            ibZavihek.setBackgroundColor(0);
            ibZavihek.setContentDescription(pager.getAdapter().getPageTitle(i));
            ibZavihek.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    vPager.setCurrentItem(stran);
                }
            });
            // Width 0 with weight 1 splits the strip evenly, so five pages give each button a
            // fifth of the width.
            addView(ibZavihek, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }

        // Removing the listener before adding it keeps one registration when setViewPager is
        // called more than once.
        pager.removeOnPageChangeListener(spclStran);
        pager.addOnPageChangeListener(spclStran);
        // Marks the starting page, since onPageSelected fires only on later page changes.
        oznaciZavihek(pager.getCurrentItem());
    }

    public void nastaviToolbar(Toolbar toolbar) {
        this.tToolbar = toolbar;
        // po onPostCreate, ki naslov orodne vrstice nastavi na naslov aktivnosti
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                // Runs after the toolbar's queued work, so the page title replaces any title set
                // before this runnable.
                oznaciZavihek(vPager.getCurrentItem());
            }
        });
    }

    private void oznaciZavihek(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        if (tToolbar != null) {
            tToolbar.setTitle(vPager.getAdapter().getPageTitle(position));
        }
    }
}
