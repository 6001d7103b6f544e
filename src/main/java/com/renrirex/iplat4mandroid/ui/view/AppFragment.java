/*
 * Shows a paged launcher of apps listed by a server. onCreate sends a query for the app list, and
 * its reply fills a ViewFlipper with one GridView of up to nine icons per page and a row of page
 * dots, then hides the splash. Icons are read from a private cache directory, or downloaded
 * asynchronously and saved there. Horizontal flings reach a GestureDetector from the flipper and
 * from every grid, and they switch pages and move the highlighted dot. Tapping an app offers a
 * browser download if it is not installed; otherwise a status service is asked, and its reply
 * either launches the app or shows a maintenance layout.
 */
package com.renrirex.iplat4mandroid.ui.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.common.IPlat4MServiceStatus;
import com.renrirex.iplat4mandroid.core.constant.EiConstant;
import com.renrirex.iplat4mandroid.core.ei.agent.EiServiceAgent;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiBlock;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiBlockMeta;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiColumn;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mandroid.core.ei.service.EiService;
import com.renrirex.iplat4mandroid.core.uitls.ConfigUtil;
import com.renrirex.iplat4mandroid.core.uitls.DownloadHelper;
import com.renrirex.iplat4mandroid.core.uitls.EiInfo2XML;
import com.renrirex.iplat4mandroid.core.uitls.PackageHelper;
import com.renrirex.iplat4mandroid.core.uitls.io.FileStreamUtil;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.ui.Controls.EFView.EFAlertDialog;
import com.renrirex.iplat4mandroid.ui.Controls.base.AsyncImageLoader;
import com.renrirex.iplat4mandroid.ui.view.Adapter.ImageAdapter;
import com.renrirex.iplat4mandroid.ui.view.function.FuncListActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppFragment extends Fragment implements
		GestureDetector.OnGestureListener, View.OnTouchListener {

	private View rootView = null;
	private LinearLayout splashLinear;

	private FragmentActivity hostActivity;
	/**
	 * Message code that splashHandler handles by hiding the splash layout.
	 */
	private static final int STOP_SPLASH = 0x00;

	private LinearLayout tickmarkLinear;
	private ViewFlipper flipper;
	private GestureDetector detector;
	private AppFragment appFragment;

	private final String TAG = "门户加载";
	/**
	 * Apps per page, used both to count the pages and to slice the rows into each page.
	 */
	private final int NUM_APP_INVIEW = 9;
	/**
	 * Fling thresholds: horizontal travel in pixels and horizontal speed in pixels per second. A
	 * fling must exceed both.
	 */
	private static final int FLING_MIN_DISTANCE = 100;
	private static final int FLING_MIN_VELOCITY = 200;

	PackageHelper pkgHelper;
	DownloadHelper dwHelper;
	EFAlertDialog alert;
	AsyncImageLoader imageLoader = new AsyncImageLoader();
	/**
	 * Set by the item click listener and read later by CheckStatusCallback, so a second tap before
	 * the status reply arrives replaces the intent that will be launched.
	 */
	Intent intent = null;
	Bundle bundle = null;

	private ProgressDialog dialog;

	public View getRootView() {
		return rootView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.app_view_fragment, container,
				false);

		this.splashLinear = (LinearLayout) rootView
				.findViewById(R.id.portalsplash);

		flipper = (ViewFlipper) rootView.findViewById(R.id.appviews);
		this.tickmarkLinear = (LinearLayout) rootView
				.findViewById(R.id.tickmark);

		// The fragment is both the gesture listener and the touch listener, so touches on the
		// flipper go to the detector, whose onFling turns the pages.
		detector = new GestureDetector(this);
		flipper.setOnTouchListener(this);

		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		Log.i(TAG, "portal init...");

		hostActivity = getActivity();
		pkgHelper = new PackageHelper(hostActivity);
		dwHelper = new DownloadHelper(hostActivity);
		alert = new EFAlertDialog(hostActivity);

		appFragment = (AppFragment) getFragmentManager().findFragmentById(
				R.id.appview_fragment);

		// Sends the app list query. Its reply handler, initialAppList, writes into flipper and
		// tickmarkLinear, which onCreateView assigns.
		initial();
	}

	private void initial() {
		EiInfo info = new EiInfo();
		info.set("projectName", "platmbs");
		info.set("serviceName", "MA0000");
		info.set("methodName", "query");
		info.set("parameter_compressdata", "true");
		info.set("parameter_encryptdata", "true");
		// The query block carries one row with a single column, appDeviceType, whose value is read
		// from a string resource.
		EiBlockMeta blockMeta = new EiBlockMeta();
		EiColumn col = new EiColumn("appDeviceType");
		col.setPos(0);
		blockMeta.addMeta(col);
		Map<String, String> map = new HashMap<String, String>();
		map.put("appDeviceType",
				getActivity().getResources().getString(R.string.appDeviceType));
		EiBlock blk = new EiBlock(EiConstant.queryBlock);
		blk.addBlockMeta(blockMeta);
		blk.addRow(map);
		info.addBlock(blk);
		// Points the shared agent at the configured service before sending, then names
		// initialAppList as the method that receives the reply.
		EiService.getBoundService().getAgent().httpAgent
				.setAgentService(ConfigUtil.getCurrentAgentService(hostActivity, R.string.AgentService));
		EiService.getBoundService().getAgent()
				.callService(info, this, "initialAppList");
		Log.i(TAG, "开始请求应用列表信息");
	}

	public void initialAppList(final EiInfo info) {
		try {
			Log.i(TAG, "返回应用列表信息");
			EiBlock appBlock = info.getBlock("result");
			// Returning here still runs the finally block, so the splash is hidden even when there
			// are no apps.
			if (appBlock == null || appBlock.getRowCount() == 0) {
				Log.d(TAG, "应用列表为空");
				return;
			}
			int appTotalNum = appBlock.getRowCount();
			// Ceiling division: 20 apps gives 20 % 9 = 2, so 20 / 9 + 1 = 3 pages, and the last
			// page holds rows 18 and 19.
			int numViews = appTotalNum % NUM_APP_INVIEW == 0 ? appTotalNum
					/ NUM_APP_INVIEW : appTotalNum / NUM_APP_INVIEW + 1;
			Log.d(TAG, "应用个数：" + appTotalNum + " numviews : " + numViews);
			for (int j = 0; j < numViews; j++) {
				Log.d(TAG, "numViews : " + j);
				// Each page gets its own list and adapter, and the async icon callback captures
				// this adapter so it refreshes only its own page.
				final List<Map> appList = new ArrayList<Map>();
				final ImageAdapter adapter = new ImageAdapter(hostActivity,
						appList);
				for (int i = j * NUM_APP_INVIEW; i < (j + 1) * NUM_APP_INVIEW
						&& i < appTotalNum; i++) {
					final Map appMap = appBlock.getRow(i);
					
					String appName = appMap.get("appName").toString();
					String appIconUrl = appMap.get("appIcon").toString();
					String appVersionName = appMap.get("versionExternalNo").toString();

					Log.i(TAG, "开始读图片处理");
					
					File storeDir = hostActivity.getDir("IconsCache", Context.MODE_PRIVATE);
					// The cache key includes the version: app Mail at version 1.2 maps to
					// Mail_1.2.png, so a new version fetches its icon again instead of reusing the
					// old file.
					String fileName = storeDir.getAbsolutePath() + File.separator + appName + "_" + appVersionName
							+ ".png";
					File tempIcon = new File(fileName);
					// The file name is built from values in the server reply, so its canonical
					// path must lie under IconsCache. If it does not, the icon is never read from
					// or written to the cache.
					final boolean cacheable = isInsideDir(storeDir, tempIcon);
					if (cacheable && tempIcon.exists()) {
						appMap.put("icon",
								Drawable.createFromPath(fileName));
					}else {
						// Shows the default icon until the download finishes.
						appMap.put("icon",
								getResources().getDrawable(
										R.drawable.default_icon));
						imageLoader.loadDrawable(appIconUrl,
								new AsyncImageLoader.ImageCallback() {

									public void imageLoaded(Drawable imageDrawable,
											String imageUrl) {
										if (imageDrawable != null) {
											// appMap is the same object already added to appList,
											// so replacing its icon and notifying the adapter
											// redraws that tile.
											appMap.put("icon", imageDrawable);
											adapter.notifyDataSetChanged();
											//从网络取得图片后缓存到本地
											Log.i(TAG, "开始本地存储图片");
											// Expects a BitmapDrawable from the loader. Its bitmap
											// is re-encoded as PNG at quality 100 and written to
											// the cache file.
											BitmapDrawable bitDw = ((BitmapDrawable) imageDrawable);
											Bitmap bitmap = bitDw.getBitmap();

											ByteArrayOutputStream stream = new ByteArrayOutputStream();
											bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
											byte[] b = stream.toByteArray();
											System.out.println("........length......" + b);

											ByteArrayInputStream bis = new ByteArrayInputStream(b);
											if (cacheable) {
												FileStreamUtil
														.inputstreamToFile(bis, tempIcon);
											}
											Log.i(TAG, "本地存储图片结束");
										}
									}

								});

					}
					Log.i(TAG, "结束读图片处理");

					appList.add(appMap);

				}
				GridView gridView = getNewGridView();
				gridView.setAdapter(adapter);
				// Clicks find the app through the tag of the tapped tile.
				gridView.setOnItemClickListener(new PortalAppClickListener());
				// 每页的GridView先于flipper收到触摸，滑动手势交给本Fragment识别
				gridView.setOnTouchListener(this);
				flipper.addView(gridView);
				View tickView = new View(hostActivity);
				Drawable tickDr = null;
				// The first page is displayed at the start, so its dot gets the selected drawable.
				// Dots are added in page order, so dot i matches flipper child i.
				if (j == 0) {
					tickDr = getResources().getDrawable(R.drawable.markpoint_sel);
				} else {
					tickDr = getResources().getDrawable(R.drawable.markpoint);
				}
				tickView.setBackgroundDrawable(tickDr);
				// Each dot is 10 by 10 pixels with a 5 pixel gap on its left.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(10, 10);
				lp.leftMargin = 5;
				tickView.setLayoutParams(lp);
				this.tickmarkLinear.addView(tickView);
				Log.d(TAG, "add view");
			}

		} catch (Resources.NotFoundException e) {
			Log.e(TAG, e.getLocalizedMessage());
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage());
		} finally {
			// Runs on success, on an empty list and on any exception alike, so the splash never
			// stays up once a reply has arrived.
			Message msg = new Message();
			msg.what = STOP_SPLASH;
			splashHandler.sendMessage(msg);
		}
	}

	/**
	 * A separator is appended before the prefix test so that a sibling directory such as
	 * IconsCache2 does not match. Any IOException while resolving paths counts as outside.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Bound to the looper of the thread that creates the fragment, so the splash is hidden on that
	 * thread.
	 */
	private Handler splashHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STOP_SPLASH:
				splashLinear.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private class PortalAppClickListener implements
			AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// The tag of the tapped tile must be the app's row map. Its appCode is used as the
			// package name and its appVersionPack as the download URL.
			Map infoMap = (Map) v.getTag();
			final String appName = infoMap.get("appName").toString();
			final String packageName = infoMap.get("appCode").toString();
			final String apkPath= infoMap.get("appVersionPack").toString();
			final UserSession userSession = UserSession.getUserSession();
			bundle = new Bundle();
			bundle.putParcelable("UserSession", userSession);
			PackageManager pkm = hostActivity.getPackageManager();
			// No launch intent means the package is not installed or has no launcher activity.
			intent = pkm.getLaunchIntentForPackage(packageName);
			if (intent == null) {// 如果没有安装则使用浏览器下载安装文件apkPath
				alert.setInfo(appName, "应用未安装，是否下载安装?",
						R.drawable.icon);
				alert.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								// Hands the package URL to whichever app handles VIEW so the file
								// can be downloaded.
								Intent downloadIntent = new Intent("android.intent.action.VIEW", Uri.parse(apkPath));
								startActivity(downloadIntent);
							}
						});
				alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				alert.show();
			} else {
				EiInfo inInfo = new EiInfo();
				inInfo.set("projectName", "platmbs");
				inInfo.set("serviceName", "MPAM10");
				inInfo.set("methodName", "getAppStatus");
				inInfo.set("parameter_compressdata", "false");
				inInfo.set("parameter_encryptdata", "false");
				inInfo.set("parameter_url", ConfigUtil.getCurrentCheckService(hostActivity, R.string.checkStatus_serviceUrl));
				inInfo.set("Encryption-Encoding", "false");
				// A fresh agent is used for each check and aimed at the status service URL, so the
				// shared agent used for the app list keeps its own service setting.
				EiServiceAgent agent = new EiServiceAgent();
				agent.httpAgent.setAgentService(ConfigUtil.getCurrentCheckService(hostActivity, R.string.checkStatus_serviceUrl));
				agent.callService(inInfo, AppFragment.this, "CheckStatusCallback");
			}
		}
	}

	/**
	 * Reply to the status check. It relies on the intent and bundle left by the most recent tap.
	 */
	public void CheckStatusCallback(EiInfo info) {
		int status = info.getStatus();
		Log.i("CHECK STATUS:", "" + status);
		if (status == IPlat4MServiceStatus.SUCCESS) {// 门户服务返回检修信息
			int appStatus = info.get("appStatus").hashCode();
			// Only a successful service call with a successful app status launches the app. Any
			// other app status swaps the host activity's content for the maintenance layout.
			if (appStatus == IPlat4MServiceStatus.SUCCESS) {
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setAction(Intent.ACTION_MAIN);
				// NEW_TASK starts the app in its own task, and the bundle carries the UserSession
				// parcel under the key UserSession.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				hostActivity.setContentView(R.layout.checkstatus);
			}
		} else {
			Toast.makeText(hostActivity, "检修服务异常!", Toast.LENGTH_LONG).show();
			Log.d(this.getClass().getName(), Thread.currentThread().getName()
					+ ":" + "Check Status Service appStatus:" + "" + status
					+ "," + "Call Service Failed!");
		}
	}

	private GridView getNewGridView() {
		GridView gv = new GridView(hostActivity);
		LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(hostActivity,
				R.anim.layout_grid_fade);
		gv.setLayoutAnimation(animation);
		gv.setPersistentDrawingCache(ViewGroup.PERSISTENT_ALL_CACHES);

		gv.setLayoutParams(mlp);
		gv.setCacheColorHint(Color.TRANSPARENT);
		// Columns auto-fit at 120 pixels each and stretch to fill the leftover width.
		gv.setColumnWidth(120);
		gv.setGravity(Gravity.CENTER);
		gv.setHorizontalSpacing(10);
		gv.setVerticalSpacing(10);
		gv.setNumColumns(GridView.AUTO_FIT);
		gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		return gv;
	}

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.add(Menu.NONE, Menu.FIRST, 1, "设置").setIcon(17301570);
		menu.add(Menu.NONE, Menu.FIRST + 1, 2, "刷新").setIcon(17301628);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case Menu.FIRST:
			Intent funcListIntent = new Intent(hostActivity,
					FuncListActivity.class);
			hostActivity.startActivity(funcListIntent);
			break;
		case Menu.FIRST + 1:
			// Refresh restarts the host activity with its own intent, which recreates this
			// fragment and runs the app list query again.
			Intent intent = hostActivity.getIntent();
			hostActivity.finish();
			startActivity(intent);
			break;
		default:
			break;
		}
		// Returns false for every item, including the ones handled above.
		return false;
	}

	/**
	 * Logs the reply as XML and prints its result block, without touching any view.
	 */
	public void callback(EiInfo info) {
		Log.i(TAG, "结束请求应用列表信息");
		EiInfo2XML.toXML(info);
		EiBlock block = info.getBlock("result");
		System.out.println(block + "\n block");
	}

	/**
	 * Returning false on down lets the grid handle taps itself, so item clicks still fire.
	 */
	public boolean onDown(MotionEvent e) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A leftward drag from x 400 to x 250 covers 150 > 100, so it shows the next page if the
		// speed exceeds 200. A rightward drag over 100 pixels goes back, and anything shorter or
		// slower is ignored.
		boolean next = e1.getX() - e2.getX() > FLING_MIN_DISTANCE;
		if (!next && e2.getX() - e1.getX() <= FLING_MIN_DISTANCE
				|| Math.abs(velocityX) <= FLING_MIN_VELOCITY) {
			return false;
		}
		// Animations match the direction: left_in and left_out for the next page, right_in and
		// right_out for the previous one.
		flipper.setInAnimation(AnimationUtils.loadAnimation(hostActivity,
				next ? R.anim.left_in : R.anim.right_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(hostActivity,
				next ? R.anim.left_out : R.anim.right_out));
		if (next) {
			flipper.showNext();
		} else {
			flipper.showPrevious();
		}
		// ViewFlipper wraps around at the ends, so every dot is recomputed from the displayed
		// child rather than by stepping an index.
		for (int i = 0; i < tickmarkLinear.getChildCount(); i++) {
			tickmarkLinear.getChildAt(i).setBackgroundDrawable(getResources().getDrawable(
					i == flipper.getDisplayedChild() ? R.drawable.markpoint_sel : R.drawable.markpoint));
		}
		return true;
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Returns whatever the detector reports, so an event is consumed only when the detector
	 * handles it.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		return detector.onTouchEvent(event);
	}

}
