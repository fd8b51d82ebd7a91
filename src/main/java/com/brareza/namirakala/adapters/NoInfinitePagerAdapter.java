/*
 * Wraps another PagerAdapter and forwards each call to it, except getCount, which returns a size
 * fixed at construction. Observers are registered on the wrapped adapter, so its own change
 * notifications reach the ViewPager, and notifyDataSetChanged here is passed on to it. The
 * reported count never follows changes to the wrapped adapter's data; only a new wrapper changes
 * it.
 */
package com.brareza.namirakala.adapters;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public class NoInfinitePagerAdapter extends PagerAdapter {

    private PagerAdapter adapter;
    /**
     * Page count shown to the ViewPager. Positions from 0 to this size minus one go unchanged to
     * the wrapped adapter's instantiateItem, so the size must not exceed what that adapter can
     * build.
     */
    int sizeOfElements;

    public NoInfinitePagerAdapter(PagerAdapter adapter,int size) {
        this.adapter = adapter;
        sizeOfElements = size;
    }
    @Override
    public int getCount() {
        return sizeOfElements;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return adapter.isViewFromObject(view, o);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return adapter.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        adapter.destroyItem(container, position, object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        adapter.restoreState(state, loader);
    }

    @Override
    public Parcelable saveState() {
        return adapter.saveState();
    }

    @Override
    public void startUpdate(ViewGroup container) {
        adapter.startUpdate(container);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return adapter.getPageTitle(position);
    }

    @Override
    public float getPageWidth(int position) {
        return adapter.getPageWidth(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        adapter.setPrimaryItem(container, position, object);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // The observer hears the wrapped adapter's notifications, but on each refresh getCount
        // still answers from sizeOfElements.
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return adapter.getItemPosition(object);
    }
}
