/*
 * Persists permission entities across two tables that share one row id: t_permision holds the
 * descriptive and state columns, and t_permission_data holds the entity's two EiInfo payloads as
 * JSON text. insert writes the first row and reuses its generated id for the second. delete and
 * update address both rows by that id. The readers rebuild Permission objects from cursors through
 * parsePermission. Only get reattaches the JSON payloads; the other readers return the t_permision
 * columns alone, and every method uses a SQLiteDatabase opened and owned by the caller.
 */
package com.renrirex.iplat4mandroid.core.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renrirex.iplat4mandroid.common.IPlat4MPermissionStateCode;
import com.renrirex.iplat4mandroid.common.Permission;
import com.renrirex.iplat4mandroid.core.uitls.json.EiInfo2Json;
import com.renrirex.iplat4mandroid.core.uitls.json.Json2EiInfo;

import java.util.ArrayList;

public class PermissionDAO {

    public static void insert(Permission entity, SQLiteDatabase mDB) {

        //构造的Json字符串
        String tempData = "";
        // A null payload is stored as an empty string rather than SQL NULL, so the data row always
        // has both columns set; get later treats the empty string as no payload.
        if (entity.PermissionData != null) {
            tempData = EiInfo2Json.toJsonString(entity.PermissionData);
        }
        String tempDataToServer = "";
        if (entity.PermissionDataToServer != null) {
            tempDataToServer = EiInfo2Json.toJsonString(entity.PermissionDataToServer);
        }

        long id;

        //插入权限详细信息
        ContentValues initialValues = new ContentValues();
        initialValues.put("permission_id", entity.PermissionID);
        initialValues.put("permission_form_id", entity.PermissionFormID);
        initialValues.put("permission_type", entity.PermissionType);
        initialValues.put("permision_type_name", entity.PermissionTypeName);
        initialValues.put("permission_title", entity.PermissionTitle);
        initialValues.put("target_state_code", entity.TargetStateCode);
        initialValues.put("final_state_code", entity.FinalStateCode);
        initialValues.put("is_read", entity.IsRead);
        initialValues.put("is_transfer_finished", entity.IsTransferFinished);
        initialValues.put("update_time", entity.UpdateTime);
        initialValues.put("permission_info0", entity.PermissionInfo0);
        initialValues.put("permission_info1", entity.PermissionInfo1);
        initialValues.put("permission_info2", entity.PermissionInfo2);
        initialValues.put("permission_info3", entity.PermissionInfo3);
        initialValues.put("permission_info4", entity.PermissionInfo4);
        initialValues.put("permission_info5", entity.PermissionInfo5);
        initialValues.put("permission_info6", entity.PermissionInfo6);
        initialValues.put("permission_info7", entity.PermissionInfo7);
        initialValues.put("permission_info8", entity.PermissionInfo8);
        initialValues.put("permission_info9", entity.PermissionInfo9);

        // The id generated by this insert becomes the primary key of the matching
        // t_permission_data row below, which is how get and the update methods later pair the two
        // rows.
        id = mDB.insert("t_permision", null, initialValues);

        //插入权限详细数据
        initialValues = new ContentValues();
        initialValues.put("_id", id);
        initialValues.put("permission_data", tempData);
        initialValues.put("permission_data_to_server", tempDataToServer);

        mDB.insert("t_permission_data", null, initialValues);

    }

