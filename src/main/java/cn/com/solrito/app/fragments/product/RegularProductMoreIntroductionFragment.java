/*
 * Fills the product detail page from one RegularProductInfo and the shared CommonConfig. initData
 * resolves the product, then sets every text view. Category membership in the config lists decides
 * the guarantee row and the displayed name. getSellStatus derives a status code from the repaid
 * and sold-out flags and the sell times; that code sets the status label and whether the
 * endorsement image is loaded. A successfully loaded image becomes clickable and opens
 * ZoomEnlargeDialogFragment, with the image's on-screen bounds as the starting rectangle.
 */
package cn.com.solrito.app.fragments.product;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.solrito.app.R;
import cn.com.solrito.app.bean.CommonConfig;
import cn.com.solrito.app.bean.httpResponse.RegularProductInfo;
import cn.com.solrito.app.fragments.ZoomEnlargeDialogFragment.ZoomEnlargeDialogFragment;
import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.common.BaseFragment;
import cn.com.solrito.common.util.DateUtil;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.ImageLoaderHelper;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.ref.WeakReference;

/**
 * Detail page for one regular product. The product travels as a Serializable under "KEY_TRANS" in
 * the arguments and in the saved state, so newInstance, onSaveInstanceState and initData must all use the
 * same key.
 */
public class RegularProductMoreIntroductionFragment extends BaseFragment {
    /**
     * Assigned only in initData; every later method reads it and expects it to be non-null.
     */
    private RegularProductInfo productInfo;
    private TextView statusView;
    private TextView productNameView;
    private TextView guaranteeView;
    private TextView issueNoView;
    private TextView financingSumView;
    private TextView unitPriceView;
    private TextView bankNameView;
    private TextView valueDateModeView;
    private TextView settleDateView;
    private TextView repaidTimeView;
    private ImageView endorseImageView;
    private RelativeLayout bankLayout;
    private ProgressBar loadingBar;

    @Override public int getLayoutId() {
        return R.layout.regular_product_moreintroduction;
    }

    /**
     * Android recreates a fragment with the same arguments, so initData can fall back to them when
     * no saved state exists.
     */
    public static RegularProductMoreIntroductionFragment newInstance(RegularProductInfo info) {
        Bundle b = new Bundle();
        b.putSerializable("KEY_TRANS", info);
        RegularProductMoreIntroductionFragment fragment = new RegularProductMoreIntroductionFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override protected void initViews() {
        statusView = (TextView) findView(R.id.status);
        guaranteeView = (TextView) findView(R.id.danbao);
        productNameView = (TextView) findView(R.id.productName);
        issueNoView = (TextView) findView(R.id.issueNo);
        bankNameView = (TextView) findView(R.id.bankName);
        financingSumView = (TextView) findView(R.id.financingSumAmount);
        unitPriceView = (TextView) findView(R.id.unitPrice);
        valueDateModeView = (TextView) findView(R.id.valueDateMode);
        settleDateView = (TextView) findView(R.id.settleDate);
        repaidTimeView = (TextView) findView(R.id.repaidTime);
        endorseImageView = (ImageView) findView(R.id.endorseImageLink);
        bankLayout = (RelativeLayout) findView(R.id.banklayout);
        loadingBar = (ProgressBar) findView(R.id.loading_bar);
    }

    /**
     * Stored before the base class saves its own state, so a recreated fragment gets back the
     * product it last showed.
     */
    @Override public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("KEY_TRANS", productInfo);
        super.onSaveInstanceState(outState);
    }

