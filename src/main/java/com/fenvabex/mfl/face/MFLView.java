/*
 * Hosts the liveness screen. startLivenessActivity puts a new VideoPhotoLivenessFragment into this
 * view through the activity's fragment manager, and each layout request also schedules a measure
 * and layout pass.
 */
package com.fenvabex.mfl.face;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.fenvabex.mfl.face.pl.VideoPhotoLivenessFragment;

import util.Logger;

@Keep
public class MFLView extends FrameLayout {

    /**
     * EXACTLY specs built from the current width and height re-measure and re-place the children
     * while the view keeps its own size.
     */
    private final Runnable measureAndLayout = () -> {
        measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.EXACTLY));
        layout(getLeft(), getTop(), getRight(), getBottom());
    };

    public MFLView(Context context) {
        super(context);
    }

    public MFLView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MFLView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // The pass is posted to the view's queue, so it runs after the current layout request
        // returns.
        post(measureAndLayout);

    }

    public void startLivenessActivity() {
        Logger.info("startLivenessActivity() invoked.");

        try {
            // The context must be an AppCompatActivity, and only IllegalArgumentException is
            // caught below.
            AppCompatActivity appCompatActivity = (AppCompatActivity) getContext();

            final FragmentTransaction transaction = appCompatActivity.getSupportFragmentManager().beginTransaction();

            final VideoPhotoLivenessFragment videoPhotoLivenessFragment = VideoPhotoLivenessFragment.newInstance();

            // This view's id is used as the container, so the view must have one. The tag names
            // the fragment for later lookup.
            transaction.replace(getId(), videoPhotoLivenessFragment, "fragment_pl_liveness");
            transaction.commit();

        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            Logger.info("startLivenessActivity() -> exception=" + ex.getMessage());
        }
    }
}
