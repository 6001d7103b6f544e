/*
 * Read-only text label bound to EiInfo data through an EFControlCore that holds its name, bind
 * name, label and value. XML attributes seed those fields and the initial text. setEValue is the
 * one path here that changes the value: it writes the value to the EiInfo from getEiInfo and to
 * the core's form row, then shows it. Loading from an EiInfo or a row is handed to the core.
 */
package com.renrirex.iplat4mandroid.ui.Controls.EFView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mandroid.ui.Controls.EFBase.EFControlCore;
import com.renrirex.iplat4mandroid.ui.Controls.base.IDataContext;

import java.util.Map;

public class EFLabel extends TextView implements IDataContext {
    private EFControlCore core = new EFControlCore();
    public EFLabel(Context context){
        this(context,null);
    }
    public EFLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // eValue starts as "" and setEValue ignores null, so the toString calls below always have
        // a value.
        this.core.eValue = "";
        // The core keeps this view as its control, set before any attribute is parsed.
        this.core.control = this;

        if(attrs!=null)
        {

            this.core.eName=attrs.getAttributeValue(null,"eName") == null?
                    core.eName : attrs.getAttributeValue(null,"eName");
            this.core.eBindName=attrs.getAttributeValue(null,"eBindName") == null?
                    core.eBindName : attrs.getAttributeValue(null,"eBindName");
            this.core.eValue=attrs.getAttributeValue(null,"eValue") == null?
                    core.eValue : attrs.getAttributeValue(null,"eValue");
            // The text shows the XML eValue, or stays empty when the attribute is absent.
            setText(core.eValue.toString());
            this.core.eLabel=attrs.getAttributeValue(null,"eLabel") == null?
                    core.eLabel : attrs.getAttributeValue(null,"eLabel");

        }

    }

    @Override
    public void updateFromData(EiInfo eiinfo) {
        core.updateFromData(eiinfo);
    }

    @Override
    public void updateToData(EiInfo eiinfo) {
        core.updateToData(eiinfo);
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
    public void setEValue(Object value) {
        if (value == null)
            return;
        // Values are compared by string form: a stored Integer 5 and a new "5" count as equal, so
        // nothing is written or redrawn.
        String eValue = this.core.eValue.toString();
        String sValue = value.toString();
        if (!eValue.equals(sValue)) {
            this.core.eValue = value;
            // The order is data, then row, then display; the stored value is already replaced, so
            // both writes carry the new value.
            this.updateToData(getEiInfo());
            this.updateToRow(this.core.getSuperFormRow());
            this.setText(sValue);
        }
    }

    @Override
    public EiInfo getEiInfo() {
        return core.getEiInfo();
    }

    /**
     * Returns the same object as getEValue.
     */
    public Object eValue(){
        return this.core.eValue;
    }

    @Override
    public void setEBindName(String value) {
        this.core.eBindName = value;
    }

    @Override
    public String getEBindName() {
        return this.core.eBindName;
    }

    @Override
    public void setELabel(String value) {
        this.core.eLabel = value;
    }

    @Override
    public String getELabel() {
        return this.core.eLabel;
    }

    @Override
    public void setEName(String value) {
        this.core.eName = value;
    }

    @Override
    public Object getEValue() {
        return this.core.eValue;
    }

    @Override
    public String getEName() {
        return this.core.eName;
    }

}
