/*
 * Builds, but does not start, a rotation animator: the view tilts to -xy degrees, swings to +xy
 * and holds there, then snaps back to 0 over duration ms.
 */
package cn.com.solrito.app.net;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

public class ShakeAnimationHelper {

    public static ObjectAnimator rotationShake(View target, float xy, int duration) {
        // The fractions are shares of the duration; with xy=5 the view is at -5° at 10%, at +5°
        // from 30% to 90%, and at 0° at the end.
        return ObjectAnimator.ofPropertyValuesHolder(target, PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0.0f, 0.0f),
                Keyframe.ofFloat(0.1f, -1.0f * xy),
                Keyframe.ofFloat(0.3f, 1.0f * xy),
                Keyframe.ofFloat(0.5f, 1.0f * xy),
                Keyframe.ofFloat(0.7f, 1.0f * xy),
                Keyframe.ofFloat(0.9f, 1.0f * xy),
                Keyframe.ofFloat(1.0f, 0))).setDuration(duration);
    }
}
