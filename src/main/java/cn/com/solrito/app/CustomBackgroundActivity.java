/*
 * Lets the user choose the header background of an account summary screen, either one of six
 * bundled images or a photo they pick and crop, and fills that header with the account's money
 * figures. Tapping a preset tile applies it at once. Tapping the last tile goes through storage
 * and camera permission requests, opens a single-image selector, hands the chosen file to uCrop,
 * and applies the cropped result in onActivityResult. The choice is kept in preferences under
 * IS_SELF_BACKGROUND, CUSTOM_BG_NUMBER and BACKGROUND_URI_PATH, which the adapter constructor and
 * initViews read back on the next launch. Each change is also posted on EventBus as an
 * EventLoginState.
 */
package cn.com.solrito.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.solrito.app.api.AccountManager;
import cn.com.solrito.app.api.ActivityApi;
import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.User;
import cn.com.solrito.app.bean.events.EventLoginState;
import cn.com.solrito.app.bean.httpResponse.RewardListResponse;
import cn.com.solrito.app.net.PreferenceUtils;
import cn.com.solrito.app.net.UriBitmapUtils;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.FileUtils;
import cn.com.solrito.common.util.NumberFormatter;
import cn.com.solrito.common.manager.WrapContentLinearLayoutManager;
import me.grantland.widget.AutofitTextView;
import me.relex.circleindicator.CircleIndicator;
import cn.com.solrito.common.view.xrecyclerview.OnRecyclerItemClickListener;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.greenrobot.eventbus.EventBus;

public class CustomBackgroundActivity extends BaseActivity {

    /**
     * Tile images in list order. Indexes 0 to 5 are selectable backgrounds, and the last entry is
     * the camera tile that starts the custom-image flow, so code tests for it as
     * backgroundResources.length-1. CUSTOM_BG_NUMBER stores an index into this array.
     */
    public static int[] backgroundResources = new int[]{R.mipmap.ic_account_bg1,R.mipmap.ic_account_bg2,R.mipmap.ic_account_bg3,R.mipmap.ic_account_bg4,
            R.mipmap.ic_account_bg5, R.mipmap.ic_account_bg6,R.mipmap.ic_camera_add};

    private ViewPager viewPager;
    private CircleIndicator indicator;
    private View pagerView1;
    private View pagerView2;
    RelativeLayout headerLayout;

