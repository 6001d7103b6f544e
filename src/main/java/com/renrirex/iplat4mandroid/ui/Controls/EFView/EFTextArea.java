/*
 * Multi-line editable text bound to EiInfo data through an EFControlCore. XML attributes seed the
 * name, bind name, label and initial text. After construction a TextWatcher sends every text
 * change to setEValue, which stores the value in the core and writes it to the EiInfo and the
 * core's form row. The firstValuePending flag lets only the first accepted change rewrite the
 * displayed text; later changes update the data alone. Loading from an EiInfo or a row is done by
 * the core.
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

public class EFTextArea extends EditText implements IDataContext {

    public EFTextArea(Context context) {
        this(context, null);
    }
    /**
     * attrs is null when the control is created in code; the defaults then stay.
     */
    public EFTextArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The core field's declaration below has no initializer, so this assignment is not
        // overwritten.
        this.core = new EFControlCore();
        // An empty start value lets setEValue and the setText call below use toString without a
        // null check.
        this.core.eValue = "";
        if (attrs != null) {
            this.core.eName = attrs.getAttributeValue(null, "eName") == null ?
                    core.eName : attrs.getAttributeValue(null, "eName");
            this.core.eBindName = attrs.getAttributeValue(null, "eBindName") == null ?
                    core.eBindName : attrs.getAttributeValue(null, "eBindName");
            this.core.eValue = attrs.getAttributeValue(null, "eValue") == null ?
                    core.eValue : attrs.getAttributeValue(null, "eValue");
            // This runs before the watcher is attached below, so the initial XML value does not go
            // through setEValue.
            setText(core.eValue.toString());
            this.core.eLabel = attrs.getAttributeValue(null, "eLabel") == null ?
                    core.eLabel : attrs.getAttributeValue(null, "eLabel");
        }


        this.core.control = this;
        // From here on every edit, typed or set in code, reaches setEValue.
        addTextChangedListener(textWatcher);
    }

    /**
     * Field initializers run after super() but before the constructor body, so textWatcher is
     * already set when the constructor attaches it.
     */
    private EFControlCore core;
    /**
     * True until the first value change; setEValue clears it after that change.
     */
    private boolean firstValuePending = true;
    private TextWatcher textWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        // Typing "b" after "a" calls setEValue("ab").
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
        // Comparing string forms also ends the loop setText would start: the watcher calls
        // setEValue with the same text, which matches and returns.
        String eValue = this.core.eValue.toString();
        String sValue = value.toString();
        if (!eValue.equals(sValue)) {
            this.core.eValue = value;
            // The stored value is replaced first, so both the EiInfo write and the row write get
            // the new value.
            this.updateToData(getEiInfo());
            this.updateToRow(this.core.getSuperFormRow());
            // Only the first change reaches this block; later ones change the data but not the
            // shown text.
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
