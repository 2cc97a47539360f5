/*
 * Each call builds a new ImageView, so hearts are neither reused nor capped; a heart lives only as
 * long as its own animation and then removes itself from this layout.
 */
package com.ixvivel.mobile_hgybzt.view.living;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixvivel.mobile_hgybzt.R;

import java.util.Random;

/**
 * Area over the live video where likes float up: every addFavor() adds a heart at the bottom
 * centre that rises with a random sideways drift, fades out and is removed.
 */
public class TCHeartLayout extends RelativeLayout {

    private final Random mRandom = new Random();
    /**
     * Width and height of every heart, 30 dp in pixels; it is also the unit used for the rise and
     * the drift.
     */
    private final int mHeartSize;

    public TCHeartLayout(Context context) {
        this(context, null);
    }

    public TCHeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeartSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
                getResources().getDisplayMetrics());
    }

    public void addFavor() {
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(R.drawable.icon_admire_after);
        LayoutParams lp = new LayoutParams(mHeartSize, mHeartSize);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(heart, lp);

        // Before the first layout getHeight() is 0, so the heart rises four heart sizes instead;
        // otherwise it travels from the bottom to just under the top edge.
        float rise = getHeight() > mHeartSize ? getHeight() - mHeartSize : mHeartSize * 4;
        // nextFloat() lies in [0, 1), so the drift lies between −1.5 and +1.5 heart sizes; for
        // example, 0.9 gives 0.4 × 3 × 30 dp = +36 dp.
        float drift = (mRandom.nextFloat() - 0.5f) * mHeartSize * 3;
        heart.animate()
                .translationY(-rise)
                .translationX(drift)
                .alpha(0f)
                .setDuration(2000 + mRandom.nextInt(1000))
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Removal is posted to run after the end callback returns, rather than
                        // changing the children during that callback.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                removeView(heart);
                            }
                        });
                    }
                })
                .start();
    }
}
