/*
 * Records user operations in a local database table through DatabaseHelper: the constructor builds
 * the helper, init creates the log table, and writeLogWithDescription appends one row per
 * operation. Each method opens the database itself and closes it when done, so callers need no
 * outer open. Because dbHelper is static, every instance uses the helper made by the most recently
 * constructed localLog.
 */
package com.renrirex.iplat4mandroid.core.log;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.renrirex.iplat4mandroid.common.constant.Constants;
import com.renrirex.iplat4mandroid.core.dao.DatabaseHelper;
import com.renrirex.iplat4mandroid.login.UserSession;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * 本地的日志的模块：
 * 1.打开数据库。
 * 2.创建日志表。
 * 3.记录用户的操作。
 */

public class localLog {
    private final Context context;

    /**
     * Replaces the shared static dbHelper, so constructing a second localLog with another dbName
     * moves all existing instances to that database.
     */
    public localLog(final Context context,final String dbName) {
        this.context = context;
        dbHelper = new DatabaseHelper(this.context,dbName);
    }
    public static DatabaseHelper dbHelper = null; //数据库对象
    /**
     * The table is created only when opening succeeds, but closeDatabase runs in either case.
     * createTableSql must define the columns that writeLogWithDescription fills.
     */
    public void init(String createTableSql, final String tbName) {
        boolean opendbRet = dbHelper.openDatabase();
        if(opendbRet){
            //创建日志表
            dbHelper.createTableWithSql(createTableSql,tbName);
        }
        dbHelper.closeDatabase();
    }
    public void writeLogWithDescription(String tbName, String description, String controlType){
        try {
            boolean opendbRet = dbHelper.openDatabase();
            if(opendbRet){
                // The insert runs inside a transaction that is committed only after the insert
                // returns; an exception skips the commit and goes to the rollback below.
                dbHelper.beginTransaction();
                ContentValues values = new ContentValues();
                UserSession userSession = UserSession.getUserSession();
                values.put("user_account",userSession.getUserTokenId());
                values.put("user_name",userSession.getUserName());
                values.put("log_uuid",generateUuidString());
                values.put("app_code",Constants.IPLAT4M);
                values.put("control_type", controlType);
                // The pattern gives a four-digit year, 年, month, 月, day, 日 and then the time with
                // no separator. Every field is zero-padded, so sorting the stored strings also
                // sorts them by time.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss");
                Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                String optDate = formatter.format(curDate);
                values.put("operation_date",optDate);
                values.put("operation_desc",description);

                //插入日志记录
                dbHelper.insertDataWithDict(tbName,values);
                dbHelper.commitTransaction();
            }else{
                Log.d(this.getClass().getName(), "打开数据库失败");
            }
        }catch (Exception e){
            Log.d(this.getClass().getName(),"记录本地日志异常");
            dbHelper.rollbackTransaction();
        }finally {
            // Runs on success, on open failure and on exception alike, so this method does not
            // leave the database open.
            dbHelper.closeDatabase();
        }
    }
    //生成uuid
    public String generateUuidString() {
        return UUID.randomUUID().toString();
    }
    public static void  logSearchHistory(Activity activity, String keyword){
        //提供给外部的统一调用接口，不实现
    }

    public static void  deleteSearchHistoryLog(Activity activity){
        //提供给外部的统一调用接口，不实现
    }
}
