/*
 * Hosts a two-page tabbed screen for finding friends, plus a title-bar scan action that leads to a
 * QR capture screen. On API 23 and above, the scan action asks for storage permission first and
 * camera permission second, one per tap. onRequestPermissionsResult carries that chain on until
 * CaptureActivity opens. onActivityResult then sends the scanned "content" extra to FriendManager
 * as an invite code. The pager adapter records each page's fragment tag in fragmentTags, and that
 * map and the page index are saved with the activity state and read back in initData, so fragments
 * the FragmentManager restores are reused rather than built twice.
 */
package cn.com.solrito.app;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cn.com.solrito.app.api.FriendManager;
import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.httpResponse.AddFriendByUserIdentifierResponse;
import cn.com.solrito.app.fragments.AddFriendsFragment.InviteFriendsFragment;
import cn.com.solrito.app.fragments.AddFriendsFragment.RecommendedDailyFragment;
import cn.com.solrito.app.zxing.activity.CaptureActivity;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.view.TitleBar;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;

public class AddFriendsActivity extends BaseActivity {
    private SmartTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Maps page position to the tag FragmentPagerAdapter gave that page's fragment. It is filled
     * in instantiateItem and saved under "PRC_ARG", so after recreation getItem can look up the
     * fragment the FragmentManager already restored.
     */
    private HashMap<Integer, String> fragmentTags;
    /**
     * Page index applied by setCurrentItem at the end of initData. Only initData and
     * onRestoreInstanceState assign it, so it holds either the restored value from "FRAGMENT_POS"
     * or 0.
     */
    private int fragmentPos = 0;


    @Override
    protected void initViews() {
        // The layout must be inflated before the two lookups; initData dereferences both viewPager
        // and tabLayout, so it needs these assignments to have run first.
        setContentView(R.layout.activity_invite_friends);
        tabLayout = (SmartTabLayout) findViewById(R.id.invite_friends_tab);
        viewPager = (ViewPager) findViewById(R.id.invited_friend_viewpager);
    }

