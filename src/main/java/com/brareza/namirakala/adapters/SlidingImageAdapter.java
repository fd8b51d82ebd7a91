/*
 * Supplies the pages of a ViewPager slider, one inflated image view per SliderImageItem.
 * instantiateItem sets a click handler whose action depends on typeSliding. It then posts the
 * Glide load and the addView into the container to the main thread. When an image arrives, its
 * height scaled to the screen width resizes the image and, if larger, the pager, and the caller is
 * told through OnImageLoad. getPageInfoFinished, the GetPageInfo.GetInfo callback, passes the info
 * it receives on to GC.gotoPageByInfo.
 */
package com.brareza.namirakala.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.brareza.namirakala.AppStarter;
import com.brareza.namirakala.CategoryList;
import com.brareza.namirakala.R;
import com.brareza.namirakala.customclasses.GC;
import com.brareza.namirakala.customclasses.GetPageInfo;
import com.brareza.namirakala.items.PageInfoItem;
import com.brareza.namirakala.items.SliderImageItem;

import java.util.ArrayList;

public class SlidingImageAdapter extends PagerAdapter implements GetPageInfo.GetInfo {


    private Context context;
    private LayoutInflater inflater;
    /**
     * Last view set as the pager's primary item. getViewAtPosition returns it whatever position is
     * asked.
     */
    private View mCurrentView;
    ArrayList<SliderImageItem> sliderImagesList;
    String imagesURL;
    /**
     * typeSliding picks the click action: 0 or 1 follow the slide's link, and 2 opens CategoryList
     * with the link as the parent id. Type 1 also sets the image height from the container width.
     */
    int typeSliding = 0;
    boolean bannerSlider = false;
    /**
     * True until the first image load reports through OnImageLoad. All slides share it, so it
     * marks the first image to finish, which need not be position 0.
     */
    boolean loadFirstImage = true;
    private final OnImageLoad imageLoad;

    public SlidingImageAdapter(Context context, ArrayList<SliderImageItem> sliderImagesList, String imagesURL,int typeSliding, boolean bannerSlider, OnImageLoad onImageLoad) {
        this.context = context;
        this.sliderImagesList = sliderImagesList;
        this.imagesURL = imagesURL;
        this.typeSliding = typeSliding;
        this.bannerSlider = bannerSlider;
        inflater = LayoutInflater.from(context);
        imageLoad = onImageLoad;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return sliderImagesList.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View imageLayout = inflater.inflate(R.layout.sliding_images_layout, container, false);

        final ImageView imageView = (ImageView) imageLayout
                .findViewById(R.id.image);
        // View.setForeground exists only from API 23, so older devices get no foreground drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            imageView.setForeground(GC.getSelectedItemDrawable(context));

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GC.monitorLog("This page was clicked: " + sliderImagesList.get(position).getLink());
                // For types 0 and 1 an empty link does nothing. A link under the site address but
                // outside its static folder is resolved through GetPageInfo with the slide title.
                // Other links starting with "http" open as web addresses. Anything else is taken
                // as an activity class name under the package, so a link "SomeScreen" starts
                // <package>.SomeScreen, and a class that cannot be loaded or started shows the
                // link_not_found toast.
                if (typeSliding == 0 || typeSliding == 1) {
                    if (!sliderImagesList.get(position).getLink().isEmpty()) {
                        if (sliderImagesList.get(position).getLink().startsWith(context.getString(R.string.site_address)) && !sliderImagesList.get(position).getLink().startsWith(context.getString(R.string.site_static_folder)))
                            new GetPageInfo(context).execute(sliderImagesList.get(position).getLink(), sliderImagesList.get(position).getTilte());
                        else {
                            if (sliderImagesList.get(position).getLink().startsWith("http")) {
                                GC.gotoWebAddress(sliderImagesList.get(position).getLink(), context);
                            }else {
                                try {
                                    Intent intent = new Intent(context, Class.forName(context.getPackageName() + "." + sliderImagesList.get(position).getLink()));
                                    context.startActivity(intent);
                                } catch (Exception e) {
                                    GC.monitorLog(e.toString());
                                    GC.makeToast(context, context.getString(R.string.link_not_found));
                                }
                            }
                        }
                    }
                } else if (typeSliding == 2) {
                    SliderImageItem item = sliderImagesList.get(position);
                    Intent intent = new Intent(context, CategoryList.class);
                    intent.putExtra("isFullCategory", false);
                    intent.putExtra("parentId",item.getLink());
                    intent.putExtra("parentTitle",item.getTilte());
                    intent.putExtra("parentMenuTitle",item.getTilte());
                    context.startActivity(intent);
                }
            }
        });

        // The item's image path is appended to imagesURL before GC adjusts it for the device
        // width.
        final String imageUrl = GC.makeImageUrlByDeviceWidth(context,imagesURL + sliderImagesList.get(position).getImageUrl(), 1);
        // A slide titled "siteInfo" also stores its URL on the application object.
        if (sliderImagesList.get(position).getTilte().equals("siteInfo"))
            ((AppStarter) context.getApplicationContext()).siteInfoImageUrl = imageUrl;

        // Loading and addView are posted to the main looper, so the view returned below joins the
        // container on a later main-thread pass, after instantiateItem has returned.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!imageUrl.isEmpty())
                    Glide.with(context)
                            .load(imageUrl)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        int iHeight = resource.getIntrinsicHeight();
                                        int iWidth = resource.getIntrinsicWidth();

                                        // Scales the height to the screen width, keeping the
                                        // aspect ratio. A 1200x600 image on a 1080-pixel-wide
                                        // screen gives 600 * 1080 / 1200 = 540. Multiplying before
                                        // dividing keeps integer precision.
                                        iHeight = iHeight * GC.getScreenWidth(context) / iWidth;

                                        RelativeLayout.LayoutParams containerLParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, iHeight);

                                        // The pager only grows, to its tallest slide.
                                        if (container.getHeight() <= iHeight) {
                                            container.setLayoutParams(containerLParams);
                                        }

                                        imageView.setLayoutParams(containerLParams);
                                        // Only the first report carries true; every later one
                                        // carries false.
                                        imageLoad.onImageLoad(iHeight, loadFirstImage);
                                        loadFirstImage = false;
                                    return false;
                                }
                            })
                            .into(imageView);
                if (typeSliding == 1) {
                    ViewGroup.LayoutParams imageViewParam = imageView.getLayoutParams();
                    // The height is the container width times normalImage[2] from the application
                    // object. A 1000-pixel container with a ratio of 0.5 gives 500.
                    imageViewParam.height = Math.round(container.getWidth() * ((AppStarter) context.getApplicationContext()).normalImage[2]);
                    imageView.setLayoutParams(imageViewParam);
                }
                container.addView(imageLayout);
            }
        });

        return imageLayout;
    }

    /**
     * Pager state is neither restored here nor saved in saveState.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        mCurrentView = (View) object;
    }

    public View getViewAtPosition(int position) {
        return mCurrentView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its own root view, as returned by instantiateItem.
        return view.equals(object);
    }

    @Override
    public void getPageInfoFinished(PageInfoItem info) {
        GC.gotoPageByInfo(context, info);
    }

    /**
     * Receives each loaded slide's scaled height and whether it is the first image this adapter
     * loaded.
     */
    public interface OnImageLoad {
        void onImageLoad(int imageHeight, boolean isFirstIamge);
    }
}
