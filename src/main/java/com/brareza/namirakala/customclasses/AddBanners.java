package com.brareza.namirakala.customclasses;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.brareza.namirakala.AppStarter;
import com.brareza.namirakala.R;
import com.brareza.namirakala.customviews.CircleIndicator;
import com.brareza.namirakala.customviews.InfiniteViewPager;
import com.brareza.namirakala.items.BannerImageItem;
import com.brareza.namirakala.items.SliderImageItem;

import java.util.ArrayList;

/**
 * Builds the home banners: one view for each run of banners with the same position, in list
 * order, added to the main layout in that order. A run is shown as its first banner's type says:
 * a slider, a category slider or an owl strip; the context fills each through its interface.
 */
public class AddBanners {

    private final Context context;
    private final ArrayList<BannerImageItem> banners;
    private final LinearLayout mainLayout;

    /**
     * setWidgets is the order number other widgets take; banners pass -1, as they stand at
     * their own positions.
     */
    public AddBanners(Context context, ArrayList<BannerImageItem> banners, int setWidgets, LinearLayout mainLayout) {
        this.context = context;
        this.banners = banners;
        this.mainLayout = mainLayout;
    }

    public void mainCode() {
        int i = 0;
        while (banners != null && i < banners.size()) {
            int position = Integer.parseInt(banners.get(i).getPosition());
            String type = banners.get(i).getType();
            ArrayList<SliderImageItem> run = new ArrayList<>();
            for (; i < banners.size() && Integer.parseInt(banners.get(i).getPosition()) == position; i++)
                run.add(banners.get(i));
            mainLayout.addView(makeBanner(type, run));
        }
    }

    private View makeBanner(String type, ArrayList<SliderImageItem> run) {
        if (type.equalsIgnoreCase("owl")) {
            LinearLayout bannersBox = new LinearLayout(context);
            RecyclerView horizontal_rv = new RecyclerView(context);
            bannersBox.addView(horizontal_rv);
            ((prepareOwlSliderBanners) context).prepareOwlSliderImages(bannersBox, horizontal_rv, run);
            return bannersBox;
        }
        RelativeLayout sliderLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.slider_layout, null);
        // Full width at the ratio of full-width images, until the first image gives its own height.
        float ratio = ((AppStarter) context.getApplicationContext()).normalImage[2];
        sliderLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.round(GC.getScreenWidth(context) * ratio)));
        InfiniteViewPager sliderPager = (InfiniteViewPager) sliderLayout.findViewById(R.id.slider_pager);
        // A category slider turns with its arrows, and a single slide has nothing to show by dots.
        if (type.equalsIgnoreCase("category_slider") || run.size() == 1)
            sliderLayout.findViewById(R.id.indicator_box_marginer).setVisibility(View.GONE);
        if (type.equalsIgnoreCase("category_slider"))
            ((prepareCategoryBanners) context).prepareCategorySliderImages(sliderLayout, sliderPager, true, run);
        else
            ((prepareBanners) context).prepareSliderImages(sliderPager, (CircleIndicator) sliderLayout.findViewById(R.id.slider_indicator), true, run, 1, 1, sliderLayout);
        return sliderLayout;
    }

    public interface prepareBanners {
        void prepareSliderImages(InfiniteViewPager sliderPager, CircleIndicator sliderIndicator, boolean isInfinity, ArrayList<SliderImageItem> sliderImages, int sliderStyle, int View, RelativeLayout sliderLayout);
    }

    public interface prepareCategoryBanners {
        void prepareCategorySliderImages(RelativeLayout sliderLayout, InfiniteViewPager sliderPager, boolean isInfinity, ArrayList<SliderImageItem> sliderImagesArray);
    }

    public interface prepareOwlSliderBanners {
        void prepareOwlSliderImages(LinearLayout bannersBox, RecyclerView horizontal_rv, ArrayList<SliderImageItem> bannersList);
    }
}
