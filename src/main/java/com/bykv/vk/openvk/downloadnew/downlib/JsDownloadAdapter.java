package com.bykv.vk.openvk.downloadnew.downlib;

import android.content.Context;

import com.bykv.vk.openvk.core.model.AdInfo;
import com.bykv.vk.openvk.downloadnew.core.ITTJSDownloadAdapter;

/**
 * The download adapter that an ad's web page drives.
 */
public class JsDownloadAdapter extends AdDownloadAdapter implements ITTJSDownloadAdapter {
    public JsDownloadAdapter(Context context, AdInfo adInfo, String str) {
        super(context, adInfo, str);
    }
}
