/*
 * Single-line editable text bound to EiInfo data through an EFControlCore. The constructor fills
 * the name, bind name, label and initial text from XML, forces one line, and only then attaches a
 * TextWatcher, so each later edit goes to setEValue. setEValue stores the new value in the core
 * and pushes it to the EiInfo and the core's form row. It may also rewrite the text, but only
 * while firstValuePending is set. EiInfo and row loading are left to the core.
 */
package com.renrirex.iplat4mandroid.ui.Controls.EFView;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mandroid.ui.Controls.EFBase.EFControlCore;
import com.renrirex.iplat4mandroid.ui.Controls.base.IDataContext;

import java.util.Map;

public class EFTextField extends EditText implements IDataContext {
    /**
     * Created in the constructor; holds the name, bind name, label, value and control.
     */
    private EFControlCore core;
    /**
     * Cleared by the first value change in setEValue; no other code sets it.
     */
    private boolean firstValuePending = true;

    public EFTextField(Context context) {
        this(context, null);
    }


    public EFTextField(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.core = new EFControlCore();
        this.core.eValue = "";
        // Set before the attributes are read, so the core holds this view from the start.
        this.core.control = this;

        // Without XML attributes the defaults stay.
        if (attrs != null) {
            this.core.eName = attrs.getAttributeValue(null, "eName") == null ?
                    core.eName : attrs.getAttributeValue(null, "eName");
            this.core.eBindName = attrs.getAttributeValue(null, "eBindName") == null ?
                    core.eBindName : attrs.getAttributeValue(null, "eBindName");
            this.core.eValue = attrs.getAttributeValue(null, "eValue") == null ?
                    core.eValue : attrs.getAttributeValue(null, "eValue");
            // This runs before the watcher is attached below, so the initial XML value is not
            // written back.
            setText(core.eValue.toString());
            this.core.eLabel = attrs.getAttributeValue(null, "eLabel") == null ?
                    core.eLabel : attrs.getAttributeValue(null, "eLabel");
        }
        this.setSingleLine(true);
        addTextChangedListener(textWatcher);
    }

    /**
     * The initializer runs before the constructor body, so the watcher is non-null when the
     * constructor adds it.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        // Each change, for example deleting the last character of "abc", calls setEValue with the
        // whole text, here "ab".
        public void afterTextChanged(Editable s) {
            String value = s.toString();
            setEValue(value);
        }
    };

    @Override
    public void updateFromData(EiInfo eiinfo) {
        this.core.updateFromData(eiinfo);
    }

    @Override
    public void updateToData(EiInfo eiinfo) {
        this.core.updateToData(eiinfo);
    }

    @Override
    public void updateFromRow(Map row) {
        this.core.updateFromRow(row);
    }

    @Override
    public void updateToRow(Map row) {
        this.core.updateToRow(row);
    }

    @Override
    public void setEValue(Object value) {
        if (value == null)
            return;
        // Equal string forms return early; this stops the setText below from looping back through
        // the watcher into another write.
        String eValue = this.core.eValue.toString();
        String sValue = value.toString();
        if (!eValue.equals(sValue)) {
            this.core.eValue = value;
            this.updateToData(getEiInfo());
            // The row comes from the core's getSuperFormRow and is written after the EiInfo.
            this.updateToRow(this.core.getSuperFormRow());
            // After the first change this block is skipped, so later calls from code change the
            // data without changing what the field shows.
            if(firstValuePending)
            {
                // Text the user typed is already shown; setting it again would move the cursor.
                if (!sValue.equals(getText().toString()))
                    this.setText(sValue);
                firstValuePending=false;
            }

        }
    }

    @Override
    public EiInfo getEiInfo() {
        return this.core.getEiInfo();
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
    public String getEName() {
        return this.core.eName;
    }

    @Override
    public Object getEValue() {
        return this.core.eValue;
    }


}
