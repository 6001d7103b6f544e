/*
 * Keeps user names in a caller-named table of the iPlat4MPoc database by delegating each call to
 * DatabaseHelper. Call open() first, because table creation, insert, delete and read all run on
 * the helper's shared connection, which openDatabase assigns. readUsername returns an open cursor
 * over every row of the table.
 */
package com.renrirex.iplat4mandroid.core.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class DBAdapter {
	private final Context context;
	private DatabaseHelper dbHelper;
	private static String dbName = "iPlat4MPoc"; 
	public DBAdapter(Context ctx){
		this.context = ctx;
		dbHelper = new DatabaseHelper(context, dbName);
	}
	
	//@desc:打开数据库连接
	public void open() {
		dbHelper.openDatabase();
	}
	
	//@desc:创建数据表
	public void CreatLoginTable(String tbName,String sql){
		dbHelper.createTableWithSql(sql, tbName);
	}
	
	//@desc:关闭数据库连接
	public void close() {
		dbHelper.closeDatabase();		
	}
	
	//@desc:插入操作
	public Boolean insertUsername(String tbName,String user_name){
		ContentValues dataDict = new ContentValues();
		dataDict.put("user_name", user_name);
		return dbHelper.insertDataWithDict(tbName, dataDict);
	}
	
	//@desc:删除操作
	public boolean deleteUsername(String tbName){
		// A null condition deletes every row; the result is true only if at least one row went.
		return dbHelper.deleteDataWithCondStr(tbName, null);
	}
	
	//@desc:查询数据库表中所有数据
	public Cursor readUsername(String tbName){
		return dbHelper.queryDataWithCondStr(tbName, null, null);
	}
}
