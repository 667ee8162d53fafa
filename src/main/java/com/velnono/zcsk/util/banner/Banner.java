/*
 * Shows images in a ViewPager with an indicator drawn over its bottom edge. The setters only store
 * settings; start reads them, builds one page view per image through the loader, installs an
 * adapter over those views and rebuilds the dots, so a setting changed later takes effect on the
 * next start. Page changes call showIndicator, which shows either the "n/count" label or the dot
 * row and highlights the current position.
 */
package com.velnono.zcsk.util.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel: one page per image, drawn by the image loader, with a position indicator at the
 * bottom. Tapping a page reports its position to the OnBannerListener. NUM_INDICATOR shows the
 * position as text ("2/5"); any other style shows a row of dots.
 */
public class Banner extends FrameLayout {
    /**
     * Any other bannerStyle value, including the default 0, selects the dot row.
     */
    public static final int NUM_INDICATOR = 2;

    private int bannerStyle;
    /**
     * Starts empty, so start and showIndicator work before setImages; start needs the image loader
     * set whenever the list isn't empty.
     */
    private List<?> imageUrls = new ArrayList<>();
    private ImageLoaderInterface<?> imageLoader;
    private OnBannerListener listener;

    private ViewPager viewPager;
    private LinearLayout dotLayout;
    private TextView numText;

    /**
     * Builds three stacked children once: the pager filling the frame, the dot row at bottom
     * centre and the number label at bottom right. Both indicators are added after the pager, so
     * they draw above it.
     */
    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        int padding = dp(8);
        dotLayout = new LinearLayout(context);
        dotLayout.setOrientation(LinearLayout.HORIZONTAL);
        dotLayout.setPadding(padding, padding, padding, padding);
        addView(dotLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        numText = new TextView(context);
        numText.setTextColor(Color.WHITE);
        numText.setTextSize(12);
        numText.setBackgroundColor(0x66000000);
        numText.setPadding(padding, dp(2), padding, dp(2));
        LayoutParams numParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT);
        numParams.setMargins(padding, padding, padding, padding);
        addView(numText, numParams);

        // Keeps the indicator in step with swipes; start draws the first page's indicator itself.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
    }

    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    public Banner setImages(List<?> imageUrls) {
        this.imageUrls = imageUrls;
        return this;
    }

    public Banner setImageLoader(ImageLoaderInterface<?> imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Builds the pages from the current image list and shows the first one. Calling it again
     * rebuilds the pages, so a changed list is shown in full.
     */
    public Banner start() {
        // Every page view is created up front and kept, so the adapter below only attaches and
        // detaches them.
        final List<View> pages = new ArrayList<>();
        for (int i = 0; i < imageUrls.size(); i++) {
            View page = createPage(imageLoader, imageUrls.get(i));
            final int position = i;
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnBannerClick(position);
                    }
                }
            });
            pages.add(page);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            // Adds the ready-made view; destroyItem removes it again, so a page scrolled back into
            // range is the same view re-added.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = pages.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });

        // Clears the dots of an earlier start, so a rebuilt list gets exactly one dot per page.
        dotLayout.removeAllViews();
        for (int i = 0; i < pages.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.setMargins(dp(3), 0, dp(3), 0);
            dotLayout.addView(dot, params);
        }
        viewPager.setCurrentItem(0);
        // Drawn here directly, so the indicator matches page 0 without relying on a page-change
        // callback.
        showIndicator(0);
        return this;
    }

    /**
     * The type parameter ties the view made by createImageView to the one displayImage receives,
     * which the wildcard field alone cannot express.
     */
    private <T extends View> View createPage(ImageLoaderInterface<T> loader, Object path) {
        T view = loader.createImageView(getContext());
        loader.displayImage(getContext(), path, view);
        return view;
    }

    /**
     * The label shows only in number style with at least one image, and the dots only in other
     * styles with two or more images. For example, position 1 of 5 reads "2/5" and lights the
     * second dot white, while the rest stay translucent.
     */
    private void showIndicator(int position) {
        int count = imageUrls.size();
        boolean numStyle = bannerStyle == NUM_INDICATOR;
        numText.setVisibility(numStyle && count > 0 ? VISIBLE : GONE);
        dotLayout.setVisibility(!numStyle && count > 1 ? VISIBLE : GONE);
        numText.setText((position + 1) + "/" + count);
        for (int i = 0; i < dotLayout.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : 0x88FFFFFF);
            dotLayout.getChildAt(i).setBackground(dot);
        }
    }

    /**
     * Rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5, so 5.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
