/*
 * Shows an image background chosen by data. The view keeps an EFControlCore for its name, label,
 * value and bind name. On updateFromData it reads the entry named by eBindName from the EiInfo and
 * uses it as a drawable resource id. Row and EiInfo lookups are handed to the core, and only
 * eBindName is read from XML.
 */
package com.renrirex.iplat4mandroid.ui.Controls.EFView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mandroid.ui.Controls.EFBase.EFControlCore;
import com.renrirex.iplat4mandroid.ui.Controls.base.IDataContext;

import java.util.Map;

public class EFImageView extends ImageView implements IDataContext {
    private EFControlCore core = new EFControlCore();
    public EFImageView(Context context){
        this(context, null);
    }
    public EFImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // Only eBindName is taken from XML; an absent attribute keeps the core's default.
            this.core.eBindName = attrs.getAttributeValue(null, "eBindName") == null ?
                    core.eBindName : attrs.getAttributeValue(null, "eBindName");
        }
    }

    @Override
    public EiInfo getEiInfo() {
        return core.getEiInfo();
    }

    @Override
    public void updateFromData(EiInfo eiinfo) {
        // The core is updated before the null check, so it also sees a null EiInfo.
        core.updateFromData(eiinfo);
        if(eiinfo == null)
            return;
        if(core.eBindName != null) {
            Object value = eiinfo.get(core.eBindName);
            if(value != null) {
                // The value's string form must parse as an int: Integer 42 or "42" gives resource
                // id 42, while "abc" throws NumberFormatException.
                int resid = Integer.parseInt(value.toString());
                this.setBackgroundResource(resid);
            }
        }
    }

    @Override
    public void updateToData(EiInfo eiinfo) {

    }

    @Override
    public void setEBindName(String value) {
        core.eBindName = value;
    }

    @Override
    public void setEValue(Object value) {

    }

    @Override
    public void updateFromRow(Map row) {
        core.updateFromRow(row);
    }

    @Override
    public void updateToRow(Map row) {
        core.updateToRow(row);
    }

    @Override
    public String getEBindName() {
        return core.eBindName;
    }

    @Override
    public String getELabel() {
        return core.eLabel;
    }

    @Override
    public String getEName() {
        return core.eName;
    }

    @Override
    public Object getEValue() {
        return core.eValue;
    }

    @Override
    public void setELabel(String value) {
        this.core.eLabel = value;
    }

    @Override
    public void setEName(String value) {
        this.core.eName = value;
    }
}
