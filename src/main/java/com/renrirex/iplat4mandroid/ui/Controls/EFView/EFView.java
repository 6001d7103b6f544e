/*
 * Container that holds an EiInfo and passes it down. updateFromData stores it and walks the child
 * tree, giving it to each IUIView it finds and recursing only through plain ViewGroups. getEiInfo
 * returns the stored info, or asks the nearest IUIView ancestor.
 */
package com.renrirex.iplat4mandroid.ui.Controls.EFView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mandroid.ui.Controls.base.IUIView;

public class EFView extends LinearLayout implements IUIView {

	public EFView(Context context) {
		super(context);
	}

	public EFView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Set by updateFromData; null until then.
	 */
	private EiInfo innerEiInfo;

	@Override
	public EiInfo getEiInfo() {
		// Before the first updateFromData this searches upward; with no IUIView ancestor it
		// returns null.
		if (innerEiInfo != null)
			return innerEiInfo;

		for (ViewParent view = getParent(); view != null; view = view
				.getParent()) {
			if (view instanceof IUIView) {
				return ((IUIView) view).getEiInfo();
			}
		}
		return null;
	}

	@Override
	public void updateFromData(EiInfo eiinfo) {
		innerEiInfo = eiinfo;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			// An IUIView child receives the info, and this walk does not descend into it.
			if (view instanceof IUIView) {
				((IUIView) view).updateFromData(eiinfo);

			} else if(view instanceof ViewGroup){
				updateViewGroup((ViewGroup)view, eiinfo);
			}
		}
	}

	private void updateViewGroup(ViewGroup viewGroup, EiInfo eiinfo){
		int count = viewGroup.getChildCount();
		for(int i = 0; i < count; i++){
			View view = viewGroup.getChildAt(i);
			if(view instanceof IUIView){
				((IUIView) view).updateFromData(eiinfo);
			}else if(view instanceof ViewGroup) {
				updateViewGroup((ViewGroup)view, eiinfo);
			}
		}
	}

	@Override
	public void updateToData(EiInfo eiinfo) {
		int count=getChildCount();
		for (int i=0;i<count;i++)
		{

		}
	}
}