    private RecyclerView recyclerView;
    private BackgroundAdapter adapter;
    private AutofitTextView earningsAmount;
    private AutofitTextView totalAmount;
    private TextView accountBalanceText;
    private TextView regularAccountMoneyText;
    private TextView yuemaoMoneyText;
    /**
     * Paths returned by the image selector. They are passed back as its origin list on the next
     * launch and read at index 0 after a selection, which holds one entry because the selector
     * runs in single mode.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();
    private Object[][] menuItems = new Object[][]{

            {R.mipmap.red_package_icon, R.mipmap.kajuan_icon, R.mipmap.ic_vip_center, R.mipmap.sign_in_icon, R.mipmap.share_icon, R.mipmap.trade_icon},
            {"我的红包", "我的礼券", "会员等级", "好友签到", "分享有礼", "交易明细"},
            {R.id.my_red_packets_layout,R.id.mycardvolume_layout,R.id.vip_layout,R.id.friends_sign_in_layout,
                    R.id.share_layout,R.id.transaction_details_layout}
    };

    private ArrayList<View> pagerViews = new ArrayList<>();

    @Override
    protected void initViews() {

        setContentView(R.layout.activity_custom_background);
        titleBar.setTitle(R.string.choice_background);
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(this) {
            @Override
            protected void onItemClick(View view, int position) {
                // Any tile except the last applies a preset immediately: header, checkmark, saved
                // index, cleared custom flag, then an event carrying the drawable id. For example,
                // tapping position 2 stores CUSTOM_BG_NUMBER=2 and posts backgroundResources[2].
                if (position!=backgroundResources.length-1){
                    headerLayout.setBackgroundResource(backgroundResources[position]);
                    adapter.updateSelection(position);
                    PreferenceUtils.putInt(CustomBackgroundActivity.this,"CUSTOM_BG_NUMBER",position);
                    // Clearing the flag makes the next launch take the preset branch even if an
                    // older crop URI is still stored.
                    PreferenceUtils.putBoolean(CustomBackgroundActivity.this,"IS_SELF_BACKGROUND",false);
                    EventBus.getDefault().post(new EventLoginState(EventLoginState.CUSTOMBG,backgroundResources[position]));

                } else {
                    // Runtime permissions apply from API 23; below that the selector opens
                    // directly. Storage is requested first with code 17 and camera with code 18,
                    // and onRequestPermissionsResult continues the chain. A tap opens the selector
                    // here only when both are already granted.
                    if(android.os.Build.VERSION.SDK_INT >= 23) {
                        if(ContextCompat.checkSelfPermission(CustomBackgroundActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                            CustomBackgroundActivity.this.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE" }, 17);
                        }else if(ContextCompat.checkSelfPermission(CustomBackgroundActivity.this, "android.permission.CAMERA") != 0) {
                            CustomBackgroundActivity.this.requestPermissions(new String[]{"android.permission.CAMERA" }, 18);
                        } else {
                            // Request code 2 routes the chosen path to onActivityResult;
                            // showCamera(true) lets the user take a new photo instead of picking
                            // one.
                            MultiImageSelector.create().showCamera(true).single().origin(CustomBackgroundActivity.this.selectedPaths).start(CustomBackgroundActivity.this, 2);
                        }
                    }else {
                        MultiImageSelector.create().showCamera(true).single().origin(CustomBackgroundActivity.this.selectedPaths).start(CustomBackgroundActivity.this, 2);
                    }

                }

            }
        });
        adapter = new BackgroundAdapter();
        recyclerView.setAdapter(adapter);
        findViewById(R.id.radio_4).setSelected(true);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        indicator = (CircleIndicator) findViewById(R.id.indicator);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Both pages are inflated without a parent because the pager adapter below adds them to
        // the ViewPager itself.
        pagerView1 = inflater.inflate(R.layout.account_thum_pager_1, null);
        pagerView2 = inflater.inflate(R.layout.account_thum_pager_2, null);
        totalAmount = (AutofitTextView)findViewById(R.id.totalAmount);

        pagerViews.add(pagerView1);
        pagerViews.add(pagerView2);
        // Each page object is the view itself, which is why isViewFromObject compares by identity;
        // both pages stay in pagerViews for the life of the activity.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pagerViews.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ((ViewPager) container).addView(pagerViews.get(position));
                return pagerViews.get(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });

        // Linked after setAdapter so the indicator is built against the two-page adapter.
        indicator.setViewPager(viewPager);
        earningsAmount = (AutofitTextView)findViewById(R.id.earningsAmount);
        regularAccountMoneyText = (TextView)findViewById(R.id.regularAccountMoneyText);
        yuemaoMoneyText = (TextView)findViewById(R.id.yuemaoMoneyText);
        accountBalanceText = (TextView)findViewById(R.id.account_balance_text);
        // Assigned after the tile listener is registered; the listener reads it only on a later
        // tap.
        headerLayout =(RelativeLayout)findViewById(R.id.wallent_layout_header);

        // BackgroundAdapter was constructed above and has already cleared IS_SELF_BACKGROUND if
        // the saved path is empty. A true flag here therefore normally comes with a stored crop
        // URI, which UriBitmapUtils draws into the header.
        if(PreferenceUtils.getBoolean(this,"IS_SELF_BACKGROUND")){
            String  path = PreferenceUtils.getString(this,"BACKGROUND_URI_PATH");
            if(!TextUtils.isEmpty(path)){
                Uri uri  = Uri.parse(path);
                UriBitmapUtils.setBackgroundFromUri(headerLayout,this,uri);
            }else {
                PreferenceUtils.putBoolean(this,"IS_SELF_BACKGROUND",false);
                headerLayout.setBackgroundResource(backgroundResources[PreferenceUtils.getInt(this,"CUSTOM_BG_NUMBER",0)]);
            }

        }else {
            // CUSTOM_BG_NUMBER defaults to 0, the first preset. Only preset taps write it, with
            // values 0 to 5, so the index stays inside backgroundResources.
            headerLayout.setBackgroundResource(backgroundResources[PreferenceUtils.getInt(this,"CUSTOM_BG_NUMBER",0)]);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Codes 17 and 18 are the storage and camera requests made from the tile listener. A grant
        // result of 0 is PackageManager.PERMISSION_GRANTED.
        switch(requestCode) {
            case 17:
                if(grantResults.length > 0 && grantResults[0] == 0) {
                    // Once storage is granted, camera is requested next if it is still missing.
                    // The selector itself opens from the 18 branch after the camera grant.
                    if(ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != 0) {
                        requestPermissions(new String[]{"android.permission.CAMERA"}, 18);
                    }
                } else if(!shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    DialogHelper.showConfirmDialog(CustomBackgroundActivity.this, "请到设置里打开存储空间权限，\n否则功能不能使用!",
                            new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    startActivity(createAppSettingsIntent());
                                }
                            });
                } else {
                    DialogHelper.showConfirmDialog(CustomBackgroundActivity.this, "您拒绝了存储空间权限，\n请到设置里打开存储空间权限!",
                            new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    startActivity(createAppSettingsIntent());
                                }
                            });
                }
                break;
            case 18:
                // A camera grant completes the chain and opens the selector with the same options
                // and request code 2 used from the tile listener.
                if(grantResults.length > 0 && grantResults[0] == 0) {
                    MultiImageSelector.create().showCamera(true).single().origin(this.selectedPaths).start(this, 2);
                } else if(!shouldShowRequestPermissionRationale("android.permission.CAMERA")) {
                    DialogHelper.showConfirmDialog(CustomBackgroundActivity.this, "请到设置里打开相机权限，\n否则功能不能使用!",
                            new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    startActivity(createAppSettingsIntent());
                                }
                            });
                } else {
                    DialogHelper.showConfirmDialog(CustomBackgroundActivity.this, "您拒绝了相机权限，\n请到设置里打开相机权限!",
                            new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    startActivity(createAppSettingsIntent());
                                }
                            });
                }
        }

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // IS_SHOW_MONEY defaults to true, so amounts stay visible until false is stored under that
        // key.
        if(PreferenceUtils.getBoolean(this, "IS_SHOW_MONEY", true)) {
            showMoney();
        } else {
            showMoneyHidden();
        }

        loadRewardList();
    }
    private void showMoney(){
        // Assumes AccountManager holds a user, since its fields are read without a check.
        User u = AccountManager.getInstance().getUser();
        // The fixed-term figure adds principal and interest of the yin, shang and bank holdings.
        // The total adds that figure, jBYTotalAmount and balance: invested 10000, jBYTotalAmount
        // 5000 and balance 2500 give 17500, passed to formatFen.
        long investedBalance = u.yinInvestingPrincipal + u.yinInvestingInterest + u.shangInvestingPrincipal + u.shangInvestingInterest + u.bankInvestingInterest + u.bankInvestingPrincipal;
        totalAmount.setText(NumberFormatter.formatFen(u.jBYTotalAmount +investedBalance+u.balance));
        // Interest still accruing is subtracted from the combined interest: totalInterest 800 plus
        // jBYTotalInterest 300 minus investingInterest 100 gives 1000.
        earningsAmount.setText("累计赚取："+NumberFormatter.formatFen(u.totalInterest+u.jBYTotalInterest-u.investingInterest)+"元");
        accountBalanceText.setText(NumberFormatter.formatFen(u.balance));

        yuemaoMoneyText.setText(NumberFormatter.formatFen(u.jBYTotalAmount));
        regularAccountMoneyText.setText(NumberFormatter.formatFen(investedBalance));
    }

    //显示隐藏金额
    private void showMoneyHidden(){
        // Masks every amount with asterisks but keeps the earnings label and unit text around
        // them.
        earningsAmount.setText("累计赚取："+"****"+"元");
        totalAmount.setText("******");
        accountBalanceText.setText("****");
        yuemaoMoneyText.setText("****");
        regularAccountMoneyText.setText("****");
    }

    private void loadRewardList() {
        ActivityApi.getInstance().getRewardList(new BaseCallback<RewardListResponse>() {
            @Override
            public void onResult(RewardListResponse response) {

            }

            @Override
            public void onError(String message) {

            }
        });
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, and code 2 is the image selector. select_result carries the
        // chosen paths; single mode yields one, read at index 0.
        if(resultCode == -1 && requestCode == 2) {
            this.selectedPaths = data.getStringArrayListExtra("select_result");
            final UCrop crop;

            // On API 24 and up the source file is wrapped as a content URI from the app's
            // FileProvider authority; below that a plain file URI is used. The destination is
            // always custom_background.dat in a cache subdirectory, so each new crop replaces the
            // previous one.
            if (android.os.Build.VERSION.SDK_INT >=24) {
                //生成该文件的content:URI
                Uri fileUri = FileProvider.getUriForFile(this, "cn.com.solrito.app.fileProvider",new File(selectedPaths.get(0)));

                crop = UCrop.of(fileUri, Uri.fromFile(new File(FileUtils.getCacheSubdir(this,"data/"+getPackageName()+"/cache/picture"), "custom_background" + ".dat")));
            } else {
                crop = UCrop.of(Uri.fromFile(new File(selectedPaths.get(0))), Uri.fromFile(new File(FileUtils.getCacheSubdir(this,"data/"+getPackageName()+"/cache/picture"), "custom_background" + ".dat")));

            }

            // These extras colour the crop screen's toolbar and status bar, hide its bottom
            // controls and set the toolbar widget colour.
            crop.getIntent(this).putExtra("com.yalantis.ucrop.ToolbarColor", ContextCompat.getColor(this, R.color.mis_actionbar_color));
            crop.getIntent(this).putExtra("com.yalantis.ucrop.StatusBarColor", ContextCompat.getColor(this, R.color.mis_actionbar_color));
            crop.getIntent(this).putExtra("com.yalantis.ucrop.HideBottomControls", true);
            crop.getIntent(this).putExtra("com.yalantis.ucrop.UcropToolbarWidgetColor", ContextCompat.getColor(this, R.color.white));
            // 75:48 equals 750:480, so the crop box matches the maximum output and the saved image
            // is at most 750 by 480 pixels. UCrop's start delivers its result with request code
            // 69, handled in the next branch.
            crop.withAspectRatio(75f, 48f).withMaxResultSize(750,480).start(this);
        } else if(resultCode == -1 && requestCode == 69) {
            // The flag and the output URI string are saved before the header changes, so the next
            // launch restores the custom image through initViews and the adapter constructor.
            PreferenceUtils.putBoolean(this,"IS_SELF_BACKGROUND",true);
            Uri resultUri = UCrop.getOutput(data);
            // Stored as a string and parsed back with Uri.parse in initViews.
            PreferenceUtils.putString(this,"BACKGROUND_URI_PATH",resultUri.toString());

            EventBus.getDefault().post(new EventLoginState(EventLoginState.CUSTOMBGSELF));
            //设置背景
            UriBitmapUtils.setBackgroundFromUri(headerLayout,this,resultUri);

            // Moves the selection to the camera tile, which rebinds the previously checked preset
            // without its checkmark.
            adapter.updateSelection(backgroundResources.length-1);

        } else if(resultCode == 96) {
            UCrop.getError(data);
        }

    }

    /**
     * Tile list for all entries of backgroundResources. selectedIndex starts from the same saved
     * state that initViews uses for the header.
     */
    class BackgroundAdapter extends RecyclerView.Adapter{

