package cn.zenrerio.padbotremote.robot.navigate.fragment.anim;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slide animation for fragment switches.
 */
public class MoveAnimation {
    public static final int LEFT = 1;
    public static final int UP = 2;
    public static final int RIGHT = 3;
    public static final int DOWN = 4;

    /**
     * direction is where the fragment moves to: LEFT enters from the right edge and leaves over the
     * left edge, and so on. The distances are relative to the fragment's own size.
     */
    public static Animation create(int direction, boolean enter, long duration) {
        float sign = (direction == LEFT || direction == UP) ? 1f : -1f;
        float from = enter ? sign : 0f;
        float to = enter ? 0f : -sign;
        boolean horizontal = direction == LEFT || direction == RIGHT;
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, horizontal ? from : 0f, Animation.RELATIVE_TO_SELF, horizontal ? to : 0f,
                Animation.RELATIVE_TO_SELF, horizontal ? 0f : from, Animation.RELATIVE_TO_SELF, horizontal ? 0f : to);
        animation.setDuration(duration);
        return animation;
    }
}
