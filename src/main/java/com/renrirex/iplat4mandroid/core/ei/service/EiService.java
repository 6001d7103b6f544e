/*
 * Keeps one running Android Service reachable through a static field, and hands callers its
 * EiServiceAgent and the metadata EiInfo loaded from the local database. onCreate registers the
 * first instance, opens the database, loads the metadata and creates the agent. onStart puts the
 * service in the foreground and registers this instance again if the static reference is null.
 * onDestroy closes the database, cancels the timer and clears the reference. Each time the
 * reference goes from null to this instance, a "mbs.android.service_started" broadcast is sent.
 */
package com.renrirex.iplat4mandroid.core.ei.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.renrirex.iplat4mandroid.common.constant.Constants;
import com.renrirex.iplat4mandroid.core.dao.DatabaseHelper;
import com.renrirex.iplat4mandroid.core.dao.MetadataDAO;
import com.renrirex.iplat4mandroid.core.ei.agent.EiServiceAgent;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiInfo;

import java.util.Date;
import java.util.Timer;

/**
 * android service 程序后台常驻服务
 */
public class EiService extends Service{
	/**
	 * Backing field for both getEiService and getBoundService; their setters write this same
	 * field.
	 */
	private static EiService eiService;

	/**
	 * Use this to in a non-binding scenario to get a reference to the singleton
	 * instance of the EiService.
	 * Be aware that this may return null if the service hasn't been started by
	 * the system yet.
	 * @return The EiService instance
	 */
	public static EiService getEiService() {
	    return eiService;
	}

	public static void setEiService(EiService myEiService) {
		eiService = myEiService;
	}

	/**
	 * Gives null before onCreate has registered an instance, and again after onDestroy.
	 */
	public static EiService getBoundService() {
	    return eiService;
	}

	public static void setBoundService(EiService boundService) {
		eiService = boundService;
	}
	
	private SQLiteDatabase mDb;
	private DatabaseHelper dbHelper;
	private EiInfo metadataInfo;
	public EiInfo getMetadataInfo() {
		return metadataInfo;
	}
	
	/**
	 * Stays null until onCreate runs, so callers of getAgent must check for null.
	 */
	private EiServiceAgent agent = null;
	
	public EiServiceAgent getAgent() {
		return agent;
	}

	private static final String TAG = "EiService";
	/**
	 * Ten seconds in milliseconds; nextInterval starts from it and HandlePermission resets
	 * nextInterval to it.
	 */
	public int actionDelay = 10 * 1000;
	private Timer syncPermissionTimer = new Timer(); // 同步用户信息
	private boolean isPermissionTimerRun = false;
	private int nextInterval = actionDelay;
	private NotificationManager mNotificationManager;
	
	public class LocalBinder extends Binder {
	    public EiService getService() {
	    	return EiService.this;
	    }
	}
	
	private final IBinder mBinder = new LocalBinder();
	
	public IBinder onBind(Intent intent) {
		Log.d(TAG, Thread.currentThread().getName() + ":" + "onBind enter!");

		Log.d(TAG, Thread.currentThread().getName() + ":" + "onBind end!");
        return mBinder;
    }
	
	@Override
	public void onCreate() {
		Log.d(TAG, Thread.currentThread().getName() + ":" + "onCreate enter!");
		
		
		super.onCreate();
		
		// This is worked out before registering and reused below, so the start broadcast is sent
		// only when this call did the registration.
		boolean firstStart = getEiService() == null;
        if (firstStart) {
        	Log.d(TAG, Thread.currentThread().getName() + ":" + "setEiService!");
        	setEiService(this);
        }
		
		dbHelper = new DatabaseHelper(this, Constants.DATABASE_NAME);
		dbHelper.openDatabase();
		mDb = dbHelper.getDB();
		metadataInfo = MetadataDAO.get(mDb);
		
		// 初始化agent
		agent = new EiServiceAgent();
		
		// 初始化notification
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        
        IntentFilter intentFilter = new IntentFilter(); 
        intentFilter.addAction("mbs.android.service_state_changed");
        intentFilter.addAction("mbs.android.autosync_timer_action");
        intentFilter.addAction("mbs.android.handle_timer_action");
        intentFilter.setPriority(10); 
        
		
        if (firstStart) {
			Log.d(TAG, Thread.currentThread().getName() + ":" + "setBoundService!");
        	setBoundService(this);
    		/**
    		 * 发送启动信息
    		 */
    		SendServiceStartedMessage();
		}
		
		Log.d(TAG, Thread.currentThread().getName() + ":" + "onCreate end!");
	}
	