        private int selectedIndex;

        public BackgroundAdapter() {

            // Writes as well as reads: a true flag with an empty path is reset to false here and
            // selection falls back to 0.
            if (PreferenceUtils.getBoolean(CustomBackgroundActivity.this,"IS_SELF_BACKGROUND")){
                if (!TextUtils.isEmpty(PreferenceUtils.getString(CustomBackgroundActivity.this,"BACKGROUND_URI_PATH"))){
                    selectedIndex = backgroundResources.length-1;
                }else {
                    PreferenceUtils.putBoolean(CustomBackgroundActivity.this,"IS_SELF_BACKGROUND",false);
                    selectedIndex = 0;
                }

            }else {
              selectedIndex = PreferenceUtils.getInt(getBaseContext(),"CUSTOM_BG_NUMBER",0);
            }
        }

        //刷新选中的位置
        public void updateSelection(int position){
            // The old and new positions are both rebound so the checkmark moves; when they are
            // equal, the same item is simply notified twice.
            int last = selectedIndex;
            selectedIndex = position;
            notifyItemChanged(last);
            notifyItemChanged(position);

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(CustomBackgroundActivity.this).inflate(R.layout.custom_background_item,null);
            return new BackgroundViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            BackgroundViewHolder vh = (BackgroundViewHolder) holder;
            // The last position shows the camera icon in addImage on a bc14 background instead of
            // a thumbnail. Visibility and background are set in both branches because holders are
            // recycled between tiles.
            if (position==backgroundResources.length-1){
                vh.imageView.setVisibility(View.GONE);
                vh.addImage.setVisibility(View.VISIBLE);
                vh.container.setBackgroundColor(ContextCompat.getColor(CustomBackgroundActivity.this,R.color.bc14));
                vh.addImage.setImageResource(backgroundResources[position]);
            }else {
                vh.imageView.setVisibility(View.VISIBLE);
                vh.addImage.setVisibility(View.GONE);
                vh.container.setBackgroundColor(ContextCompat.getColor(CustomBackgroundActivity.this,R.color.white));
                vh.imageView.setImageResource(backgroundResources[position]);
            }
            // The checkmark needs both a match and a preset index, so while a custom image is
            // selected no tile shows a check.
            if (selectedIndex == position && selectedIndex!= backgroundResources.length-1) {
                //选中状态
                vh.checkImage.setVisibility(View.VISIBLE);
            } else {
                //未选中状态
                vh.checkImage.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // One tile per array entry, camera tile included, so the list has seven items.
            return backgroundResources.length;
        }

        class BackgroundViewHolder extends RecyclerView.ViewHolder {

            public ImageView imageView;
            public ImageView checkImage;
            public RelativeLayout container;
            public ImageView addImage;

            public BackgroundViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.image);
                checkImage = (ImageView) itemView.findViewById(R.id.check_image);
                container = (RelativeLayout) itemView.findViewById(R.id.relative_layout);
                addImage =(ImageView) itemView.findViewById(R.id.add_image);
            }
        }
    }

}
