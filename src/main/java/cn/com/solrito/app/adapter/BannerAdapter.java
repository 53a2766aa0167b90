/*
 * Shows promotional banner entries as a RecyclerView list, one row type per entry.
 * onCreateViewHolder inflates a row and BannerHolder caches its title, badge and image views.
 * onBindViewHolder fills a row from the Banner at that position: it sets the title, shows or hides
 * a "new" badge from a per-guid preference flag, and loads imgUrl through ImageLoaderHelper with a
 * listener that writes into the same holder.
 */
package cn.com.solrito.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.solrito.app.R;
import cn.com.solrito.app.bean.httpResponse.Banner;
import cn.com.solrito.app.net.PreferenceUtils;
import cn.com.solrito.common.BaseRecyclerAdapter;
import cn.com.solrito.common.util.ImageLoaderHelper;

import java.util.List;

public class BannerAdapter extends BaseRecyclerAdapter<Banner, RecyclerView.ViewHolder> {

    // 图片显示选项
    com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
            .showStubImage(R.drawable.image_default)
            .showImageForEmptyUri(R.drawable.image_default)
            .showImageOnFail(R.drawable.image_default)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .build();
    public BannerAdapter(Context context, List<Banner> dataList) {
        super(context, dataList);
    }

    /**
     * Every row reports type 0, so every holder comes from the single branch of
     * onCreateViewHolder, and the BannerHolder cast in onBindViewHolder always holds.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
       // only so the layout params resolve.
       return new BannerHolder(inflater.inflate(R.layout.wonderful_activities_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // A null entry binds nothing, so a recycled row keeps whatever it showed before.
        Banner receiptItem = items.get(position);
        if (receiptItem != null) {
            final BannerHolder viewHolder = (BannerHolder) holder;
            // The key is the prefix joined to guid, so guid "42" reads "WONDERFULL_ACTIVITY42". A
            // true flag hides the badge and anything else shows it. Both branches set visibility
            // so a recycled row never keeps another banner's badge state.
            if (PreferenceUtils.getBoolean(context, "WONDERFULL_ACTIVITY"+receiptItem.guid)){
                viewHolder.newImage.setVisibility(View.GONE);
            }else{
                viewHolder.newImage.setVisibility(View.VISIBLE);
            }
            viewHolder.titleText.setText(receiptItem.title);
            // The listener writes through the final holder captured here. Only failure and
            // completion act: failure puts the default image in place and completion sets the
            // loaded bitmap.
            ImageLoaderHelper.displayImage(receiptItem.imgUrl, viewHolder.image, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                    viewHolder.image.setImageResource(R.mipmap.image_default);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    viewHolder.image.setImageBitmap( loadedImage);

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

        }
    }
    /**
     * Looks up the three child views once per inflated row so binding does no further findViewById
     * calls.
     */
    public static class BannerHolder extends RecyclerView.ViewHolder {
        public final TextView titleText;
        public final ImageView newImage;

        public final ImageView image;

        public BannerHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            newImage = (ImageView) itemView.findViewById(R.id.new_iamge);
            titleText = (TextView) itemView.findViewById(R.id.status_title_text);

        }
    }

}
