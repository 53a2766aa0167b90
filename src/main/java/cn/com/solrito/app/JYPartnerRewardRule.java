/*
 * Shows the partner reward rules as swipeable full-size images with a dot indicator under them.
 * initData picks the image set from the logged-in user's partner level: SVIP partners get the
 * five-image set and everyone else gets the four-image set. The inner adapter reads the shared
 * svipMode flag on every call, so the flag must be set before the adapter is attached.
 */
package cn.com.solrito.app;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.solrito.app.api.AccountManager;
import cn.com.solrito.app.base.BaseActivity;
import me.relex.circleindicator.CircleIndicator;

public class JYPartnerRewardRule extends BaseActivity {

	private ViewPager viewPager;
	private CircleIndicator indicator;

	private int[] rewardImages = new int[] { R.mipmap.partner_rule1,
			R.mipmap.partner_rule2, R.mipmap.partner_rule3,
			R.mipmap.partner_rule4 };

	private int[] vipRewardImages = new int[] { R.mipmap.vippartner_rule1,
			R.mipmap.vippartner_rule2, R.mipmap.vippartner_rule3,
			R.mipmap.vippartner_rule4, R.mipmap.vippartner_rule5 };

	/**
	 * Defaults to false and stays false when the user has no partnerLevel, so those users see the
	 * four-image set.
	 */
	private boolean svipMode;

	@Override
	protected void initViews() {
		setContentView(R.layout.jypartner_reward_rule);
		titleBar.setTitle("奖励规则");
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		indicator = (CircleIndicator) findViewById(R.id.indicator);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		if (AccountManager.getInstance().getUser().partnerLevel != null) {

			if (AccountManager.getInstance().getUser().partnerLevel.isSVIP) {
				svipMode = true;
			} else {
				svipMode = false;
			}
		}

		// With four or five pages, keeping three pages alive on each side holds nearly every page
		// in memory once it has been visited.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(new RewardPagerAdapter());
		indicator.setViewPager(viewPager);
	}

	@Override
	protected boolean isBackEnabled() {
		return true;
	}

	public class RewardPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The count and instantiateItem must read the same flag, or a position could run past
			// the end of the smaller array.
			return svipMode ? vipRewardImages.length : rewardImages.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView view = new ImageView(JYPartnerRewardRule.this);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			if (svipMode) {
				view.setImageResource(vipRewardImages[position]);
			} else {
				view.setImageResource(rewardImages[position]);
			}
			view.setLayoutParams(params);
			view.setScaleType(ImageView.ScaleType.FIT_XY);

			// The returned object is the view itself, which is why isViewFromObject can compare by
			// identity.
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
