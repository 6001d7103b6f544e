/*
 * Contract for views that fill themselves from an EiInfo, write back into one, and expose their
 * own.
 */
package com.renrirex.iplat4mandroid.ui.Controls.base;

import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiInfo;

public interface IUIView {
	public abstract void updateFromData(EiInfo data);
	
	public abstract void updateToData(EiInfo info);
	
	public abstract EiInfo getEiInfo();
}