    @Override
    protected void initTitleBar() {
        // super sets up titleBar before the calls below restyle it: white title text, no divider,
        // a colored background and a white back icon.
        super.initTitleBar();
        titleBar.setTitleColor(ContextCompat.getColor(this, R.color.white));
        titleBar.setDividerIsVisible(false);
        titleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.bc73));
        titleBar.setLeftImageResource(R.mipmap.ic_white_back);
        titleBar.setTitle("添加好友");
        // Adds one action that returns no text and the scan icon; its click handler starts the
        // permission-then-scan sequence.
        titleBar.addAction(new TitleBar.ActionItem() {
            @Override
            public String getText() {
                return null;
            }

            @Override
            public int getIconResource() {
                return R.mipmap.scan_icon;
            }

            @Override
            public void onActionClick(View view) {
                // 273: storage permission request, 274: camera permission request, 2: QR scan
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ContextCompat.checkSelfPermission(AddFriendsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        AddFriendsActivity.this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 273);
                    } else if (ContextCompat.checkSelfPermission(AddFriendsActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        AddFriendsActivity.this.requestPermissions(new String[]{Manifest.permission.CAMERA}, 274);
                    } else {
                        startActivityForResult(new Intent(AddFriendsActivity.this, CaptureActivity.class), 2);
                    }
                } else {
                    startActivityForResult(new Intent(AddFriendsActivity.this, CaptureActivity.class), 2);
                }
            }
        });
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan or a missing result Intent is ignored, and only the capture request
        // code is acted on.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 2: {
                    // The scanned text is passed unchanged as the invite code; if the extra is
                    // absent, getStringExtra yields null and that null is what gets passed on.
                    String targetId = data.getStringExtra("content");
                    addFriendByIdentifier(targetId);
                    break;
                }
                default:
                    break;
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every request this class makes asks for a single permission, so each branch inspects
        // only grantResults[0]; an empty array means the request was cancelled and is treated as a
        // denial.
        switch (requestCode) {
            case 17:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    break;
                }
                if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    DialogHelper.showToast(this, "请到设置里打开应用的相机权限!");
                } else {
                    DialogHelper.showToast(this, "您拒绝了相机权限，此功能不能使用!");
                }
                finish();
                break;

            case 273:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Storage was just granted, so the chain moves on to the camera. If the camera
                    // is already held, nothing more happens here and the scanner opens on the next
                    // tap of the action.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                            PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 274);
                    }
                } else {
                    // shouldShowRequestPermissionRationale returns false once the user has chosen
                    // not to be asked again (and before any request), so that case gets the
                    // settings prompt. Both dialogs start the Intent from createAppSettingsIntent
                    // when clicked.
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        DialogHelper.showPromptDialog(this, "请到设置里打开存储空间权限，\n否则功能不能使用!", new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View view) {
                                VdsAgent.onClick(this, view);
                                startActivity(createAppSettingsIntent());
                            }
                        });
                    } else {
                        DialogHelper.showPromptDialog(this, "您拒绝了存储空间权限，\n请到设置里打开存储空间权限!", new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View view) {
                                VdsAgent.onClick(this, view);
                                startActivity(createAppSettingsIntent());
                            }
                        });
                    }
                }
                break;

            case 274:
                // The camera is the last permission in the chain, so a grant here opens the
                // scanner with the same request code the action click uses. onActivityResult then
                // handles the scan.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(new Intent(AddFriendsActivity.this, CaptureActivity.class), 2);

                } else {
                    // Same split as the storage case: no rationale means the user must enable the
                    // camera in settings, and either dialog opens the settings Intent on click.
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                        DialogHelper.showPromptDialog(this, "请到设置里打开相机权限，\n否则功能不能使用!", new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View view) {
                                VdsAgent.onClick(this, view);
                                startActivity(createAppSettingsIntent());
                            }
                        });
                    } else {
                        DialogHelper.showPromptDialog(this, "您拒绝了相机权限，\n请到设置里打开相机权限!", new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View view) {
                                VdsAgent.onClick(this, view);
                                startActivity(createAppSettingsIntent());
                            }
                        });
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the identifier through FriendManager's invite-code call. Both callbacks dismiss the
     * progress dialog and show a centered toast, with the server's resultDesc on success or the
     * error message on failure.
     */
    private void addFriendByIdentifier(String targetId) {
        DialogHelper.dismissProgressDialog(this);
        FriendManager.getInstance().addFriendByInviteCode(targetId, new BaseCallback<AddFriendByUserIdentifierResponse>() {
            @Override
            public void onResult(AddFriendByUserIdentifierResponse response) {
                DialogHelper.dismissProgressDialog(AddFriendsActivity.this);
                DialogHelper.showCenteredToast(AddFriendsActivity.this, response.resultDesc);
            }

            @Override
            public void onError(String message) {
                DialogHelper.dismissProgressDialog(AddFriendsActivity.this);
                DialogHelper.showCenteredToast(AddFriendsActivity.this, message);
            }
        });
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // HashMap is Serializable, so the whole tag map fits in the Bundle. These key names must
        // match the ones read in onRestoreInstanceState and initData.
        outState.putSerializable("PRC_ARG", fragmentTags);
        outState.putInt("FRAGMENT_POS", fragmentPos);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // The cast is unchecked; it holds because onSaveInstanceState stored this same HashMap
            // under "PRC_ARG".
            fragmentTags = (HashMap<Integer, String>) savedInstanceState.getSerializable("PRC_ARG");
            fragmentPos = savedInstanceState.getInt("FRAGMENT_POS");
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Reads the same keys as onRestoreInstanceState. On a fresh start the tag map is empty, so
        // no stored tag exists and getItem builds each page new.
        if (savedInstanceState != null) {
            fragmentTags = (HashMap<Integer, String>) savedInstanceState.getSerializable("PRC_ARG");
            fragmentPos = savedInstanceState.getInt("FRAGMENT_POS");
        } else {
            fragmentTags = new HashMap<>();
            fragmentPos = 0;
        }

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The value recorded for this position goes to findFragmentByTag(tag). A non-null result is
                // returned as is; otherwise a new page is built.
                String tag = fragmentTags.get(position);
                Fragment fragment = AddFriendsActivity.this.getSupportFragmentManager().findFragmentByTag(tag);
                if (fragment == null) {
                    Bundle args = new Bundle();
                    // Position 0 is RecommendedDailyFragment and position 1 is
                    // InviteFriendsFragment. An empty arguments Bundle is attached to whichever is
                    // created.
                    switch (position) {
                        case 0:
                            fragment = new RecommendedDailyFragment();
                            break;
                        case 1:
                            fragment = new InviteFriendsFragment();
                            break;
                        default:
                            break;
                    }
                    fragment.setArguments(args);
                }
                return fragment;
            }

            @Override
            public int getCount() {
                // The page count comes from the add_friends_tabs array, so that array's length
                // must match the positions getItem handles, which are 0 and 1.
                return getResources().getStringArray(R.array.add_friends_tabs).length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Titles come from the same array by index; for example, position 1 shows the
                // array's second entry as its tab label.
                return getResources().getStringArray(R.array.add_friends_tabs)[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // super reattaches a fragment already held by the FragmentManager under its
                // generated tag, or else calls getItem and adds the result. Either way, the tag
                // recorded below is the one that fragment now carries.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                // Stores the value from getTag() under this position. This is the same map read at the
                // top of getItem(int) and saved across recreation.
                fragmentTags.put(position, fragment.getTag());
                return fragment;
            }
        });
        // The tab strip is bound after the adapter is set, since it builds its tabs from the
        // adapter's count and page titles.
        tabLayout.setViewPager(viewPager);
        // Jumps to the restored page, or to 0 on a fresh start.
        viewPager.setCurrentItem(fragmentPos);
    }
}
