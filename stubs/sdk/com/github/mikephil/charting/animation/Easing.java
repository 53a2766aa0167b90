// Stand-in for MPAndroidChart 2.x, which no registry serves: the easing of a chart animation.
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        EaseInOutQuad
    }
}
