package com.view.pickerview;

import android.view.Gravity;

import com.oblania.anada.R;

/**
 * 动画管理类
 */
public class PickerViewAnimateUtil {

    /**
     * Returned when no animation exists for a gravity. It is not a valid resource ID.
     */
    private static final int INVALID = -1;

    /**
     * Get default animation resource when user no select animate mode.
     *
     * @param gravity        final view gravity.
     * @param isInRightPlace true when view will down into screen，false otherwise.
     * @return the animation resource.
     */
    public static int getAnimationResource(int gravity, boolean isInRightPlace) {
        int animationResource;

        // Only Gravity.BOTTOM has animations. Callers must check for INVALID before loading the
        // result as an animation.
        switch (gravity) {
            case Gravity.BOTTOM:
                animationResource = isInRightPlace ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
                break;
            default:
                animationResource = INVALID;
        }

        return animationResource;
    }
}
