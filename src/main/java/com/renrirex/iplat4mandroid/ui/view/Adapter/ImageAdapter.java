/*
 * Fills a grid with one cell per map, showing its "icon" drawable and "appName" text and tagging
 * the cell with the map. Installed apps with a positive "appCount" get a badged icon from the
 * shared TaskCornerMarker. Installed apps without a count keep the plain icon. Apps not installed
 * get a download arrow layered on top.
 */
package com.renrirex.iplat4mandroid.ui.view.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.core.uitls.PackageHelper;
import com.renrirex.iplat4mandroid.ui.Controls.base.AsyncImageLoader;
import com.renrirex.iplat4mandroid.ui.view.TaskCornerMarker;

import java.util.List;
import java.util.Map;

public class ImageAdapter extends BaseAdapter {
	private Context mContext;
	private AsyncImageLoader imageLoader = new AsyncImageLoader();
	/**
	 * Each map needs "appCode", "appName" and a Drawable under "icon"; "appCount" is optional and
	 * read as a String.
	 */
	private List<Map> list;
	private PackageHelper pkHelper;

	private TaskCornerMarker taskCornerMarker;

	public ImageAdapter(Context c, List<Map> list) {
		mContext = c;
		this.list = list;
		this.pkHelper = new PackageHelper(mContext);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View v;
		// Recycled cells are reused as they are; only newly inflated cells are made non-focusable.
		if (convertView != null) {
			v = convertView;
		} else {
			v = inflater.inflate(R.layout.grid_item, parent, false);
			v.setFocusable(false);
		}

		ImageView image = (ImageView) v.findViewById(R.id.grid_item_image);

		TextView text = (TextView) v.findViewById(R.id.grid_item_text);

		Map m = list.get(position);

		int taskCount = 0;
		try {
			// A missing or non-numeric value, such as null or "abc", lands in the catch and leaves
			// the count at 0, so the plain icon is shown.
			taskCount = Integer.valueOf((String)m.get("appCount"));
		} catch (Exception e) {
			Log.v("appCount 字符串 -> int 出错：", e.toString());
			taskCount = 0;
		}
		
		String packageName = m.get("appCode").toString();

		// 已安装的应用按任务数显示角标,未安装的应用叠加下载箭头
		if (pkHelper.isAppInstalled(packageName)) {
			if (taskCount > 0) {
				// 获取singleton实例对象
				this.taskCornerMarker = TaskCornerMarker.getTaskCornerMarkerInstance(mContext);
				// 初始化 setTaskCount get 数字角标
				this.taskCornerMarker.initalTaskCornerMarker((Drawable) (list.get(position).get("icon")), taskCount);
				image.setBackgroundDrawable(this.taskCornerMarker.getOverlayedIcon());
				
			} else {
				// bitmap返回的icon上无需额外设置taskcount角标,设置原生
				image.setBackgroundDrawable((Drawable) (list.get(position).get("icon")));
			}

		} else {
			Drawable[] layers = new Drawable[2];
			layers[0] = (Drawable) (list.get(position).get("icon"));
			layers[1] = mContext.getResources().getDrawable(R.drawable.download_arrow);
			// Alpha 200 of 255 lets the app icon show partly through the arrow; layers draw in
			// array order, so the arrow is on top.
			layers[1].setAlpha(200);
			LayerDrawable layerDraws = new LayerDrawable(layers);
			image.setBackgroundDrawable(layerDraws);
		}

		text.setText(list.get(position).get("appName").toString());
		// The whole row map is attached so code holding the view can read the entry back.
		v.setTag(list.get(position));

		return v;
	}

}
