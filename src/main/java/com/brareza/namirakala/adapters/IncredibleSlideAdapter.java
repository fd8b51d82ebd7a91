/*
 * Drives a ViewPager of offer pages built from incredible_products_normal and keeps their
 * countdowns live. Pages made by instantiateItem are kept by position until destroyItem drops
 * them, and the once-a-second runnable refills the time on each kept page. The server time
 * compared against is read once, from info row 10, when the adapter is built. setPosition tells it
 * the shown page and its neighbours, and also sets the view handed to onChangeTime on each tick.
 */
package com.brareza.namirakala.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.brareza.namirakala.AppStarter;
import com.brareza.namirakala.R;
import com.brareza.namirakala.customclasses.GC;
import com.brareza.namirakala.items.IncredibleProductsItem;

import java.util.ArrayList;
import java.util.Date;

/**
 * Incredible offers as pages, each tagged "slide_incredible_item_" + position. Its handler counts
 * down: every second it lowers every end time by one second (down to 1) and shows the time left
 * on each page in memory, dimming an ended offer.
 */
public class IncredibleSlideAdapter extends PagerAdapter {

    private final Context context;
    private final ArrayList<IncredibleProductsItem> items;
    private final OnItemPrepare onItemPrepare;
    private final OnItemClicked onItemClicked;
    private final OnChangeTime onChangeTime;
    private final long serverTime;
    /**
     * Holds only the pages the pager has currently made, keyed by position; the ticker walks
     * these, not every item.
     */
    private final SparseArray<View> pages = new SparseArray<>();
    /**
     * Stays null until setPosition is first called, so onChangeTime can receive null on early
     * ticks.
     */
    private View currentView;
    private boolean firstPage = true;
    public Handler incredibleSlideItemsHandler = new Handler();

    private final Runnable refreshTimes = new Runnable() {
        @Override
        public void run() {
            for (IncredibleProductsItem item : items) {
                // An end time stops at 1 rather than reaching 0 or below.
                if (item.getTimerEnd() > 1)
                    item.setTimerEnd(item.getTimerEnd() - 1);
            }
            for (int i = 0; i < pages.size(); i++)
                fillTime(pages.keyAt(i), pages.valueAt(i));
            // The listener gets the whole item list on each tick, after the times were lowered and
            // the kept pages refilled.
            onChangeTime.onChangeTime(items, currentView);
            // Reposting keeps the tick going every second; the first run is posted from the
            // constructor.
            incredibleSlideItemsHandler.postDelayed(this, 1000);
        }
    };

    public IncredibleSlideAdapter(Context context, ArrayList<IncredibleProductsItem> items, OnItemPrepare onItemPrepare, OnItemClicked onItemClicked, OnChangeTime onChangeTime) {
        this.context = context;
        this.items = items;
        this.onItemPrepare = onItemPrepare;
        this.onItemClicked = onItemClicked;
        this.onChangeTime = onChangeTime;
        // parseLong throws if row 10 does not hold a number, so building the adapter then fails.
        serverTime = Long.parseLong(((AppStarter) context.getApplicationContext()).appDB.getInfoData(10));
        incredibleSlideItemsHandler.postDelayed(refreshTimes, 1000);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final IncredibleProductsItem item = items.get(position);
        View page = LayoutInflater.from(context).inflate(R.layout.incredible_products_normal, container, false);
        page.setTag("slide_incredible_item_" + position);
        page.findViewById(R.id.titles_rv).setVisibility(View.GONE);
        final ImageView thumbImage = (ImageView) page.findViewById(R.id.thumb_image);
        Glide.with(context).load(item.getImage()).placeholder(R.drawable.placeholder_square).into(thumbImage);
        ((TextView) page.findViewById(R.id.title_txt)).setText(item.getTitle());
        ((TextView) page.findViewById(R.id.subtitle_txt)).setText(item.getSubTitle());
        TextView oldPriceTxt = (TextView) page.findViewById(R.id.old_price_txt);
        oldPriceTxt.setText(GC.toPersianMoney(item.getOldPrice()) + " " + context.getString(R.string.toman));
        // The strike-through flag is OR-ed into the existing paint flags, so flags already set on
        // the text are kept.
        oldPriceTxt.setPaintFlags(oldPriceTxt.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        ((TextView) page.findViewById(R.id.price_txt)).setText(GC.toPersianMoney(item.getPrice()) + " " + context.getString(R.string.toman));
        ((TextView) page.findViewById(R.id.off_percent_txt)).setText("%" + GC.toPersianNumber(String.valueOf(item.getOffPercent())) + " " + context.getString(R.string.off));
        fillTime(position, page);
        page.findViewById(R.id.page_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClicked.onItemClicked(item.getId(), item.getTitle(), thumbImage);
            }
        });
        container.addView(page);
        pages.put(position, page);
        // The pager is sized once, to the height of the first page it shows.
        if (firstPage) {
            firstPage = false;
            // Measured at the exact screen width with unlimited height, so the reported height is
            // the page's natural height at full width.
            page.measure(View.MeasureSpec.makeMeasureSpec(GC.getScreenWidth(context), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            onItemPrepare.onItemPrepare(page.getMeasuredHeight(), true);
        }
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        pages.remove(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so a plain identity check matches a page
        // to its key.
        return view == object;
    }

    /**
     * The page at position is now shown between its neighbours (null where there is none or it
     * is not made yet); their times are brought up to date at once.
     */
    public void setPosition(int position, View current, int pre, View preView, int next, View nextView) {
        currentView = current;
        if (current != null)
            fillTime(position, current);
        if (preView != null)
            fillTime(pre, preView);
        if (nextView != null)
            fillTime(next, nextView);
    }

    private void fillTime(int position, View page) {
        // The shop's time zone in hours is cast to a whole count and subtracted from the end time:
        // a zone of 3.5 takes 12600 off before the Date is made.
        Date end = new Date(items.get(position).getTimerEnd() - (int) (((AppStarter) context.getApplicationContext()).timeZone * 3600));
        TextView remainingTimeTxt = (TextView) page.findViewById(R.id.remaining_time_txt);
        // A positive difference from GC means the offer still runs. Otherwise the content is
        // dimmed to 0.3 alpha and the finished text replaces the countdown.
        boolean running = GC.getTimeDifferent(context, end, serverTime) > 0;
        page.findViewById(R.id.item_content).setAlpha(running ? 1f : 0.3f);
        remainingTimeTxt.setText(running ? GC.makeIncredibleTime(context, end, serverTime) : context.getString(R.string.incredible_item_finish));
    }

    public interface OnItemPrepare {
        void onItemPrepare(int dimens, boolean visibility);
    }

    public interface OnItemClicked {
        void onItemClicked(String pageId, String pageTitle, ImageView img);
    }

    public interface OnChangeTime {
        void onChangeTime(ArrayList<IncredibleProductsItem> incredibleProductsItems, View view);
    }
}
