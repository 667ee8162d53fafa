/*
 * Shows the URLs as a full-screen swipeable pager, one Glide-loaded image per page, and keeps the
 * "n/total" counter current through a page listener. The adapter builds a fresh ImageView for each
 * page the pager asks for and removes it when the pager drops that page. The save button reads the
 * current page only when it is tapped, so it always refers to the image on screen. The list passed
 * in is read by every part, so its size must not change while the dialog is open.
 */
package com.velnono.zcsk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velnono.zcsk.R;

import java.util.List;

/**
 * Full-screen pager over the given image URLs, opening at position start, with the position shown
 * as "2/5". 保存 sends the broadcast "action.showdialog" with the shown image's URL in the extra
 * "url"; the screen that opened the dialog listens for it and saves the file. Tapping an image
 * closes the dialog.
 */
public class PhotoShowDialog extends Dialog {

    private List<String> urls;
    private ViewPager pager;
    private TextView index;

    public PhotoShowDialog(Context context, List<String> urls, int start) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.urls = urls;
        setContentView(R.layout.dialog_photo_show);
        pager = (ViewPager) findViewById(R.id.photo_pager);
        index = (TextView) findViewById(R.id.photo_index);
        pager.setAdapter(new PhotoAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // On a new pager, selecting page 0 fires no page-selected event, so the counter is set by
        // hand on the next line.
        pager.setCurrentItem(start);
        // Reading the item back rather than using start shows the page the pager actually settled
        // on.
        showIndex(pager.getCurrentItem());
        findViewById(R.id.photo_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("action.showdialog");
                // The index is taken at tap time, so swiping after opening still saves the image
                // currently shown.
                intent.putExtra("url", urls.get(pager.getCurrentItem()));
                getContext().sendBroadcast(intent);
            }
        });
    }

    private void showIndex(int position) {
        // For example, position 1 with five URLs shows "2/5".
        index.setText((position + 1) + "/" + urls.size());
    }

    class PhotoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the ImageView itself, so identity is enough to match a view to
            // its page.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new view per page means an image is loaded again whenever the pager re-creates a
            // page it had dropped.
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(getContext()).load(urls.get(position)).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem returned for this page, keeping the container
            // to the pages the pager holds.
            container.removeView((View) object);
        }
    }
}
