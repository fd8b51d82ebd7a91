/*
 * Builds one 8 dp dot, with 3 dp side margins, per real slide when given a pager, then recolours
 * every dot whenever a page is selected. For an InfinitePagerAdapter the dot count is its real
 * count, otherwise the adapter's count. The pager position is reduced modulo that count, so any
 * position in an endless run still marks the right dot. setViewPager needs the pager to have its
 * adapter already set.
 */
package com.brareza.namirakala.customviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.brareza.namirakala.adapters.InfinitePagerAdapter;
import com.brareza.namirakala.customclasses.GC;

/**
 * One dot per real slide of a pager, the current one marked.
 */
public class CircleIndicator extends LinearLayout {

    /**
     * Number of dots; mark indexes children up to this count, so it must match the dots added.
     */
    private int realCount;

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        // Clears earlier dots so a second call does not double them.
        removeAllViews();
        realCount = viewPager.getAdapter() instanceof InfinitePagerAdapter
                ? ((InfinitePagerAdapter) viewPager.getAdapter()).getRealCount() : viewPager.getAdapter().getCount();
        for (int i = 0; i < realCount; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(GC.dpToPx(8), GC.dpToPx(8));
            params.setMargins(GC.dpToPx(3), 0, GC.dpToPx(3), 0);
            addView(dot, params);
        }
        // Marks the current item at once, because onPageSelected fires only on later changes.
        mark(viewPager.getCurrentItem());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mark(position);
            }
        });
    }

    private void mark(int position) {
        for (int i = 0; i < realCount; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // Example: with 3 real slides, position 7 gives 7 % 3 = 1, so the second dot is white.
            // With no slides the loop never runs, so the modulo by zero is never reached.
            dot.setColor(i == position % realCount ? Color.WHITE : Color.GRAY);
            getChildAt(i).setBackground(dot);
            getChildAt(i).setSelected(i == position % realCount);
        }
    }
}
