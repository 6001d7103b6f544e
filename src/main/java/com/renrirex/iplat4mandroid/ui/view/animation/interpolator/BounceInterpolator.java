/*
 * Maps an animation fraction through a four-arc bounce curve. out runs the arcs forward, in
 * mirrors it as 1-out(1-t), and inout plays in over the first half and out over the second, each
 * at half height.
 */
package com.renrirex.iplat4mandroid.ui.view.animation.interpolator;

import android.view.animation.Interpolator;

import com.renrirex.iplat4mandroid.ui.view.animation.EasingType;

public class BounceInterpolator implements Interpolator {

	private EasingType.Type type;

	public BounceInterpolator(EasingType.Type type) {
		super();
		this.type = type;
	}

	@Override
	public float getInterpolation(float input) {
		if (type == EasingType.Type.IN) {
			return this.in(input);
		} else if (type == EasingType.Type.OUT) {
			return this.out(input);
		} else if (type == EasingType.Type.INOUT) {
			return this.inout(input);
		} else {
			return 0.0f;
		}
	}

	private float out(float t) {
		float k = 7.5625f;
		// The arcs split at 1, 2 and 2.5 of 2.75. At t=1 the last arc gives
		// 7.5625*0.04545²+0.984375 = 1.
		if (t < 1 / 2.75) {
			return k * t * t;
		} else if (t < 2 / 2.75) {
			t -= 1.5 / 2.75;
			return k * t * t + 0.75f;
		} else if (t < 2.5 / 2.75) {
			t -= 2.25 / 2.75;
			return k * t * t + 0.9375f;
		} else {
			t -= 2.625 / 2.75;
			return k * t * t + 0.984375f;
		}
	}

	private float in(float t) {
		return 1 - out(1 - t);
	}

	private float inout(float t) {
		if (t < 0.5)
			return in(t * 2) * 0.5f;
		else
			return out(t * 2 - 1) * 0.5f + 0.5f;
	} 
}
