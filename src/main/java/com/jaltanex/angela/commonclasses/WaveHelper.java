/*
 * Drives a WaveView with three animators played together: an endlessly repeating wave shift, a
 * jump of the water level to half, and an amplitude rise over five seconds. The set is built once
 * in the constructor; start shows the wave and starts the set, and stop ends it.
 */
package com.jaltanex.angela.commonclasses;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.gelitenight.waveview.library.WaveView;

import java.util.ArrayList;
import java.util.List;

public class WaveHelper {
    public WaveView waveView;

    public AnimatorSet mAnimatorSet;

    public WaveHelper(WaveView waveView) {
        this.waveView = waveView;
        initAnimation();
    }

    public final void initAnimation() {
        List<Animator> animators = new ArrayList<Animator>();

        // Each ObjectAnimator sets its named property through the matching setter on WaveView,
        // found by reflection, so each name must match a setter such as setWaveShiftRatio.
        ObjectAnimator waveShiftAnim = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
        waveShiftAnim.setRepeatCount(ValueAnimator.INFINITE);
        waveShiftAnim.setDuration(1000);
        waveShiftAnim.setInterpolator(new LinearInterpolator());
        animators.add(waveShiftAnim);

        ObjectAnimator waterLevelAnim = ObjectAnimator.ofFloat(waveView, "waterLevelRatio", 0f, 0.5f);
        // With zero duration the level is set to 0.5 on the first frame, so the interpolator has
        // no visible effect.
        waterLevelAnim.setDuration(0);
        waterLevelAnim.setInterpolator(new DecelerateInterpolator());
        animators.add(waterLevelAnim);

        ObjectAnimator waveAmplitudeAnim = ObjectAnimator.ofFloat(waveView, "amplitudeRatio", 0.0001f, 0.05f);
        waveAmplitudeAnim.setDuration(5000);
        waveAmplitudeAnim.setInterpolator(new LinearInterpolator());
        animators.add(waveAmplitudeAnim);

        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(animators);
    }


    public void start() {
        waveView.setShowWave(true);
        if (mAnimatorSet != null) {
            mAnimatorSet.start();
        }
    }
    public void stop() {
        if (mAnimatorSet != null) {
            // The wave is not hidden here, because setShowWave stays true.
            mAnimatorSet.end();
        }
    }
}
