/*
 * Each call builds a new AlphaAnimation from full opacity to none; unless the caller sets
 * fillAfter, the view shows fully again once it ends.
 */
package com.velritec.fgsdk.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AnimationFactory {
    /**
     * A fade-out over the given milliseconds, for a panel that is being hidden.
     */
    public static Animation createHideAnimation(long duration) {
        AlphaAnimation animation = new AlphaAnimation(1.0F, 0.0F);
        animation.setDuration(duration);
        return animation;
    }
}