	@Override
	public void onDestroy(){
		Log.d(TAG, "onDestroy enter!");
		// Requires onCreate to have opened the database, since mDb is set only there.
		mDb.close();
		syncPermissionTimer.cancel();
		stopForeground(true);
		if (mNotificationManager != null) {
			mNotificationManager.cancelAll();
		}
		setBoundService(null);
		
		Log.d(TAG, Thread.currentThread().getName() + ":" + "onDestroy end!");
	}
	
	@Override
	public void onStart(Intent intent, int startid) {
		Log.d(TAG, Thread.currentThread().getName() + ":" + "onStart enter!");
		
		super.onStart(intent, startid);
		
		// The notification has FLAG_NO_CLEAR, so the user cannot dismiss it. stopForeground(true)
		// in onDestroy removes it again.
		Notification notification = new Notification(0, null, 
		System.currentTimeMillis()); 
		notification.flags |= Notification.FLAG_NO_CLEAR; 
		startForeground(1, notification); 

        // Registers this instance again when the field has been cleared, for example by an earlier
        // instance's onDestroy.
        if (getBoundService() == null) {
			Log.d(TAG, Thread.currentThread().getName() + ":" + "setBoundService!");
        	setBoundService(this);

    		/**
    		 * 发送启动信息
    		 */
    		SendServiceStartedMessage();
		}

		Log.d(TAG, Thread.currentThread().getName() + ":" + "onStart end!");
	}
	
	private void SendServiceStartedMessage() {
		/**
		 * 发送服务已启动的消息
		 */
		Intent intent = new Intent("mbs.android.service_started");
    	sendBroadcast(intent);
	}

	/**
	 * 重置权限同步定时器
	 * @return
	 */
	public Boolean HandlePermission() {
			nextInterval = actionDelay;
			DelayToSyncPermission(nextInterval);
			return true;
	}
	
	
	/**
	 * A cancelled java.util.Timer cannot be scheduled again, so the old one is cancelled and a new
	 * Timer takes its place.
	 */
	private void DelayToSyncPermission(int millisecond) {
		if(syncPermissionTimer != null) {
			syncPermissionTimer.cancel();
		} 
		syncPermissionTimer = new Timer();
		isPermissionTimerRun = true;
	}
	
	/**
	 * Sync intervals are stored in minutes and returned in milliseconds. With the day/night flag
	 * set, hours 7 to 21 inclusive use normal_sync_interval and other hours use
	 * night_sync_interval. For example, a normal interval of 30 at 10:00 gives 30 * 60 * 1000 =
	 * 1,800,000.
	 */
	private int getNormalInterval() {
		Date now = new Date();
		int hour = now.getHours();
		int interval = -1;
		// The flag counts as set when the stored string is a suffix of "true", such as "true"
		// itself.
		if(Boolean.TRUE.toString().endsWith((String) metadataInfo.get("is_deffrent_sync_time_key"))){
			if(hour >= 7&& hour <= 21){
				interval = metadataInfo.getInt("normal_sync_interval");
			}else{
				interval = metadataInfo.getInt("night_sync_interval");
			}
		}else{
			interval = metadataInfo.getInt("normal_sync_interval");
		}
		return interval *60 * 1000;
	}
}
