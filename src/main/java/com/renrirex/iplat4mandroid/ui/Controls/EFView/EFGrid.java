/*
 * Displays an EiInfo block as a scrolling list of inflated row layouts and loads further rows when
 * the user scrolls to the end. Layout attributes name the block, the row, group-header and
 * group-tail layouts, and the grouping and sort fields. updateFromData resolves those layout names
 * and hands everything to an EFGridCellAdapter inside a fresh ListView. getSelectedIndex,
 * deleteRow and addRow forward to that adapter, so updateFromData must have run first. An optional
 * add strip opens a row-entry screen, and the scroll listener fetches more data on a worker thread
 * and appends it on the UI thread through a Handler.
 */
package com.renrirex.iplat4mandroid.ui.Controls.EFView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiBlock;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mandroid.core.uitls.ConfigUtil;
import com.renrirex.iplat4mandroid.ui.Controls.base.IUIView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EFGrid extends LinearLayout implements IUIView{

	public EFGrid(Context context) {
		this(context, null);
	}

	private static final String TAG = ConfigUtil.getTag(EFGrid.class);
	private String eBlockName = "";
	private String eCellName = "";
	private String ePackageName = "";
	private String eGroupTitle = "";
	private String eGroupTail = "";
	private String eGroupFieldName = "";
	private String eGroupSort = "";
	private String eSortFieldName = "";
	private String eSort = "";
	private String eAddRow = "";

	/**
	 * Null until updateFromData builds one; EFGridActivity reads it directly for the selection and
	 * for deletion.
	 */
	public EFGridCellAdapter adapter;

	public EFGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.i(TAG, "GRID构造开始");
		this.setOrientation(LinearLayout.VERTICAL);

		// Attributes are read with a null namespace, so layouts must declare them unprefixed. Any
		// attribute that is absent, or every one when the grid is created in code, keeps its
		// empty-string default.
		if (attrs != null) {
			eAddRow = attrs.getAttributeValue(null, "eAddRow") == null ? eAddRow
					: attrs.getAttributeValue(null, "eAddRow");

			eBlockName = attrs.getAttributeValue(null, "eBlockName") == null ? eBlockName
					: attrs.getAttributeValue(null, "eBlockName");
			eCellName = attrs.getAttributeValue(null, "eCellName") == null ? eCellName
					: attrs.getAttributeValue(null, "eCellName");
			ePackageName = attrs.getAttributeValue(null, "ePackageName") == null ? ePackageName
					: attrs.getAttributeValue(null, "ePackageName");

			eGroupTitle = attrs.getAttributeValue(null, "eGroupTitle") == null ? eGroupTitle
					: attrs.getAttributeValue(null, "eGroupTitle");
			eGroupTail = attrs.getAttributeValue(null, "eGroupTail") == null ? eGroupTail
					: attrs.getAttributeValue(null, "eGroupTail");
			eGroupFieldName = attrs.getAttributeValue(null,"eGroupFieldName") == null ? eGroupFieldName
					: attrs.getAttributeValue(null, "eGroupFieldName");

			eGroupSort = attrs.getAttributeValue(null, "eGroupSort") == null ? eGroupSort
					: attrs.getAttributeValue(null, "eGroupSort");
			eSortFieldName = attrs.getAttributeValue(null, "eSortFieldName") == null ? eSortFieldName
					: attrs.getAttributeValue(null, "eSortFieldName");

			eSort = attrs.getAttributeValue(null, "eSort") == null ? eSort : attrs
					.getAttributeValue(null, "eSort");
		}
		// Copies the layout-assigned id at construction; later setId calls do not change this
		// field.
		id = this.getId();

		// Only the exact string "true" adds the header strip with the add button.
		if (eAddRow.equals("true")) {
			LinearLayout gridTitle = new LinearLayout(context);
			gridTitle.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 32));
			gridTitle.setOrientation(HORIZONTAL);
			gridTitle.setGravity(Gravity.RIGHT);
			int colors[] = { 0xff255779, 0xff3E7492, 0xffA6C0CD };
			GradientDrawable bufferBackground = new GradientDrawable(
					GradientDrawable.Orientation.BOTTOM_TOP, colors);
			gridTitle.setBackgroundDrawable(bufferBackground);
			Button gridAddButton = new Button(context);
			Drawable normal;
			Drawable focused;
			try {
				normal = new BitmapDrawable(BitmapFactory.decodeStream(context
						.getAssets().open("grid_add_normal.png")));
				focused = new BitmapDrawable(BitmapFactory.decodeStream(context
						.getAssets().open("grid_add_focused.png")));
				// A StateListDrawable uses the first entry that matches, so the pressed and
				// focused entries must come before the plain enabled one, or the normal image
				// would cover every enabled state.
				StateListDrawable addBackground = new StateListDrawable();
				addBackground.addState(View.PRESSED_ENABLED_STATE_SET, focused);
				addBackground.addState(View.ENABLED_FOCUSED_STATE_SET, focused);
				addBackground.addState(View.ENABLED_STATE_SET, normal);
				addBackground.addState(View.FOCUSED_STATE_SET, focused);
				gridAddButton.setBackgroundDrawable(addBackground);
				gridTitle.addView(gridAddButton);
			} catch (Exception e) {
				// If an asset cannot be opened, the button is not added to the strip, though its
				// click listener is still attached below.
				e.printStackTrace();
				Log.e(TAG, "使用ADD图片资源失败");
			}
			gridAddButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Without a host callback, a default is installed on first click and kept: it
					// opens EFGridRowDemo with columns A, B and C for a PICK_CONTACT_REQUEST
					// result, so the grid's context must be an Activity.
					if (addCallBack == null) {
						addCallBack = new GridAddRowCallBack() {
							@Override
							public int doAddRow() {
								Intent intent = new Intent(getContext(),
										EFGridRowDemo.class);
								ArrayList<String> columns = new ArrayList<String>();
								columns.add("A");
								columns.add("B");
								columns.add("C");
								intent.putStringArrayListExtra("COLUMNS",
										columns);
								Activity activity = (Activity) getContext();
								activity.startActivityForResult(intent,
										PICK_CONTACT_REQUEST);
								return 0;
							}
						};
					}
					addCallBack.doAddRow();
				}
			});
			// Added before any ListView, so the strip stays above the list that updateFromData
			// appends.
			this.addView(gridTitle);
		}

	}

	public String getBlockName() {
		return eBlockName;
	}

	private EiInfo innerEiInfo;

	/**
	 * Returns the info last passed to updateFromData, else the info of the nearest IUIView
	 * ancestor, else null.
	 */
	@Override
	public EiInfo getEiInfo() {
		if (innerEiInfo != null) {
			return innerEiInfo;
		} else {
			for (ViewParent parent = getParent(); parent != null; parent = parent
					.getParent()) {
				if (parent instanceof IUIView) {
					return ((IUIView) parent).getEiInfo();
				}
			}
		}
		return null;
	}

	private ListView list;

	private View bufferView;

	/**
	 * getIdentifier gives 0 for an unknown name: a missing cell layout leaves the grid as it was,
	 * while a missing title or tail layout only turns off headers or tails in the adapter.
	 */
	@Override
	public void updateFromData(EiInfo info) {
		innerEiInfo = info;
		int cellResId = getResources().getIdentifier(eCellName, "layout",
				ePackageName);
		int titleResId = getResources().getIdentifier(eGroupTitle, "layout",
				ePackageName);
		int tailResId = getResources().getIdentifier(eGroupTail, "layout",
				ePackageName);
		if (cellResId != 0) {
			// A refresh replaces the list shown before.
			if (list != null) {
				this.removeView(list);
			}
			bufferView = new LinearLayout(this.getContext());
			list = new ListView(getContext());
			list.setFastScrollEnabled(true);
			// A transparent cache hint keeps the grid background visible while scrolling.
			list.setCacheColorHint(Color.TRANSPARENT);
			list.setScrollingCacheEnabled(false);
			list.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			list.setOnScrollListener(scrollListener);
			EFGridCellAdapter adapter = new EFGridCellAdapter(getContext(),
					info, eBlockName, cellResId, titleResId, tailResId,
					eGroupFieldName, eGroupSort, eSortFieldName, eSort);
			list.setAdapter(adapter);
			this.adapter = adapter;
			this.addView(list);
		}
		
	}

	@Override
	public void updateToData(EiInfo info) {

	}

	public List<String> getEFColumns() {
		EiInfo info = getEiInfo();
		EiBlock block = info.getBlock(eBlockName);
		if (block != null) {
			block.getBlockMeta().getMetas();
			getContext().getSharedPreferences(PREFS_GRID_COLUMNS, Context.MODE_PRIVATE);
		}
		return null;
	}

	/**
	 * -1 until a data row has been clicked or long-pressed; otherwise a data-row index that
	 * excludes header and tail positions.
	 */
	public int getSelectedIndex() {
		return adapter.getSelectedIndex();
	}

	/**
	 * The adapter does not refresh the list here; call notifyDataSetChanged afterward, as
	 * EFGridActivity does.
	 */
	public void deleteRow(int position) {
		adapter.deleteRow(position);
	}

	public void addRow(Map map) {
		adapter.addRow(map);
	}

	/**
	 * Request code of the default add callback, matched in EFGridActivity.onActivityResult.
	 */
	static final int PICK_CONTACT_REQUEST = 0;
	public static final String PREFS_GRID_COLUMNS = "columnNames";
	public static final String PREFS_FORM_ROW = "rowData";
	// 增加一行
	public interface GridAddRowCallBack {
		int doAddRow();
	}

	// 修改一行
	public interface GridEditRowCallBack {
		void doEditRow(int position);
	}

	// 删除一行
	public interface GridDeleteRowCallBack {
	}

	// 读取其他行
	public interface GridMoreRowCallBack {
		EiBlock getMoreData();
	}

	/**
	 * Host-set hooks: addCallBack and moreCallBack get defaults on first use when null;
	 * editCallBack has none and is called by EFGridActivity's edit menu item.
	 */
	public GridAddRowCallBack addCallBack = null;
	public GridMoreRowCallBack moreCallBack = null;
	public GridEditRowCallBack editCallBack = null;
	
	public int id = 0;
	/**
	 * Visible range from the latest onScroll: first visible position, one past the last visible
	 * one, and the item count.
	 */
	private int first = 0;
	private int last = 0;
	private int total = 0;
	/**
	 * Cleared when a load starts and set again only when the handler receives a block, so loads
	 * never overlap.
	 */
	private boolean allow = true;
	/**
	 * Records the visible window. When scrolling stops (idle) with the last row on
	 * screen, it starts one load. The allow flag blocks a second load until the handler re-enables
	 * it.
	 */
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			System.out.println(view);
			System.out.println(firstVisibleItem);
			System.out.println(visibleItemCount);
			System.out.println(totalItemCount);
			first = firstVisibleItem;
			// With first 10 and 8 visible, last is 18, equal to a total of 18 once the final row
			// is on screen.
			last = firstVisibleItem + visibleItemCount;
			total = totalItemCount;
		}

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == SCROLL_STATE_IDLE && last == total && allow) {
				allow = false;
				bufferView.setVisibility(View.VISIBLE);
				// Created in a scroll callback on the UI thread, so handleMessage runs there and
				// may update the list and views.
				Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						Object o = msg.obj;
						if (o instanceof EiBlock) {
							EiBlock block = (EiBlock) o;
							for (int i = 0; i < block.getRowCount(); i++) {
								addRow(block.getRow(i));
							}
							list.setSelection(first);
							allow = true;
							bufferView.setVisibility(View.GONE);
						}
					}
				};
				// The worker waits five seconds, then asks moreCallBack for a block off the UI
				// thread and posts it, possibly null, as msg.obj.
				new Thread() {
					public void run() {
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if (moreCallBack == null) {
							moreCallBack = new GridMoreRowCallBack() {
								@Override
								public EiBlock getMoreData() {
									return null;
								}
							};
						}
						handler.sendMessage(handler.obtainMessage(0, moreCallBack.getMoreData()));
					}
				}.start();
			}
		}
	};
}
