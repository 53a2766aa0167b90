/*
 * Shows one Puhui product's details, taking a serialized RegularProductInfo from the launch intent
 * or the saved state under "KEY_TRANS". That info feeds a detail fragment and an introduce
 * fragment joined by a ConnectView, and its issue number sets the title. The title bar carries
 * share and call actions. Share opens ShareDispatcherActivity with a ShareEntity. Call shows a
 * confirm dialog and dials the service number, first asking for CALL_PHONE on API 23+ and dialing
 * from the permission callback once it is granted. The activity listens on EventBus from initViews
 * until onDestroy, and it closes on an EventBuyProduct of type 1 or on RESULT_OK for request 1000.
 */
package cn.com.solrito.app;

import android.Manifest;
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
import cn.com.solrito.app.bean.events.EventBuyProduct;
import cn.com.solrito.app.bean.httpResponse.RegularProductInfo;
import cn.com.solrito.app.fragments.product.PuhuiProductDetailFragment;
import cn.com.solrito.app.fragments.product.PuhuiProductIntroduceFragment;
import cn.com.solrito.app.net.Analytics;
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

public class PuhuiProductDetailActivity extends BaseActivity {

    private PuhuiProductDetailFragment detailFragment;
    private PuhuiProductIntroduceFragment introduceFragment;

    /**
     * Product being shown; it is set in initData and written back into the saved state so that
     * share and restore can reach it.
     */
    private RegularProductInfo productInfo;

    /**
     * Number chosen when the call dialog opens; the dialog button and onRequestPermissionsResult
     * both dial this stored value.
     */
    private String servicePhone;

    /**
     * Kept so the cancel button and onPause can dismiss the dialog that is currently shown.
     */
    private Dialog confirmDialog;

