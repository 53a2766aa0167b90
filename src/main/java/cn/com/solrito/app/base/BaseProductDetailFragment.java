/*
 * Gives product-detail fragments slide-in and slide-out animations for the view returned by
 * getDetailView, plus a Handler that triggers them from messages. Each animation moves the view
 * 500 pixels along X while fading it over 500 ms. Each first checks the view's visibility, so a
 * view already in the target state is not animated again. AnimationHandler acts only while
 * AccountManager reports an authenticated account.
 */
package cn.com.solrito.app.base;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.com.solrito.app.api.AccountManager;
import cn.com.solrito.common.BaseFragment;

import java.lang.ref.WeakReference;

public abstract class BaseProductDetailFragment extends BaseFragment {


    /**
     * Built with the fragment, so its messages are handled on the Looper of the thread that
     * constructed the fragment.
     */
    protected AnimationHandler animationHandler = new AnimationHandler(this);

    public void slideIn() {
        if (getDetailView().getVisibility() != View.VISIBLE) {
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator objectAnimatorTran = ObjectAnimator.ofFloat(getDetailView(), "translationX", -500, 0);
            ObjectAnimator objectAnimatorAlpha = ObjectAnimator.ofFloat(getDetailView(), "alpha", 0, 1);
            animatorSet.play(objectAnimatorTran).with(objectAnimatorAlpha);
            animatorSet.setDuration(500);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The view becomes visible as the animation starts, so it is drawn while it
                    // moves in from -500 and fades from 0 to 1.
                    getDetailView().setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorSet.start();
        }
    }

    public void slideOut() {
        if (getDetailView().getVisibility() != View.GONE) {
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator objectAnimatorTran = ObjectAnimator.ofFloat(getDetailView(), "translationX", 0, -500);
            ObjectAnimator objectAnimatorAlpha = ObjectAnimator.ofFloat(getDetailView(), "alpha", 1, 0);
            animatorSet.play(objectAnimatorTran).with(objectAnimatorAlpha);
            animatorSet.setDuration(500);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The view is hidden only at the end, so it stays drawn while it moves to -500
                    // and fades out; hiding it earlier would cut the animation short.
                    getDetailView().setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            animatorSet.start();
        }
    }

    abstract public View getDetailView();


    static class AnimationHandler extends Handler {


        /**
         * Held weakly so a queued message does not keep the fragment alive; once the reference is
         * cleared, a message does nothing.
         */
        WeakReference<BaseProductDetailFragment> fragmentRef;

        public AnimationHandler(BaseProductDetailFragment fragment) {
            fragmentRef = new WeakReference<BaseProductDetailFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 判断是否登录
            if (AccountManager.getInstance().isAuthenticated()
                    ) {
                BaseProductDetailFragment fragment = fragmentRef.get();
                if (fragment == null)
                    return;
                // what 1 slides out, and any other value, including 0, slides in.
                if (msg.what == 1)
                    fragment.slideOut();
                else
                    fragment.slideIn();


            }
        }
    }


}
