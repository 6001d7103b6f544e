/*
 * Shows a one-entry function menu and opens the service address screen when that entry is tapped.
 * onCreate inflates the layout and finds the list view, then initListView builds the row data,
 * binds it and installs the click handler, so the list view must be found before initListView
 * runs.
 */
package com.renrirex.iplat4mandroid.ui.view.function;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.renrirex.iplat4mandroid.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能列表
 */
public class FuncListActivity extends Activity {

    ListView         funcListView;

    private SimpleAdapter         funcListAdapter;
    private ArrayList<HashMap<String, Object>> funcList;
    View.OnClickListener      imageOnclick = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.funclist);
        funcListView = (ListView)this.findViewById(R.id.funcListView);
        initListView();
    }
    
    private void initListView(){
      // Each row is a map whose PIC and TITLE values the adapter below copies into the R.id.PIC
      // and R.id.TITLE views of func_list_item, pairing keys and view ids by their position in the
      // two arrays.
      funcList = new ArrayList<HashMap<String,Object>>();
      HashMap<String,Object> configMap = new HashMap<String,Object>();
      //系统内置图标资源
      configMap.put("PIC", 17301585);
      configMap.put("TITLE", "设置服务地址");
      funcList.add(configMap);
      funcListAdapter = new SimpleAdapter(FuncListActivity.this, funcList,
            R.layout.func_list_item,
            new String[]{"PIC","TITLE"},
            new int[]{R.id.PIC,R.id.TITLE});
      funcListView.setAdapter(funcListAdapter);
      
      funcListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
          //设置服务功能
          switch(position){
            case 0:
              Intent serviceConfigIntent = new Intent(FuncListActivity.this,ServiceConfigActivity.class);
              startActivity(serviceConfigIntent);
              break;
          }

        }
      });
      
    }

}
