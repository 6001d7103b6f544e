/*
 * Attaches a new MultiComboBoxListener to the multi_spinner combo box, then assembles an EiInfo
 * query. projectName, serviceName and methodName are set as attributes, two parameter flags are
 * set to "true", and a block named by EiConstant.queryBlock carries one appDeviceType row.
 */
package com.renrirex.iplat4mandroid.ui.view.demo;

import android.app.Activity;
import android.os.Bundle;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.core.constant.EiConstant;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiBlock;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiBlockMeta;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiColumn;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mandroid.ui.Controls.EFView.EFMultiComboBox;
import com.renrirex.iplat4mandroid.ui.Controls.EFView.MultiComboBoxListener;

import java.util.HashMap;
import java.util.Map;

public class EFMultiComboBoxDemo extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.efview);

        EFMultiComboBox multiSpinner = (EFMultiComboBox) this.findViewById(R.id.multi_spinner);

        MultiComboBoxListener listener = new MultiComboBoxListener();
        multiSpinner.setListener(listener);

        EiInfo queryInfo = new EiInfo();
        queryInfo.set("projectName", "platmbs");
        queryInfo.set("serviceName", "MA0000");
        queryInfo.set("methodName", "query");
        queryInfo.set("parameter_compressdata", "true");
        queryInfo.set("parameter_encryptdata", "true");
        // 提供查询内容
        EiBlockMeta blockMeta = new EiBlockMeta();
        EiColumn col = new EiColumn("appDeviceType");
        // Position 0 makes appDeviceType the first column of the block metadata.
        col.setPos(0);
        blockMeta.addMeta(col);
        Map<String, String> map = new HashMap<String, String>();
        // The query value is read from the appDeviceType string resource instead of being
        // hard-coded.
        map.put("appDeviceType", this.getResources().getString(R.string.appDeviceType));
        EiBlock blk = new EiBlock(EiConstant.queryBlock);
        // The row's key must equal the column name appDeviceType so that its value lines up with
        // the metadata.
        blk.addBlockMeta(blockMeta);
        blk.addRow(map);
        queryInfo.addBlock(blk);
    }
}
