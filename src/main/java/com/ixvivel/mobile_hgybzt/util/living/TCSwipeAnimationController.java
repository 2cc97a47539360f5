/*
 * Turns a stream of touch events into a horizontal translation of one view. The view follows the
 * finger while it moves, clamped between on screen (0) and fully off to the right (screen width).
 * On release it animates to one of those two ends, chosen from the shown flag. The caller must
 * call setAnimationView before events have any effect, then pass every touch to processEvent in
 * order. The controller keeps the down position between events.
 */
package com.ixvivel.mobile_hgybzt.util.living;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

/**
 * Slides the control layer of the live screen sideways with the finger: a swipe to the right
 * moves it off the screen (clean view of the video), a swipe to the left brings it back. A swipe
 * shorter than a quarter of the screen width snaps back to where it started.
 */
public class TCSwipeAnimationController {

    private static final long ANIMATION_MS = 200;

    /**
     * Read once in the constructor. It is both the clamp limit and the off-screen target.
     */
    private final int screenWidth;
    private View animationView;
    private float downX;
    /**
     * Captured on ACTION_DOWN so a drag continues from wherever the view already sits, even part
     * way through an animation.
     */
    private float startTranslation;
    /**
     * Starts true, matching a view at translation 0. Only a long enough release changes it.
     */
    private boolean shown = true;

    public TCSwipeAnimationController(Activity activity) {
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
    }

    public void setAnimationView(View view) {
        animationView = view;
    }

    /** Feeds a touch event of the screen to the controller. */
    public void processEvent(MotionEvent event) {
        // Until a view is set, every event is ignored, including the down that would record downX.
        if (animationView == null) {
            return;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                startTranslation = animationView.getTranslationX();
                break;
            case MotionEvent.ACTION_MOVE: {
                // Example on a 1080px screen: a drag that starts at 0 and moves 300px right gives
                // 300. One that moves 50px left gives -50, which is clamped to 0.
                float x = startTranslation + event.getRawX() - downX;
                animationView.setTranslationX(Math.max(0, Math.min(screenWidth, x)));
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                float dx = event.getRawX() - downX;
                // Quarter width on 1080px is 270. If shown, a 300px right swipe hides the view,
                // while a 200px swipe leaves shown true and snaps back to 0. If hidden, only a
                // left swipe past -270 shows it again.
                if (shown && dx > screenWidth / 4f) {
                    shown = false;
                } else if (!shown && dx < -screenWidth / 4f) {
                    shown = true;
                }
                // Runs on every release, whether or not the state changed, so a short drag always
                // animates back to its end position.
                animationView.animate().translationX(shown ? 0 : screenWidth).setDuration(ANIMATION_MS).start();
                break;
            }
            default:
                break;
        }
    }
}
