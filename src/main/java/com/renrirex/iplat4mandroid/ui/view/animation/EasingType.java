package com.renrirex.iplat4mandroid.ui.view.animation;

/**
 * 动画效果，从开始到结尾的效果
 * 
 */
public class EasingType {
	
	/**
	 * 动画类型
	 */
	public enum Type {

		/** 从慢到快 */
		IN,

		/** 从快到慢 */
		OUT,

		/** 从慢到快再到慢 */
		INOUT
	}
	
}
