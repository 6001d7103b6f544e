/*
 * Base for screens that host child activities inside one of their own views and switch between
 * them with radio buttons. onCreate calls the subclass's initRadioBtns, which registers buttons
 * through initRadioBtn. The subclass must still implement onCheckedChanged, and it calls
 * setContainerView to swap the activity shown in the container returned by getContainer.
 */
package com.renrirex.iplat4mandroid.ui.view;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

public abstract class AbstractActivityGroup extends ActivityGroup implements
		CompoundButton.OnCheckedChangeListener {
	private static final String TAG = AbstractActivityGroup.class
	.getSimpleName();
	private LocalActivityManager localActivityManager;
	private ViewGroup container;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v(TAG, "onCreate");
		// The radio buttons are looked up right after this call, so the layout holding them must
		// already be set, either before super.onCreate or inside initRadioBtns.
		super.onCreate(savedInstanceState);
		// 注册单选按钮响应事件
		initRadioBtns();
	}
	
	/**
	 * 子类需要说明包含子Activity的容器
	 * 
	 * @return ViewGroup 容器
	 */
	abstract protected ViewGroup getContainer();
	
	/**
	 * 注册一个单选按钮
	 * 
	 * @param viewID 单选按钮ID
	 */
	protected void initRadioBtn(int viewID) {
		Log.v(TAG, "initRadioBtn " + viewID);
		// If viewID is missing from the layout, findViewById gives null and the next line throws.
		RadioButton radioButton = (RadioButton) findViewById(viewID);
		radioButton.setOnCheckedChangeListener(this);
	}
	
	/**
	 * 初始化单选按钮
	 */
	abstract protected void initRadioBtns();
	
	/**
	 * 根据Class信息初始化Intent
	 * 
	 * @param cls
	 * @return Intent
	 */
	private Intent initIntent(Class<?> cls) {
		Log.v(TAG, "initIntent(Class<?> cls)");
		Intent intent = new Intent(this, cls);
		return intent;
	}
	
	/**
	 * 替换为新的Activity
	 * 
	 * @param id
	 * @param activityClassType
	 */
	protected void setContainerView(String id, Class<?> activityClassType) {
		Log.v(TAG, "setContainerView");

		// The manager and the container are fetched once and cached, so getContainer is called
		// only on the first switch.
		if (null == this.localActivityManager) {
			Log.v(TAG, "localActivityManager is null");
			this.localActivityManager = this.getLocalActivityManager();
		}     
		
		if (null == this.container){
			Log.v(TAG, "container is null");
			this.container = this.getContainer();
		}
		
		// Clearing first keeps exactly one child activity's window in the container.
		container.removeAllViews();
		
		Intent intent = new Intent(this, activityClassType);
		// With the same id, LocalActivityManager reuses the running child, and SINGLE_TOP lets it
		// receive the new Intent rather than being recreated.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Window window = this.localActivityManager.startActivity(id, intent);
		// The child's decor view fills the container in both directions.
		container.addView(window.getDecorView(), new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}
}
