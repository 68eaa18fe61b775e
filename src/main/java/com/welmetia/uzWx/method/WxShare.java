/*
 * Turns a script call's parameters into WeChat Open SDK requests: text, image, music, video,
 * webpage and mini-program shares, launching a mini program and opening a URL. A caller sets the
 * module context with setModuleContext and then calls share with a type number. share first builds
 * and registers an IWXAPI client, then dispatches to one handler per type unless registration
 * stops it. Each share handler fills a WXMediaMessage and hands it to sendReq, which adds a
 * transaction id and the scene and reports failures back through the module context. Images and
 * thumbnails that are not local paths are fetched on a new thread, and the request is sent
 * afterwards on the UI thread.
 */
package com.welmetia.uzWx.method;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.welmetia.share.WXConfige;
import com.welmetia.share.WXapiPackageName;
import com.welmetia.uzWx.utils.JsParamsUtil;
import com.welmetia.uzWx.utils.Util;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class WxShare {
    private Context mContext;
    private JsParamsUtil mJsParamsUtil;
    /**
     * Client built anew by registApi on every share call; the handlers use whichever instance was
     * created last.
     */
    private IWXAPI mWXAPI;
    /**
     * Parameters of the current call. Each handler reads this field when it runs, including the
     * parts that finish later on the UI thread. If a newer context is set before a download ends,
     * that result goes to the newer context.
     */
    private UZModuleContext mModuleContext;
    private UZModule mModule;
    private static final int THUMB_SIZE = 100;

    public WxShare(UZModule uzModule, Context context) {
        mModule = uzModule;
        mContext = context;
        mJsParamsUtil = JsParamsUtil.getInstance();
    }

    /**
     * Must be called before share, since every handler reads its parameters and reports its result
     * through this context.
     */
    public void setModuleContext(UZModuleContext moduleContext) {
        mModuleContext = moduleContext;
    }

    /**
     * Nothing is sent when registApi returns false. That happens only for an empty or missing API
     * key, and that case has already reported code 1.
     */
    public void share(int type) {
        if (registApi()) {
            sendShare(type);
        }
    }

    private void sendShare(int type) {
        // Type numbers 0 to 8 each select one handler; any other number does nothing and reports
        // nothing.
        switch (type) {
            case 0:
                shareText();
                break;
            case 1:
                shareImage();
                break;
            case 2:
                shareMusic();
                break;
            case 3:
                shareVideo();
                break;
            case 4:
                shareWebPage();
                break;
            case 5:
                shareMiniProgram();
                break;
            case 6:
                launchProgram();
                break;
            case 7:
                openUrl();
                break;
            case 8:
                shareBase64Image();
            default:
                break;
        }
    }

    private void shareBase64Image() {
        String base64Str = mModuleContext.optString("contentUrl");
        // java.util.Base64 needs Android API level 26 or later. Line breaks and URL-safe characters
        // are taken too; anything else that is not Base64 reports code 3.
        byte[] imageData;
        try {
            imageData = Base64.getDecoder().decode(base64Str.replaceAll("\\s", "").replace('-', '+')
                    .replace('_', '/'));
        } catch (IllegalArgumentException e) {
            callBack(3);
            return;
        }
        // The decoded bytes go out as the image itself, with no title, description or thumbnail,
        // under an "img" transaction.
        WXImageObject imgObj = new WXImageObject();
        imgObj.imageData=imageData;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        sendReq(msg, "img");
    }

    private void openUrl() {
        String url = mModuleContext.optString("url");
        // The result of sendReq is not checked, so this path sends neither a success nor an error
        // callback.
        OpenWebview.Req web = new OpenWebview.Req();
        web.url = url;
        mWXAPI.sendReq(web);
    }

    /**
     * 发送分享请求
     *
     * @param msg  WXMediaMessage
     * @param type 请求类型
     */
    private void sendReq(WXMediaMessage msg, String type) {
        // Only failures are reported here: a false return or any exception from the SDK gives code
        // 3, while a true return sends no callback from this method.
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction(type);
        req.message = msg;
        // The scene is read from the current call's parameters through JsParamsUtil.
        req.scene = mJsParamsUtil.scene(mModuleContext);
        try {
            boolean status = mWXAPI.sendReq(req);
            if (!status) {
                callBack(3);
            }
        } catch (Exception e) {
            callBack(3);
        }
    }

    /**
     * @function 分享文本 创建SendMessageToWX.Req时，我们需要把文本内容填充到text字段，然后用describe字段描述该条消息。
     * WXTextObject <br>
     * WXMediaMessage <br>
     * SendMessageToWX.Req <br>
     */
    private void shareText() {
        String text = mJsParamsUtil.shareText(mModuleContext);
        // The same text also becomes the message description.
        WXMediaMessage msg = createShareTextMsg(text);
        sendReq(msg, "text");
    }

    /**
     * @function 分享小程序
     * WXMiniProgramObject <br>
     * WXMediaMessage <br>
     * SendMessageToWX.Req <br>
     */
    private void shareMiniProgram() {
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        // Missing keys become empty strings rather than null.
        miniProgram.webpageUrl = mModuleContext.optString("webpageUrl", "");// 兼容低版本的网页链接 非必要
        miniProgram.userName = mModuleContext.optString("userName", "");// 小程序原始ID
        miniProgram.path = mModuleContext.optString("path", "");// 小程序页面路径
        // withShareTicket is set only when the parameter is present; otherwise the object's
        // default stays.
        if (!mModuleContext.isNull("withShareTicket")) {
            miniProgram.withShareTicket = mModuleContext.optBoolean("withShareTicket");
        }
        if (!mModuleContext.isNull("miniProgramType")) {
            // Only release, test and preview are mapped; any other string leaves the object's
            // default type.
            String miniProgramType = mModuleContext.optString("miniProgramType");
            if (TextUtils.equals(miniProgramType, "release")) {
                miniProgram.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
            } else if (TextUtils.equals(miniProgramType, "test")) {
                miniProgram.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_TEST;
            } else if (TextUtils.equals(miniProgramType, "preview")) {
                miniProgram.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW;
            }
        }
        WXMediaMessage msg = new WXMediaMessage(miniProgram);
        msg.title = mModuleContext.optString("title", "");// 小程序消息title
        msg.description = mModuleContext.optString("description", "");// 小程序消息desc

        String thumbUrl = mJsParamsUtil.shareThumb(mModuleContext);
        // A thumbnail starting with widget or fs is read from local storage through makeRealPath,
        // and if it cannot be decoded the message is sent without one. Any other value is
        // downloaded.
        if (thumbUrl.startsWith("widget") || thumbUrl.startsWith("fs")) {
            Bitmap bitmap = UZUtility.getLocalImage(mModule.makeRealPath(thumbUrl));
            if (bitmap != null) {
                msg.thumbData = bmpToByteArray(bitmap, getImageType(thumbUrl), false);
            }
            sendReq(msg, "webpage");
        } else {
            // The network read runs off the main thread, and the request is then sent on the UI
            // thread with whatever bytes httpGet returned.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    byte[] thumbData = Util.httpGet(thumbUrl);
                    mModule.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            msg.thumbData = thumbData;
                            sendReq(msg, "webpage");
                        }
                    });
                }
            }).start();
        }

    }


    /**
     * @function 从微信拉起jsApi开放的小程序
     * WXLaunchMiniProgram
     * WXMediaMessage <br>
     * SendMessageToWX.Req <br>
     */
    private void launchProgram() {
        // Any exception, such as a JSONException from put, is swallowed and no callback is sent.
        try {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            String userName = mModuleContext.optString("userName");
            String path = mModuleContext.optString("path");
            // Unlike shareMiniProgram, a missing miniProgramType here defaults to test.
            String miniProgramType = mModuleContext.optString("miniProgramType", "test");
            req.userName = userName; // 填小程序原始id
            req.path = path;                  // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
            if (TextUtils.equals(miniProgramType, "test")) {
                req.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_TEST;// 可选打开 开发版，体验版和正式版
            } else if (TextUtils.equals(miniProgramType, "preview")) {
                req.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW;
            } else if (TextUtils.equals(miniProgramType, "release")) {
                req.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
            }
            // Success reports status true with eventType launch; a false return reports status
            // false with code 3.
            boolean status = mWXAPI.sendReq(req);
            JSONObject result = new JSONObject();
            JSONObject error = new JSONObject();
            if (status) {
                result.put("status", true);
                result.put("eventType", "launch");
                mModuleContext.success(result, false);
            } else {
                result.put("status", false);
                error.put("code", 3);
                mModuleContext.error(result, error, false);
            }
        } catch (Exception e) {
        }

    }

    /**
     * @function 分享图片
     * WXImageObject <br>
     * WXMediaMessage <br>
     * SendMessageToWX.Req <br>
     */
    private void shareImage() {
        String contentUrl = mJsParamsUtil.shareContentUrl(mModuleContext);
        // The content prefix picks the source: widget decodes a bitmap, fs stores a file path,
        // http downloads the bytes, and anything else is treated as Base64 data.
        if (contentUrl.startsWith("widget")) {
            WXImageObject imgObj = createShareImageObj(contentUrl);
            WXMediaMessage msg = createShareMsg(imgObj);
            // Here the thumbnail is always resolved as a local path, without the widget or fs
            // check the other handlers make.
            String thumbUrl = mJsParamsUtil.shareThumb(mModuleContext);
            Bitmap bitmap = UZUtility.getLocalImage(mModule.makeRealPath(thumbUrl));
            // Logging only; it has no effect on what is sent.
            logImageType(mModule.makeRealPath(thumbUrl));
            if (bitmap != null) {
                msg.thumbData = bmpToByteArray(bitmap, getImageType(thumbUrl), false);
            }
            sendReq(msg, "img");
        } else if (contentUrl.startsWith("fs")) {
            WXImageObject imgObj = new WXImageObject();
            // Only the resolved path is stored in the image object; no bitmap is decoded here.
            imgObj.setImagePath(mModule.makeRealPath(contentUrl));
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            String thumbUrl = mJsParamsUtil.shareThumb(mModuleContext);
            Bitmap bitmap = UZUtility.getLocalImage(mModule.makeRealPath(thumbUrl));
            logImageType(mModule.makeRealPath(thumbUrl));
            if (bitmap != null) {
                msg.thumbData = bmpToByteArray(bitmap, getImageType(thumbUrl), false);
            }
            sendReq(msg, "img");
        } else if (contentUrl.startsWith("http")) {
            // msg already points to imgObj, so the runnables below only need to fill imgObj's
            // bytes after the download.
            final WXImageObject imgObj = new WXImageObject();
            final WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    byte[] imageData = Util.httpGet(contentUrl);
                    mModule.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Setting imageData on imgObj also changes what msg carries, since
                            // msg.mediaObject is the same object.
                            imgObj.imageData = imageData;
                            sendReq(msg, "img");
                        }
                    });
                }
            }).start();
        } else {
            // 其余情况按 Base64 图片数据处理
            shareBase64Image();
        }

    }

    /**
     * @function 分享music
     * WXMusicObject <br>
     * WXMediaMessage <br>
     * SendMessageToWX.Req <br>
     */
    private void shareMusic() {
        String contentUrl = mJsParamsUtil.shareContentUrl(mModuleContext);
        String musicDataUrl = mJsParamsUtil.musicDataUrl(mModuleContext);
        WXMusicObject music = new WXMusicObject();
        // Both URLs are passed through unchanged, with no prefix check or path resolution.
        music.musicUrl = contentUrl;
        music.musicDataUrl = musicDataUrl;

        // createShareMsg adds the title and description from the call's parameters.
        final WXMediaMessage msg = createShareMsg(music);
        String thumbUrl = mJsParamsUtil.shareThumb(mModuleContext);
        if (thumbUrl.startsWith("widget")
                || thumbUrl.startsWith("fs")) {
            Bitmap bitmap = UZUtility.getLocalImage(mModule.makeRealPath(thumbUrl));
            if (bitmap != null) {
                msg.thumbData = bmpToByteArray(bitmap, getImageType(thumbUrl), false);
            }
            sendReq(msg, "music");
        } else {
            // Same thumbnail rule as the other handlers: widget or fs is read locally, anything
            // else is downloaded. The send waits until the download finishes.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    byte[] thumbData = Util.httpGet(thumbUrl);
                    mModule.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            msg.thumbData = thumbData;
                            sendReq(msg, "music");
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * @function 分享video
     * WXVideoObject <br>
     * WXMediaMessage <br>
     * SendMessageToWX.Req <br>
     */
    private void shareVideo() {
        String contentUrl = mJsParamsUtil.shareContentUrl(mModuleContext);
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = contentUrl;

        // The video URL is passed through unchanged; only the thumbnail is resolved or downloaded.
        final WXMediaMessage msg = createShareMsg(video);

        String thumbUrl = mJsParamsUtil.shareThumb(mModuleContext);
        if (thumbUrl.startsWith("widget")
                || thumbUrl.startsWith("fs")) {
            Bitmap bitmap = UZUtility.getLocalImage(mModule.makeRealPath(thumbUrl));
            if (bitmap != null) {
                msg.thumbData = bmpToByteArray(bitmap, getImageType(thumbUrl), false);
            }
            sendReq(msg, "video");
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    byte[] thumbData = Util.httpGet(thumbUrl);
                    mModule.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            msg.thumbData = thumbData;
                            sendReq(msg, "video");
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * @function 分享网页
     * WXWebpageObject <br>
     * WXMediaMessage <br>
     * SendMessageToWX.Req <br>
     */
    private void shareWebPage() {
        String contentUrl = mJsParamsUtil.shareContentUrl(mModuleContext);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = contentUrl;
        final WXMediaMessage msg = createShareMsg(webpage);
        String thumbUrl = mJsParamsUtil.shareThumb(mModuleContext);
        // Logs the raw thumbnail value under the UZMAP tag before it is resolved.
        Log.d("UZMAP", thumbUrl);
        if (thumbUrl.startsWith("widget")
                || thumbUrl.startsWith("fs")) {
            Bitmap bitmap = UZUtility.getLocalImage(mModule.makeRealPath(thumbUrl));
            if (bitmap != null) {
                msg.thumbData = bmpToByteArray(bitmap, getImageType(thumbUrl), false);
            }
            sendReq(msg, "webpage");
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    byte[] thumbData = Util.httpGet(thumbUrl);
                    mModule.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            msg.thumbData = thumbData;
                            sendReq(msg, "webpage");
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * @param path 图片路径
     * @function 读取图片的 MIME 类型并输出到日志
     */
    private void logImageType(String path) {
        // Decoding only the bounds reads the image header, so the MIME type is found without
        // building a bitmap. Any failure, including an unreadable path, is ignored.
        try (InputStream in = UZUtility.guessInputStream(path)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // 不把图片解析成Bitmap
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            String type = options.outMimeType;
            // outMimeType looks like image/png, and dropping its first six characters (image/)
            // leaves png. A null or empty type logs a fixed message instead.
            String image_type = TextUtils.isEmpty(type) ? "未能识别的图片" : type.substring(6, type.length());
            Log.d("image type -> ", image_type);
        } catch (Exception e) {
        }
    }

    public String getImageType(String url) {
        return url.substring(url.lastIndexOf(".") + 1);
    }

    /**
     * @param obj <br>
     *            createShareMsg(IMediaObject obj)
     * @function 生成分享的消息，并设置标题和描述
     */
    private WXMediaMessage createShareMsg(WXMediaMessage.IMediaObject obj) {
        // Title and description are read for every message built here, even when the call left
        // them empty.
        String title = mJsParamsUtil.shareTitle(mModuleContext);
        String description = mJsParamsUtil.shareDescription(mModuleContext);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = obj;
        msg.title = title;
        msg.description = description;
        return msg;
    }

    /**
     * @param msg WXMediaMessage
     * @function 设置缩略图
     */
    @SuppressLint("DefaultLocale")
    private void setThumb(WXMediaMessage msg) {
        // Local thumbnails are scaled to 150 by 150 and encoded as PNG. Remote ones are downloaded
        // and only assigned to msg. This method never sends the message itself.
        String thumbUrl = mJsParamsUtil.shareThumb(mModuleContext);
        if (thumbUrl.startsWith("widget")
                || thumbUrl.startsWith("fs")) {
            Bitmap tempThumbBmp = mJsParamsUtil.getBitmap(mModule.makeRealPath(thumbUrl));
            UZUtility.getLocalImage(mModule.makeRealPath(thumbUrl));
            if (tempThumbBmp != null) {
                Bitmap thumbBmp = Bitmap.createScaledBitmap(tempThumbBmp, 150, 150,
                        true);
                // The source is recycled once the scaled copy exists, and bmpToPngByteArray then
                // recycles the copy after compressing it.
                tempThumbBmp.recycle();
                msg.thumbData = bmpToPngByteArray(thumbBmp, true);
            }
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    byte[] thumbData = Util.httpGet(thumbUrl);
                    mModule.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            msg.thumbData = thumbData;
                        }
                    });
                }
            }).start();
        }

    }

    public byte[] bmpToPngByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Recycling has to come after compress, because a recycled bitmap can no longer be
        // encoded; PNG is lossless, so the quality of 100 does not shrink the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @param contentUrl contentUrl
     * @function 创建 WXImageObject
     */
    private WXImageObject createShareImageObj(String contentUrl) {
        // Returns null when a widget image cannot be decoded, a path-only object for fs, and an
        // empty object for any other prefix.
        WXImageObject imgObj = null;
        if (contentUrl.startsWith("widget")) {
            Bitmap b = mJsParamsUtil.getBitmap(mModule.makeRealPath(contentUrl));
            if (b == null) {
                imgObj = null;
            } else {
                imgObj = new WXImageObject(b);
            }
        } else if (contentUrl.startsWith("fs")) {
            imgObj = new WXImageObject();
            imgObj.imagePath = mModule.makeRealPath(contentUrl);
        } else {
            imgObj = new WXImageObject();
        }

        return imgObj;
    }

    /**
     * @param text createShareTextMsg(String text)
     * @function 创建WXMediaMessage发送的文本
     */
    private WXMediaMessage createShareTextMsg(String text) {
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = text;
        return msg;
    }

    /**
     * @param type buildTransaction(final String type)
     * @function 构造一个用于请求的唯一标识
     */
    private String buildTransaction(final String type) {
        // Appends the current time in milliseconds to the type, so img at 1234 ms gives img1234.
        // Two calls within the same millisecond get the same id.
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    /**
     * @function 注册API
     */
    private boolean registApi() {
        // A stored key pair, when present, takes precedence over the call's parameters. Element 0
        // goes to WXapiPackageName and element 1 is the app id, and here the registerApp result is
        // not checked.
        String [] appkey = WXConfige.getExistAppkey(mContext);
		if( null != appkey ){
			mWXAPI = WXAPIFactory.createWXAPI(new WXapiPackageName(mContext,appkey[0]), appkey[1], false);
			mWXAPI.registerApp(appkey[1]);
		}
		else{
			String apiKey = mJsParamsUtil.apiKey(mModuleContext, mModule);
			// An empty or missing key reports code 1 and stops the share. A failed registerApp
			// reports code 7.
			if (apiKey == null || apiKey.length() == 0) {
				callBack(1);
				return false;
			}
			// After code 7 the method still returns true, so the share handler still runs.
			mWXAPI = WXAPIFactory.createWXAPI(mContext, apiKey, true);
			boolean status = mWXAPI.registerApp(apiKey);
			if(!status){
				callBack(7);
			}
		}
		return true;
    }

    /**
     * @param code 错误码
     * @function callBack
     */
    private void callBack(int code) {
        // Every failure goes out as status false plus an error object that holds the numeric code.
        JSONObject ret = new JSONObject();
        JSONObject err = new JSONObject();
        try {
            ret.put("status", false);
            err.put("code", code);
            mModuleContext.error(ret, err, false);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public byte[] bmpToByteArray(final Bitmap bmp, String imageType, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The type comes from the path's extension: jpg or jpeg in any letter case gives JPEG at
        // quality 80, and anything else gives PNG. For example a.JPEG gives JPEG, which lowercases
        // to jpeg and selects JPEG.
        if (TextUtils.equals(imageType.toLowerCase(), "jpg") || TextUtils.equals(imageType.toLowerCase(), "jpeg")) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, output);
        } else {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        }
        // Every caller in this class passes false, so the bitmap stays usable after encoding and
        // the caller keeps it.
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
