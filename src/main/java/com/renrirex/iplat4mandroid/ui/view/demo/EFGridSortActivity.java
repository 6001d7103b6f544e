/*
 * Extends EFGridActivity and assigns the inherited efGrid field in onCreate; sayHello reads that
 * field, so it must not run before onCreate. The two public handlers take a single View, which is
 * the signature Android's android:onClick XML attribute needs.
 */
package com.renrirex.iplat4mandroid.ui.view.demo;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiBlock;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiColumn;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mandroid.ui.Controls.EFView.EFGrid;
import com.renrirex.iplat4mandroid.ui.Controls.EFView.EFGridActivity;
import com.renrirex.iplat4mandroid.ui.Controls.base.IUIView;

import java.util.HashMap;
import java.util.Map;

/**
 * Grid demo: builds a "bpm" block with three rows, binds it to efview1, and wires efgrid's add-row,
 * edit-row and load-more callbacks.
 */
public class EFGridSortActivity extends EFGridActivity {

    /**
     * Fetches efview1's EiInfo without keeping it, logs the grid's selected index under the tag
     * INDEX, then shows a long toast.
     */
    public void sayHello(View view) {
        View v = findViewById(R.id.efview1);
        ((IUIView) v).getEiInfo();
        Log.i("INDEX", efGrid.getSelectedIndex() + "");

        Toast.makeText(this, "响应grid上的控件的事件", Toast.LENGTH_LONG).show();
    }// 响应grid上的按钮的事件

    public void chkClick(View view) {
        Toast.makeText(this, "CheckBox Click", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.efview);

        // efview1 must implement IUIView, because it is cast to that type when the data is pushed
        // into it.
        View v = findViewById(R.id.efview1);
        EiInfo info = new EiInfo();
        EiBlock block = new EiBlock("bpm");
        EiColumn cbpm1 = new EiColumn("activityPic");
        EiColumn cbpm2 = new EiColumn("activityeName");
        EiColumn cbpm3 = new EiColumn("activitycName");
        EiColumn cbpm4 = new EiColumn("activityEnable");

        // The columns are registered as metadata before any row is added. Each row map uses
        // exactly these four names as keys.
        block.addMeta(cbpm1);
        block.addMeta(cbpm2);
        block.addMeta(cbpm3);
        block.addMeta(cbpm4);

        Map<String, String> mx1 = new HashMap<String, String>();
        mx1.put("activityPic", "2130837509");
        mx1.put("activityeName", "StartActivity");
        mx1.put("activitycName", "开始活动1");
        mx1.put("activityEnable", "true");
        block.addRow(mx1);

        Map<String, String> mx2 = new HashMap<String, String>();
        mx2.put("activityPic", "2130837509");
        mx2.put("activityeName", "EndActivity");
        mx2.put("activitycName", "结束活动");
        mx2.put("activityEnable", "false");
        block.addRow(mx2);

        Map<String, String> mx3 = new HashMap<String, String>();
        mx3.put("activityPic", "2130837509");
        mx3.put("activityeName", "ManualActivity");
        mx3.put("activitycName", "人工活动");
        mx3.put("activityEnable", "false");
        block.addRow(mx3);

        for (int i = 0; i < 0; i++) {
            Map<String, String> mx4 = new HashMap<String, String>();
            mx4.put("activityPic", "2130837509");
            mx4.put("activityeName", "ManualActivity");
            mx4.put("activitycName", "人工活动" + i);
            mx4.put("activityEnable", "false");
            block.addRow(mx4);

        }

        // The block goes into the EiInfo before updateFromData is called, so the view receives all
        // three rows in one update.
        info.addBlock(block);
        ((IUIView) v).updateFromData(info);

        final EFGrid grid = (EFGrid) findViewById(R.id.efgrid);
        // Stores the grid in the inherited field so that sayHello, which reads efGrid, works on
        // this control.
        super.efGrid = grid;
        grid.addCallBack = new EFGrid.GridAddRowCallBack() {
            @Override
            public int doAddRow() {
                // Starts EFGridAddActivity with request code 0; that screen sends its row back in
                // the FORM_ROW extra. doAddRow returns 0 at once, before any result arrives.
                Intent intent = new Intent(EFGridSortActivity.this, EFGridAddActivity.class);
                EFGridSortActivity.this.startActivityForResult(intent, 0);
                return 0;
            }
        };

        grid.editCallBack = new EFGrid.GridEditRowCallBack() {
            @Override
            public void doEditRow(int position) {
                // Starts EFGridEditActivity as a plain activity, with no result expected back.
                startActivity(new Intent(EFGridSortActivity.this, EFGridEditActivity.class));
            }
        };

        grid.moreCallBack = new EFGrid.GridMoreRowCallBack() {
            @Override
            public EiBlock getMoreData() {
                // Each call builds a new block named "xx" that has no column metadata and holds
                // two rows, whose activitycName values end in 0 and 1.
                EiBlock moreBlock = new EiBlock("xx");
                for(int i=0;i<2;i++){
                	Map<String, String> mx1 = new HashMap<String, String>();
                    mx1.put("activityPic", "2130837509");
                    mx1.put("activityeName", "体迅飞凫");
                    mx1.put("activitycName", "飘忽若神"+i);
                    mx1.put("activityEnable", "true");
                    moreBlock.addRow(mx1);
                }
                return moreBlock;
            }
        };
    }
}
