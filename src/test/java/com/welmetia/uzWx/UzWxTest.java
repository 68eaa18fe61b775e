package com.welmetia.uzWx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;

import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import stubs.wechat.WeChatApp;

@RunWith(RobolectricTestRunner.class)
public class UzWxTest {
    // A 1x1 PNG image.
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";
    /**
     * The bytes are decoded once; the server returns them and the image assertions compare against
     * them.
     */
    private static final byte[] PNG_BYTES = Base64.getDecoder().decode(PNG);

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Each callback appends "ret err" as one string, with null printed for a missing err, so whole
     * lists can be compared as text.
     */
    private final List<String> results = new ArrayList<>();
    private UzWx module;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        WeChatApp.install();
        module = new UzWx(context);
        // Port 0 lets the system pick a free port; http() reads the chosen port back from the
        // server address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pic.png", exchange -> {
            exchange.sendResponseHeaders(200, PNG_BYTES.length);
            exchange.getResponseBody().write(PNG_BYTES);
            exchange.close();
        });
        server.start();
        for (String path : new String[]{"widget://pic.png", "fs://pic.png"}) {
            // makeRealPath gives the file the module itself opens for that scheme; the parent
            // directory is created first because it may not exist yet.
            File file = new File(module.makeRealPath(path));
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), PNG_BYTES);
        }
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Calls a jsmethod_ of the module as the engine does, with the call's JSON parameters. */
    private void call(String method, String params) throws Exception {
        UZModuleContext moduleContext = new UZModuleContext(new JSONObject(params),
                (ret, err, delete) -> results.add(ret + " " + err));
        // Reflection mirrors the engine's lookup by name, so a mistyped method name throws
        // NoSuchMethodException instead of failing to compile.
        UzWx.class.getMethod("jsmethod_" + method, UZModuleContext.class).invoke(module, moduleContext);
    }

    private SendMessageToWX.Req sent() throws Exception {
        return new SendMessageToWX.Req(WeChatApp.received());
    }

    /** The manifest's application meta-data, as the package manager gives it. */
    private Bundle metaData() {
        // The Bundle is the package manager's own mutable copy, so tests that put or remove
        // entries here change what Util.getMetaData reads on the module's next call.
        return shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData;
    }

    private String http() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/pic.png";
    }

    @Test
    public void shareTextSendsTheTextUnderTheAppsOwnAppId() throws Exception {
        call("shareText", "{text: 'hello'}");
        Bundle request = WeChatApp.received();
        SendMessageToWX.Req req = new SendMessageToWX.Req(request);
        assertEquals("hello", ((WXTextObject) req.message.mediaObject).text);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // No apiKey is given, so the id checked in the message content is the app's own from the
        // manifest; removing wx_appid instead yields error code 1, as
        // errorsReachTheCallbackWithTheirCodes shows.
        assertTrue(request.getString("_mmessage_content").contains("wx_app_id_placeholder"));
    }

    @Test
    public void shareImageTakesEachSource() throws Exception {
        call("shareImage", "{contentUrl: 'widget://pic.png', apiKey: 'wxkey'}");
        assertTrue(((WXImageObject) sent().message.mediaObject).imageData.length > 0);
        call("shareImage", "{contentUrl: 'fs://pic.png'}");
        assertEquals(module.makeRealPath("fs://pic.png"), ((WXImageObject) sent().message.mediaObject).imagePath);
        call("shareImage", "{contentUrl: '" + http() + "'}");
        assertArrayEquals(PNG_BYTES, ((WXImageObject) sent().message.mediaObject).imageData);
        call("shareImage", "{contentUrl: '" + PNG + "'}");
        assertArrayEquals(PNG_BYTES, ((WXImageObject) sent().message.mediaObject).imageData);
        // No callback fired for any of the four shares; successful shares report nothing before
        // WeChat answers.
        assertEquals(new ArrayList<>(), results);
    }

    @Test
    public void shareMusicSendsBothUrlsWithALocalThumb() throws Exception {
        call("shareMusic", "{contentUrl: 'http://m/song', musicDataUrl: 'http://m/song.mp3', title: 'Song',"
                + " description: 'Sung', thumb: 'widget://pic.png'}");
        WXMediaMessage msg = sent().message;
        WXMusicObject music = (WXMusicObject) msg.mediaObject;
        assertEquals("http://m/song http://m/song.mp3", music.musicUrl + " " + music.musicDataUrl);
        assertEquals("Song Sung", msg.title + " " + msg.description);
        assertTrue(msg.thumbData.length > 0);
    }

    @Test
    public void shareVideoSendsADownloadedThumb() throws Exception {
        call("shareVideo", "{contentUrl: 'http://v/clip', thumb: '" + http() + "'}");
        WXMediaMessage msg = sent().message;
        assertEquals("http://v/clip", ((WXVideoObject) msg.mediaObject).videoUrl);
        // An http thumb is downloaded and sent byte for byte.
        assertArrayEquals(PNG_BYTES, msg.thumbData);
    }

    @Test
    public void shareWebPageSendsThePage() throws Exception {
        call("shareWebPage", "{contentUrl: 'http://w/page', title: 'Page', thumb: 'fs://pic.png'}");
        WXMediaMessage msg = sent().message;
        assertEquals("http://w/page", ((WXWebpageObject) msg.mediaObject).webpageUrl);
        assertEquals("Page", msg.title);
        assertTrue(msg.thumbData.length > 0);
    }

    @Test
    public void shareMiniProgramSendsTheProgram() throws Exception {
        call("shareMiniProgram", "{webpageUrl: 'http://w', userName: 'gh_1', path: 'p?x=1', withShareTicket: true,"
                + " title: 'Mini', description: 'Program', thumb: 'fs://pic.png'}");
        WXMediaMessage msg = sent().message;
        WXMiniProgramObject program = (WXMiniProgramObject) msg.mediaObject;
        // userName and path are expected to be rewritten: gh_1 becomes gh_1@app, and p?x=1 becomes
        // p.html?x=1, with .html inserted before the query.
        assertEquals("http://w gh_1@app p.html?x=1 true", program.webpageUrl + " " + program.userName + " "
                + program.path + " " + program.withShareTicket);
        assertEquals("Mini Program", msg.title + " " + msg.description);
    }

    @Test
    public void launchProgramAsksWeChatAndReportsTheLaunch() throws Exception {
        call("launchProgram", "{apiKey: 'wxkey', userName: 'gh_1', path: 'p', miniProgramType: 'preview'}");
        Bundle query = WeChatApp.received();
        assertTrue(query.getString("uri").endsWith("/launchWXMiniprogram"));
        // The args are apiKey, userName, path, the type and an empty last entry; preview maps to
        // "2".
        assertArrayEquals(new String[]{"wxkey", "gh_1", "p", "2", ""}, query.getStringArray("args"));
        // Unlike the share methods, launchProgram reports a launch event with status true at once,
        // before any answer from WeChat.
        assertEquals("[{\"status\":true,\"eventType\":\"launch\"} null]", results.toString());
    }

    @Test
    public void openUrlAsksWeChatToOpenIt() throws Exception {
        call("openUrl", "{apiKey: 'wxkey', url: 'https://example.org/'}");
        Bundle query = WeChatApp.received();
        assertTrue(query.getString("uri").endsWith("/openWebview"));
        assertEquals("wxkey https%3A%2F%2Fexample.org%2F", query.getStringArray("args")[0] + " " + query.getStringArray("args")[1]);
    }

    @Test
    public void shareBase64ImageSendsTheDecodedImage() throws Exception {
        call("shareBase64Image", "{contentUrl: '" + PNG + "'}");
        assertArrayEquals(PNG_BYTES, ((WXImageObject) sent().message.mediaObject).imageData);
        // The backslash-n escape becomes a newline once the JSON is parsed, and '+' is swapped for
        // '-'. The decoder must therefore accept wrapped lines and the URL-safe alphabet and still
        // yield the same bytes.
        String wrapped = PNG.substring(0, 40) + "\\n" + PNG.substring(40).replace('+', '-');
        call("shareBase64Image", "{contentUrl: '" + wrapped + "'}");
        assertArrayEquals(PNG_BYTES, ((WXImageObject) sent().message.mediaObject).imageData);
    }

    @Test
    public void weChatsAnswerReachesTheCallback() throws Exception {
        call("launchProgram", "{userName: 'gh_1'}");
        WeChatApp.received();
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.extMsg = "from the program";
        // Answering finishes the activity that took the answer. results.get(1) is the answer
        // because index 0 holds the launch event, and code is absent because the response set
        // none.
        assertTrue(WeChatApp.answer(resp).isFinishing());
        assertEquals("{\"status\":true,\"extMsg\":\"from the program\"} null", results.get(1));
    }

    @Test
    public void aFailedAnswerReachesTheCallbackWithItsErrCode() throws Exception {
        call("shareText", "{text: 'hello'}");
        WeChatApp.received();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = -2;
        WeChatApp.answer(resp);
        // errCode -2 arrives as status false in ret and code -2 in err.
        assertEquals("[{\"status\":false} {\"code\":-2}]", results.toString());
    }

    @Test
    public void aMiniProgramsRequestReachesMiniToApp() throws Exception {
        call("miniToApp", "{}");
        WXAppExtendObject obj = new WXAppExtendObject();
        obj.extInfo = "page=2";
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage(obj);
        // WeChat's request is taken by an activity that finishes at once and passes extInfo to the
        // stored miniToApp callback as app_params.
        assertTrue(WeChatApp.request(req).isFinishing());
        assertEquals("[{\"app_params\":\"page=2\"} null]", results.toString());
    }

    @Test
    public void errorsReachTheCallbackWithTheirCodes() throws Exception {
        call("shareText", "{}");
        assertEquals("[{\"status\":false} {\"code\":3}]", results.toString());
        results.clear();
        call("shareImage", "{contentUrl: 'content://media/1'}");
        assertEquals("[{\"status\":false} {\"code\":3}]", results.toString());
        results.clear();
        // Removing the WeChat package makes the share fail with code 7; only the first result is
        // compared.
        shadowOf(context.getPackageManager()).deletePackage(WeChatApp.PACKAGE);
        call("shareText", "{text: 'hello'}");
        assertEquals("{\"status\":false} {\"code\":7}", results.get(0));
        results.clear();
        // WeChat stays removed here, yet code 1 for the missing wx_appid is expected, so the app
        // id is checked before WeChat's presence.
        metaData().remove("wx_appid");
        call("shareText", "{text: 'hello'}");
        assertEquals("{\"status\":false} {\"code\":1}", results.get(0));
    }

    @Test
    public void sceneAndMiniProgramTypeAreMapped() throws Exception {
        call("shareText", "{text: 'hello', scene: 'timeline'}");
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent().scene);
        call("shareText", "{text: 'hello', scene: 'favorite'}");
        assertEquals(SendMessageToWX.Req.WXSceneFavorite, sent().scene);
        String[] types = {"release", "test", "preview"};
        for (int i = 0; i < types.length; i++) {
            call("shareMiniProgram", "{webpageUrl: 'http://w', userName: 'gh_1', thumb: 'fs://pic.png', miniProgramType: '"
                    + types[i] + "'}");
            // release, test and preview map to types 0, 1 and 2, matching the loop index.
            assertEquals(i, ((WXMiniProgramObject) sent().message.mediaObject).miniprogramType);
        }
        call("launchProgram", "{userName: 'gh_1'}");
        // launchProgram without miniProgramType is expected to send "1" as the type.
        assertEquals("1", WeChatApp.received().getStringArray("args")[3]);
    }

    @Test
    public void aPackageNamedInTheManifestSendsInItsName() throws Exception {
        metaData().putString("wx_package", "com.example.other");
        call("shareText", "{text: 'hello'}");
        // A wx_package entry in the meta-data makes WXConfige.getExistAppkey return that name, and
        // WeChat is expected to see the request as coming from that package.
        assertEquals("com.example.other", WeChatApp.received().getString("_mmessage_appPackage"));
    }
}
