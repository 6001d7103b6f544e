/*
 * Pulls the logged-in user's calendar entries from a remote service and writes any new ones into
 * the device calendar provider, each with a reminder. startTimerTask runs SyncTimerTask on the
 * Timer. That task prepares a Looper and enters syncCalendar, which repeats every 30 s. In each
 * pass, checkGoogleSync refreshes calId from the calendars provider, callServiceSync sends the
 * request, and setSync parses the reply and inserts events. callService is an asynchronous
 * alternative whose reply returns through callBack into the same setSync. calId is state shared
 * between the check and the insert. Every user message goes through showMsgOnUiThread, so the
 * Context must be an Activity.
 */
package com.renrirex.iplat4mandroid.calendarsync;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.format.Time;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.renrirex.iplat4mandroid.common.IPlat4MServiceStatus;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiBlock;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mandroid.core.ei.service.EiService;
import com.renrirex.iplat4mandroid.login.UserSession;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class CalendarSync {
	private Context context;
	private static final String TAG = "CalendarSync";
	// ------ ↓↓↓ Status
	private static final int CALENDAR_SYNC_SUCCEED = 1;
	private static final int CALENDAR_SYNC_NETWORK_CONNECTION_FAILED = 2;
	private static final int CALENDAR_SYNC_ACCOUNT_GET_FAILED = 3;
	private static final int CALENDAR_SYNC_CALLBACK_STATUS_NEGATIVE = 4;
	private static final int CALENDAR_SYNC_CATCH_EXCEPTION = 5;
	// --------------- Notification Text ↓↓↓
	private static final String NOTIFICATION_CALENDAR_SYNC_SUCCEED_ZERO = "当前日程信息已是最新";
	private static final String NOTIFICATION_CALENDAR_SYNC_FAILED = "当前网络状况不佳！请稍候再试！";

	/**
	 * Runs SyncTimerTask and is cancelled by syncCalendar when that thread is interrupted.
	 */
	private Timer timer;
	// ------ ↓↓↓ Calendar variable
	String calId = "";
	private static String calendarURL = "";
	private static String calendarEventURL = "";
	private static String calendarReminderURL = "";
	TextView textWait;
     
	static {
		// Build.VERSION.SDK is a numeric string. API level 8 and later use the
		// com.android.calendar authority and older levels use the calendar authority; the choice
		// is made once, when the class loads.
		if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
			calendarURL = "content://com.android.calendar/calendars";
			calendarEventURL = "content://com.android.calendar/events";
			calendarReminderURL = "content://com.android.calendar/reminders";
		} else {
			calendarURL = "content://calendar/calendars";
			calendarEventURL = "content://calendar/events";
			calendarReminderURL = "content://calendar/reminders";
		}
	}
	
	/**
	 * The context is used for the content resolver and toasts, and is cast to Activity in
	 * showMsgOnUiThread.
	 */
	public CalendarSync(Context context) {
		this.context = context;
		timer = new Timer();
	}

	/**
	 * First run starts with no delay, and the period is 30 000 ms.
	 */
	public void startTimerTask(){
		SyncTimerTask task = new SyncTimerTask();
		timer.schedule(task, 0, 1000 * 30);
	}
	
	class SyncTimerTask extends TimerTask {

		@Override
		public void run() {
			// 直接查询当前设备账户的 所有日程，并判断，&insert到手机内
			Looper.prepare();
			// Looper.prepare gives this timer thread its own Looper, which syncCalendar quits on
			// interrupt before the loop below is reached.
			Log.v(TAG,"SyncTimerTask");
			syncCalendar();
			Looper.loop();
			
		}
	}
	
	/**
	 * Loops until the thread is interrupted. Each pass with a logged-in user and a device calendar
	 * does one blocking sync; every pass then sleeps 30 s. An interrupt cancels the timer, quits
	 * this thread's Looper and ends the loop.
	 */
	public void syncCalendar() {

		while (true) {
			// A pass syncs only when a user session exists and a device calendar was found,
			// because callServiceSync reads the session without a null check.
			if (checkGoogleSync()) {
				callServiceSync();
			}
			try {
				Log.v(TAG,"每隔30秒 更新一次日程");
				Thread.sleep(30000);
			} catch (InterruptedException e) {
				Log.e(TAG,e.getMessage());
				timer.cancel();
				if (Looper.myLooper() != null) {
					Looper.myLooper().quit();
				}
				return;
			}
		}
	}

	/**
	 * Returns true only when a user session exists and the calendars query returns at least one
	 * row; as a side effect it stores that row's _id in calId. A null cursor also shows a toast,
	 * while an empty cursor returns false silently.
	 */
	private boolean checkGoogleSync() {

		// 判断是已有登陆用户
		UserSession userSession = UserSession.getUserSession();
		if (userSession == null) {
			return false;
		}

		// ------------- 获取默认日程账户ID
		Cursor userCursor = context.getContentResolver().query(
				Uri.parse(calendarURL), null, null, null, null);
		if (userCursor == null) {
			showMsgOnUiThread("获取帐户失败！请确认您的移动设备支持Google帐户设置！");
			return false;
		}

		else if (userCursor.getCount() > 0) {
			userCursor.moveToFirst();
			// With several calendars on the device, only the first row returned is used.
			calId = userCursor.getString(userCursor.getColumnIndex("_id"));
			userCursor.close();
			return true;
		}
		userCursor.close();
		return false;
	}

	private void showToast(String message){
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Returns today's time of day on the same day one month back. Calendar.add clamps the day, so
	 * on the 31st, when the previous month has 30 days, the 30th is used.
	 */
	private String getSyncDate(){
		
		Calendar mCalendar = Calendar.getInstance();  
        mCalendar.add(Calendar.MONTH, -1);   
        Date date_model =new Date();
        int year = mCalendar.get(Calendar.YEAR); //年    
        int month = mCalendar.get(Calendar.MONTH); //月   
        int day = mCalendar.get(Calendar.DATE);  //日  
        
        // Date.setYear 以1900年为基准
        date_model.setYear(year - 1900);
        date_model.setMonth(month);
        date_model.setDate(day);
        
		// SSSSSS pads milliseconds to six digits, so 45 ms is written as 000045.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd   hh:mm:ss.SSSSSS");
		return sDateFormat.format(date_model);
	}
	
	/**
	 * Blocking variant, used by syncCalendar. It needs a non-null UserSession, and the reply is
	 * handled by setSync on the calling thread.
	 */
	public void callServiceSync() {
		Log.v(TAG, "同步调用日程同步：" + "CalendarSync callServiceSync");
		EiInfo requestInfo = new EiInfo();
		requestInfo.set("projectName", "spesmobile");
		requestInfo.set("serviceName", "SMPOCalInfoMobileClient");
		requestInfo.set("methodName", "getCalInfo");
		requestInfo.set("lastUpdateTime ", getSyncDate());
		UserSession userSession = UserSession.getUserSession();
		requestInfo.set("userid ",userSession.getUserName());
		requestInfo.set("parameter_compressdata", "true");
		requestInfo.set("parameter_encryptdata", "true");
		// With no agent, the pass only shows a toast; the next attempt comes with the next 30 s
		// pass.
		if (EiService.getEiService().getAgent() != null) {
			Log.v(TAG, "EiService.getEiService().getAgent() != null");
			EiInfo info = (EiInfo) EiService.getEiService().getAgent()
					.callSync(requestInfo);
			setSync(info);
		} else {
			showMsgOnUiThread("当前网络状况不佳！请稍候再试！");
			Log.v(TAG, "EiService.getEiService().getAgent() 为 null");
		}

	}

	/**
	 * Same request as callServiceSync, but non-blocking. The agent is given this object and the
	 * method name "callBack" as a string, so that name and the callBack method must stay in step.
	 */
	public void callService() {
		Log.v(TAG, "异步调用日程同步：" + "CalendarSync callServiceAsync");
		EiInfo requestInfo = new EiInfo();
		requestInfo.set("projectName", "spesmobile");
		requestInfo.set("serviceName", "SMPOCalInfoMobileClient");
		requestInfo.set("methodName", "getCalInfo");
		requestInfo.set("lastUpdateTime ", getSyncDate());
		UserSession userSession = UserSession.getUserSession();
		requestInfo.set("userid ", userSession.getUserName());
		requestInfo.set("parameter_compressdata", "true");
		requestInfo.set("parameter_encryptdata", "true");
		if (EiService.getEiService().getAgent() != null) {
			Log.v(TAG, "EiService.getEiService().getAgent() != null");
			EiService.getEiService().getAgent()
					.callService(requestInfo, this, "callBack");
		} else {
			showMsgOnUiThread("当前网络状况不佳！请稍候再试！");
			Log.v(TAG, "EiService.getEiService().getAgent() 为 null");
		}

	}

	public void callBack(EiInfo info) {
		Log.v(TAG, "CalendarSync callBack");
		setSync(info);
	}

	/**
	 * A FAILED status shows a toast and returns. Otherwise each row of the "result" block becomes
	 * one event plus a reminder. Any exception, such as a missing block, a short date string or a
	 * null insert Uri, stops the remaining rows; rows already inserted stay.
	 */
	private void setSync(final EiInfo inInfo) {

		Log.v(TAG, "CalendarSync callBack -> setSync(info)");
		if (inInfo.getStatus() == IPlat4MServiceStatus.FAILED) {
			Log.v(TAG, "inInfo.getStatus() = -1  :  " + inInfo.getMsg());
			showMsgOnUiThread("当前网络状况不佳！请稍候再试！");
			return;
		}

		// One ContentValues is reused for all rows; each row overwrites the same keys before its
		// insert.
		ContentValues event = new ContentValues();
		EiBlock block = inInfo.getBlock("result");
		// Counts only rows actually inserted; duplicates that are skipped do not count.
		int added = 0;

		Time tstart = new Time();
		Time tend = new Time();

		try {
			int calendarCount = block.getRowCount();
			if (calendarCount != 0) {

				for (int i = 0; i < calendarCount; i++) {

					event.put("title", block.getCellStr(i, "title"));
					event.put("description", block.getCellStr(i, "description"));
					event.put("eventLocation", block.getCellStr(i, "eventLocation"));
					// 通过关联查询获取手机日程账户ID 并insert到手机 继而同步
					event.put("calendar_id", calId);

					// dtstart and dtend are read by fixed positions in a "yyyy-MM-dd HH:mm:ss"
					// layout: year 0–4, month 5–7, day 8–10, hour 11–13, minute 14–16 and second
					// 17–19. A string shorter than 19 characters throws and ends the batch.
					int begin_second = Integer.parseInt(block.getCellStr(i,
							"dtstart").substring(17, 19));
					int end_second = Integer.parseInt(block.getCellStr(i,
							"dtend").substring(17, 19));
					int begin_minute = Integer.parseInt(block.getCellStr(i,
							"dtstart").substring(14, 16));
					int end_minute = Integer.parseInt(block.getCellStr(i,
							"dtend").substring(14, 16));
					int begin_hour = Integer.parseInt(block.getCellStr(i,
							"dtstart").substring(11, 13));
					int end_hour = Integer.parseInt(block.getCellStr(i, "dtend")
							.substring(11, 13));
					int begin_day = Integer.parseInt(block.getCellStr(i,
							"dtstart").substring(8, 10));
					int end_day = Integer.parseInt(block.getCellStr(i, "dtend")
							.substring(8, 10));
					// Subtracting 1 turns the text month into the zero-based month that Time.set
					// expects, so "03" becomes 2.
					int begin_month = Integer.parseInt(block.getCellStr(i,
							"dtstart").substring(5, 7)) - 1;
					int end_month = Integer.parseInt(block.getCellStr(i, "dtend")
							.substring(5, 7)) - 1;
					int begin_year = Integer.parseInt(block.getCellStr(i,
							"dtstart").substring(0, 4));
					int end_year = Integer.parseInt(block.getCellStr(i, "dtend")
							.substring(0, 4));

					Calendar mCalendar = Calendar.getInstance();

					// When start and end fall on different days, the end is pushed one day later;
					// for example, a begin day of 3 with an end day of 5 stores an end day of 6.
					if ((end_day - begin_day != 0)
							|| (begin_month - end_month != 0)
							|| (begin_year - end_year != 0)) {
						try {
							end_day++;
							mCalendar.set(end_year, end_month, end_day);
						} catch (Exception e) {

							if (end_month == 12) {
								end_year++;
								end_month = 0;
							} else {
								end_month++;
							}

							end_day = 1;
						}

					}

					// Time.set takes second, minute, hour, day, month and year in that order.
					// toMillis(true) converts in the local zone without consulting the isDst flag.
					tstart.set(begin_second, begin_minute, begin_hour,
							begin_day, begin_month, begin_year);
					tend.set(end_second, end_minute, end_hour, end_day,
							end_month, end_year);

					event.put("dtstart", tstart.toMillis(true));
					event.put("dtend", tend.toMillis(true));
					// 有提醒选项
					event.put("hasAlarm", 1);
					// The isfull cell is stored as given, as text.
					event.put("allDay", block.getCellStr(i, "isfull")); // 判断是否为全天时间

					// 日程表中已有的同一日程不再插入
					Cursor existing = context.getContentResolver().query(Uri.parse(calendarEventURL), null,
							"calendar_id = ? and title = ? and dtstart = ? and dtend = ?",
							new String[] { calId, String.valueOf(event.getAsString("title")),
									event.getAsString("dtstart"), event.getAsString("dtend") }, null);
					boolean known = existing != null && existing.getCount() > 0;
					if (existing != null) {
						existing.close();
					}
					if (known) {
						continue;
					}

					// 把event中的内容insert到日程表内，返回uri
					Uri newEvent = context.getContentResolver().insert(
							Uri.parse(calendarEventURL), event);

					// The new event's id is the last path segment of the returned Uri; the
					// reminder row links to it through event_id and fires 30 minutes before the
					// start.
					long id = Long.parseLong(newEvent.getLastPathSegment());
					ContentValues values = new ContentValues();
					values.put("event_id", id);
					// 提前多少分钟有提醒
					values.put("minutes", 30);
					context.getContentResolver().insert(
							Uri.parse(calendarReminderURL), values);
					added++;

				}
				// No toast is shown when every row was already present.
				if (added > 0) {
					showMsgOnUiThread("已同步完成 " + added + " 条新的日程");
				}
			}

		} catch (Exception e) {
			Log.v(TAG, "setSync Exception: " + e.getMessage());
			showMsgOnUiThread("当前网络状况不佳！请稍候再试！");
		}

	}
	
	/**
	 * Called from the timer thread, so the toast is posted to the Activity's UI thread; a
	 * non-Activity context fails at the cast.
	 */
	private void showMsgOnUiThread(final String message) {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}
		});
		
	}

}
