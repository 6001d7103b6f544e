/*
 * Stores one EiInfo, serialized to JSON text, in a single t_metadata row with _id 1. insert writes
 * that row, update rewrites it, get reads and parses it back, and delete does nothing. Every
 * method works on a SQLiteDatabase the caller has already opened.
 */
package com.renrirex.iplat4mandroid.core.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renrirex.iplat4mandroid.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mandroid.core.uitls.json.EiInfo2Json;
import com.renrirex.iplat4mandroid.core.uitls.json.Json2EiInfo;

public class MetadataDAO {

    public static void insert(EiInfo info, SQLiteDatabase mDB) {

        ContentValues initialValues = new ContentValues();
        // The fixed id 1 is the row that update and get address.
        initialValues.put("_id", "1");
        initialValues.put("metadata_value", EiInfo2Json.toJsonString(info));
        mDB.insert("t_metadata", null, initialValues);

    }

    public static void delete(long id, SQLiteDatabase mDB) {
        //Nothing to do
    }

    public static void update(EiInfo info, SQLiteDatabase mDB) {


        ContentValues value = new ContentValues();
        value.put("metadata_value", EiInfo2Json.toJsonString(info));
        mDB.update("t_metadata", value, "_id = ?",
                new String[]{"1"});

    }

    public static EiInfo get(SQLiteDatabase mDB) {

        EiInfo info = null;

        Cursor cursor = mDB.query(true, "t_metadata", null
                , "_id = 1"
                , null, null, null, null, null);
        if (cursor != null) {
            // get returns null unless exactly one row with _id 1 exists, for example before insert
            // has run.
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                info = Json2EiInfo.parse(cursor.getString(cursor.getColumnIndex("metadata_value")));
            }
        }
        cursor.close();

        return info;

    }

}
