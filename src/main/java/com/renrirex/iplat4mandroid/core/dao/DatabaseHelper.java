package com.renrirex.iplat4mandroid.core.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.renrirex.iplat4mandroid.common.Metadata;
import com.renrirex.iplat4mandroid.common.constant.Constants;
import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiInfo;

/**
 * 数据库操作综合类,目前封装了包括：增，删，改，查的大部分函数
 *
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    // SQLiteDatabase实例
    private static SQLiteDatabase db = null;

    // 数据库名称
    public static String _dbName = null;

    /**
     * 构造函数
     *
     * @param context 环境
     */
    public DatabaseHelper(Context context, String dbName) {
        // Schema version 6. Raising this number makes onUpgrade drop the three tables and rebuild
        // them, so all stored data is lost.
        super(context, dbName, null, Constants.DATABASE_VERSION);

        // The name goes into a static field shared by every instance, so the most recently
        // constructed helper decides what checkDataBase looks at.
        initWithDBName(dbName);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // The tables must exist before initMBSDatabase inserts the metadata row with _id 1.
        this.createMBSDatabase(db);

        this.initMBSDatabase(db);
    }

    /**
     * Creation is skipped whenever checkDataBase can open something under _dbName.
     */
    private void createMBSDatabase(SQLiteDatabase db) {
        //创建权限消息表
        boolean dbExist = checkDataBase();

        if (!dbExist) {

            db.execSQL(
                    "create table t_permision("
                            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                            + "permission_id TEXT,"
                            + "permission_type TEXT, "
                            + "permision_type_name TEXT, "
                            + "is_read TEXT,"

                            + "permission_form_id TEXT,"
                            + "target_state_code TEXT,"
                            + "final_state_code TEXT,"
                            + "update_time TEXT, "
                            + "is_transfer_finished TEXT, "
                            + "permission_title TEXT, "

                            + "permission_info0 TEXT,"
                            + "permission_info1 TEXT, "
                            + "permission_info2 TEXT, "
                            + "permission_info3 TEXT,"
                            + "permission_info4 TEXT,"
                            + "permission_info5 TEXT,"
                            + "permission_info6 TEXT,"
                            + "permission_info7 TEXT,"
                            + "permission_info8 TEXT,"
                            + "permission_info9 TEXT"
                            + ")");

            // The _id here is supplied rather than generated. PermissionDAO writes the same _id as
            // the matching t_permision row, which pairs the two tables.
            db.execSQL("create table t_permission_data("
                    + "_id INTEGER primary key,"
                    + "permission_data TEXT,"
                    + "permission_data_to_server TEXT"
                    + ")");

            //创建表,元数据表t_metadata
            db.execSQL("create table t_metadata("
                    + "_id INTEGER PRIMARY KEY, "
                    + "metadata_value TEXT not null"
                    + ")");
        }
    }

    /**
     * Seeds the single metadata row (_id 1) from Metadata.Create().
     */
    private void initMBSDatabase(SQLiteDatabase db) {

        EiInfo info = Metadata.Create();
        //插入元数据
        MetadataDAO.insert(info, db);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(getClass().getName(), "Upgrading database from version " + oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        // The tables are dropped first, because onCreate's create table statements would fail on
        // tables that already exist. Tables made through createTableWithSql are not dropped here.
        this.deleteTableWithSql(db);
        onCreate(db);
    }

    /**
     * 初始化数据库名称
     *
     * @param dbName 数据库名称
     */
    public void initWithDBName(String dbName) {
        // This assigns the static field, so it affects every DatabaseHelper instance.
        _dbName = dbName;

    }

    /**
     * 创建一个数据库
     *
     * @return 返回布尔值，如果数据库创建成功返回为"true",否则为"false"
     */
    public boolean createDatabase() {

        // This method returns true in every case.
        boolean dbExist = checkDataBase();

        if (!dbExist) {
            //调用一次getReadableDatabase()或getWriteableDatabase()将会自动创建数据库
            db = this.getWritableDatabase();
        }

        return true;
    }

    /**
     * 打开一个数据库
     *
     * @return 返回布尔值，如果数据库打开成功返回为"true",否则为"false"
     * @throws SQLException
     */
    public boolean openDatabase() throws SQLException {
        //打开一个数据库
        db = this.getWritableDatabase();

        // getWritableDatabase runs onCreate or onUpgrade on first use. Every other method reads
        // the static db set here, so openDatabase must come first.
        if (db != null) {
            return true;
        }
        return false;
    }

    /**
     * 在一个数据库中，创建一张表
     *
     * @param sql    创建表的语句
     * @param tbName 表的名称
     * @return 返回布尔值，如果数据库表创建成功返回为"true",否则为"false"
     */
    public boolean createTableWithSql(String sql, String tbName) {

        // Existence is checked through sqlite_master. A second call with the same name returns
        // false and does not run sql.
        boolean dbExist = isTableExist(tbName);

        if (!dbExist) {

            //在一个数据库中，创建一张表
            db.execSQL(sql);
            return true;
        }

        return false;

    }

    /**
     * 判断数据库是否存在
     *
     * @return 返回布尔值，如果数据库存在返回为"true",否则为"false"
     */
    private boolean checkDataBase() {

        SQLiteDatabase checkDB = null;

        try {
            // Any SQLiteException counts as "does not exist". An opened handle is closed again
            // straight away and is used only as a yes/no answer.
            checkDB = SQLiteDatabase.openDatabase(_dbName, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            //数据库不存在
        }

        if (checkDB != null) {
            checkDB.close();
        }

        return checkDB != null;
    }


    /**
     * 判断一张表是否存在
     *
     * @param tbName 表名称
     * @return 返回布尔值，如果数据库存在返回为"true",否则为"false"
     */
    public boolean isTableExist(String tbName) {

        Cursor cursor = null;
        // sqlite_master lists tables, indexes, views and triggers. An object of any of these kinds
        // with this name counts as present.
        String sql = "select * from sqlite_master where name=?";
        String[] args = new String[1];
        args[0] = tbName;

        try {
            cursor = db.rawQuery(sql, args);
        } catch (SQLiteException e) {
            //表不存在
        }

        int count = cursor.getCount();
        cursor.close();
        if (count > 0) {
            //表存在
            return true;
        }

        return false;
    }

    /**
     * 关闭数据库
     *
     * @throws SQLException
     */
    public void closeDatabase() throws SQLException {

        // This closes the shared static connection for all helpers, so later calls need
        // openDatabase again.
        db.close();

    }


    /**
     * 删除一张表
     *
     * @param db 数据库
     */
    private void deleteTableWithSql(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS t_permision");
        db.execSQL("DROP TABLE IF EXISTS t_permission_data");
        db.execSQL("DROP TABLE IF EXISTS t_metadata");
    }

    /**
     * 返回数据库实例
     *
     * @return 数据库实例
     */
    public SQLiteDatabase getDB() {
        return db;
    }

    /**
     * 插入一条数据
     *
     * @param tbName   表名称
     * @param dataDict 包含列名和列值的ContentValues(作为一个字典，主要用来存储数据，接收用户传递过来的数据)
     * @return true如果插入成功，否则false
     */
    public boolean insertDataWithDict(String tbName, ContentValues dataDict) {

        // SQLiteDatabase.insert returns -1 on failure and the new rowid otherwise. Only a positive
        // rowid is reported as success.
        long rowNumber = db.insert(tbName, null, dataDict);

        if (rowNumber > 0) {
            return true;
        }

        return false;
    }

    /**
     * 删除所有表中数据
     *
     * @param tbName  表名称
     * @param condStr 表筛选条件，删除时跟据该条件来筛选数据
     * @return 是否删除成功，true:成功，false:失败
     */
    public boolean deleteDataWithCondStr(String tbName, String[] condStr) {

        String where = null;

        // When condStr is null the where clause stays null and the delete applies to the whole
        // table. Otherwise its conditions are joined with and.
        if (condStr != null) {
            where = TextUtils.join(" and ", condStr);
        }

        int rowNumber = db.delete(tbName, where, null);

        // Returns true only if at least one row was removed, so deleting from an empty table
        // returns false.
        return rowNumber > 0;

    }

    /**
     * 更新一条数据，该数据在表中已存在
     *
     * @param tbName   表名称
     * @param dataDict 包含更新的列名和列值，即修改之后的值
     * @param condStr  表筛选条件，根据该条件来筛选数据
     * @return 是否更新成功，true:成功，false:失败
     */
    public boolean updateDataWithDict(String tbName, ContentValues dataDict, String[] condStr) {

        // Zero updated rows also count as success here. Only an exception escapes as failure.
        // A null condStr updates every row; otherwise its conditions are joined with and.
        int rowNumber = db.update(tbName, dataDict, condStr == null ? null : TextUtils.join(" and ", condStr), null);

        // 返回更新的条数，不一定大于1
        return rowNumber >= 0;
    }

    /**
     * 查询操作
     *
     * @param tbName   表名称
     * @param condStr  表筛选条件，根据该条件来筛选数据
     * @param orderStr 筛选条件，按指定orderStr字段进行排序
     * @return 查询结果，不是返回所有数据到客户端，而是返回数据相应的游标
     */
    public Cursor queryDataWithCondStr(String tbName, String[] condStr, String orderStr) {

        String where = null;

        // With null condStr all rows are returned. A null orderStr leaves the order to SQLite.
        if (condStr != null)
            where = TextUtils.join(" and ", condStr);
        // The caller owns this cursor and must close it.
        return db.query(tbName,
                null,
                where,
                null,
                null,
                null,
                orderStr);
    }

    /**
     * 执行一条Sql语句
     *
     * @param sql 执行的语句
     * @return 是否执行成功，true：成功，false: 失败
     * @throws SQLException
     */
    public boolean exeSql(String sql) throws SQLException {
        try {
            // An SQLException is caught and reported only as false; its message is dropped.
            db.execSQL(sql);
            return true;
        } catch (SQLException ex) {
            ex.getMessage();
        }

        return false;
    }

    /**
     * 开始数据库事务
     *
     * @return true成功打开事务,false失败
     * @throws SQLException
     */
    public boolean beginTransaction() throws SQLException {

        try {
            // BEGIN, COMMIT and ROLLBACK are sent as raw SQL on the shared connection, so the
            // matching commit or rollback must go through the same helper. A failure returns false
            // instead of throwing.
            db.execSQL("BEGIN");
            return true;
        } catch (SQLException ex) {
            return false;
        }

    }

    /**
     * 提交数据库事务
     *
     * @return 是否成功提交事务
     * @throws SQLException
     */
    public boolean commitTransaction() throws SQLException {

        try {
            db.execSQL("COMMIT");
            return true;
        } catch (SQLException ex) {
            return false;
        }

    }

    /**
     * 数据库事务回滚，取消五此次事务操作
     *
     * @return 是否成功事务回滚
     * @throws SQLException
     */
    public boolean rollbackTransaction() throws SQLException {

        try {
            db.execSQL("ROLLBACK");
            return true;
        } catch (SQLException ex) {
            return false;
        }

    }
}
