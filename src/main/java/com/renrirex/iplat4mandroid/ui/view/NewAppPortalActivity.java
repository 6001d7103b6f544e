/*
 * Shows the apps that are not yet installed as swipeable pages of icon grids, with a row of dots
 * marking the current page, and lets the user download an app or launch an installed one. App
 * lists come from ExitApplication; AppListService refreshes them and reports back through
 * splashHandler, which redraws via refreshAppList. A tapped app either records its package name in
 * shared preferences and opens its package link, or asks a status service whether it may run. That
 * service answers in CheckStatusCallback, which launches the app. onRestart reads the recorded
 * name back, and onResume redraws the pages when an install or refresh is flagged.
 */
package com.renrirex.iplat4mandroid.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.gesture.GestureOverlayView;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.common.IPlat4MServiceStatus;
import com.renrirex.iplat4mandroid.core.ei.agent.EiServiceAgent;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiBlock;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mandroid.core.ei.service.AppListService;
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
import com.renrirex.iplat4mandroid.ui.view.login.ExitApplication;
import com.renrirex.iplat4mandroid.ui.view.login.Login;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class NewAppPortalActivity extends FragmentActivity implements
		GestureDetector.OnGestureListener, View.OnTouchListener {
	/**
	 * Used in onRestart to test whether the recorded package is installed and to re-split the app
	 * block afterwards.
	 */
	PackageHelper pkgHelper;
	DownloadHelper dwHelper;
	private static final String TAG = "门户加载--未安装的应用";
	private static final int STOP_SPLASH = 0x0000;
	/**
	 * Apps per page; with the three grid columns set in getNewGridView this gives a 3 by 3 page.
	 */
	private final int NUM_APP_INVIEW = 9;
	/**
	 * Horizontal travel in pixels and speed that onFling needs before it changes page.
	 */
	private static final int FLING_MIN_DISTANCE = 100;// 移动最小距离
	private static final int FLING_MIN_VELOCITY = 200;// 移动最小速度
	EFAlertDialog alert;
	AsyncImageLoader imageLoader = new AsyncImageLoader();
    /**
     * Set by the last item click and read later in CheckStatusCallback, so a status answer always
     * launches the app that was tapped most recently.
     */
    Intent intent = null;
    Bundle bundle = null;
    private EiBlock appblock = null;

	private ProgressDialog refreshDialog;
	private LinearLayout splashLinear, tickmarkLinear;
	private ViewFlipper flipper;
	private GestureDetector detector;
	private TaskCornerMarker taskCornerMarker;
	private Random rand = new Random();
	private static Activity activity;
	private static Handler handler;
	/**
	 * Result codes handled by splashHandler, the handler given to AppListService in onCreate.
	 */
	private static final int APPLIST_GET_SUCCEED = 6;
	private static final int APPLIST_GET_FAILED = -6;
	private static final int APPLIST_GET_NULL = -7;

	private void showInfoToast(String infoString) {
		Toast.makeText(this, infoString, Toast.LENGTH_LONG).show();
	}


	/**
	 * Runs on the main thread. The success case sets the data-changed flag and redraws; that
	 * redraw ends by sending STOP_SPLASH, which closes the refresh dialog.
	 */
	private Handler splashHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case STOP_SPLASH:
					splashLinear.setVisibility(View.GONE);
					refreshDialog.cancel();
					break;

				case APPLIST_GET_SUCCEED:
					Log.v(TAG, "appList获取成功");
					ExitApplication.getInstance(NewAppPortalActivity.this).isNewAppsDataChanged = true;
					refreshAppList(ExitApplication.getNewAppList(), true);
					break;

				case APPLIST_GET_FAILED:
					splashLinear.setVisibility(View.GONE);
					refreshDialog.cancel();
					showInfoToast("应用列表获取失败");

					break;
				case APPLIST_GET_NULL:
					splashLinear.setVisibility(View.GONE);
					refreshDialog.cancel();
					showInfoToast("应用列表为空");

					break;

				default:
					break;

			}
			super.handleMessage(msg);
		}
	};



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "portal init...");
		pkgHelper = new PackageHelper(this);
		dwHelper=new DownloadHelper(this);
		alert = new EFAlertDialog(this);
		// Window features must be requested before setContentView, so this line has to stay ahead
		// of it.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);

		ExitApplication.getInstance(this).addActivity(this);
		setContentView(R.layout.portalview_newapp);
		flipper = (ViewFlipper) findViewById(R.id.appviews_newapp);
		tickmarkLinear = (LinearLayout) findViewById(R.id.tickmark_newapp);
		// The activity is its own gesture listener; flings it detects turn the flipper pages.
		detector = new GestureDetector(this);
		flipper.setOnTouchListener(this);

		taskCornerMarker = TaskCornerMarker.getTaskCornerMarkerInstance(this);

		/* 隐藏闪屏 */
		splashLinear = (LinearLayout) findViewById(R.id.portalsplash_newapp);
		splashLinear.setVisibility(View.GONE);
		//获取appList 并解析
		AppListService appListService = new AppListService(this,splashHandler);

		/* 显示门户 */
		refreshAppList(ExitApplication.getNewAppList(), true);
		refreshDialog = new ProgressDialog(this);
		refreshDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		refreshDialog.setMessage("未安装的应用信息更新中...");
		refreshDialog.setIndeterminate(false);
		Button loginBtn = (Button) findViewById(R.id.btn_login_newapp);
		Button refreshBtn = (Button) findViewById(R.id.btn_refresh_newapp);
		TextView loginTextView = (TextView) findViewById(R.id.tv_login_newapp);
		TextView refreshTextView = (TextView) findViewById(R.id.tv_refresh_newapp);
		// 根据是否登录判断显示状态
		if (ExitApplication.isMBSLoggedin) {
			ImageView bgIV = (ImageView) findViewById(R.id.portalview_newapp_iv);
			bgIV.setBackgroundResource(R.drawable.portalbg); // 设置已登录背景

			loginBtn.setVisibility(View.INVISIBLE);
			loginTextView.setVisibility(View.INVISIBLE);
			refreshTextView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					refreshDialog.show();
					appListService.getAppList();
				}
			});

		} else {
			ImageView bgIV = (ImageView) findViewById(R.id.portalview_newapp_iv);
			bgIV.setBackgroundResource(R.drawable.portalbg_logout); // 设置未登录背景

			loginTextView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(NewAppPortalActivity.this,
							Login.class);
					// CLEAR_TOP clears any activities stacked above an existing Login instance, so
					// login is not opened twice.
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
			});
			refreshTextView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					refreshDialog.show();
                    appListService.getUnAuthAppList();
				}
			});
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		Log.v(TAG, "onResume");

		// A logged-in user whose session is no longer valid only gets a dialog whose button exits
		// the application. The early return skips the redraw below.
		if (ExitApplication.isMBSLoggedin) {
			// 已登录
			if (!ExitApplication.isUserSessionValid()) {
				Log.v(TAG + "onResume",
						"userSession:userName 或  EiService 为空！！");
				new AlertDialog.Builder(this).setTitle("错误提示")
						.setMessage("会话过期或丢失，请重新登录")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										ExitApplication.getInstance(
												NewAppPortalActivity.this)
												.exit();
									}
								}).show();
				return;
			}
		}

		// Redraws after a change to the installed apps, then clears that flag so the same change
		// is not drawn twice.
		if (ExitApplication.getInstance(this).isInstalledAppsDataChanged) {
			refreshAppList(ExitApplication.getNewAppList(), true);
			ExitApplication.getInstance(this).isInstalledAppsDataChanged = false;
		}
		// 更新需要删掉正在更新的应用
		if(ExitApplication.getInstance(this).isNewAppsDataChanged){
			refreshAppList(ExitApplication.getNewAppList(), true);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.v(TAG, "onRestart");
		// The package name recorded when a download was started. On return from the installer, a
		// non-empty name that is now installed is cleared and the apps are split again. The flag
		// set here is seen by onResume, which always follows onRestart, so the pages are redrawn
		// in the same cycle.
		SharedPreferences toBeInstalledPreferences = getSharedPreferences("iplat4mandroid_app_toBeInstalled", Context.MODE_PRIVATE);
		String packageNameToBeInstalled = toBeInstalledPreferences.getString("appToBeInstalled_packageName", "");

		if (packageNameToBeInstalled != "" && pkgHelper.isAppInstalled(packageNameToBeInstalled)) {
			Log.v(TAG, "isAppInstalled");
			//清空目标应用的packageName
			SharedPreferences.Editor editor = toBeInstalledPreferences.edit();
			editor.putString("appToBeInstalled_packageName", "");
			editor.commit();
			pkgHelper.splitApps(ExitApplication.appResultBlock);
			ExitApplication.getInstance(NewAppPortalActivity.this).isNewAppsDataChanged = true;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.v(TAG, "onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.v(TAG, "onDestroy");
	}

	/**
	 * 刷新应用列表和tickmark
	 * 
	 * @param anim
	 */
	private void refreshAppList(List<Map> appList, boolean anim) {
		// A null list returns at once, yet the finally block still sends STOP_SPLASH, so the
		// splash and dialog are closed on every path.
		try {
			if (appList == null) {

				return;
			}
			int appCount = 0;
			int appTotalNum = appList.size();

			Log.v(TAG, "获取所有未安装的应用个数 : " + appTotalNum);
			if(appTotalNum == 0)
			{
				Toast.makeText(NewAppPortalActivity.this,"应用列表为空!", Toast.LENGTH_LONG ).show();
			}
			// Number of pages, rounded up: 20 apps gives 20 % 9 = 2, so 20 / 9 + 1 = 3 pages
			// holding 9, 9 and 2 apps. An empty list gives zero pages after the toast.
			int numViews = appTotalNum % NUM_APP_INVIEW == 0 ? appTotalNum
					/ NUM_APP_INVIEW : appTotalNum / NUM_APP_INVIEW + 1;

			Log.d(TAG, "已安装的应用个数：" + appTotalNum + " numviews : " + numViews);
			GridView gridView;
			// Old pages and dots are removed first, so each call rebuilds both from the given list
			// alone.
			flipper.removeAllViewsInLayout();
			tickmarkLinear.removeAllViewsInLayout();

			for (int i = 0; i < numViews; i++) {
				Log.d(TAG, "numViews : " + i);
				List<Map> appInView = new ArrayList<Map>();
				final ImageAdapter adapter = new ImageAdapter(this, appInView);
				// Slice of the list for page i: page 1 covers indexes 9 to 17, or fewer on the
				// last page.
				for (int n = i * NUM_APP_INVIEW; n < (i + 1) * NUM_APP_INVIEW
						&& n < appTotalNum; n++) {
					final Map m = appList.get(n);
					String appName = m.get("appName").toString();
					final String iconPath = m.get("appIcon").toString();
					String versionCode = m.get("versionExternalNo").toString();

						try
						{
							Log.v("appCount",(String) m.get("appCount"));
							// A missing or non-numeric count falls back to 0 instead of stopping
							// the page build.
							appCount = Integer.valueOf((String) m.get("appCount"));
						}
						catch (Exception e)
						{
							Log.v("appCount 字符串 -> int 出错：",e.toString());
							appCount = 0;
						}

					Log.i(TAG, "开始读图片处理");
					File dir = getDir("IconsCache", Context.MODE_PRIVATE);// 图标缓存目录

					// Cache file named from app name and version, e.g. IconsCache/Mail_1.2.png, so
					// a new version gets a new file rather than reusing the old icon.
					String localPath = dir.getAbsolutePath()+ File.separator +appName+"_"+versionCode+".png"; // xxxxxxx_yyyy.png
					final File icon = new File(localPath);
					// Names can carry path parts, so the resolved file is only read from or
					// written to the cache when it lies inside the cache directory.
					final boolean iconCacheable = isInDirectory(dir, icon);
					if (iconCacheable && icon.exists()) {
						m.put("icon", Drawable.createFromPath(localPath));
					} else {
						// 先使用默认图标
						m.put("icon", getResources().getDrawable(R.drawable.default_icon));
						// 再异步加载图标
						imageLoader.loadDrawable(iconPath,
								new AsyncImageLoader.ImageCallback() {
									// 回调函数，从网络获取图标回来
									public void imageLoaded(Drawable imageDrawable,
															String imageUrl) {
										if (imageDrawable != null) {
											m.put("icon", imageDrawable);
											adapter.notifyDataSetChanged();
											if (iconCacheable) {
												Log.i(TAG, "开始本地存储图片");
												FileStreamUtil.drawableToFile(imageDrawable,icon); //存到本地
												Log.i(TAG, "本地存储图片结束");
											}
										}
									}
								});
					}
					Log.i(TAG, "结束读图片处理");
					appInView.add(m);
				}
				gridView = getNewGridView(anim);
				gridView.setAdapter(adapter);
				gridView.setOnItemClickListener(new PortalAppClickListener());
				flipper.addView(gridView);
				// addview 同时添加tickmark
				View tickView = new View(this);
				// One dot per page; the first page starts selected because the flipper shows its
				// first child after a rebuild.
				Drawable tickDr = i == 0 ? getResources().getDrawable(
						R.drawable.markpoint_sel) : getResources().getDrawable(
						R.drawable.markpoint);
				tickView.setBackgroundDrawable(tickDr);
				// Fixed 10 by 10 pixel dots with a 5 pixel gap to the left.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(10, 10);
				lp.leftMargin = 5;
				tickView.setLayoutParams(lp);
				tickmarkLinear.addView(tickView);

				Log.d(TAG, "add view");
			}
		} catch (Resources.NotFoundException e) {
			// Any error ends the rebuild early, leaving the pages built so far; it is only logged.
			Log.e(TAG, e.getLocalizedMessage());
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage());
		} finally {
			if (anim) {
				Message msg = new Message();
				msg.what = STOP_SPLASH;
				splashHandler.sendMessage(msg);
			}
		}

	}

	/**
	 * The separator is appended so that a sibling such as IconsCache2 does not pass as inside
	 * IconsCache. An IOException counts as outside, so the icon is downloaded and not cached.
	 */
	private static boolean isInDirectory(File dir, File file) {
		try {
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 门户应用点击处理
	 * 
	 */
	private class PortalAppClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View v, int position,
								long id) {
			// The clicked cell's tag holds that app's map, with the same keys the page build
			// reads.
			final Map infoMap = (Map) v.getTag();

			final String appName = infoMap.get("appName").toString();
			final String appVersion = infoMap.get("versionExternalNo")
					.toString();
			final String packageName = infoMap.get("appCode").toString();
			final String apkPath = infoMap.get("appVersionPack").toString();
			
			Log.v("appVersion", appVersion);
			Log.v("apkPath", apkPath);
			final UserSession userSession = UserSession.getUserSession();
			bundle = new Bundle();
			bundle.putParcelable("UserSession", userSession);
			PackageManager pkm = getPackageManager();
			// A null launch intent means the package is not installed, which chooses the download
			// dialog over the status check.
			intent = pkm.getLaunchIntentForPackage(packageName);

			if(intent==null){
				alert.setInfo(appName, "应用未安装，是否下载安装?", R.drawable.icon);
				alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 下载安装
						final EiInfo info = new EiInfo();
						info.set("projectName", "platmbs");
						info.set("serviceName", "MA0000");
						info.set("methodName", "downloadApp");
						info.set("parameter_appcode", appName);
						info.set("parameter_appversion", appVersion);
						info.set("parameter_compressdata", "true");
						info.set("parameter_encryptdata", "true");

						// The result comes back through downLoadStatCallback, named here as a
						// string, so that public method must keep this name.
						EiService.getBoundService().getAgent()
								.callService(info, NewAppPortalActivity.this, "downLoadStatCallback");

						//存储待安装应用的packageName 到sharedPreferences
						SharedPreferences toBeInstalledPreferences = getSharedPreferences("iplat4mandroid_app_toBeInstalled", MODE_PRIVATE);
						SharedPreferences.Editor editor = toBeInstalledPreferences.edit();
						// Recorded so that onRestart can tell, on return from the installer,
						// whether this package was installed.
						editor.putString("appToBeInstalled_packageName",packageName);
						editor.commit();
						// The package link is opened with a VIEW intent; whatever handles that URI
						// does the download.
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
				inInfo.set(
						"parameter_url",
						ConfigUtil.getCurrentCheckService(
								NewAppPortalActivity.this, R.string.checkStatus_serviceUrl));
				inInfo.set("Encryption-Encoding", "false");
				// 创建服务代理
				EiServiceAgent agent = new EiServiceAgent();
				agent.httpAgent.setAgentService(ConfigUtil
						.getCurrentCheckService(NewAppPortalActivity.this,
								R.string.checkStatus_serviceUrl));
				// 回调检修状态函数
				agent.callService(inInfo, NewAppPortalActivity.this,
						"CheckStatusCallback");
			}
		}
	}

	/**
	 * 返回新的gridview
	 * 
	 * @param anim
	 * @return
	 */
	private GridView getNewGridView(boolean anim) {
		// Three stretched columns give the 3 by 3 layout that NUM_APP_INVIEW assumes; the fade
		// layout animation is added only when anim is true.
		GridView gv = new GridView(this);
		LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		if (anim) {
			gv.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(this,
					R.anim.layout_grid_fade));
			gv.setPersistentDrawingCache(GridView.PERSISTENT_ANIMATION_CACHE
					| GridView.PERSISTENT_SCROLLING_CACHE);
		}

		gv.setLayoutParams(mlp);
		gv.setCacheColorHint(Color.TRANSPARENT);
		// 设置居中对齐
		gv.setGravity(Gravity.CENTER);
		gv.setHorizontalSpacing(10);
		gv.setVerticalSpacing(10);
		gv.setNumColumns(3); // 一行显示3列
		gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		return gv;
	}

	/**
	  * 下载统计服务回调
	*/
    public void downLoadStatCallback(EiInfo info){
        // The download statistics answer is only logged.
        int status = info.getStatus();
        Log.i("STAT STATUS:", "" + status);
    }
	/**
	 * 检修状态服务回调，正常则启动应用
	 * 
	 * @param info
	 */

	public void CheckStatusCallback(EiInfo info) {

		// Only when both the call status and appStatus equal SUCCESS is the stored intent
		// launched, carrying the service addresses and the session bundle. A non-numeric appStatus
		// makes parseInt throw. A different status replaces the whole screen with the checkstatus
		// layout.
		int status = info.getStatus();
		Log.i("CHECK STATUS:", "" + status);
		if (status == IPlat4MServiceStatus.SUCCESS) {
			int appStatus = Integer.parseInt(info.get("appStatus").toString());
			if (appStatus == IPlat4MServiceStatus.SUCCESS) {
				// 应用状态正常，启动应用
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setAction(Intent.ACTION_MAIN);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				intent.putExtra("MbsHttpURLStringMBS",
						ConfigUtil.getCurrentAgentService(NewAppPortalActivity.this,
								R.string.AgentService));
				intent.putExtra("MbsHttpsURLStringMBS",
						ConfigUtil.getCurrentLoginService(NewAppPortalActivity.this,
								R.string.LoginService));
				intent.putExtras(bundle);
				startActivity(intent);

			} else {
				// 应用检修中，界面变换
				setContentView(R.layout.checkstatus);
			}
		} else {
			Toast.makeText(NewAppPortalActivity.this, "检修服务异常!",
					Toast.LENGTH_LONG).show();
			Log.d(getClass().getName(), Thread.currentThread().getName() + ":"
					+ "Check Status Service appStatus:" + "" + status + ","
					+ "Call Service Failed!");

		}

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu.FIRST opens the settings list and Menu.FIRST + 1 refreshes; onOptionsItemSelected
		// switches on these ids.
		menu.add(Menu.NONE, Menu.FIRST, 1, "设置").setIcon(17301570);
		menu.add(Menu.NONE, Menu.FIRST + 1, 2, "刷新").setIcon(17301628);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case Menu.FIRST:
			Intent funcListIntent = new Intent(NewAppPortalActivity.this,
					FuncListActivity.class);
			startActivity(funcListIntent);
			break;
		case Menu.FIRST + 1:
			// Refresh finishes the activity and starts it again with its own intent, so onCreate
			// runs afresh.
			Intent intent = getIntent();
			finish();
			startActivity(intent);
			break;

		}
		return false;

	}

	public void callback(EiInfo info) {
		Log.i(TAG, "结束请求应用列表信息");
		// Converts the reply to XML and prints its result block; nothing is shown on screen.
		EiInfo2XML.toXML(info);

		EiBlock block = info.getBlock("result");
		System.out.println(block + "\n block");
	}

	public boolean onTouchEvent(MotionEvent event) {

		// Touches not taken by a child view also reach the gesture detector here.
		return detector.onTouchEvent(event);
	}

	public void onGesture(GestureOverlayView overlay, MotionEvent event) {

	}

	public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {

	}

	public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {

	}

	public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {

	}

	/**
	 * Returning true consumes touches on the flipper itself.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * A leftward fling, e.g. from x 400 to x 250 (150 > 100) faster than 200, shows the next page.
	 * A rightward one shows the previous page. Anything shorter or slower returns false.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
						   float velocityY) {
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {

			flipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.left_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.left_out));
			flipper.showNext();
			// The shown page's index is read back after the flip so the dots follow the page
			// actually displayed.
			int indexView = flipper.indexOfChild(flipper.getCurrentView());
			updateTickmark(indexView);
			return true;
		} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {

			flipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.right_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.right_out));
			flipper.showPrevious();
			int indexView = flipper.indexOfChild(flipper.getCurrentView());
			updateTickmark(indexView);
			return true;
		}
		return false;
	}

	/**
	 * Marks the dot at indexView as selected and resets every other dot, so exactly one dot is
	 * selected when indexView is in range.
	 */
	private void updateTickmark(final int indexView) {
		for (int i = 0; i < tickmarkLinear.getChildCount(); i++) {
			Drawable tickDr = i == indexView ? getResources().getDrawable(
					R.drawable.markpoint_sel) : getResources().getDrawable(
					R.drawable.markpoint);
			tickmarkLinear.getChildAt(i).setBackgroundDrawable(tickDr);
		}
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

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch goes through the detector first. When it reports a handled gesture, the
		// event is turned into a cancel before normal dispatch, so the grid does not also treat
		// the release as an item click.
		if (detector.onTouchEvent(ev)) {
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 屏蔽返回
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			Log.v(TAG, "按下回退键");
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

}
