/*
 * Runs the app's background tasks against the stub server and checks what they leave where the app
 * reads it: SharedPreferenceUtil keys, SessionContext, server collections and the request log.
 * Most tasks go through TaskUtil.submitTask and Idle.until polls for the keys they store. The
 * failure case calls execute directly on the test thread, so it finishes before the assertions.
 * Setup points NetURL at the stub and clears the session user, and teardown restores the default
 * base.
 */
package com.dravodor.xbl.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.bramezo.sdk.net.executor.TaskUtil;
import com.bramezo.sdk.util.SharedPreferenceUtil;
import com.bramezo.util.FilterWordUtil;
import com.bramezo.util.FontUtils;
import com.dravodor.xbl.app.SessionContext;
import com.dravodor.xbl.constants.NetURL;
import com.dravodor.xbl.task.TaskActionClick;
import com.dravodor.xbl.task.TaskDeviceAuth;
import com.dravodor.xbl.task.TaskGetConfig;
import com.dravodor.xbl.task.TaskLangSwitch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The background tasks reach the server and leave their results where the app reads them. */
@RunWith(RobolectricTestRunner.class)
public class XblTaskTest {
    private StubServer server;
    /**
     * The same preference singleton the tasks write to, so its keys show each task's result.
     */
    private final SharedPreferenceUtil spu = SharedPreferenceUtil.getInstance();

    @Before
    public void start() throws Exception {
        server = StubServer.start("xbl-core");
        NetURL.setBase(server.base() + "/xbl/");
        // Clears the session user so a token from another test cannot change which requests are
        // made.
        SessionContext.destoryUserInfo();
    }

    @After
    public void stop() {
        server.stop();
        NetURL.setBase(NetURL.DEFAULT_BASE);
    }

    private long requests(String line) {
        // Prefix match on the request line, e.g. "GET /xbl/ads?" counts only ads requests carrying
        // a query string.
        return server.log().stream().filter(l -> l.startsWith(line)).count();
    }

    @Test
    public void deviceAuthStoresTheAnonymousUserThenLoadsAdsFilterWordsAndLinksPush() throws Exception {
        TaskUtil.submitTask(new TaskDeviceAuth());
        // All four results must hold before asserting, since the device sign-in leads to several
        // further requests whose results are stored at different times.
        Idle.until("push link", () -> "1".equals(spu.getString("PUSH_LINK_ID"))
                && spu.getString("CONFIG_FILTERWORDS") != null
                // the words are added to the filter after they are stored
                && "这句有*和*".equals(FilterWordUtil.replaceFilterWords("这句有坏词和脏话"))
                && spu.getString("CACHE_ADS" + FontUtils.getSystemCurrentLanguage()) != null);

        // The anonymous token comes from the stub, and an ANON login type does not count as signed
        // in.
        assertEquals("anon-token-1", SessionContext.getAccessToken());
        assertEquals("ANON", SessionContext.getUserInfo(true).user.loginType);
        assertTrue(!SessionContext.isLogin());
        // The stub stored the posted device with type "0" and a non-empty imei.
        JSONObject device = server.collection("devices").get(0);
        assertEquals("0", device.getString("type"));
        assertTrue(device.getString("imei").length() > 0);
        assertEquals(1, requests("GET /xbl/ads?"));
        assertEquals("列表广告", SessionContext.getListAD(7).get(0).title);
        assertEquals("详情广告", SessionContext.getDetailAD("体育;新闻").title);
        assertEquals("这句有*和*", FilterWordUtil.replaceFilterWords("这句有坏词和脏话"));
    }

    @Test
    public void failedDeviceAuthIsTriedThreeTimesAndLeavesNoUser() throws Exception {
        // Every device-auth request is answered with a failure code, so retries cannot succeed.
        server.handle("POST", "/xbl/device/auth", (s, r) -> {
            throw new StubServer.Failure(5001, "设备未授权");
        });
        // A stale anonymous user is stored beforehand; the null token below shows it is not left
        // in the session after the failures.
        spu.setString("ANON_USER_INFO", "{\"accessToken\":\"old\",\"user\":{\"id\":9}}");
        new TaskDeviceAuth().execute();
        // Three attempts, and no ads request afterwards since no user was obtained.
        assertEquals(3, requests("POST /xbl/device/auth"));
        assertNull(SessionContext.getAccessToken());
        assertEquals(0, requests("GET /xbl/ads"));
    }

    @Test
    public void getConfigStoresVersionAndLoadingAds() throws Exception {
        TaskUtil.submitTask(new TaskGetConfig());
        // CONFIG_LIST is the key the config task writes, read back through
        // SessionContext.getAppConfig.
        Idle.until("config", () -> spu.getString("CONFIG_LIST") != null);
        assertEquals("1.0", SessionContext.getAppConfig("version").getString("latest"));
        assertEquals(2, SessionContext.getAppConfigArray("loadingads").size());
        assertEquals(1, requests("GET /xbl/config?"));
    }

    @Test
    public void langSwitchAndActionClickPostWithTokenAndLanguage() throws Exception {
        // A stored anonymous user supplies the token, so no device sign-in is requested first.
        spu.setString("ANON_USER_INFO", "{\"accessToken\":\"anon-token-1\",\"user\":{\"id\":1,\"loginType\":\"ANON\"}}");
        // "bo" in LANGUAGE_MODE reaches the server as lang "1".
        spu.setString("LANGUAGE_MODE", "bo");
        TaskUtil.submitTask(new TaskLangSwitch());
        TaskUtil.submitTask(new TaskActionClick(5, "ADVERTISE_VIEW"));
        Idle.until("both posts", () -> !server.collection("actionClicks").isEmpty());

        assertEquals("1", server.collection("langSwitches").get(0).getString("lang"));
        JSONObject click = server.collection("actionClicks").get(0);
        assertEquals("5", click.getString("eventId"));
        assertEquals("ADVERTISE_VIEW", click.getString("eventType"));
        assertEquals(0, requests("POST /xbl/device/auth"));
    }
}
