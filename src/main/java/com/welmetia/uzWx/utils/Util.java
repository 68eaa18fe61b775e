package com.welmetia.uzWx.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class Util {
    /**
     * @return the body of the answer to a GET of url, null on failure
     */
    public static byte[] httpGet(String url) {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @return the manifest's application meta-data, or null
     */
    public static Bundle getMetaData(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * @return the WeChat app id from the manifest's application meta-data "wx_appid"
     */
    public static String getAppId(Context context) {
        Bundle metaData = getMetaData(context);
        return metaData == null ? null : metaData.getString("wx_appid");
    }
}
