/*
 * Shows one image full screen with pinch zoom, loaded from the URL in the EXTRA_ZOOM_URL intent
 * extra. initViews builds the whole screen: it hides the base activity's title bar and starts the
 * image load. The load listener hides the spinner on success or failure and shows a toast on
 * failure. The PhotoView is wrapped in an attacher whose tap callbacks finish the activity, and
 * every way of finishing skips the exit animation.
 */
package cn.com.solrito.app;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.ImageLoaderHelper;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ZoomEnlargeActivity extends BaseActivity {

    /**
     * Intent extra key that callers set to the image URL; initViews reads it once.
     */
    public static String EXTRA_ZOOM_URL = "ZOOM_URL";

    private PhotoView photoView;

    /**
     * Nothing is restored here; the image URL always comes from the intent.
     */
    protected void restoreState(Bundle state) {

    }

    @Override protected void initViews() {
        setContentView(R.layout.activity_zoom_enlarge);
        titleBar.setVisibility(View.GONE);
        photoView = (PhotoView) findViewById(R.id.iv_photo);
        final ProgressBar loadingBar = (ProgressBar) findViewById(R.id.loading_bar);
        String url = getIntent().getStringExtra(EXTRA_ZOOM_URL);
        ImageLoaderHelper.displayImage(url, photoView, new ImageLoadingListener() {
            @Override public void onLoadingStarted(String s, View view) {

            }

            @Override public void onLoadingFailed(String s, View view, FailReason failReason) {
                loadingBar.setVisibility(View.GONE);
                DialogHelper.showToast(ZoomEnlargeActivity.this, "图片加载失败");
            }

            @Override public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                loadingBar.setVisibility(View.GONE);
            }

            @Override public void onLoadingCancelled(String s, View view) {

            }
        });
        // Any tap, inside or outside the photo, closes the viewer
        PhotoViewAttacher attacher = new PhotoViewAttacher(photoView);
        attacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override public void onPhotoTap(View view, float v, float v2) {
                ZoomEnlargeActivity.this.closeWithoutAnimation();
            }

            public void onOutsidePhotoTap() {
                ZoomEnlargeActivity.this.closeWithoutAnimation();
            }
        });
    }

    private void closeWithoutAnimation() {
        // Zero for both animations, set just before finish, makes the screen close with no
        // transition.
        overridePendingTransition(0, 0);
        finish();
    }

    @Override protected void onPause() {
        super.onPause();
        // Finishes that do not go through closeWithoutAnimation also get their transition removed
        // here.
        if (isFinishing()) {
            overridePendingTransition(0, 0);
        }
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
