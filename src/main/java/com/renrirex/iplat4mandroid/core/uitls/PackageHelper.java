/*
 * Wraps a Context to ask the PackageManager and ActivityManager about installed and running apps.
 * Most lookups go through getInstalledApps, so they only see non-system packages. getPackageInfo
 * asks the PackageManager directly and can see any package. splitApps applies these lookups to an
 * EiBlock of app rows, sorting each row into ExitApplication's installed or new list by its
 * appCode.
 */
package com.renrirex.iplat4mandroid.core.uitls;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiBlock;
import com.renrirex.iplat4mandroid.ui.view.login.ExitApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PackageHelper {

	private Context context;

	public PackageHelper(Context ctx) {
		this.context = ctx;
	}

	public List<ActivityManager.RunningAppProcessInfo> getRunningApps(){
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		return am.getRunningAppProcesses();
	}

	/**
	 * 返回非系统应用
	 */
	public List<PackageInfo> getInstalledApps(){
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> lp = pm.getInstalledPackages(0);
		List<PackageInfo> lp2 = new ArrayList<PackageInfo>();
		for(PackageInfo pi : lp){
			int f = pi.applicationInfo.flags;
			// FLAG_SYSTEM is a single bit, so the masked value is either 0 or that bit; a package
			// without the bit yields 0 and is kept, and every system app is skipped.
			if ((f & ApplicationInfo.FLAG_SYSTEM) <= 0){
				lp2.add(pi);
			}
		}
		return lp2;
	}

	public boolean isAppInstalled(String packageName){
		List<PackageInfo> lPackageInfo = this.getInstalledApps();
		Iterator<PackageInfo> iterator = lPackageInfo.iterator();
		while (iterator.hasNext()) {
			PackageInfo pckInfo = iterator.next();
			// Matching ignores case and only covers the non-system list, so the name of a system
			// package returns false here.
			if (pckInfo.packageName.equalsIgnoreCase(packageName)){
				return true;
			}
		}
		return false;
	}

	public PackageInfo queryPackage(String packageName){
		PackageInfo packageInfo = null;
		List<PackageInfo> lPackageInfo = this.getInstalledApps();
		for(PackageInfo pi : lPackageInfo){
			if (pi.packageName.equalsIgnoreCase(packageName)){
				packageInfo = pi;
				break;
			}
		}
		return packageInfo;
	}

	public Intent getLaunchActivity(PackageInfo pckInfo){
		PackageManager pm = context.getPackageManager();
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN,null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		resolveIntent.setPackage(pckInfo.packageName);
		List<ResolveInfo> apps = pm.queryIntentActivities(resolveIntent,0);
		// Only the first launcher activity the query returns is used; if there is none, the method
		// returns null.
		ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
		Intent launchIntent = null;
		if (ri != null ) {
			String packageName = ri.activityInfo.packageName;
			String className = ri.activityInfo.name;
			launchIntent = new Intent(Intent.ACTION_MAIN);
			launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			ComponentName cn=new ComponentName(packageName, className);
			launchIntent.setComponent(cn);
		}
		return launchIntent;
	}

	public Intent getLaunchAcrivity(String packageName){
		PackageInfo pki = this.getPackageInfo(packageName);
		// Unlike queryPackage, this resolves through getPackageInfo, so system packages also get a
		// launch intent.
		return pki == null ? null : getLaunchActivity(pki);
	}

	public PackageInfo getPackageInfo(String packageName){
		PackageInfo pki = null;
		try{
			pki = context.getPackageManager().getPackageInfo(packageName,0);
		}catch(Exception e){
			// A missing package, or any other failure, is only logged and leaves null as the
			// result.
			Log.e("Exception", e.getMessage());
		}
		return pki;
	}

	public void splitApps(EiBlock block){
		// Both shared lists are emptied first, so a repeated call rebuilds them from this block
		// alone instead of appending to them.
		ExitApplication.getInstalledAppList().clear();
		ExitApplication.getNewAppList().clear();
		for(int i = 0;i < block.getRowCount();i++){
			Map m = block.getRow(i);
			String appPackageName = m.get("appCode").toString();
			// Each row rescans the installed package list, so the work grows with rows times
			// installed apps; a row without appCode throws NullPointerException at toString.
			boolean isAppInstalled = this.isAppInstalled(appPackageName);
			if(isAppInstalled){
				ExitApplication.getInstalledAppList().add(m);
				Log.v("已安装的应用的名字：", m.get("appName").toString());
				Log.v("已安装的应用的包名：", m.get("appCode").toString());
			}else{
				ExitApplication.getNewAppList().add(m);
				Log.v("未安装的应用的名字：", m.get("appName").toString());
				Log.v("未安装的应用的包名：", m.get("appCode").toString());
			}
		}
	}
}
