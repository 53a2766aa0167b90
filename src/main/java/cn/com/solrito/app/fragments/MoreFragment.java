/*
 * Builds the "more" tab: it binds menu rows and three image tiles to click handlers, fills the
 * tiles from the common config, shows the cache size, and sends each click to an activity, a
 * dialog, a phone call or an update check. onClick and onImageClick share the double-click guard
 * and branch on the view id. On API 23 and up, calling and the update download need runtime
 * permissions. Request codes 17 and 273 sent from onClick are matched in
 * onRequestPermissionsResult, which repeats the call or the update step once the permission is
 * granted. The dialog field holds the customer-service dialog so that its cancel button can
 * dismiss it.
 */
package cn.com.solrito.app.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solrito.app.AnnouncementInformationActivity;
import cn.com.solrito.app.FeedbackActivity;
import cn.com.solrito.app.HelpCenterActivity;
import cn.com.solrito.app.MainActivity;
import cn.com.solrito.app.R;
import cn.com.solrito.app.StaticImageActivity;
import cn.com.solrito.app.WonderfulActivitiesActivity;
import cn.com.solrito.app.bean.VersionInfo;
import cn.com.solrito.app.bean.httpResponse.AppConfig;
import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.net.Analytics;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.app.net.SerializableFileCache;
import cn.com.solrito.app.tinker.AppContextLike;
import cn.com.solrito.app.view.ClickImageView;
import cn.com.solrito.common.BaseFragment;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.FileUtils;
import cn.com.solrito.common.util.AppUtils;
import cn.com.solrito.common.util.SystemUtil;
import cn.com.solrito.common.util.DialogHelper;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class MoreFragment extends BaseFragment implements View.OnClickListener, ClickImageView.OnImageClickListener {

	private View helpCenterLayout;
	private ClickImageView announcementImage;
	private ClickImageView activityImage;
	private ClickImageView safetyImage;
	private Dialog dialog;
	private TextView cacheSizeText;
    /**
     * Fallback icons, indexed like the tile slots in initData: 0 is the activity tile, 1 the
     * announcement tile and 2 the safety tile.
     */
    private int[] menuIcons = new int[]{R.mipmap.activity_icon, R.mipmap.notices_icon, R.mipmap.security_icon};

    @Override
	public int getLayoutId() {
		return R.layout.main_more_fragment;
	}

	@Override
	protected void initViews() {
		titleBar.setTitle(R.string.title_more);

		activityImage = (ClickImageView) findView(R.id.activity_image);
		announcementImage = (ClickImageView) findView(R.id.announcement_information_iamge);
		safetyImage = (ClickImageView) findView(R.id.Safety_image);
		helpCenterLayout = findView(R.id.help_center_layout);
		helpCenterLayout.setOnClickListener(this);
		View debugLayout = findView(R.id.debug_layout);
		// 8 is View.GONE, so the debug row starts hidden even though it still gets a click
		// listener below.
		debugLayout.setVisibility(8);
		debugLayout.setOnClickListener(this);
		TextView debugInfo = (TextView) findView(R.id.debugInfo);
		debugInfo.setText("14.0.34-6");

		// The tiles use ClickImageView's own listener, so their clicks arrive in onImageClick
		// rather than onClick.
		activityImage.setimageClickListener(this);
		announcementImage.setimageClickListener(this);
		findView(R.id.new_version_info).setOnClickListener(this);
		safetyImage.setimageClickListener(this);
		findView(R.id.about_us_layout).setOnClickListener(this);
		findView(R.id.feedback_layout).setOnClickListener(this);
		findView(R.id.Customer_service).setOnClickListener(this);
		findView(R.id.clear_cache).setOnClickListener(this);
		findView(R.id.scope).setOnClickListener(this);
		findView(R.id.version_update_layout).setOnClickListener(this);

		// 应用版本号显示
		TextView versionName = (TextView) findView(R.id.versionName);
		versionName.setText("14.0.34");

		//显示缓存文件夹大小的控件
		cacheSizeText = (TextView) findView(R.id.cacheText);
	}

	@Override
	protected void initData(Bundle saved) {
		List<String> morePic = ConfigManager.getInstance().getCommonConfig().more;
		// Each of the three slots uses the config URL at the same index when that URL exists and
		// is non-empty, and otherwise uses its bundled icon. For example, more = [urlA, ""] loads
		// urlA into the activity tile and gives the announcement and safety tiles menuIcons[1] and
		// menuIcons[2].
		for(int i = 0;i < 3;i++){
			if(morePic != null && morePic.size()>0 && i < morePic.size() && !TextUtils.isEmpty(morePic.get(i))){
				switch (i){
					case 0 :
						Picasso.with(activity).load(morePic.get(i)).into(activityImage);
						break;
					case 1:
						Picasso.with(activity).load(morePic.get(i)).into(announcementImage);
						break;
					case 2:
						Picasso.with(activity).load(morePic.get(i)).into(safetyImage);
						break;
				}
			}else {
				switch (i){
					case 0 :
						activityImage.setImageResource(menuIcons[i]);
						break;
					case 1:
						announcementImage.setImageResource(menuIcons[i]);
						break;
					case 2:
						safetyImage.setImageResource(menuIcons[i]);
						break;
				}
			}
		}

		// Posted to the view's queue, so the directory walk runs later on the main thread rather
		// than inside initData. The size is divided by 1024 twice, so 3145728 shows as 3.00M.
		cacheSizeText.post(new Runnable() {
			@Override
			public void run() {
				//计算 缓存文件夹大小
				final String fileDir = SerializableFileCache.getCacheDirectory();
				//转换为M 并设置到TextView 显示出来
				cacheSizeText.setText(String.format("%.2fM", ((float) FileUtils.getDirSize(new File(fileDir))) / 1024 / 1024));
			}
		});
	}

	@Override
	protected boolean hasTitleBar() {
		return true;
	}

	@Override
	public void onClick(View v) {
		// A click that CommonUtils judges too close to the previous one is dropped; onImageClick
		// applies the same guard.
		if (CommonUtils.isDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		// 帮助中心
			case R.id.help_center_layout:
				startActivity(new Intent(activity, HelpCenterActivity.class));
				break;
			// 关于我们
			case R.id.about_us_layout:
				Intent aboutIntent = new Intent(activity, StaticImageActivity.class);
				aboutIntent.putExtra("index", 3);
				startActivity(aboutIntent);
				break;
			// 意见反馈
			case R.id.feedback_layout:
				startActivity(new Intent(activity, FeedbackActivity.class));
				break;

			case R.id.scope:
				AppUtils.openAppMarket(activity);

				break;
			case R.id.Customer_service:

				// Falls back to the fixed number when the config has no service phone.
				// onRequestPermissionsResult repeats this choice because this local is gone by the
				// time the permission result arrives.
				final String phoneNumber;
				if (TextUtils.isEmpty(ConfigManager.getInstance().getCommonConfig().servicePhone)) {
					phoneNumber = "021-00000000";
				} else {
					phoneNumber = ConfigManager.getInstance().getCommonConfig().servicePhone;
				}
				final String msg = "客服热线\n" + phoneNumber;

				// Kept in the field because the cancel listener below dismisses the dialog through
				// this reference.
				dialog = DialogHelper.showTwoButtonDialog(activity, null, msg, "拨打", new OnClickListener() {
					@Override
					public void onClick(View v) {

						if(Build.VERSION.SDK_INT >= 23) {
							//判断是否有权限
							if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
								// No call is placed here. Request code 17 makes
								// onRequestPermissionsResult dial once the user grants CALL_PHONE.
								requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 17);


							} else{
								//直接调用
								Intent intent1 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
								startActivity(intent1);
							}

						}else {//6.0以下
							//直接调用
							Intent intent1 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
							startActivity(intent1);
						}

					}
				}, "取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				break;

			// 检测版本更新
			case R.id.version_update_layout:

				Analytics.onEvent(activity, "doCheckAppVersion");

				//重新获取
				ConfigManager.getInstance().refreshAppConfig(new BaseCallback<AppConfig>() {

					@Override
					public void onResult(final AppConfig config) {

						if(!isAdded())
							return;

						final VersionInfo versionInfo = config.versionInfo;

						if (versionInfo != null) {

							// On API 23 and up, a newer server versionCode first needs storage
							// permission. Without it, request 273 is sent and the update resumes
							// in onRequestPermissionsResult; with it, handleVersionInfo shows the
							// dialog; an equal or lower code only shows a toast. Below API 23,
							// permissions are granted at install, so handleVersionInfo does the
							// comparison itself.
							if(Build.VERSION.SDK_INT >= 23) {
								if(14000047 < versionInfo.versionCode && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {//准备进入下载环节:检测存储权限
									requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 273);

								}else if(14000047 < versionInfo.versionCode && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

									//弹窗指示用户到设置里面打开
									DialogHelper.showPromptDialog(activity, "有新版本更新，\n如需下载需要到设置里打开存储权限!", new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											startActivity(createAppSettingsIntent());
										}
									});
								}else if(14000047 < versionInfo.versionCode){
									//处理版本更新
									handleVersionInfo(versionInfo);
								}else { //已是最新版本
									Toast.makeText(activity,"已是最新版本",Toast.LENGTH_SHORT).show();
								}
							}else {//6.0以下运行
								//处理版本更新
								handleVersionInfo(versionInfo);
							}
						}
					}


					@Override
					public void onError(final String message) {
						if(!isAdded())
							return;

						DialogHelper.showToast(activity, message);
					}
				});
				break;
			case R.id.debug_layout:

			// Shows the runtime version name and the channel id alongside the fixed build text.
			DialogHelper.showSingleButtonDialog(activity,
					"App信息",
					"打包日期：2017-07-24 17:14:15\n" +
							"版本号：" + SystemUtil.getVersionName(activity) + "\n" +
							"渠道号：" + AppContextLike.getAppContextLike().getContractID() + "\n" +
							"更新版本号：14000047"
							,
					null, null);
				break;
			case R.id.new_version_info:
				Intent aboutIntent2 = new Intent(activity, StaticImageActivity.class);
				aboutIntent2.putExtra("index", 8);
				startActivity(aboutIntent2);
				break;
			case R.id.clear_cache:

				// The success toast is shown before clearing starts. Afterwards the label is set
				// straight to 0.00M instead of measuring the directory again.
				DialogHelper.showConfirmDialog(activity, "是否清理应用缓存？", new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 提示清理成功
						DialogHelper.showToast(activity, "清理成功！");

						//清理fresco网络图片缓存
						com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().clearCaches();

						//清理本地文件缓存
						FileUtils.deleteDirectory(SerializableFileCache.getCacheDirectory());
						cacheSizeText.setText(String.format("%.2fM", 0.00f));
					}
				});
				break;
			default:
				break;
		}
	}

	/* 处理版本更新 */
	private void handleVersionInfo(VersionInfo versionInfo) {
		// Only a server versionCode above the fixed one counts as newer. The update dialog appears
		// only when the host is MainActivity; with any other host a newer version shows nothing.
		if(14000047 < versionInfo.versionCode) {
			if (activity instanceof MainActivity)
				((MainActivity) activity).showUpdateDialog(false);
		}else {
			Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();

		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The codes match the requests made in onClick: 17 for the phone call and 273 for the
		// update download.
		switch (requestCode){
			case 17:
				// An empty grantResults, which happens when the request is interrupted, is treated
				// as a denial.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					final String phoneNumber;
					if (TextUtils.isEmpty(ConfigManager.getInstance().getCommonConfig().servicePhone)) {
						phoneNumber = "021-00000000";
					} else {
						phoneNumber = ConfigManager.getInstance().getCommonConfig().servicePhone;
					}

					//直接调用
					Intent intent1 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
					startActivity(intent1);

				} else {
					// True means the user denied but can still be asked. False after a denial
					// means the permission was refused for good. Both messages send the user to
					// settings through createAppSettingsIntent.
					if(this.shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE) ){
						DialogHelper.showPromptDialog(activity, "您拒绝了电话权限，\n打电话功能不能使用!", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								//指导用户到设置界面
								startActivity(createAppSettingsIntent());
							}
						});
					}else {
						DialogHelper.showPromptDialog(activity, "请到设置里打开应用的电话权限!", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								//指导用户到设置界面
								startActivity(createAppSettingsIntent());
							}
						});
					}
				}
				break;
			case 273:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// The version is read back from ConfigManager, because the config from the
					// refresh callback is not in scope here. A null versionInfo ends the flow with
					// no message.
					final VersionInfo versionInfo = ConfigManager.getInstance().getAppConfig().versionInfo;
					if (versionInfo != null){
						//处理版本更新
						handleVersionInfo(versionInfo);
					}
				} else {

					if(Build.VERSION.SDK_INT >= 23) {
						// Same split as for the call permission, with the two message texts in
						// swapped branches.
						if(!this.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE) ){
							DialogHelper.showPromptDialog(activity, "请到设置里打开应用的存储空间权限，\n否则下载功能不能使用!", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									//指导用户到设置界面
									startActivity(createAppSettingsIntent());
								}
							});
						}else {
							DialogHelper.showPromptDialog(activity, "您拒绝了存储空间权限，\n下载功能不能使用！", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									//指导用户到设置界面
									startActivity(createAppSettingsIntent());
								}
							});
						}

					}
				}
				break;
		}

	}

	@Override
	public boolean showsBackButton() {
		return false;
	}

	@Override
	public void onImageClick(View view) {
		if (CommonUtils.isDoubleClick()) {
			return;
		}
		switch (view.getId()) {
		// 活动
			case R.id.activity_image:
				startActivity(new Intent(activity, WonderfulActivitiesActivity.class));

				break;
			// 公告信息
			case R.id.announcement_information_iamge:

				startActivity(new Intent(activity, AnnouncementInformationActivity.class));
				break;
			// 安全保障
			case R.id.Safety_image:

				// StaticImageActivity picks its content from the index extra; the about-us,
				// new-version and safety entries each pass a different value.
				Intent intent = new Intent(activity, StaticImageActivity.class);
				intent.putExtra("index", 2);
				startActivity(intent);
				break;
			default:
				break;
		}
	}
}
