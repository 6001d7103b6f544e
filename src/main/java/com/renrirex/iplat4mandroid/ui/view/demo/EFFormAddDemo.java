/*
 * Shows an EFForm whose test button saves it through updateData. It then appends one fixed
 * activity row to the "bpm" block of the EiInfo that came with the launching intent.
 */
package com.renrirex.iplat4mandroid.ui.view.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiBlock;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mandroid.ui.Controls.EFView.EFForm;

import java.util.HashMap;
import java.util.Map;

public class EFFormAddDemo extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_efgridadd); // 显示主界面layout

        Button efformAddTestBtn = (Button) findViewById(R.id.efformAddTestBtn);// 测试按钮
        final EFForm efform = (EFForm) findViewById(R.id.efform1);// 获取efform对象，

        efformAddTestBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                efform.updateData();// 单击时保存数据

            }
        });

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Requires the starting intent to carry extras holding a Serializable EiInfo under the key
        // "EiInfo", and that EiInfo must contain a "bpm" block. getExtras returns null when no
        // extras were set.
        EiInfo info = (EiInfo) bundle.getSerializable("EiInfo");
        EiBlock block = info.getBlock("bpm");
        // The row keys are the same column names the grid demo gives its bpm block, and every
        // value is a string.
        Map<String, String> row = new HashMap<String, String>();
        row.put("activityPic", "2130837565");
        row.put("activityeName", "SampleUserActivity");
        row.put("activitycName", "示例用户");
        row.put("activityEnable", "true");
        block.addRow(row);
    }

}