    /**
     * Saved state wins over the arguments, so a restored fragment uses the product it saved, not
     * only the one it was created with.
     */
    @Override protected void initData(Bundle save) {
        if (save != null) {
            productInfo = (RegularProductInfo) save.getSerializable("KEY_TRANS");
        } else {
            productInfo = (RegularProductInfo) getArguments().getSerializable("KEY_TRANS");
        }
        CommonConfig commonConfig = ConfigManager.getInstance().getCommonConfig();
        // yinProducts is tested before shangProducts, so a category in both lists takes the first
        // branch. A category in neither list hides the whole bank row instead of leaving it empty.
        if (commonConfig.yinProducts.contains(productInfo.productCategory)) {  // 标题替换
            guaranteeView.setText("承兑行");
            bankNameView.setText(productInfo.bankName);
        } else if (commonConfig.shangProducts.contains(productInfo.productCategory)) {
            guaranteeView.setText("风控措施");
            bankNameView.setText(productInfo.riskManagement);
        } else {
            bankLayout.setVisibility(View.GONE);
        }

        // Any code other than 10, 20, 30 or 40 clears the label rather than keeping stale text.
        switch (getSellStatus()) { //售卖状态
            case 10:
                statusView.setText("待售");
                break;
            case 20:
                statusView.setText("抢购");
                break;
            case 30:
                statusView.setText("售罄");
                break;
            case 40:
                statusView.setText("结束");
                break;
            default:
                statusView.setText("");
                break;
        }

        // The same list checks as above, in the same order. Only categories in neither list show
        // their own productName.
        if (commonConfig.yinProducts.contains(productInfo.productCategory)) { //商标替换
            productNameView.setText("\"银企众盈\"融资项目");
        } else if (commonConfig.shangProducts.contains(productInfo.productCategory)) {
            productNameView.setText("\"商融保盈\"融资项目");
        } else {
            productNameView.setText(productInfo.productName);
        }

        issueNoView.setText("第" + productInfo.issueNo + "期"); // 期号
        // The stored amount is divided by 100 before the unit suffix is added; unitPrice below
        // uses the same scale.
        financingSumView.setText(productInfo.financingSumAmount / 100 + "元"); //融资总额
        unitPriceView.setText(productInfo.unitPrice / 100 + "元/份");

        //起息方式
        if (ConfigManager.getInstance().getCommonConfig().regularQixiIntroduceStyle != null
                && !ConfigManager.getInstance().getCommonConfig().regularQixiIntroduceStyle.isEmpty()) {
            // A non-empty configured text overrides the per-product value-day text for every
            // product.
            valueDateModeView.setText(ConfigManager.getInstance().getCommonConfig().regularQixiIntroduceStyle);
        } else {
            // Without the override, valueDays 0 picks the fixed text. For example, valueDays 3
            // gives "T+3" followed by the suffix.
            if (productInfo.valueDays == 0) {
                valueDateModeView.setText("购买成功起息");
            } else {
                valueDateModeView.setText("T+" + productInfo.valueDays + "日起息");
            }
        }
        settleDateView.setText(DateUtil.toDashDateOrSelf(productInfo.settleDate)); //结息日
        repaidTimeView.setText(DateUtil.toDashDateOrSelf(productInfo.repaymentDeadline)); //还款日

        // With isDisplay set, the image always loads. Otherwise it is hidden for status 30 or 40
        // and loaded for any other status. getSellStatus is called afresh here, so it is evaluated
        // against the current time.
        if (productInfo.isDisplay) {
            loadEndorseImage();
        } else {
            if (getSellStatus() == 30 || getSellStatus() == 40) {
                loadingBar.setVisibility(View.GONE);
                endorseImageView.setVisibility(View.GONE);
            } else {
                loadEndorseImage();
            }
        }
    }

    /**
     * Shows the progress bar and the image view first, then hides the bar from whichever loader
     * callback runs. Failure also shows a toast.
     */
    private void loadEndorseImage() {
        loadingBar.setVisibility(View.VISIBLE);
        endorseImageView.setVisibility(View.VISIBLE);
        // A link that CommonUtils.isUrl rejects is never requested, and both views are hidden.
        if (CommonUtils.isUrl(productInfo.endorseImageLink)) {
            ImageLoaderHelper.displayImage(productInfo.endorseImageLink, endorseImageView, new ImageLoadingListener() {
                @Override public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    loadingBar.setVisibility(View.GONE);
                    DialogHelper.showToast(activity, "图片加载失败");
                }

                // The click listener is attached only after a successful load, so the image cannot
                // be tapped before a bitmap exists.
                @Override public void onLoadingComplete(String imageUri, View view, final Bitmap bitmap) {
                    loadingBar.setVisibility(View.GONE);
                    endorseImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            // The bounds are read at click time, so the dialog starts from
                            // wherever the image sits on screen at that moment.
                            Rect location = new Rect();
                            endorseImageView.getGlobalVisibleRect(location);
                            showZoomDialog(location, bitmap);
                        }
                    });
                }

                @Override public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        } else {
            endorseImageView.setVisibility(View.GONE);
            loadingBar.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the zoom dialog without a container, tagged with its class's simple name. The start
     * rectangle travels in its arguments under rectTag.
     */
    private void showZoomDialog(Rect startBounds, Bitmap bitmap) {
        ZoomEnlargeDialogFragment dialog = new ZoomEnlargeDialogFragment();
        // The dialog gets only a weak reference to the bitmap, so it does not keep the bitmap
        // alive by itself.
        dialog.setBitmapRef(new WeakReference<>(bitmap));
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ZoomEnlargeDialogFragment.rectTag, startBounds);
        dialog.setArguments(bundle);
        transaction.add(dialog, dialog.getClass().getSimpleName());
        // This may run from an image-loader callback after the activity has saved its state. Plain
        // commit throws IllegalStateException in that case; this call does not.
        transaction.commitAllowingStateLoss();
    }

    // 10 待售, 20 抢购, 30 售罄, 40 结束
    private int getSellStatus() {

        // The checks run in priority order. Repaid gives 40 even when sold out. Otherwise soldOut
        // or a past endSellTime gives 30. Otherwise a past startSellTime gives 20 and a future one
        // gives 10.
        if (productInfo.repaid) {
            return 40;
        } else if (productInfo.soldOut || DateUtil.isBeforeNow(productInfo.endSellTime)) {
            return 30;
        }
        if (DateUtil.isBeforeNow(productInfo.startSellTime)) return 20;
        if (!DateUtil.isBeforeNow(productInfo.startSellTime)) return 10;
        return -1;
    }
}
