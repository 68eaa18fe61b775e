package com.welmetia.share;

import android.content.Context;
import android.os.Bundle;

import com.welmetia.uzWx.utils.Util;

public class WXConfige {
    /**
     * @return {packageName, appId} when the manifest's meta-data "wx_package" names a package to
     * register under, else null
     */
    public static String[] getExistAppkey(Context context) {
        Bundle metaData = Util.getMetaData(context);
        String packageName = metaData == null ? null : metaData.getString("wx_package");
        return packageName == null ? null : new String[]{packageName, Util.getAppId(context)};
    }
}
