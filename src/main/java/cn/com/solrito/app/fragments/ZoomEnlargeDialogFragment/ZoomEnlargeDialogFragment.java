/*
 * Shows a bitmap full-screen in a dialog, growing it out of a thumbnail's on-screen rectangle and
 * shrinking it back to that rectangle before dismissing. The caller stores the rectangle in the
 * arguments under rectTag and passes the bitmap through setBitmapRef. onCreateView places
 * thumbView at the rectangle and posts startEnterAnimation, so the animation runs after layout.
 * The enter animation stores its start bounds and scale in the rect and scale fields, which the
 * back key and photo taps hand to startExitAnimation. At most one animator runs at a time, because
 * each start cancels the one held in animator.
 */
package cn.com.solrito.app.fragments.ZoomEnlargeDialogFragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.solrito.app.R;

import java.lang.ref.WeakReference;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ZoomEnlargeDialogFragment extends DialogFragment {
	/**
	 * Argument key for the thumbnail's Rect, whose width, height, left and top become thumbView's
	 * size and X/Y position.
	 */
	public static String		rectTag	= "RECT_TAG";

	private PhotoView			photoView;

	private ImageView			thumbView;
	private RelativeLayout		container;
	/**
	 * The running enter or exit AnimatorSet, or null; both listeners clear it on end and on
	 * cancel, so the next start only cancels a live animation.
	 */
	private Animator			animator;
	/**
	 * Scale of the shrunken photo at the start of the enter animation; it stays null until
	 * startEnterAnimation sets it, and the back key reads it.
	 */
	private Float				scale;
	private int					animDuration;

	private WeakReference<Bitmap>	bitmapRef;

	/**
	 * Starts as an empty Rect until startEnterAnimation replaces it with the widened start bounds
	 * that the back key animates back to.
	 */
	private Rect				rect	= new Rect();

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setStyle(DialogFragment.STYLE_NORMAL, R.style.HomeDialogTheme);
	}

	public void setBitmapRef(WeakReference<Bitmap> bitmapRef) {
		this.bitmapRef = bitmapRef;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			final Bundle savedInstanceState) {
		// Semi-transparent black window background shown behind the photo.
		getDialog().getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#AA000000")));

		View view = inflater.inflate(R.layout.activity_zoom_enlarge, container);

		photoView = (PhotoView) view.findViewById(R.id.iv_photo);

		thumbView = (ImageView) view.findViewById(R.id.thumb_image);
		this.container = (RelativeLayout) view.findViewById(R.id.container);

		// Required argument: getArguments() and the Rect stored under rectTag must both be
		// present, or the next line dereferences null.
		Rect rect = (Rect) getArguments().getParcelable(rectTag);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(rect.width(), rect.height());
		thumbView.setLayoutParams(layoutParams);
		thumbView.setX(rect.left);
		thumbView.setY(rect.top);

		animDuration = getResources().getInteger(
				android.R.integer.config_shortAnimTime);
		// Posted so that thumbView has been laid out at its new size and position before
		// startEnterAnimation measures its global visible rect.
		thumbView.post(new Runnable() {
			@Override
			public void run() {
				startEnterAnimation(thumbView, bitmapRef);
			}
		});

		getDialog().setOnKeyListener(
				new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface arg0, int code, KeyEvent arg2) {
						// Key code 4 is KeyEvent.KEYCODE_BACK; the exit animation runs from the
						// stored bounds and scale.
						if (code == 4) {
							startExitAnimation(ZoomEnlargeDialogFragment.this.rect,
									ZoomEnlargeDialogFragment.this.scale);
						}
						// Returning false leaves the key unconsumed, so the dialog's own key
						// handling still runs.
						return false;
					}
				});

		return view;
	}

	private void startEnterAnimation(View thumbView, WeakReference<Bitmap> bitmapRef) {
		if (animator != null) {
			animator.cancel();
		}
		// A missing or already collected bitmap leaves photoView with whatever image the layout
		// gave it.
		if (bitmapRef != null && bitmapRef.get() != null) {
			photoView.setImageBitmap(bitmapRef.get());
		}
		Rect startRect = new Rect();
		Rect frameRect = new Rect();

		Point point = new Point();
		// Both rects are taken in screen coordinates. point receives the container's global
		// offset, and shifting both rects by it makes them relative to the container's origin.
		thumbView.getGlobalVisibleRect(startRect);
		container.getGlobalVisibleRect(frameRect, point);

		startRect.offset(-point.x, -point.y);
		frameRect.offset(-point.x, -point.y);

		// Widen the start bounds to the frame's aspect ratio so one scale fits both axes
		float scale;
		// E.g. a 1080x1920 frame (ratio 0.5625) and a 200x200 thumb (ratio 1) take the else
		// branch: scale = 200/1080 ≈ 0.185, and vOffset = (1920*0.185 - 200)/2 ≈ 77.8. Top and
		// bottom then move out by about 78 pixels each, because the compound assignment truncates
		// to int.
		if ((float) frameRect.width() / frameRect.height() > (float) startRect.width()
				/ startRect.height()) {
			scale = (float) startRect.height() / frameRect.height();
			float vOffset = (frameRect.width() * scale - startRect.width())
					/ 2;
			startRect.left -= vOffset;
			startRect.right += vOffset;
		} else {
			scale = (float) startRect.width() / frameRect.width();
			float vOffset = (frameRect.height() * scale - startRect.height()) / 2;
			startRect.top -= vOffset;
			startRect.bottom += vOffset;
		}

		// The thumbnail is hidden while the photo animates over it, and the exit listener restores
		// its alpha.
		thumbView.setAlpha(0f);
		photoView.setVisibility(View.VISIBLE);

		// The pivot is set to the top-left corner, so scaling keeps the X/Y corner fixed and the
		// animated X and Y map straight to the rectangle's left and top.
		photoView.setPivotX(0f);
		photoView.setPivotY(0f);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(ObjectAnimator.ofFloat(photoView, View.X, startRect.left, frameRect.left))
				.with(ObjectAnimator.ofFloat(photoView, View.Y, startRect.top, frameRect.top))
				.with(ObjectAnimator.ofFloat(photoView, View.SCALE_X, scale, 1))
				.with(ObjectAnimator.ofFloat(photoView, View.SCALE_Y, scale, 1));
		animatorSet.setDuration(animDuration);
		animatorSet.setInterpolator(new DecelerateInterpolator());
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				animator = null;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				animator = null;
			}
		});
		animatorSet.start();
		animator = animatorSet;

		// Stored for the back key, which reads these fields instead of the final copies below.
		rect = startRect;
		this.scale = scale;

		final Rect finalRect = startRect;
		final float finalScale = scale;
		// The tap listeners capture the same start bounds and scale, so a tap on or outside the
		// photo shrinks it back to where it came from.
		new PhotoViewAttacher(photoView)
				.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

					@Override
					public void onPhotoTap(View view, float x, float y) {
						startExitAnimation(finalRect, finalScale);
					}

					public void onOutsidePhotoTap() {
						startExitAnimation(finalRect, finalScale);
					}
				});
	}

	private void startExitAnimation(final Rect rect, Float scale) {
		if (animator != null) {
			animator.cancel();
		}

		AnimatorSet animatorSet = new AnimatorSet();
		// The single-value ofFloat animates from each property's current value, so an exit that
		// cancels a running enter starts from wherever the photo is.
		animatorSet.play(ObjectAnimator.ofFloat(photoView, View.X, rect.left))
				.with(ObjectAnimator.ofFloat(photoView, View.Y, rect.top))
				.with(ObjectAnimator.ofFloat(photoView, View.SCALE_X, scale))
				.with(ObjectAnimator.ofFloat(photoView, View.SCALE_Y, scale));
		animatorSet.setDuration(animDuration);
		animatorSet.setInterpolator(new DecelerateInterpolator());
		// End and cancel run identical cleanup, so cancelling an exit still restores the thumbnail
		// and calls dismissAllowingStateLoss().
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				ZoomEnlargeDialogFragment.this.thumbView.setAlpha(1f);
				photoView.setVisibility(View.GONE);
				animator = null;
				// dismissAllowingStateLoss lets the dismiss go through even after the host's state
				// has been saved.
				ZoomEnlargeDialogFragment.this.dismissAllowingStateLoss();

			}

			@Override
			public void onAnimationCancel(Animator animation) {
				ZoomEnlargeDialogFragment.this.thumbView.setAlpha(1f);
				photoView.setVisibility(View.GONE);
				animator = null;
				ZoomEnlargeDialogFragment.this.dismissAllowingStateLoss();
			}
		});
		animatorSet.start();
		animator = animatorSet;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

}
