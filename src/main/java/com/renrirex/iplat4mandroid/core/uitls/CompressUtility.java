/*
 * Compresses and decompresses whole byte arrays with GZIP, entirely in memory. Both methods return
 * null for null input and also after any exception, which is logged. A null result therefore means
 * either null input or a failure.
 */
package com.renrirex.iplat4mandroid.core.uitls;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * GZIP 压缩/解压工具类
 */
public class CompressUtility {
    /**
     * log TAG
     */
    private static final String TAG = "com.renrirex.iplat4m.android.core.CompressUtility";
    /**
     * GZIP压缩
     */
    public static byte[] deflateDataGZip(byte[] sourceData) {

        // Stays null unless the whole stream was produced, which is what a caller receives after
        // any exception.
        byte[] b = null;

        if (null == sourceData) {
            return null;
        }

        GZIPOutputStream gzip = null;
        ByteArrayOutputStream bout = null;
        try {
            bout = new ByteArrayOutputStream();

            gzip = new GZIPOutputStream(bout);
            gzip.write(sourceData, 0, sourceData.length);
            // finish writes the remaining deflated data and the GZIP trailer into bout. Calling
            // toByteArray before it would return a truncated stream.
            gzip.finish();
            b = bout.toByteArray();
        } catch (Exception e) {
            Log.d(TAG, Thread.currentThread().getName() + ":"
                    + "deflateDataGZip error with exceptions!");
            Log.e(TAG, e.getMessage(), e);
        } finally {
            try {
                if (null != gzip)
                    gzip.close();
                if (null != bout)
                    bout.close();

            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }

        }
        return b;
    }
    /**
     * GZIP解压
     */
    public static byte[] inflateDataGZip(byte[] sourceData) {
        byte[] b = null;

        if (null == sourceData) {
            return null;
        }

        ByteArrayInputStream bin = null;
        GZIPInputStream gzipin = null;
        ByteArrayOutputStream bout = null;

        try {
            bin = new ByteArrayInputStream(sourceData);
            // The GZIP header is read here, so input that is not GZIP data fails at this point and
            // the method returns null.
            gzipin = new GZIPInputStream(bin);
            bout = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            // Copies 1024 bytes at a time. read returns -1 at the end of the stream, which ends
            // the loop, so output of any size builds up in bout.
            while ((len = gzipin.read(buf)) > 0) {
                bout.write(buf, 0, len);
            }
            b = bout.toByteArray();

        } catch (Exception e) {
            Log.d(TAG, Thread.currentThread().getName() + ":"
                    + "inflateDataGZip error with exceptions!");
            Log.e(TAG, e.getMessage(), e);
        }finally {
            // Close failures are only logged and do not change the returned array.
            try {
                if (null != bin)
                    bin.close();
                if (null != gzipin)
                    gzipin.close();
                if (null != bout)
                    bout.close();

            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }

        }
        return b;
    }
}