    @Override
    protected void initViews() {
        // Paired with the unregister in onDestroy; without it, onEvent would never receive
        // EventBuyProduct.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_puhui_product_detail);
        titleBar.setVisibility(View.VISIBLE);

        // Page name must match the onPageEnd call in onDestroy so the analytics page span is
        // closed.
        Analytics.onPageStart("lookUpPuhuiProductDetail");

        // Both actions must be added before findAction below, which looks up the views created for
        // them.
        TitleBar.ActionList actionList = new TitleBar.ActionList();
        actionList.add(shareAction);
        actionList.add(callAction);
        titleBar.addActions(actionList);

        // Both icons get the same tint now, and each is also passed to dynamicAddView with its own
        // "tint" list.
        ImageView shareIcon = (ImageView) titleBar.findAction(shareAction);
        shareIcon.setColorFilter(ContextCompat.getColor(this, R.color.title_image_color));

        List<DynamicAttr> attrs = new ArrayList<>();
        attrs.add(new DynamicAttr("tint", R.color.title_image_color));
        dynamicAddView(shareIcon, attrs);

        ImageView callIcon = (ImageView) titleBar.findAction(callAction);
        callIcon.setColorFilter(ContextCompat.getColor(this, R.color.title_image_color));

        List<DynamicAttr> attrsCall = new ArrayList<>();
        attrsCall.add(new DynamicAttr("tint", R.color.title_image_color));
        dynamicAddView(callIcon, attrsCall);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Same key as the intent extra, so initData reads either source the same way.
        outState.putSerializable("KEY_TRANS", productInfo);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            productInfo = (RegularProductInfo) savedInstanceState.getSerializable("KEY_TRANS");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBuyProduct eventBuyProduct) {
        // Only type 1 closes this screen; every other type is ignored.
        if (eventBuyProduct.type == 1) {
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        Analytics.onPageEnd("lookUpPuhuiProductDetail");
        super.onDestroy();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Saved state is preferred over the intent, so a recreated activity uses the info it saved
        // and not the original extra.
        if (savedInstanceState != null) {
            productInfo = (RegularProductInfo) savedInstanceState.getSerializable("KEY_TRANS");
        } else {
            Intent data = getIntent();
            productInfo = (RegularProductInfo) data.getSerializableExtra("KEY_TRANS");
        }

        // A missing product ends the activity before any fragment is built, so the code below
        // never sees null.
        if (productInfo == null) {
            // Error product code
            finish();
            return;
        }

        detailFragment = PuhuiProductDetailFragment.newInstance(productInfo);
        introduceFragment = PuhuiProductIntroduceFragment.newInstance(productInfo);

        // Relies on the layout set in initViews being in place already; otherwise connect_view is
        // not found.
        ConnectView connectView = (ConnectView) findViewById(R.id.connect_view);
        connectView.setFragments(detailFragment, introduceFragment);

        // For issueNo 12 the title reads "普惠众盈第12期"; the share action reuses this title text.
        titleBar.setTitle("普惠众盈第" + productInfo.issueNo + "期");

        // Refreshes the account with no callback, so nothing here waits for the result.
        AccountManager.getInstance().refreshUser(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1000 with RESULT_OK closes the screen; any other result just goes to
        // super.
        if (resultCode == RESULT_OK && requestCode == 1000) {
            finish();
        }
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    private TitleBar.ActionItem shareAction = new TitleBar.ActionItem() {
        @Override
        public String getText() {
            return null;
        }

        @Override
        public int getIconResource() {
            return R.mipmap.ic_menu_share;
        }

        @Override
        public void onActionClick(View v) {
            if (productInfo != null) {
                // The description is the formatted yield plus "%". The URL is the configured
                // h5PuhuiDetail, or the fallback base when that value is empty or null, with
                // productId appended directly. With the fallback base, product id 88 gives
                // ".../product-puhui-detail/88".
                shareProduct(titleBar.getTitle(), NumberFormatter.formatFen(productInfo.yield) + "%", org.apache.commons.lang3.StringUtils.defaultIfEmpty(ConfigManager.getInstance()
                        .getCommonConfig().h5PuhuiDetail, "https://h5.app.example/#/product-puhui-detail/") + productInfo
                        .productId);
            } else {
                // Reached only when productInfo is null; the third argument is the toast duration
                // passed to the Weibo UIUtils helper.
                UIUtils.showToast(PuhuiProductDetailActivity.this, "获取产品详情异常", 1);
            }
        }
    };

    private TitleBar.ActionItem callAction = new TitleBar.ActionItem() {
        @Override
        public String getText() {
            return null;
        }

        @Override
        public int getIconResource() {
            return R.mipmap.ic_tel;
        }

        @Override
        public void onActionClick(View v) {
            // call service phone
            showServiceCallDialog();
        }
    };

    private void showServiceCallDialog() {
        // An empty or null configured number falls back to the fixed string, so servicePhone is
        // set before the dialog is built.
        if (TextUtils.isEmpty(ConfigManager.getInstance().getCommonConfig().servicePhone)) {
            servicePhone = "021-00000000";
        } else {
            servicePhone = ConfigManager.getInstance().getCommonConfig().servicePhone;
        }

        if (TextUtils.isEmpty(servicePhone)) {
            throw new IllegalArgumentException("The calling number can not be empty.");
        }

        // The message puts the hotline label and the number on separate lines; "拨打" dials and "取消"
        // dismisses.
        confirmDialog = DialogHelper.showTwoButtonDialog(this, null, "客服热线\n" + servicePhone, "拨打", new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Directly call phone number.

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On API 23+ without the permission, the call is requested with code 17 and
                    // this click ends; the dial then happens in onRequestPermissionsResult. Below
                    // API 23 the permission is granted at install, so the code dials straight
                    // away.
                    if (ContextCompat.checkSelfPermission(PuhuiProductDetailActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 17);
                        return;
                    }
                }

                Uri phone = Uri.parse("tel:" + servicePhone);
                Intent intent = new Intent(Intent.ACTION_CALL, phone);
                startActivity(intent);
            }
        }, "取消", new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Uses the field, so it dismisses the dialog that was last shown.
                confirmDialog.dismiss();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Closes an open call dialog when the activity leaves the foreground; it is null until the
        // dialog has been shown once.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Dials only for request code 17 with its first result granted. It re-checks the
        // permission before the ACTION_CALL intent and uses servicePhone as stored when the dialog
        // opened.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && 17 == requestCode) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                // Directly call phone number.
                Uri phone = Uri.parse("tel:" + servicePhone);
                startActivity(new Intent(Intent.ACTION_CALL, phone));
            }
        }
    }

    private void shareProduct(String title, String description, String url) {
        Intent intent = new Intent(this, ShareDispatcherActivity.class);

        ShareDispatcherActivity.ShareEntity shareEntity = new ShareDispatcherActivity.ShareEntity();
        shareEntity.targetUrl = url;
        shareEntity.title = title;
        shareEntity.description = description;
        // The logo bitmap is decoded again on every share and travels inside the entity in the
        // intent extra.
        shareEntity.thumbnail = BitmapFactory.decodeResource(getResources(), R.mipmap.share_logo);

        intent.putExtra("share_entity", shareEntity);
        // Platform codes 2, 3 and 4 are passed as excluded; ShareDispatcherActivity reads them
        // under "exclude_platform".
        intent.putExtra("exclude_platform", new int[]{2
                , 3
                , 4});
        startActivity(intent);
    }
}
