/*
 * Eases along half a sine wave: t of 0, 0.5 and 1 map to 0, 0.5 and 1, moving slowly at both ends
 * and fastest in the middle.
 */
package com.obnora.menudrawer;

import android.view.animation.Interpolator;

public class SinusoidalInterpolator implements Interpolator {
	@Override
	public float getInterpolation(float t) {
		return (float) (0.5f + Math.sin(Math.PI * t - Math.PI / 2) * 0.5f);
	}
}
