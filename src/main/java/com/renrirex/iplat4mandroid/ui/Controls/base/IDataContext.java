/*
 * Extends the EiInfo view contract with a single value plus a name, label and bind name, and moves
 * that value to and from a row map.
 */
package com.renrirex.iplat4mandroid.ui.Controls.base;

import java.util.Map;

public interface IDataContext extends IUIView{
	public abstract void updateFromRow(Map rowInfo);
	public abstract void updateToRow(Map rowInfo);
	
	public abstract void setEName(String ename);
	
	public abstract String getEName();
	
	public abstract void setELabel(String elabel);
	
	public abstract String getELabel();
		
	public abstract void setEBindName(String bindName);
	
	public abstract String getEBindName();
    
	public abstract Object getEValue();
	
	public abstract void setEValue(Object value);
}
