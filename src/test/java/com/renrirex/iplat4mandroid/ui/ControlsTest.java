/*
 * Robolectric tests of the EF controls: the grid and its cell adapter, the form and its bound
 * fields, the single and multi combo boxes, the navigation bar, the menu and GroupSortUtil. Most
 * tests build a demo activity and push data into it from an EiInfo made by bpm. They then check
 * two things: what the controls show, and what edits write back into the row map and the EiInfo.
 * labels reads a grid's visible data rows through its adapter. GroupSortUtil keeps its results in
 * the static tagMap and tailList, so a test reads them right after its own groupSort call.
 */
package com.renrirex.iplat4mandroid.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renrirex.iplat4mandroid.Host;
import com.renrirex.iplat4mandroid.StandInServer;
import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiBlock;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mandroid.core.uitls.GroupSortUtil;
import com.renrirex.iplat4mandroid.ui.Controls.EFInput.EFCheckBox.EFCheckBox;
import com.renrirex.iplat4mandroid.ui.Controls.EFLayout.EFNavigationBar.EFNavigationBar;
import com.renrirex.iplat4mandroid.ui.Controls.EFView.EFComboBox;
import com.renrirex.iplat4mandroid.ui.Controls.EFView.EFForm;
import com.renrirex.iplat4mandroid.ui.Controls.EFView.EFGrid;
import com.renrirex.iplat4mandroid.ui.Controls.EFView.EFGridCell;
import com.renrirex.iplat4mandroid.ui.Controls.EFView.EFGridCellAdapter;
import com.renrirex.iplat4mandroid.ui.Controls.EFView.EFGridRowDemo;
import com.renrirex.iplat4mandroid.ui.Controls.EFView.EFLabel;
import com.renrirex.iplat4mandroid.ui.Controls.EFView.EFMultiComboBox;
import com.renrirex.iplat4mandroid.ui.Controls.EFView.EFTextArea;
import com.renrirex.iplat4mandroid.ui.Controls.EFView.EFTextField;
import com.renrirex.iplat4mandroid.ui.Controls.EFView.EFTreeView.EFMenu;
import com.renrirex.iplat4mandroid.ui.Controls.EFView.EFView;
import com.renrirex.iplat4mandroid.ui.Controls.base.IDataContext;
import com.renrirex.iplat4mandroid.ui.view.EFLabelDemoActivity;
import com.renrirex.iplat4mandroid.ui.view.demo.EFFormAddDemo;
import com.renrirex.iplat4mandroid.ui.view.demo.EFFormEditDemo;
import com.renrirex.iplat4mandroid.ui.view.demo.EFGridAddActivity;
import com.renrirex.iplat4mandroid.ui.view.demo.EFGridEditActivity;
import com.renrirex.iplat4mandroid.ui.view.demo.EFGridSortActivity;
import com.renrirex.iplat4mandroid.ui.view.demo.EFMultiComboBoxDemo;
import com.renrirex.iplat4mandroid.ui.view.demo.IPlat4M_AndroidDemoActivity;
import com.renrirex.iplat4mandroid.ui.view.function.UpdatePwdActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

	@Rule
	public StandInServer mbs = new StandInServer();

	/** The labels of the grid's data rows, in list order. */
	static List<String> labels(EFGrid grid, ListView list) {
		// Positions the adapter reports as disabled are skipped, so group headers and tails never
		// appear in the list. A grid with 6 positions of which 3 are enabled gives three labels.
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < grid.adapter.getCount(); i++)
			if (grid.adapter.isEnabled(i))
				labels.add(((TextView) Steps.find(grid.adapter.getView(i, null, list), EFLabel.class).get(0)).getText().toString());
		return labels;
	}

	/**
	 * Builds an EiInfo with one block, "bpm", that holds one row per name. Each row has
	 * activitycName set to the name, activityeName set to the name plus "Activity", activityEnable
	 * set to "true" and the same activityPic. So bpm("甲") holds a single row, and bpm() holds an
	 * empty block.
	 */
	static EiInfo bpm(String... names) {
		EiInfo info = new EiInfo();
		EiBlock block = info.addBlock("bpm");
		for (String name : names) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("activityPic", "2130837509");
			row.put("activityeName", name + "Activity");
			row.put("activitycName", name);
			row.put("activityEnable", "true");
			block.addRow(row);
		}
		return info;
	}

	@Test
	public void gridShowsRowsWithImagesAddsDeletesAndAnswersItsControls() throws Exception {
		// The sort demo loads 6 list positions but only three data rows. The other positions are
		// group headers and tails.
		EFGridSortActivity sort = Robolectric.buildActivity(EFGridSortActivity.class).setup().get();
		EFGrid grid = (EFGrid) sort.findViewById(R.id.efgrid);
		ListView list = (ListView) grid.getChildAt(1);
		assertEquals(6, grid.adapter.getCount());
		assertEquals("[结束活动, 人工活动, 开始活动1]", labels(grid, list).toString());
		// Pushing the grid's own EiInfo back into it rebuilds the list without leaving a second
		// ListView. The list child is read again afterwards because it may have been replaced.
		grid.updateFromData(grid.getEiInfo());
		assertEquals(1, Steps.find(grid, ListView.class).size());
		list = (ListView) grid.getChildAt(1);
		View row = grid.adapter.getView(1, null, list);
		assertEquals(R.drawable.btn_check_off, shadowOf(((ViewGroup) row).getChildAt(0).getBackground()).getCreatedFromResId());

		((ViewGroup) grid.getChildAt(0)).getChildAt(0).performClick();
		ShadowActivity.IntentForResult request = shadowOf(sort).getNextStartedActivityForResult();
		EFGridAddActivity add = Robolectric.buildActivity(EFGridAddActivity.class, request.intent).setup().get();
		((TextView) Steps.find(add.findViewById(R.id.efform), EFTextField.class).get(0)).setText("新活动");
		add.findViewById(R.id.btn_saveForm).performClick();
		shadowOf(sort).receiveResult(request.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		assertTrue(labels(grid, list).contains("新活动"));

		// The anonymous class needs final locals. The one-element array carries the matching row
		// view out of the callable.
		final ListView shown = list;
		final View[] added = new View[1];
		assertTrue(Steps.until(new Callable<Boolean>() {
			public Boolean call() {
				// Only the rows the ListView has already laid out are searched. The check is given
				// to Steps.until so that it can pass once the new row is on screen.
				for (int i = 0; i < shown.getChildCount(); i++)
					for (View label : Steps.find(shown.getChildAt(i), EFLabel.class))
						if (((TextView) label).getText().toString().equals("新活动"))
							added[0] = shown.getChildAt(i);
				return added[0] != null;
			}
		}));
		// A long click makes that row the target of the context menu. Item 0 must open the edit
		// screen, and item 1 must delete the row, which leaves three labels.
		added[0].performLongClick();
		sort.onContextItemSelected(new RoboMenuItem(0));
		assertNotNull(Host.open(EFGridEditActivity.class));
		sort.onContextItemSelected(new RoboMenuItem(1));
		assertFalse(labels(grid, list).contains("新活动"));
		assertEquals(3, labels(grid, list).size());

		row = grid.adapter.getView(1, null, list);
		((ViewGroup) row).getChildAt(3).performClick();
		assertTrue(Steps.toastShown("响应grid上的控件的事件"));
		((ViewGroup) row).getChildAt(2).performClick();
		assertTrue(Steps.toastShown("CheckBox Click"));
	}

	@Test
	public void scrollingToTheBottomLoadsMoreRows() {
		EFGridSortActivity sort = Robolectric.buildActivity(EFGridSortActivity.class).setup().get();
		final EFGrid grid = (EFGrid) sort.findViewById(R.id.efgrid);
		ListView list = (ListView) grid.getChildAt(1);
		// ListView has no public getter for its scroll listener, so the private field is read by
		// reflection.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		// The call reports first item 0, 6 visible and 6 in total, so the last row is in view. The
		// move to the idle state should then load more rows, and the count must grow from 6 to 9.
		scroll.onScroll(list, 0, 6, 6);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(Steps.until(new Callable<Boolean>() {
			public Boolean call() {
				return grid.adapter.getCount() == 9;
			}
		}));
		assertTrue(labels(grid, list).contains("飘忽若神1"));
	}

	@Test
	public void theDefaultAddOpensARowFormWithColumnsABC() {
		EFMultiComboBoxDemo demo = Robolectric.buildActivity(EFMultiComboBoxDemo.class).setup().get();
		EFGrid grid = (EFGrid) demo.findViewById(R.id.efgrid);
		((ViewGroup) grid.getChildAt(0)).getChildAt(0).performClick();
		Intent intent = shadowOf(demo).getNextStartedActivityForResult().intent;
		assertEquals("[A, B, C]", intent.getStringArrayListExtra("COLUMNS").toString());
		EFGridRowDemo form = Robolectric.buildActivity(EFGridRowDemo.class, intent).setup().get();
		assertTrue(Host.texts(form.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("A", "B", "C")));
	}

	@Test
	public void labelDemoShowsTheBoundValue() {
		EFLabelDemoActivity demo = Robolectric.buildActivity(EFLabelDemoActivity.class).setup().get();
		assertEquals("label11111", ((TextView) demo.findViewById(R.id.lable111s)).getText().toString());
	}

	@Test
	public void formDemosOpenAddARowAndShowOne() {
		EiInfo info = bpm();
		// The add demo gets an EiInfo with an empty bpm block. After setup, row 0 of that same
		// object must hold the sample name.
		Robolectric.buildActivity(EFFormAddDemo.class, new Intent().putExtra("EiInfo", info)).setup();
		assertEquals("示例用户", info.get("bpm-0-activitycName"));

		// The edit demo loads its own data. The label, the text field, the text area and the
		// checkbox must each show the value bound to it.
		EFFormEditDemo edit = Robolectric.buildActivity(EFFormEditDemo.class).setup().get();
		View form = edit.findViewById(R.id.efform1);
		assertEquals("SAMPLEUSER", ((TextView) Steps.find(form, EFLabel.class).get(0)).getText().toString());
		assertEquals("斑点豆娘", ((TextView) Steps.find(form, EFTextField.class).get(0)).getText().toString());
		assertEquals("斑点豆娘", ((TextView) Steps.find(form, EFTextArea.class).get(0)).getText().toString());
		assertTrue(((CheckBox) Steps.find(form, CheckBox.class).get(0)).isChecked());

		EFGridEditActivity gridEdit = Robolectric.buildActivity(EFGridEditActivity.class).setup().get();
		// Opened with no extras, the grid edit form gets a row whose activityeName is empty.
		assertEquals("", ((EFForm) gridEdit.findViewById(R.id.efform)).row.get("activityeName"));
	}

	@Test
	public void formControlsShowWhatIsPushedInAndWriteEditsBack() {
		EiInfo info = bpm("开始");
		EFFormAddDemo demo = Robolectric.buildActivity(EFFormAddDemo.class, new Intent().putExtra("EiInfo", info)).setup().get();
		EFForm form = (EFForm) demo.findViewById(R.id.efform1);
		TextView field = (TextView) Steps.find(form, EFTextField.class).get(0);
		TextView area = (TextView) Steps.find(form, EFTextArea.class).get(0);
		final EFComboBox combo = (EFComboBox) Steps.find(form, EFComboBox.class).get(0);
		CheckBox check = (CheckBox) Steps.find(form, CheckBox.class).get(0);

		// updateFromData fills the fields from the EiInfo and gives the combo its two options.
		// updateFromRow then rebinds the form to a copy of row 0, whose activityeName ends up in
		// the text area.
		form.updateFromData(info);
		assertEquals("开始", field.getText().toString());
		assertTrue(check.isChecked());
		assertEquals(2, combo.getAdapter().getCount());

		Map<String, String> row = new HashMap<String, String>(info.getBlock("bpm").getRow(0));
		form.updateFromRow(row);
		assertEquals("开始Activity", area.getText().toString());

		// Each edit must be written back to both the row map and the EiInfo. The combo's new value
		// arrives later, so it is waited for before the checks.
		field.setText("开始了");
		area.setText("Begin");
		check.performClick();
		combo.setSelection(1);
		assertTrue(Steps.until(new Callable<Boolean>() {
			public Boolean call() {
				return "2130837565".equals(combo.eValue());
			}
		}));
		assertEquals("开始了", row.get("activitycName"));
		assertEquals("开始了", info.get("bpm-0-activitycName"));
		assertEquals("Begin", row.get("activityeName"));
		assertEquals("Begin", info.get("bpm-0-activityeName"));
		assertEquals("false", row.get("activityEnable"));
		assertEquals("false", info.get("bpm-0-activityEnable"));
		assertEquals("2130837565", info.get("bpm-0-activityPic"));
	}

	@Test
	public void aComboBoxKeepsItsBoundValueWhenItsOptionsLoad() {
		EiInfo info = bpm("开始");
		EFFormAddDemo demo = Robolectric.buildActivity(EFFormAddDemo.class, new Intent().putExtra("EiInfo", info)).setup().get();
		EFComboBox combo = (EFComboBox) Steps.find(demo.findViewById(R.id.efform1), EFComboBox.class).get(0);
		String second = info.getString("bpm-1-activityPic");
		assertNotEquals(info.getString("bpm-0-activityPic"), second);
		// The combo is rebound to row 1's picture, which differs from row 0's. It is measured,
		// laid out and then given a Host.idle so that any selection change made during layout has
		// run. Its position must be 1, and the bound value must be unchanged.
		combo.setEBindName("bpm-1-activityPic");
		combo.updateFromData(info);
		combo.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY));
		combo.layout(0, 0, 320, 48);
		Host.idle();
		assertEquals(1, combo.getSelectedItemPosition());
		assertEquals(second, info.get("bpm-1-activityPic"));
	}

	@Test
	public void controlsMadeInCodeBindAndTakeTyping() {
		Activity host = Robolectric.buildActivity(EFLabelDemoActivity.class).setup().get();
		Map<String, String> row = new HashMap<String, String>();
		row.put("activityEnable", "true");
		// Controls built in code have no layout attributes. They are bound only through setEName
		// or setEBindName, and each must still read its value from a row or an EiInfo.
		EFCheckBox check = new EFCheckBox(host);
		check.setEName("activityEnable");
		check.updateFromRow(row);
		assertTrue(check.isChecked());
		EFComboBox combo = new EFComboBox(host);
		combo.setEBindName("bpm-0-activitycName");
		combo.updateFromData(bpm("甲"));
		assertEquals("甲", combo.eValue());
		EiInfo info = bpm("乙");
		EFGrid grid = new EFGrid(host);
		grid.updateFromData(info);
		// The grid keeps the very EiInfo it was given, not a copy.
		assertSame(info, grid.getEiInfo());

		for (EditText typed : new EditText[] { new EFTextField(host), new EFTextArea(host) }) {
			// Text is inserted at the cursor, as typing does. After "a" then "b" the field must
			// read "ab", and getEValue must report the same text.
			typed.getText().insert(typed.getSelectionStart(), "a");
			typed.getText().insert(typed.getSelectionStart(), "b");
			assertEquals("ab", typed.getText().toString());
			assertEquals("ab", ((IDataContext) typed).getEValue());
		}

		EFNavigationBar bar = new EFNavigationBar(host);
		bar.setText_title("标题");
		assertEquals("标题", ((TextView) bar.view.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void aSampleMenuLeafOpensItsPage() throws Exception {
		Steps.launch();
		EFMenu menu = new EFMenu(Robolectric.buildActivity(Activity.class).setup().get());
		// Item 3 of the menu built by EFMenu is a leaf that must open the password update screen.
		Steps.clickItem(menu, 3);
		assertNotNull(Host.started(UpdatePwdActivity.class));
	}

	@Test
	public void multiChoiceListsTheBlocksValuesAndReportsTheChosenRows() {
		EFMultiComboBoxDemo demo = Robolectric.buildActivity(EFMultiComboBoxDemo.class).setup().get();
		((EFView) demo.findViewById(R.id.efview1)).updateFromData(bpm("甲", "乙"));
		EFMultiComboBox spinner = (EFMultiComboBox) demo.findViewById(R.id.multi_spinner);
		final List<?>[] chosen = new List<?>[1];
		spinner.setListener(new EFMultiComboBox.MultiSpinnerListener() {
			public void onItemsSelected(List selectedItems) {
				chosen[0] = selectedItems;
			}
		});
		spinner.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("甲", dialog.getListView().getAdapter().getItem(0).toString());
		assertEquals("乙", dialog.getListView().getAdapter().getItem(1).toString());
		// Item 1 is checked and the positive button is pressed. The listener must then get a list
		// that holds just that row's map.
		shadowOf(dialog).clickOnItem(1);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Steps.until(new Callable<Boolean>() {
			public Boolean call() {
				return chosen[0] != null;
			}
		});
		assertEquals(1, chosen[0].size());
		assertEquals("乙", ((Map) chosen[0].get(0)).get("activitycName"));
	}

	@Test
	public void theDemoQueryReachesItsCallbackThroughTheServer() throws Exception {
		Steps.signedIn("alice", "alice123");
		// The demo's server callback prints the block it receives. System.out is captured so the
		// test can wait for text containing "EiBlock@", and it is put back in finally even if the
		// wait fails.
		PrintStream out = System.out;
		final ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			Robolectric.buildActivity(IPlat4M_AndroidDemoActivity.class).setup();
			assertTrue(Steps.until(new Callable<Boolean>() {
				public Boolean call() {
					return printed.toString().contains("EiBlock@");
				}
			}));
		} finally {
			System.setOut(out);
		}
	}

	@Test
	public void navigationBarSwapsBackgroundsWhenPressedAndFiresClicks() {
		Activity host = Robolectric.buildActivity(EFLabelDemoActivity.class).setup().get();
		EFNavigationBar bar = new EFNavigationBar(host).view;
		View operate = bar.findViewById(R.id.operate);
		long now = SystemClock.uptimeMillis();
		// A touch down on the operate area switches the left and middle images to their pressed
		// backgrounds, and a touch up switches them back. A touch down on backup switches the
		// arrow image.
		operate.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(R.drawable.btn_nav_left_pressed, shadowOf(bar.findViewById(R.id.image3).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.btn_nav_mid_pressed, shadowOf(bar.findViewById(R.id.operatetext).getBackground()).getCreatedFromResId());
		operate.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals(R.drawable.btn_nav_left, shadowOf(bar.findViewById(R.id.image3).getBackground()).getCreatedFromResId());
		bar.findViewById(R.id.backup).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(R.drawable.btn_nav_left_arrow_pressed, shadowOf(bar.findViewById(R.id.image1).getBackground()).getCreatedFromResId());

		final List<String> clicked = new ArrayList<String>();
		// The left listener is fired by backup and the right listener by operate, in the order the
		// clicks happen.
		bar.setOnClickListener_left(new View.OnClickListener() {
			public void onClick(View v) {
				clicked.add("left");
			}
		});
		bar.setOnClickListener_right(new View.OnClickListener() {
			public void onClick(View v) {
				clicked.add("right");
			}
		});
		bar.findViewById(R.id.backup).performClick();
		operate.performClick();
		assertEquals("[left, right]", clicked.toString());
	}

	@Test
	public void groupSortPutsHeadersAndTailsAroundEachGroup() {
		// Group by activityEnable in descending order, then by name in ascending order. Rows
		// b(true), a(false) and c(true) become b, c, a. With a header before each group and a tail
		// after it, the positions are: header 0, b 1, c 2, tail 3, header 4, a 5, tail 6. That
		// gives a tagMap of {0=true, 4=false} and a tailList of [3, 6].
		EiInfo info = bpm("b", "a", "c");
		info.getBlock("bpm").getRow(1).put("activityEnable", "false");
		GroupSortUtil.groupSort(info, "bpm", "activityEnable", "desc", "activitycName", "asc", true);
		assertEquals("{0=true, 4=false}", GroupSortUtil.tagMap.toString());
		assertEquals("[3, 6]", GroupSortUtil.tailList.toString());
		assertEquals("b", info.get("bpm-0-activitycName"));
		assertEquals("c", info.get("bpm-1-activitycName"));
		assertEquals("a", info.get("bpm-2-activitycName"));

		// Row 2 is now "a". Without an activityEnable value it still forms its own group, and its
		// header is tagged with an empty string.
		info.getBlock("bpm").getRow(2).remove("activityEnable");
		GroupSortUtil.groupSort(info, "bpm", "activityEnable", "desc", "activitycName", "asc", true);
		assertEquals("{0=true, 4=}", GroupSortUtil.tagMap.toString());
	}

	@Test
	public void groupTailsShowAndANewGroupKeepsTheListInStep() {
		Activity host = Robolectric.buildActivity(EFLabelDemoActivity.class).setup().get();
		// A tail layout is given, with no header layout. Sorted by name, rows a and b share one
		// group, so position 2 is the tail and shows the group's row count, 2.
		EFGridCellAdapter adapter = new EFGridCellAdapter(host, bpm("a", "b"), "bpm", R.layout.customcell,
				0, R.layout.group_list_tag, "activitycName", "asc", "", "");
		assertEquals("组尾：  2", ((TextView) adapter.getView(2, null, null)).getText().toString());
		ListView list = new ListView(host);
		host.setContentView(list);
		list.setAdapter(adapter);
		Host.idle();
		// rows loaded while the finger moves on the list
		adapter.addRow(bpm("c").getBlock("bpm").getRow(0));
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 10, 60, 0));
		assertEquals(9, list.getCount());
	}

	@Test
	public void aRowAfterTwoHeadersShowsTheRightData() {
		Activity host = Robolectric.buildActivity(EFLabelDemoActivity.class).setup().get();
		EiInfo info = bpm("a", "b");
		// Here a header layout is given instead of a tail layout, and each name forms its own
		// group. The positions are: header a 0, row a 1, header b 2, row b 3.
		EFGridCellAdapter adapter = new EFGridCellAdapter(host, info, "bpm", R.layout.customcell,
				R.layout.group_list_tag, 0, "activitycName", "asc", "", "");
		assertEquals(4, adapter.getCount());
		assertEquals("b", ((TextView) adapter.getView(2, null, null)).getText().toString());
		EFGridCell cell = (EFGridCell) adapter.getView(3, null, null);
		// The cell at list position 3 must map back to data row 1, so it shows "b" and not a
		// header.
		assertEquals(1, cell.postion);
		assertEquals("b", ((TextView) Steps.find(cell, EFLabel.class).get(0)).getText().toString());
	}
}
