/*
 * Side menu list of four fixed items on a rounded background. A tap only shows a toast naming the
 * chosen item.
 */
package com.renrirex.iplat4mandroid.ui.view;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.renrirex.iplat4mandroid.R;

public class LeftListFragment extends ListFragment{
	private String[] items = {"修改密码", "刷新列表", "设备信息", "退出系统"};
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setListAdapter(new ArrayAdapter(getActivity(),
				android.R.layout.simple_list_item_1, items));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Set here rather than in onCreate because the list view exists only once the activity has
		// been created.
		getListView().setBackgroundResource(R.drawable.corner_bg);
		
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		// position indexes items directly, since the adapter shows the same array.
		Toast.makeText(getActivity(), "您选择了 ： " + items[position], Toast.LENGTH_SHORT)
			.show();
	}
	
}
