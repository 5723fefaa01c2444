/*
 * Quintic ease-out, (t - 1)^5 + 1, which maps 0 to 0 and 1 to 1 and slows toward the end; t of 0.5
 * gives 0.96875.
 */
package com.obnora.menudrawer;

import android.view.animation.Interpolator;

/**
 * The smooth interpolator.
 */
public class SmoothInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float t) {
		t -= 1.0f;
		return t * t * t * t * t + 1;
	}

}
