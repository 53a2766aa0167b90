/*
 * Shows a regular product's detail screen. It takes a RegularProductInfo from saved state or the
 * launching intent, hands it to a detail fragment and an introduce fragment joined by a
 * ConnectView, and picks a title from the category lists in the common config. The title bar has a
 * share action, which builds a URL from config and opens ShareDispatcherActivity, and a call
 * action, which shows a hotline dialog and dials once CALL_PHONE is granted. EventBus registration
 * in initViews is undone in onDestroy. servicePhone is shared by the dialog click and the
 * permission result, so the number can still be dialed after the runtime prompt.
 */
package cn.com.solrito.app;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.com.solrito.app.api.AccountManager;
import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.CommonConfig;
import cn.com.solrito.app.bean.events.EventBuyProduct;
import cn.com.solrito.app.bean.httpResponse.RegularProductInfo;
import cn.com.solrito.app.net.Analytics;
import cn.com.solrito.app.fragments.product.RegularProductDetailFragment;
import cn.com.solrito.app.fragments.product.RegularProductIntroduceFragment;
import cn.com.solrito.app.view.ConnectView;
import cn.com.solrito.app.widget.ShareDispatcherActivity;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.NumberFormatter;
import cn.com.solrito.common.view.TitleBar;
import cn.feng.skin.manager.entity.DynamicAttr;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sina.weibo.sdk.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegularProductDetailActivity extends BaseActivity {

    /**
     * Product being shown. It is null until initData or onRestoreInstanceState fills it, so the
     * share action and buildShareUrl check for null before reading it.
     */
    private RegularProductInfo productInfo;
    private RegularProductDetailFragment detailFragment;
    private RegularProductIntroduceFragment introduceFragment;

    /**
     * Last hotline dialog shown, kept so the cancel button and onPause can dismiss it.
     */
    private Dialog phoneDialog;
    /**
     * Number resolved each time the dialog opens, and read again in onRequestPermissionsResult
     * when the call goes ahead after the permission prompt.
     */
    private String servicePhone;

    @Override
    protected void initViews() {
        // Registered here and unregistered in onDestroy, so onEvent can close this screen for as
        // long as it exists.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_product_detail);
        titleBar.setVisibility(View.VISIBLE);
        // Paired with onPageEnd in onDestroy under the same page name.
        Analytics.onPageStart("lookUpRegularProductDetail");

        TitleBar.ActionList actions = new TitleBar.ActionList();
        actions.add(shareAction);
        actions.add(callAction);

        titleBar.addActions(actions);
        // Must run after addActions, since it finds the action views through findAction.
        tintTitleBarIcons();
    }

    /**
     * Tints each action icon now with setColorFilter, and also registers a tint DynamicAttr for it
     * through dynamicAddView, so the same color resource can be reapplied to that view later.
     */
    private void tintTitleBarIcons() {
        ImageView imgShare = (ImageView) titleBar.findAction(shareAction);
        imgShare.setColorFilter(ContextCompat.getColor(this, R.color.title_image_color));
        List<DynamicAttr> shareIconList = new ArrayList<>();
        shareIconList.add(new DynamicAttr("tint", R.color.title_image_color));
        dynamicAddView(imgShare, shareIconList);

        ImageView imgCall = (ImageView) titleBar.findAction(callAction);
        imgCall.setColorFilter(ContextCompat.getColor(this, R.color.title_image_color));
        List<DynamicAttr> callIconList = new ArrayList<>();
        callIconList.add(new DynamicAttr("tint", R.color.title_image_color));
        dynamicAddView(imgCall, callIconList);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the product under the same key the launching intent uses, so initData reads
        // either source the same way.
        outState.putSerializable("KEY_TRANS", productInfo);
        super.onSaveInstanceState(outState);
    }

    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            productInfo = (RegularProductInfo) savedInstanceState.getSerializable("KEY_TRANS");
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBuyProduct eventBuyProduct) {
        // Only type 1 closes the screen; buy events of any other type are ignored here.
        if (eventBuyProduct.type == 1) {
            finish();
        }
    }

    @Override protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        Analytics.onPageEnd("lookUpRegularProductDetail");
        super.onDestroy();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            productInfo = (RegularProductInfo) savedInstanceState.getSerializable("KEY_TRANS");
        } else {
            productInfo = (RegularProductInfo) getIntent().getSerializableExtra("KEY_TRANS");
        }

        // Without a product, neither the fragments nor the title can be built, so the screen
        // closes at once; the return keeps the rest of the method from running on null.
        if (productInfo == null) {
            finish();
            return;
        }

        detailFragment = RegularProductDetailFragment.newInstance(productInfo);
        introduceFragment = RegularProductIntroduceFragment.newInstance(productInfo);

        ConnectView view = ((ConnectView) findViewById(R.id.connect_view));
        view.setFragments(detailFragment, introduceFragment);
        CommonConfig commonConfig = ConfigManager.getInstance().getCommonConfig();
        // The category is checked against the yin list first and then the shang list, so a
        // category in both gets the first fixed series name. Every title ends with the issue
        // number; issue 12, for example, gives a title ending in 第12期. Other categories use the
        // product's own name followed by a space.
        if (commonConfig.yinProducts.contains(productInfo.productCategory)) {
            titleBar.setTitle("银企众盈" + "第" + productInfo.issueNo + "期");
        } else if (commonConfig.shangProducts.contains(productInfo.productCategory)) {
            titleBar.setTitle("商融保盈" + "第" + productInfo.issueNo + "期");
        } else {
            titleBar.setTitle(productInfo.productName + " " + "第" + productInfo.issueNo + "期");
        }
        // Passes null as the callback, so the user refresh runs with no result handled here.
        AccountManager.getInstance().refreshUser(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request 1000 with RESULT_OK also closes this screen; any other code or result
                // leaves it open.
                case 1000:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override protected boolean hasTitleBar() {
        return true;
    }

    /**
     * Icon-only action: getText returns null and the mipmap supplies the icon.
     */
    private TitleBar.ActionItem shareAction = new TitleBar.ActionItem() {

        @Override public String getText() {
            return null;
        }

        @Override public int getIconResource() {
            return R.mipmap.ic_menu_share;
        }

        // Uses the current title as the share title, and the yield as the description after
        // formatFen with a percent sign appended.
        @Override public void onActionClick(View v) {
            if (productInfo != null) {
                shareProduct(
                    titleBar.getTitle(),
                    NumberFormatter.formatFen(productInfo.yield) + "%",
                    buildShareUrl());
            } else {
                UIUtils.showToast(RegularProductDetailActivity.this, "获取产品详情异常", 1);
            }
        }
    };

    private TitleBar.ActionItem callAction = new TitleBar.ActionItem() {

        @Override public String getText() {
            return null;
        }

        @Override public int getIconResource() {
            return R.mipmap.ic_tel;
        }

        @Override public void onActionClick(View v) {
            showServicePhoneDialog();
        }
    };

    private void showServicePhoneDialog() {
        // Falls back to a built-in hotline number when the config has none.
        if (TextUtils.isEmpty(ConfigManager.getInstance().getCommonConfig().servicePhone)) {
            servicePhone = "021-55550100";
        } else {
            servicePhone = ConfigManager.getInstance().getCommonConfig().servicePhone;
        }
        if (TextUtils.isEmpty(servicePhone)) {
            throw new IllegalArgumentException("The calling number can not be empty.");
        }
        // The first button dials and the second dismisses through phoneDialog, which is assigned
        // before either button can be tapped.
        phoneDialog =
            DialogHelper.showTwoButtonDialog(RegularProductDetailActivity.this, null,
                "客服热线\n" + servicePhone,
                "拨打", new View.OnClickListener() {
                    @Override @Instrumented public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // check permission.
                        if (Build.VERSION.SDK_INT >= 23
                            && ContextCompat.checkSelfPermission(RegularProductDetailActivity.this,
                                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            // On API 23 and up without CALL_PHONE, this asks for the permission
                            // under request code 17 and does not dial; onRequestPermissionsResult
                            // matches that code and dials then. Below 23 no runtime check is made.
                            RegularProductDetailActivity.this.requestPermissions(
                                new String[] { Manifest.permission.CALL_PHONE }, 17);
                        } else {
                            // ACTION_CALL places the call directly rather than opening a dialer,
                            // which is why the permission check comes first.
                            Uri dialNum = Uri.parse("tel:" + servicePhone);
                            Intent intent = new Intent(Intent.ACTION_CALL, dialNum);
                            RegularProductDetailActivity.this.startActivity(intent);
                        }
                    }
                },
                "取消", new View.OnClickListener() {
                    @Override @Instrumented public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        phoneDialog.dismiss();
                    }
                });
    }

    @Override protected void onPause() {
        super.onPause();
        // Closes the hotline dialog when the screen pauses; the field is null until the call
        // action has been used once.
        if (phoneDialog != null) {
            phoneDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Dials only when the first result is a grant for request 17, and checks the permission
        // once more before starting the call. An empty result array does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (17 == requestCode) {
                if (ActivityCompat.checkSelfPermission(RegularProductDetailActivity.this, Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED) {
                    Uri dialNum = Uri.parse("tel:" + servicePhone);
                    Intent intent = new Intent(Intent.ACTION_CALL, dialNum);
                    RegularProductDetailActivity.this.startActivity(intent);
                }
            }
        }
    }

    private String buildShareUrl() {
        // Returns an empty string when there is no product.
        if (productInfo == null) return "";
        CommonConfig commonConfig = ConfigManager.getInstance().getCommonConfig();
        // Shang categories use the config's shang detail base and all others the yin one.
        // defaultIfEmpty switches to a built-in base when the config value is null or empty, and
        // the product id is appended directly, so the base must already end with its separator.
        if (commonConfig.shangProducts.contains(productInfo.productCategory)) {
            return org.apache.commons.lang3.StringUtils.defaultIfEmpty(commonConfig.h5ShangDetail,
                "https://share.example/#/product-shangpiao-detail/") +
                productInfo.productId;
        } else {
            return org.apache.commons.lang3.StringUtils.defaultIfEmpty(commonConfig.h5YinDetail,
                "https://share.example/#/product-yinpiao-detail/") +
                productInfo.productId;
        }
    }

    private void shareProduct(String title, String desc, String target) {
        // Packs the title, description, target URL and a logo bitmap into a ShareEntity sent as an
        // extra, and lists platform codes 2, 3 and 4 under exclude_platform for
        // ShareDispatcherActivity.
        Intent shareBaseActivityIntent = new Intent(this, ShareDispatcherActivity.class);
        ShareDispatcherActivity.ShareEntity entity = new ShareDispatcherActivity.ShareEntity();
        entity.targetUrl = target;
        entity.title = title;
        entity.description = desc;
        entity.thumbnail = BitmapFactory.decodeResource(getResources(), R.mipmap.share_logo);
        shareBaseActivityIntent.putExtra("share_entity", entity);
        shareBaseActivityIntent.putExtra("exclude_platform", new int[] { 2, 3, 4 });
        startActivity(shareBaseActivityIntent);
    }
}
