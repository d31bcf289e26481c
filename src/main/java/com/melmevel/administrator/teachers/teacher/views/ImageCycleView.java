/*
 * Builds a ViewPager with a row of dot views over its bottom edge and turns pages on a main-thread
 * Handler. setImageResources creates one ImageView and one dot per entry, asks the listener to
 * load each image, installs a fresh adapter and starts the timer. startImageCycle and
 * pushImageCycle restart and stop that timer; a posted Runnable stays queued until pushImageCycle
 * removes it.
 */
package com.melmevel.administrator.teachers.teacher.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melmevel.administrator.teachers.teacher.bean.ADInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The home banner: pages through the banner images with dots below and turns the page every few
 * seconds while there are two or more images.
 */
public class ImageCycleView extends FrameLayout {
    /**
     * Milliseconds between automatic page turns.
     */
    private static final int DELAY = 3000;
    private ViewPager viewPager;
    private LinearLayout dotLayout;
    private List<ImageView> imageViews = new ArrayList<>();
    private ArrayList<ADInfo> infoList;
    private ImageCycleViewListener listener;
    private Handler handler = new Handler();
    private Runnable cycle = new Runnable() {
        @Override
        public void run() {
            // Wraps from the last page to the first, e.g. with 3 images page 2 goes to 0; the
            // Runnable reposts itself, so it keeps running until it is removed.
            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageViews.size());
            handler.postDelayed(this, DELAY);
        }
    };

    public ImageCycleView(Context context) {
        this(context, null);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dotLayout = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = dp(6);
        addView(dotLayout, params);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    public void setImageResources(ArrayList<ADInfo> infoList, ImageCycleViewListener listener) {
        this.infoList = infoList;
        this.listener = listener;
        // Clearing both collections first lets this method be called again with new entries,
        // leaving no old pages or dots.
        imageViews.clear();
        dotLayout.removeAllViews();
        for (int i = 0; i < infoList.size(); i++) {
            final int position = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the fields as they are at click time, not the arguments of this call.
                    ImageCycleView.this.listener.onImageClick(ImageCycleView.this.infoList.get(position), position, v);
                }
            });
            imageViews.add(imageView);
            listener.displayImage(infoList.get(i).getUrl(), imageView);
            View dot = new View(getContext());
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dp(8), dp(8));
            dotParams.setMargins(dp(4), 0, dp(4), 0);
            dotLayout.addView(dot, dotParams);
        }
        // A new adapter makes the pager rebuild its pages from the freshly filled imageViews and
        // go back to page 0.
        viewPager.setAdapter(new ImagePagerAdapter());
        selectDot(0);
        startImageCycle();
    }

    public void startImageCycle() {
        // Removing any queued turn first keeps repeated starts from stacking several timers.
        pushImageCycle();
        // With zero or one image nothing is posted, which also keeps the modulo in the Runnable
        // away from an empty list.
        if (imageViews.size() > 1) {
            handler.postDelayed(cycle, DELAY);
        }
    }

    public void pushImageCycle() {
        handler.removeCallbacks(cycle);
    }

    private void selectDot(int position) {
        for (int i = 0; i < dotLayout.getChildCount(); i++) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            // Each call builds a new oval for every dot, with one colour for the selected index
            // and another for the rest.
            drawable.setColor(i == position ? 0xFFFFFFFF : 0x80888888);
            dotLayout.getChildAt(i).setBackgroundDrawable(drawable);
        }
    }

    private int dp(int value) {
        // Truncates, e.g. 6 dp at density 2.75 is 16.5 and becomes 16 pixels.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are the prebuilt ImageViews, so isViewFromObject can match a view to the
            // returned object by identity.
            container.addView(imageViews.get(position));
            return imageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in imageViews to be added again when the page
            // returns.
            container.removeView((View) object);
        }
    }

    /**
     * Lets the host choose the image loader and handle taps; displayImage is called once per entry
     * during setImageResources.
     */
    public interface ImageCycleViewListener {
        void displayImage(String imageURL, ImageView imageView);

        void onImageClick(ADInfo info, int position, View imageView);
    }
}
