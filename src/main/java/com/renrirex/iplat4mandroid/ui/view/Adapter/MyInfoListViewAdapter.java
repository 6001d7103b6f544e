/*
 * Backs the my-info list with a list of strings. Each row's rounded-corner layout depends on its
 * position and on how many rows there are.
 */
package com.renrirex.iplat4mandroid.ui.view.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrirex.iplat4mandroid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的信息列表，按行的位置选用单行、首行、中间行、末行的圆角样式
 */
public class MyInfoListViewAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> list = new ArrayList<String>();

	public MyInfoListViewAdapter(Context c) {
		mContext = c;
	}

	public void addData(String text) {
		list.add(text);
		// Every addition refreshes the list, so the previous last row changes from bottom to
		// middle style.
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// With 3 items, position 0 is top, 1 is middle and 2 is bottom; with a single item, the
		// single layout wins even though its position is also 0.
		int layout = R.layout.myinfo_listview_item_middle;
		if (list.size() == 1) {
			layout = R.layout.myinfo_listview_item_single;
		} else if (position == 0) {
			layout = R.layout.myinfo_listview_item_top;
		} else if (position == list.size() - 1) {
			layout = R.layout.myinfo_listview_item_bottom;
		}
		// convertView is not reused, because the layout can differ for the same position once the
		// item count changes.
		TextView text = (TextView) LayoutInflater.from(mContext).inflate(layout, parent, false);
		text.setText(list.get(position));
		return text;
	}
}
