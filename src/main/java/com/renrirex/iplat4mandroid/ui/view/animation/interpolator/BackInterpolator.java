/*
 * Maps an animation fraction through a cubic back-easing curve chosen by the type given at
 * construction: IN dips below 0 first, OUT overshoots past 1, INOUT does both. An overshoot of
 * exactly zero is replaced by 1.70158.
 */
package com.renrirex.iplat4mandroid.ui.view.animation.interpolator;

import android.view.animation.Interpolator;

import com.renrirex.iplat4mandroid.ui.view.animation.EasingType;

public class BackInterpolator implements Interpolator{
	private EasingType.Type type;
	private float overshot; 
	
	public BackInterpolator(EasingType.Type type , float overshot) {
		super();
		this.type = type;
		this.overshot = overshot;
	}

	@Override
	public float getInterpolation(float input) {
		if(type == EasingType.Type.IN){
			return this.in( input, overshot);
		}else if(type == EasingType.Type.OUT){
			return this.out( input, overshot);
		}else if(type == EasingType.Type.INOUT){
			return this.inout( input, overshot);
		}else {
			// Any other type, including null, gives 0 for every input.
			return 0.0f;
		}
	}
	
	private float in (float t , float s) {
		if (s == 0.0f) s = 1.70158f;
		// Example with t=0.5 and s=1.70158: 0.25*(1.35079-1.70158) ≈ -0.088, which is the backward
		// dip.
		return t *t *((s +1) *t -s);
	}

	private float out (float t , float s) {
		t--;
		if (s == 0.0f) s = 1.70158f;
		return t *t *((s +1) *t +s) +1;
	} 
	
	private float inout (float t , float s) {
		if (s == 0.0f) s = 1.70158f;
		s = (float) (s * 1.525);
		t *= 2.0f;
		if (t < 1.0f) return 0.5f *(t *t *((s +1) *t -s));
		t -= 2;
		return 0.5f *(t *t *((s +1) *t +s) +2);
	}  
}
