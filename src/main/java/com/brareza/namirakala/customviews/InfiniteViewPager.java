package com.brareza.namirakala.customviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.brareza.namirakala.adapters.InfinitePagerAdapter;

/**
 * A ViewPager over an InfinitePagerAdapter: setCurrentItem takes a real slide and opens it in the
 * middle of the endless run, so the slides can be turned both ways without end.
 */
public class InfiniteViewPager extends ViewPager {

    public InfiniteViewPager(Context context) {
        super(context);
    }

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item) {
        int realCount = getAdapter() instanceof InfinitePagerAdapter ? ((InfinitePagerAdapter) getAdapter()).getRealCount() : 0;
        super.setCurrentItem(realCount > 1 ? realCount * InfinitePagerAdapter.ROUNDS / 2 + item % realCount : item, false);
    }

    public void goNext() {
        super.setCurrentItem(super.getCurrentItem() + 1, true);
    }

    public void goPrior() {
        super.setCurrentItem(super.getCurrentItem() - 1, true);
    }
}
