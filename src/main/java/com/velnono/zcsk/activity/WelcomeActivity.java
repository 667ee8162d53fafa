/*
 * Shows a swipeable set of intro pages built from SplashActivity.draList, then sends the user on
 * to either the main screen or the login screen. initView wraps each drawable in an ImageView and
 * hands that list to the inner pager adapter, and the page-change callbacks record the current
 * page and the drag state. On the last page the bottom image appears as an enter button. Tapping
 * it, or dragging past the last page, calls into(), which marks the intro as seen, chooses the
 * next activity from the stored login flag and finishes this one.
 */
package com.velnono.zcsk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velnono.zcsk.R;
import com.velnono.zcsk.util.DataUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 封面activity
 */
public class WelcomeActivity extends AppCompatActivity implements
		ViewPager.OnPageChangeListener {

	private PagerAdapter pagerAdapter;
	private ViewPager viewPager;
	ImageView imageBottom;
	private ArrayList<View> views;
	private ImageView[] indicators = null;
	private int page = 0;// 当前第几页
	private Animation shakeAnim;
	private LinearLayout indicatorLayout;
	private int pageState; // 页面滑动状态

	// 本地图片
	public static int[] images = {R.drawable.w1, R.drawable.w2, R.drawable.w3};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the window out of fullscreen mode while the intro pages are shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.activity_welcome);

		// Resets the stored LoginDayTime to an empty string each time the intro is created.
		DataUtil.putString(WelcomeActivity.this, "LoginDayTime", "");// 登录时间

		initView();
	}

	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.viewpage);
		imageBottom = (ImageView) findViewById(R.id.imageBottom);
		imageBottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				into();
			}
		});
		shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_x);
		shakeAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (page == indicators.length - 1) {
				}
			}
		});

		indicatorLayout = (LinearLayout) findViewById(R.id.indicator); // 小圆点的布局

		views = new ArrayList<View>();
		indicators = new ImageView[SplashActivity.draList.size()];

			// Builds one full-page ImageView per drawable, so the page count always equals
			// draList.size() and the last page is at index size() - 1.
			for (int i = 0; i < SplashActivity.draList.size(); i++) {
				ImageView imageView = new ImageView(this);
				imageView.setBackgroundDrawable(SplashActivity.draList.get(i));

				views.add(imageView);
			}

		pagerAdapter = new SPWelcomePagerAdapter(views);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Kept so that onPageScrolled can tell an active drag from settling or
		// idle.
		pageState = state;
	}

	/**
	 * 当页面被滑动时调用
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset,
							   int positionOffsetPixels) {
		// 在最后一页继续拖动时进入
		if (position == SplashActivity.draList.size() - 1
				&& positionOffsetPixels == 0 && pageState == ViewPager.SCROLL_STATE_DRAGGING) {
			// On the last page, a zero pixel offset while dragging means the user is pulling past
			// the end. pageState is cleared first so that further scroll callbacks in the same
			// drag do not call into() again.
			pageState = ViewPager.SCROLL_STATE_IDLE;
			into();
		}

	}

	@Override
	public void onPageSelected(int position) {
		page = position;
		// The bottom image works as the enter button only on the last page. With 3 drawables it
		// shows at position 2 and is hidden at positions 0 and 1.
		if (position == SplashActivity.draList.size() - 1) {
			imageBottom.setVisibility(View.VISIBLE);
		} else {
			imageBottom.setVisibility(View.GONE);
		}

	}

	/**
	 * 进入主页
	 */
	public void into() {
		DataUtil.putValue(WelcomeActivity.this, "First", false); // 设置已经不是 第一次了
		// isLogin is read with a default of false, so when no value is stored the user is routed
		// to LoginActivity.
		if (DataUtil.getBoolean(this, "isLogin", false).equals(true))// 是否登录
			startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
		else
			startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		// Finishing here means Back on the next screen does not return to the intro.
		finish();

	}

	/**
	 * Pages over a fixed list of pre-built views. instantiateItem adds the view for that position
	 * to the pager and returns the view itself as the key, and isViewFromObject matches that key
	 * by identity. destroyItem removes the same view, so views are reused rather than rebuilt.
	 */
	private class SPWelcomePagerAdapter extends PagerAdapter {

		private List<View> views = new ArrayList<View>();

		public SPWelcomePagerAdapter(List<View> views) {
			super();
			// Replaces the default list, so the adapter works on the same list instance the
			// activity built.
			this.views = views;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));

		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}
	}

}
