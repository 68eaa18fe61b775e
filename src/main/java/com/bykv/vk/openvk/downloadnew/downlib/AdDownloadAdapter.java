/*
 * Download adapter made from a context, an ad and a string, which it only stores;
 * JsDownloadAdapter reuses this constructor through super.
 */
package com.bykv.vk.openvk.downloadnew.downlib;

import android.content.Context;

import com.bykv.vk.openvk.core.model.AdInfo;
import com.bykv.vk.openvk.downloadnew.core.ITTDownloadAdapter;

public class AdDownloadAdapter implements ITTDownloadAdapter {
    private final Context mContext;
    private final AdInfo mAdInfo;
    private final String mStr;

    public AdDownloadAdapter(Context context, AdInfo adInfo, String str) {
        mContext = context;
        mAdInfo = adInfo;
        mStr = str;
    }
}
