/*
 * Shows the portal home screen: installed or available apps as pages of up to nine icons in a
 * ViewFlipper, with one dot per page in tickmarkLinear and swipe gestures to change page. onCreate
 * picks a path from ExitApplication.isMBSLoggedin, then asks AppListService for the app list, and
 * the service reports back through splashHandler. On success refreshAppList rebuilds the pages
 * from ExitApplication's list and finally posts STOP_SPLASH to hide the splash. Tapping an icon
 * either offers a download or calls a status-check service, whose reply arrives in
 * CheckStatusCallback and uses the intent and bundle fields the tap stored.
 */
package com.renrirex.iplat4mandroid.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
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
import com.renrirex.iplat4mandroid.calendarsync.CalendarSync;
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
import com.renrirex.iplat4mandroid.mdm.client.ServiceManager;
import com.renrirex.iplat4mandroid.ui.Controls.EFView.EFAlertDialog;
import com.renrirex.iplat4mandroid.ui.Controls.base.AsyncImageLoader;
import com.renrirex.iplat4mandroid.ui.view.Adapter.ImageAdapter;
import com.renrirex.iplat4mandroid.ui.view.function.FuncListActivity;
import com.renrirex.iplat4mandroid.ui.view.login.ExitApplication;
import com.renrirex.iplat4mandroid.ui.view.login.Login;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class PortalActivity extends FragmentActivity implements OnGestureListener, OnTouchListener {

	
	/**
	 * Log tag shared by most log calls in this activity.
	 */
	private final String TAG = "门户加载--已安装的应用";
	
	/**
	 * STOP_SPLASH 停掉闪屏，使应用列表可见，并刷新应用列表。
	 */
	private static final int STOP_SPLASH = 0;
	/**
	 * NUM_APP_INVIEW 一屏内应用的个数。
	 */
	private final int NUM_APP_INVIEW = 9;

	/**
	 * One dialog reused for every "not installed" prompt; its buttons are set again on each tap,
	 * so they always act on the latest app.
	 */
	EFAlertDialog alert;

	PackageHelper pkgHelper;

	DownloadHelper dwHelper;

	/**
	 * 异步加载图片类
	 */
	AsyncImageLoader imageLoader = new AsyncImageLoader();

	/**
	 * 启动应用的Intent及其用户会话信息
	 */
	Intent intent = null;

	/**
	 * intent and bundle are filled by PortalAppClickListener and read later by
	 * CheckStatusCallback, so a second tap before the reply replaces what the first tap stored.
	 */
	Bundle bundle = null;

	/**
	 * 查询所有已安装应用时的Block
	 */
	private EiBlock appblock = null;

	/**
	 * 闪屏LinearLayout引用。
	 */
	private LinearLayout splashLinear;

	/**
	 * 显示刷新信息。
	 */
	private ProgressDialog refreshDialog;

	/**
	 * 显示应用列表的ViewFlipper。
	 */
	private ViewFlipper flipper;

	/**
	 * 标记应用在ViewFlipper中的位置的，标记线段LinearLayout对象。
	 */
	private LinearLayout tickmarkLinear;

	/**
	 * 使ViewFlipper可以左右滑动切屏的GestureDetector。
	 */
	private GestureDetector detector;

	/**
	 * Shared marker; initalTaskCornerMarker must be called and getOverlayedIcon read right after
	 * it for the same icon, before the next app is processed.
	 */
	private TaskCornerMarker taskCornerMarker;

	/**
	 * Created only on the logged-in path and stays null otherwise, so onDestroy checks it before
	 * interrupting.
	 */
	private Thread calendarSyncThread;

	private Random rand = new Random();

	/**
	 * 静态变量,用来存放当前实例化的PotalActivity对象
	 */
	private static Activity activity;
	private static Handler handler;

	// 日历同步结果的消息类型
	private static final int CALENDAR_SYNC_SUCCEED = 1;
	private static final int CALENDAR_SYNC_NETWORK_CONNECTION_FAILED = 2;
	private static final int CALENDAR_SYNC_ACCOUNT_GET_FAILED = 3;

	// 应用列表获取结果的消息类型
	private static final int APPLIST_GET_SUCCEED = 6;
	/**
	 * splashHandler switches on these alongside STOP_SPLASH, so they must stay distinct from 0 and
	 * from each other.
	 */
	private static final int APPLIST_GET_FAILED = -6;
	private static final int APPLIST_GET_NULL = -7;

	/**
	 * Only the first activity passed in is kept; later calls leave the stored value unchanged.
	 */
	private static void setPortalActivity(Activity activity) {
		if (PortalActivity.activity == null) {
			PortalActivity.activity = activity;
		}
	}

	/**
	 * Returns null until setPortalActivity has stored an activity.
	 */
	private static Activity getPortalActivity() {
		return PortalActivity.activity;
	}

	/**
	 * 创建一个Toast信息框
	 * 
	 * @param info
	 */
	private void showInfoToast(String info) {
		// Used by splashHandler to report a failed or empty list after the splash is hidden.
		Toast.makeText(this, info, Toast.LENGTH_LONG).show();
	}

	/**
	 * 定义Handler对象
	 */
	private Handler splashHandler = new Handler() {
		// The no-argument Handler binds to the looper of the thread that builds this activity, so
		// these cases run on the UI thread and may touch views.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 停止闪屏
			case STOP_SPLASH:
				PortalActivity.this.splashLinear.setVisibility(View.GONE);
				PortalActivity.this.refreshDialog.cancel();
				break;
			// The success case does not hide the splash itself: refreshAppList is called with
			// doAnim true, and its finally block posts STOP_SPLASH.
			case APPLIST_GET_SUCCEED:
				Log.v(TAG, "appList获取成功");
				ExitApplication.getInstance(PortalActivity.this).isInstalledAppsDataChanged = true;
				refreshAppList(ExitApplication.getInstalledAppList(), true);
				break;
			case APPLIST_GET_FAILED:
				// Failure and empty cases skip refreshAppList, so they hide the splash and cancel
				// the dialog here directly.
				PortalActivity.this.splashLinear.setVisibility(View.GONE);
				PortalActivity.this.refreshDialog.cancel();
				showInfoToast("应用列表获取失败");
				break;
			case APPLIST_GET_NULL:
				PortalActivity.this.splashLinear.setVisibility(View.GONE);
				PortalActivity.this.refreshDialog.cancel();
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
		dwHelper = new DownloadHelper(this);
		alert = new EFAlertDialog(this);

		// requestFeature must run before setContentView; Android throws if a window feature is
		// requested after content is set.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);

		ExitApplication.getInstance(this).addActivity(this);

		setContentView(R.layout.portalview);

		// Built before the branch because both the first request and the refresh listener in
		// either branch use it; results come back as APPLIST_GET_* messages.
		AppListService appListService = new AppListService(this, splashHandler);

		Button loginBtn = (Button) findViewById(R.id.btn_login_installedapp);
		Button refreshBtn = (Button) findViewById(R.id.btn_refresh_installedapp);
		TextView loginTextView = (TextView) findViewById(R.id.tv_login_installedapp);
		TextView refreshTextView = (TextView) findViewById(R.id.tv_refresh_installedapp);
		// Logged in: keep the session, start background work and request the full list; otherwise
		// request the unauthenticated list and offer login.
		if (ExitApplication.isMBSLoggedin) {
			// 设置门户背景
			ImageView imageView = (ImageView) findViewById(R.id.portalview_iv);
			imageView.setBackgroundResource(R.drawable.portalbg);

			// 登陆后隐藏对应控件
			loginBtn.setVisibility(View.INVISIBLE);
			loginTextView.setVisibility(View.INVISIBLE);

			UserSession userSession = UserSession.getUserSession();
			// 输出UserSession信息
			Log.v(TAG, "userId: " + userSession.getUserId());
			Log.v(TAG, "userName: " + userSession.getUserName());

			// 存储到系统配置文件
			// 指定操作的配置文件名称
			SharedPreferences sharedPreferences = this.getSharedPreferences("iplat4mandroid_userSession", MODE_PRIVATE);

			// 生成编辑器
			SharedPreferences.Editor editor = sharedPreferences.edit();

			// Saved to the private "iplat4mandroid_userSession" preferences file; commit writes
			// synchronously and its boolean result is not checked.
			editor.putString("userId", userSession.getUserId());
			editor.putString("password", userSession.getPassWord());
			editor.putString("userName", userSession.getUserName());
			editor.putString("userTokenId", userSession.getUserTokenId());
			editor.putString("encryptKey", userSession.getEncryptKey());
			editor.putString("encryptVector", userSession.getEncryptVector());

			// 提交修改
			editor.commit();

			// 在后台线程中同步日历，onDestroy时中断
			calendarSyncThread = new Thread(new Runnable() {

				@Override
				public void run() {
					// Looper.prepare gives this background thread a message queue so code run by
					// syncCalendar can create Handlers here; Looper.loop then blocks, keeping the
					// thread alive to process their messages.
					Looper.prepare();

					CalendarSync sync = new CalendarSync(PortalActivity.this);
					sync.syncCalendar();
					Looper.loop();
				}
			});
			calendarSyncThread.start();

			ServiceManager serviceManager = new ServiceManager(this);
			serviceManager.startService();

			// First request on entry; tapping the refresh text repeats the same request later.
			appListService.getAppList();
			refreshTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					appListService.getAppList();
				}
			});
		} else {
			// 更换门户背景
			ImageView imageView = (ImageView) findViewById(R.id.portalview_iv);
			imageView.setBackgroundResource(R.drawable.portalbg_logout);
			// Logged out: only the list that needs no login is fetched, here and on refresh.
			appListService.getUnAuthAppList();
			refreshTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					appListService.getUnAuthAppList();
				}
			});
			loginTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// CLEAR_TOP finishes any activities above an existing Login instead of
					// stacking a new one.
					Intent intent = new Intent(PortalActivity.this, Login.class);
					// 若Login已存在，则将其上的Activity,结束掉
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					PortalActivity.this.startActivity(intent);

				}
			});
		}

		// 初始化过渡页
		splashLinear = (LinearLayout) findViewById(R.id.portalsplash);
		// Initialize ViewFlipper
		this.flipper = (ViewFlipper) findViewById(R.id.appviews);
		// Initialize Tickmark LinearLayout
		tickmarkLinear = (LinearLayout) findViewById(R.id.tickmark);
		// The detector uses this activity as its listener; swipes reach it through
		// dispatchTouchEvent and onTouchEvent rather than through the flipper's own touch
		// listener.
		detector = new GestureDetector(this);
		flipper.setOnTouchListener(this);
		// Initialize TaskCornerMarker
		taskCornerMarker = TaskCornerMarker.getTaskCornerMarkerInstance(this);
		// Initialize ProgressDialog
		this.refreshDialog = new ProgressDialog(this);
		// Messages posted to splashHandler during onCreate are only handled after it returns, so
		// splashLinear and refreshDialog are set before any case uses them.
		refreshDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		refreshDialog.setMessage("已安装的应用信息更新中...");
		refreshDialog.setIndeterminate(false);
	}

	/**
	 * @Method getUserStatus
	 */
	public void getUserStatus(EiInfo info) {
		// SUCCESS logs the info as XML and shows it in a long toast; any other status is only
		// logged.
		int status = info.getStatus();
		if (status == IPlat4MServiceStatus.SUCCESS) {
			Log.v(TAG, "查询用户权限 成功！");
			Log.v(TAG, EiInfo2XML.toXML(info));
			Toast.makeText(this, EiInfo2XML.toXML(info), Toast.LENGTH_LONG).show();
		} else {
			Log.v(TAG, "查询用户权限 失败！");
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.v(TAG, "onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.v(TAG, "onResume");

		// Logged in with an invalid session: show a dialog whose OK button calls
		// ExitApplication.exit(), and return so no refresh happens behind it.
		if (ExitApplication.isMBSLoggedin && !ExitApplication.isUserSessionValid()) {

			Log.v("门户加载--已安装的应用onResume", "userSession:userName 或  EiService 为空！！");
			new AlertDialog.Builder(this).setTitle("错误提示").setMessage("会话过期或丢失，请重新登录").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					ExitApplication.getInstance(PortalActivity.this).exit();
				}
			}).show();
			return;
		}
		// The flag is cleared after rebuilding, so one change causes one rebuild across several
		// resumes.
		if (ExitApplication.getInstance(this).isNewAppsDataChanged) {
			refreshAppList(ExitApplication.getInstalledAppList(), true);
			ExitApplication.getInstance(this).isNewAppsDataChanged = false;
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
		// The thread exists only when onCreate took the logged-in path.
		if (calendarSyncThread != null) {
			calendarSyncThread.interrupt();
		}

		Log.v(TAG, "onDestroy");

	}

	/**
	 * Prints the JSON to standard output and nothing else.
	 */
	public void initialAppListTest(JSONObject appJo) {
		System.out.println(appJo.toString());
	}

	/**
	 * @Method refreshAppList 刷新应用列表views
	 */
	private void refreshAppList(List<Map> appList, boolean doAnim) {
		// Rebuilds every page and tick dot from appList; with doAnim true the finally block always
		// posts STOP_SPLASH, even after an early return or an exception.
		try {

			// Null or empty input returns before the old pages are removed, so the previous pages
			// stay visible.
			if (appList == null) {
				return;
			}

			int appTotalNum = appList.size();
			Log.v(TAG, "获取所有已安装的应用个数 : " + appTotalNum);
			if (appTotalNum == 0) {
				Toast.makeText(this, "应用列表为空!", Toast.LENGTH_LONG).show();
				return;

			}

			final int numViews;
			// Ceiling division: 20 apps gives 20 % 9 = 2, so 20 / 9 + 1 = 3 pages of 9, 9 and 2;
			// 18 apps gives exactly 2 pages.
			if (appTotalNum % this.NUM_APP_INVIEW == 0) {
				numViews = appTotalNum / this.NUM_APP_INVIEW;
			} else {
				numViews = appTotalNum / this.NUM_APP_INVIEW + 1;
			}
			Log.d(TAG, "已安装的应用个数：" + appTotalNum + " numviews : " + numViews);
			// Remove all views.
			flipper.removeAllViewsInLayout();
			// Remove all the marks.
			tickmarkLinear.removeAllViewsInLayout();

			for (int i = 0; i < numViews; i++) {

				Log.d(TAG, "numViews : " + i);
				// 将每屏的应用存放到drawableList中
				final List<Map> drawableList = new ArrayList<Map>();
				// 绑定GridView和ImageAdapter

				final ImageAdapter drawableListAdapter = new ImageAdapter(this, drawableList);

				// Page i takes indices i*9 up to the smaller of (i+1)*9 and the total; with 20
				// apps, page 2 covers 18 and 19.
				for (int n = i * this.NUM_APP_INVIEW; n < (i + 1) * this.NUM_APP_INVIEW && n < appTotalNum; n++) {

					final Map m = appList.get(n);
					// toString throws if a key is missing; the outer catch then logs it and the
					// rebuild stops with the pages already added.
					final String appName = m.get("appName").toString();
					final String appIconPath = m.get("appIcon").toString();
					final String versionExternalNo = m.get("versionExternalNo").toString();

					// appCount defaults to 0 when it is missing or not numeric, so no count is
					// passed to the marker.
					int temp_appCount = 0;
					try {
						Log.v("appCount", (String) m.get("appCount"));
						temp_appCount = Integer.valueOf((String) m.get("appCount"));
					} catch (Exception e) {
						Log.v("appCount 字符串 -> int 出错：", e.toString());
					}
					final int appCount = temp_appCount;

					Log.i(TAG, "开始读图片处理");

					// 读取图片
					File dirFile = this.getDir("IconsCache", MODE_PRIVATE);
					// The cache name combines app name and version, so a new version misses the
					// cache and is fetched again.
					String imgPath = dirFile.getAbsolutePath() + File.separator + appName + "_" + versionExternalNo + ".png";

					final File iconFile = new File(imgPath);

					// A cached icon gets the count overlay. A fetched icon is shown without it,
					// and the overlay appears only on a later rebuild that reads the saved file.
					if (iconFile.exists()) {
						taskCornerMarker.initalTaskCornerMarker(Drawable.createFromPath(imgPath), appCount);
						m.put("icon", taskCornerMarker.getOverlayedIcon());
					} else {
						m.put("icon", getResources().getDrawable(R.drawable.default_icon));
						// 异步加载
						imageLoader.loadDrawable(appIconPath, new AsyncImageLoader.ImageCallback() {

							@Override
							public void imageLoaded(Drawable imageDrawable, String imageUrl) {
								if (imageDrawable != null) {
									// 异步加载完了更新
									m.put("icon", imageDrawable);
									// Each iteration captures its own m and its own page adapter,
									// so a late load refreshes only the page holding that app.
									drawableListAdapter.notifyDataSetChanged();

									// 下载完后再本地保存，防止在完全下载之前数据为null
									Log.i(TAG, "开始本地存储图片");

									FileStreamUtil.drawableToFile(imageDrawable, iconFile);
									Log.i(TAG, "本地存储图片结束");
								}
							}
						});
					}

					Log.i(TAG, "结束读图片处理");

					// m is the map from appList itself, so the "icon" entry written above also
					// changes the shared list's map.
					drawableList.add(m);

				}

				// Create new PortalGrid and set its colum width
				final GridView pGrid = getNewGridView(doAnim);
				// Bind adapter
				pGrid.setAdapter(drawableListAdapter);
				// Set ItemClickListener
				pGrid.setOnItemClickListener(new PortalAppClickListener());
				flipper.addView(pGrid);
				// Add the tick marks views
				View view = new View(this);
				// The first dot starts selected; updateTickmark moves the selection on each fling.
				Drawable drawable = (i == 0 ? getResources().getDrawable(R.drawable.markpoint_sel) : getResources().getDrawable(R.drawable.markpoint));
				view.setBackgroundDrawable(drawable);
				// Sizes and margin are raw pixels, so dots look smaller on denser screens.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
				params.leftMargin = 5;
				view.setLayoutParams(params);
				tickmarkLinear.addView(view);
				Log.d(TAG, "add view");
			}

		} catch (Resources.NotFoundException e) {
			Log.e(TAG, e.getLocalizedMessage());
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage());
		} finally {
			// Runs after every outcome, so an animated refresh always ends with the splash hidden
			// and the dialog cancelled.
			if (doAnim) {
				Message msg = new Message();
				msg.what = STOP_SPLASH;
				this.splashHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * gridview item click listener
	 */
	private class PortalAppClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// The item view's tag must be the app's Map with these keys; a missing key throws from
			// toString.
			Map infoMap = (Map) v.getTag();
			final String appName = infoMap.get("appName").toString();
			final String appVersion = infoMap.get("versionExternalNo").toString();
			final String packageName = infoMap.get("appCode").toString();
			final String apkPath = infoMap.get("appVersionPack").toString();
			// projectCode
			String projectCode = infoMap.get("projCode").toString();
			// An empty project code is sent as an empty projectName in the status check below.
			if (projectCode == null || "".equalsIgnoreCase(projectCode)) {
				Log.v("projectCode", "NO projectCode");
				projectCode = "";
			} else {
				Log.v("projectCode", projectCode);

			}

			Log.v("appVersion", appVersion);
			Log.v("apkPath", apkPath);

			// UserSession
			UserSession userSession = UserSession.getUserSession();
			// Kept in fields because the launch happens later in CheckStatusCallback, not in this
			// click.
			bundle = new Bundle();
			bundle.putParcelable("UserSession", userSession);
			PackageManager pkm = getPackageManager();
			// getLaunchIntentForPackage returns null when the package is not installed or has no
			// launcher activity, which is taken to mean not installed.
			intent = pkm.getLaunchIntentForPackage(packageName);

			if (intent == null) {
				alert.setInfo(appName, "应用未安装，是否下载安装?", R.drawable.icon);
				// OK reports the download through the bound service with downLoadStatCallback
				// named for the reply, then opens apkPath with ACTION_VIEW without waiting for
				// that reply.
				alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						EiInfo info = new EiInfo();
						info.set("projectName", "platmbs");
						info.set("serviceName", "MA0000");
						info.set("methodName", "downloadApp");
						info.set("parameter_appcode", appName);
						info.set("parameter_appversion", appVersion);
						info.set("parameter_compressdata", "true");
						info.set("parameter_encryptdata", "true");
						EiService.getBoundService().getAgent().callService(info, PortalActivity.this, "downLoadStatCallback");
						Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(apkPath));
						startActivity(intent);
					}
				});
				alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				alert.show();
			} else {
				// Installed: ask the check service for the app's status; the URL goes both into
				// the request and into the agent, and CheckStatusCallback receives the reply.
				EiInfo inInfo = new EiInfo();
				inInfo.set("projectName", projectCode);
				inInfo.set("serviceName", "MPAM10");
				inInfo.set("methodName", "getAppStatus");
				inInfo.set("parameter_compressdata", "false");
				inInfo.set("parameter_encryptdata", "false");
				inInfo.set("parameter_url", ConfigUtil.getCurrentCheckService(PortalActivity.this, R.string.checkStatus_serviceUrl));
				inInfo.set("Encryption-Encoding", "false");
				EiServiceAgent agent = new EiServiceAgent();
				agent.httpAgent.setAgentService(ConfigUtil.getCurrentCheckService(PortalActivity.this, R.string.checkStatus_serviceUrl));
				agent.callService(inInfo, PortalActivity.this, "CheckStatusCallback");
			}

		}
	}

	/**
	 * @param doAnim
	 * @return
	 * @Method getNewGridView
	 */
	private GridView getNewGridView(boolean doAnim) {
		// Three columns with nine apps per page gives three rows per full page; the fade layout
		// animation is added only for animated refreshes.
		GridView gv = new GridView(this);
		LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

		if (doAnim) {
			gv.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(this, R.anim.layout_grid_fade));
			gv.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE | ViewGroup.PERSISTENT_SCROLLING_CACHE);
		}

		gv.setLayoutParams(mlp);
		gv.setCacheColorHint(Color.TRANSPARENT);
		gv.setGravity(Gravity.CENTER);
		gv.setHorizontalSpacing(10);
		gv.setVerticalSpacing(10);
		gv.setNumColumns(3);
		gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

		return gv;
	}

	/**
	 * Only logs the status of the download report; the install page was already opened.
	 */
	public void downLoadStatCallback(EiInfo info) {
		int status = info.getStatus();
		Log.i("STAT STATUS:", Integer.toString(status));
	}

	/**
	 * CheckStatus 回调函数
	 * 
	 * @param info
	 */
	public void CheckStatusCallback(EiInfo info) {
		// Two checks: the call's status, then the appStatus field parsed as an int and compared
		// with the same SUCCESS constant. Only when both pass is the stored launch intent started,
		// with MAIN/LAUNCHER set, NEW_TASK replacing any earlier flags, the agent and login URLs,
		// and the session bundle.
		int status = info.getStatus();
		Log.i("CHECK STATUS:", Integer.toString(status));
		if (status == IPlat4MServiceStatus.SUCCESS) {
			int appStatus = Integer.parseInt(info.get("appStatus").toString());
			Log.v(TAG, "appStatus: " + Integer.toString(appStatus));
			if (appStatus == IPlat4MServiceStatus.SUCCESS) {
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setAction(Intent.ACTION_MAIN);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("MbsHttpURLStringMBS", ConfigUtil.getCurrentAgentService(this, R.string.AgentService));
				intent.putExtra("MbsHttpsURLStringMBS", ConfigUtil.getCurrentLoginService(this, R.string.LoginService));
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				new AlertDialog.Builder(this).setTitle("应用检修").setMessage("本应用正在检修，请稍后再试").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
			}
		} else {

			Toast.makeText(this, "检修服务异常!", Toast.LENGTH_LONG).show();
			Log.d(PortalActivity.this.getClass().getName(), Thread.currentThread().getName() + ":" + "Check Status Service " + "appStatus:" + "" + status + ","
					+ "Call Service Failed!");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A single "设置" item with id Menu.FIRST, which onOptionsItemSelected maps to
		// FuncListActivity.
		menu.add(0, Menu.FIRST, 1, "设置").setIcon(17301570);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case Menu.FIRST:
			// Returns false after starting the activity, as it does for every item.
			Intent funcListIntent = new Intent(this,FuncListActivity.class);
			this.startActivity(funcListIntent);
			break;
		}

		return false;
	}

	/**
	 * The XML string is built and discarded; only the "result" block is printed.
	 */
	public void callback(EiInfo info) {

		Log.i(TAG, "结束请求应用列表信息");
		EiInfo2XML.toXML(info);

		EiBlock block = info.getBlock("result");

		System.out.println(block + "\n block");
	}

	/**
	 * These four GestureOverlayView-style methods are empty and are not part of GestureDetector's
	 * listener.
	 */
	public void onGesture(GestureOverlayView overlay, MotionEvent event) {
	}

	public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {
	}

	public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {
	}

	public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true makes the flipper consume every touch it receives; page swipes are
		// detected in dispatchTouchEvent before this.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no view consumed also reach the detector here.
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// onDown returns false and onScroll returns false, so only onFling acts on gestures.
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Needs both distance and speed; for example x from 400 to 250 is 150 > 100 and
		// |velocityX| 800 > 200, so the next page shows. ViewFlipper wraps from the last page to
		// the first.
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			// Fling left
			flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.left_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.left_out));
			flipper.showNext();
			int indexView = flipper.indexOfChild(flipper.getCurrentView());
			updateTickmark(indexView);

			return true;
		} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			// Fling right
			flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.right_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.right_out));
			flipper.showPrevious();
			int indexView = flipper.indexOfChild(flipper.getCurrentView());
			updateTickmark(indexView);

			// After showPrevious the dot is updated from the flipper's current child, which also
			// covers wrapping from the first page to the last.
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Thresholds are in pixels and pixels per second, so the same swipe covers more physical
	 * distance on denser screens.
	 */
	private static final int FLING_MIN_DISTANCE = 100;
	private static final int FLING_MIN_VELOCITY = 200;

	private void updateTickmark(int indexView) {
		// Marks only the dot at indexView as selected; this relies on refreshAppList adding
		// exactly one dot per page in page order.
		for (int i = 0; i < tickmarkLinear.getChildCount(); i++) {
			Drawable drawable = (i == indexView ? getResources().getDrawable(R.drawable.markpoint_sel) : getResources().getDrawable(R.drawable.markpoint));
			tickmarkLinear.getChildAt(i).setBackgroundDrawable(drawable);
		}
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// 当GestureDetector识别出手势时，将事件改为取消，使子View不再响应本次触摸
		if (detector.onTouchEvent(event)) {
			event.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The first back press returns false without calling super.onKeyDown, so the activity's
		// own onKeyDown back handling is skipped; repeats and other keys go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			Log.v(TAG, "按下回退键");
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
