/*
 * Supplies the pages of a RollPagerView carousel, one full-size image per Banner in the list
 * passed to the constructor. Each page is built fresh in getView, and ImageLoaderHelper loads its
 * image. Tapping a page records an analytics event and opens BannerDetailActivity with that
 * banner's link and title. The list is held by reference, so getRealCount and click handling read
 * whatever it holds at call time.
 */
package cn.com.solrito.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.solrito.app.BannerDetailActivity;
import cn.com.solrito.app.R;
import cn.com.solrito.app.bean.httpResponse.Banner;
import cn.com.solrito.app.net.Analytics;
import com.makeramen.roundedimageview.RoundedImageView;
import cn.com.solrito.common.view.rollviewpager.RollPagerView;
import cn.com.solrito.common.view.rollviewpager.adapter.PagerAdapter;
import cn.com.solrito.common.util.ImageLoaderHelper;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class BannerAdapter2 extends PagerAdapter {
    private ArrayList<Banner> banners;
    private Context context;

    public BannerAdapter2(RollPagerView viewPager, ArrayList<Banner> banners, Context context) {
        super(viewPager);
        this.banners = banners;
        this.context = context;
    }

    @Override
    public View getView(ViewGroup container, final int position) {
        RoundedImageView view = new RoundedImageView(container.getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Rounds only the two bottom corners, by 60 pixels each; the arguments run top-left,
        // top-right, bottom-left, bottom-right.
        view.setCornerRadius(0f, 0f, 60f, 60f);

        ImageLoaderHelper.displayImage(banners.get(position).imgUrl,view,R.drawable.image_default);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                Analytics.onEvent(context,"HomeBanner");
                // The banner is looked up again by the captured position when the click happens.
                // The context must be able to start an activity directly, as an Activity can.
                Intent i = new Intent(context, BannerDetailActivity.class);
                i.putExtra("url", banners.get(position).hrefUrl);
                i.putExtra("title", banners.get(position).title);
                context.startActivity(i);

            }
        });
        return view;
    }

    @Override
    public int getRealCount() {
        // getView indexes this same list by position, so the count it reports bounds the valid
        // positions.
        return banners.size();
    }


}