    /**
     * Removes the summary row and its data row, both keyed by the same _id value that insert gave
     * them.
     */
    public static void delete(long id, SQLiteDatabase mDB) {
        mDB.delete("t_permision", "_id = ?", new String[]{String.valueOf(id)});
        mDB.delete("t_permission_data", "_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Rewrites every descriptive column of the t_permision row whose _id equals entity.ID, so ID
     * must already hold the row id, as parsePermission fills it. The JSON payloads are left
     * untouched.
     */
    public static void updatePermission(Permission entity, SQLiteDatabase mDB) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("permission_id", entity.PermissionID);
        initialValues.put("permission_form_id", entity.PermissionFormID);
        initialValues.put("permission_type", entity.PermissionType);
        initialValues.put("permision_type_name", entity.PermissionTypeName);
        initialValues.put("permission_title", entity.PermissionTitle);
        initialValues.put("target_state_code", entity.TargetStateCode);
        initialValues.put("final_state_code", entity.FinalStateCode);
        initialValues.put("is_read", entity.IsRead);
        initialValues.put("is_transfer_finished", entity.IsTransferFinished);
        initialValues.put("update_time", entity.UpdateTime);
        initialValues.put("permission_info0", entity.PermissionInfo0);
        initialValues.put("permission_info1", entity.PermissionInfo1);
        initialValues.put("permission_info2", entity.PermissionInfo2);
        initialValues.put("permission_info3", entity.PermissionInfo3);
        initialValues.put("permission_info4", entity.PermissionInfo4);
        initialValues.put("permission_info5", entity.PermissionInfo5);
        initialValues.put("permission_info6", entity.PermissionInfo6);
        initialValues.put("permission_info7", entity.PermissionInfo7);
        initialValues.put("permission_info8", entity.PermissionInfo8);
        initialValues.put("permission_info9", entity.PermissionInfo9);

        mDB.update("t_permision", initialValues, "_id = ?", new String[]{entity.ID});

    }

    /**
     * Updates both halves of a stored permission as two separate statements, so a caller that
     * needs them applied together has to wrap this call in its own transaction.
     */
    public static void update(Permission entity, SQLiteDatabase mDB) {
        updatePermission(entity, mDB);
        updatePermissionData(entity, mDB);
    }

    /**
     * Reserializes both payloads with the same null-to-empty-string rule as insert and writes them
     * to the data row keyed by entity.ID.
     */
    public static void updatePermissionData(Permission entity, SQLiteDatabase mDB) {

        //构造的Json字符串
        String tempData = "";
        if (entity.PermissionData != null) {
            tempData = EiInfo2Json.toJsonString(entity.PermissionData);
        }
        String tempDataToServer = "";
        if (entity.PermissionDataToServer != null) {
            tempDataToServer = EiInfo2Json.toJsonString(entity.PermissionDataToServer);
        }

        ContentValues initialValues = new ContentValues();
        initialValues.put("permission_data", tempData);
        initialValues.put("permission_data_to_server", tempDataToServer);

        mDB.update("t_permission_data", initialValues, "_id = ?", new String[]{entity.ID});
    }

    /**
     * Returns every t_permision row that matches the caller's selection and bound arguments,
     * newest first by update_time. Because that column has TEXT affinity, the order follows string
     * comparison. An empty list is returned when nothing matches, and payloads are not loaded.
     */
    public static ArrayList<Permission> query(String selection, String[] selectionArgs, String sortOrder, SQLiteDatabase mDB) {

        Cursor mCursor = mDB.query("t_permision", null
                , selection
                , selectionArgs
                , null
                , null
                , "update_time desc");

        ArrayList<Permission> result = new ArrayList<Permission>();
        if (mCursor != null && mCursor.getCount() >= 1) {
            mCursor.moveToFirst();
            while (!mCursor.isAfterLast()) {
                result.add(parsePermission(mCursor));
                mCursor.moveToNext();
            }
        }

        mCursor.close();

        return result;
    }

    /**
     * Looks up by the permission_id column rather than the row id and returns only the first
     * matching row, or null when none match. With no ORDER BY, which duplicate comes first is left
     * to SQLite.
     */
    public static Permission getPermissionByPermissionID(String permissionID, SQLiteDatabase mDB) {

        Cursor mCursor = mDB.query("t_permision", null
                , " permission_id =?"
                , new String[]{permissionID}
                , null
                , null
                , null);

        Permission temp = null;
        if (mCursor != null && mCursor.getCount() >= 1) {
            mCursor.moveToFirst();
            temp = parsePermission(mCursor);

        }

        mCursor.close();

        return temp;

    }

    /**
     * Maps the cursor's current row to a new Permission, so the caller must position the cursor
     * first. The row's integer _id becomes the string ID that the update methods later bind. The
     * two state codes are read back as ints from their TEXT columns, which SQLite converts; for
     * example, stored text "3" yields 3.
     */
    private static Permission parsePermission(Cursor mCursor) {
        Permission result = null;
        if (mCursor != null) {
            result = new Permission();

            result.ID = String.valueOf(mCursor.getLong(mCursor.getColumnIndex("_id")));  //t_permision表中的id值
            result.PermissionID = mCursor.getString(mCursor.getColumnIndex("permission_id"));
            result.PermissionFormID = mCursor.getString(mCursor.getColumnIndex("permission_form_id"));
            result.UpdateTime = mCursor.getString(mCursor.getColumnIndex("update_time"));
            result.IsRead = mCursor.getString(mCursor.getColumnIndex("is_read"));
            result.IsTransferFinished = mCursor.getString(mCursor.getColumnIndex("is_transfer_finished"));
            result.PermissionType = mCursor.getString(mCursor.getColumnIndex("permission_type"));
            result.PermissionTypeName = mCursor.getString(mCursor.getColumnIndex("permision_type_name"));
            result.TargetStateCode = mCursor.getInt(mCursor.getColumnIndex("target_state_code"));
            result.FinalStateCode = mCursor.getInt(mCursor.getColumnIndex("final_state_code"));
            result.PermissionTitle = mCursor.getString(mCursor.getColumnIndex("permission_title"));
            result.PermissionInfo0 = mCursor.getString(mCursor.getColumnIndex("permission_info0"));
            result.PermissionInfo1 = mCursor.getString(mCursor.getColumnIndex("permission_info1"));
            result.PermissionInfo2 = mCursor.getString(mCursor.getColumnIndex("permission_info2"));
            result.PermissionInfo3 = mCursor.getString(mCursor.getColumnIndex("permission_info3"));
            result.PermissionInfo4 = mCursor.getString(mCursor.getColumnIndex("permission_info4"));
            result.PermissionInfo5 = mCursor.getString(mCursor.getColumnIndex("permission_info5"));
            result.PermissionInfo6 = mCursor.getString(mCursor.getColumnIndex("permission_info6"));
            result.PermissionInfo7 = mCursor.getString(mCursor.getColumnIndex("permission_info7"));
            result.PermissionInfo8 = mCursor.getString(mCursor.getColumnIndex("permission_info8"));
            result.PermissionInfo9 = mCursor.getString(mCursor.getColumnIndex("permission_info9"));
        }

        return result;
    }


    /**
     * Fetches one t_permision row by its row id without the JSON payloads and returns null when
     * the id does not exist.
     */
    public static Permission getPermission(String id, SQLiteDatabase mDB) {
        Cursor mCursor = mDB.query("t_permision", null
                , "_id =?"
                , new String[]{id}
                , null
                , null
                , null);

        Permission temp = null;
        if (mCursor != null && mCursor.getCount() >= 1) {
            mCursor.moveToFirst();
            temp = parsePermission(mCursor);
        }
        mCursor.close();
        return temp;
    }


    /**
     * Builds the full entity: the summary row through getPermission, then the payloads from the
     * data row with the same id. If there is no summary row, it returns null without touching the
     * data table. A null or empty stored string leaves that payload field as parsePermission left
     * it.
     */
    public static Permission get(String id, SQLiteDatabase mDB) {

        Permission result = getPermission(id, mDB);
        if (result != null) {
            Cursor mCursor = mDB.query("t_permission_data", null
                    , "_id =?"
                    , new String[]{String.valueOf(id)}
                    , null
                    , null
                    , null);
            if (mCursor != null && mCursor.getCount() >= 1) {
                mCursor.moveToFirst();
                String temp = mCursor.getString(mCursor.getColumnIndex("permission_data"));//permission_data值
                if (temp != null && !temp.equalsIgnoreCase("")) {
                    result.PermissionData = Json2EiInfo.parse(temp);
                }
                temp = mCursor.getString(mCursor.getColumnIndex("permission_data_to_server"));//permission_data_to_server值
                if (temp != null && !temp.equalsIgnoreCase("")) {
                    result.PermissionDataToServer = Json2EiInfo.parse(temp);
                }
            }
            mCursor.close();
        }

        return result;
    }


    /**
     * Selects rows whose target state differs from UNHANDLE while the final state still equals it.
     * Both codes are compared as text, and this matches because the ints that insert puts are
     * stored as their decimal text in these TEXT columns.
     */
    public static ArrayList<Permission> getUnhandlePermission(SQLiteDatabase mDB) {

        Cursor mCursor = mDB.query("t_permision", null
                , "target_state_code <> ? and final_state_code = ?"
                , new String[]{String.valueOf(IPlat4MPermissionStateCode.UNHANDLE),
                String.valueOf(IPlat4MPermissionStateCode.UNHANDLE)}
                , null
                , null
                , null);

        ArrayList<Permission> result = new ArrayList<Permission>();
        if (mCursor != null && mCursor.getCount() >= 1) {
            mCursor.moveToFirst();
            while (!mCursor.isAfterLast()) {
                result.add(parsePermission(mCursor));
                mCursor.moveToNext();
            }
        }
        mCursor.close();
        return result;
    }


    /**
     * Returns the raw JSON text queued for the server without parsing it, or the empty string when
     * no data row has this id. Because insert stores an empty string for a null payload, an empty
     * result can mean either case.
     */
    public static String getPermissionDataToServerString(String id, SQLiteDatabase mDB) {

        String temp = "";

        Cursor mCursor = mDB.query("t_permission_data", null
                , "_id =?"
                , new String[]{String.valueOf(id)}
                , null
                , null
                , null);

        if (mCursor != null && mCursor.getCount() >= 1) {
            mCursor.moveToFirst();
            temp = mCursor.getString(mCursor.getColumnIndex("permission_data_to_server"));
        }

        mCursor.close();

        return temp;
    }
}
