/*
 * Runs the shared DataLoader against a local stub server that each test starts, seeds with 18 ad
 * records and points NetURL at. A DataCallback records every delivery as an event that says
 * whether it ran on the main looper, and keeps the last response. The tests cover paging with a
 * total count, an error status with its broadcast, a multipart upload and cache-then-network
 * loading.
 */
package com.dravodor.xbl.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bramezo.sdk.constants.InfoType;
import com.bramezo.sdk.net.bean.ResponseData;
import com.bramezo.sdk.net.data.DataCallback;
import com.bramezo.sdk.net.data.DataLoadType;
import com.bramezo.sdk.net.data.DataLoader;
import com.dravodor.xbl.api.RequestBeanBuilder;
import com.dravodor.xbl.constants.NetURL;
import com.dravodor.xbl.net.bean.ADBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

/** DataLoader delivers lists with their count, and server errors as notifyError, on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class DataLoaderTest {
    private StubServer server;
    /**
     * Synchronized because callbacks append to it while Idle.until polls it from the test.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /**
     * The last response passed to either callback; assertions read it once Idle.until has seen an
     * event.
     */
    private ResponseData delivered;

    private final DataCallback callback = new DataCallback() {
        @Override
        public void preExecute(ResponseData request) {
        }

        @Override
        public void notifyMessage(ResponseData request, ResponseData response) {
            delivered = response;
            // Tests assert main=true here, so delivery must come through the main looper.
            events.add("message main=" + (Looper.myLooper() == Looper.getMainLooper()));
        }

        @Override
        public void notifyError(ResponseData request, ResponseData response, Exception e) {
            delivered = response;
            events.add("error main=" + (Looper.myLooper() == Looper.getMainLooper()));
        }
    };

    @Before
    public void start() throws Exception {
        // Each test gets its own server, and stop sets NetURL back to its default base so later
        // tests are unaffected.
        server = StubServer.start("xbl-core");
        NetURL.setBase(server.base() + "/xbl/");
        // Seeds ad records titled 广告0 to 广告17.
        for (int i = 0; i < 18; i++) {
            server.add("ads", JSONObject.parseObject("{\"title\":\"广告" + i + "\",\"listShow\":true}"));
        }
    }

    @After
    public void stop() {
        server.stop();
        NetURL.setBase(NetURL.DEFAULT_BASE);
    }

    private ResponseData adsPage(int startIndex) {
        ResponseData request = RequestBeanBuilder.create(false, NetURL.URL_AD).addParamsPgae(startIndex).syncRequest();
        // Makes the page request a GET.
        request.type = InfoType.GET_REQUEST.toString();
        return request;
    }

    @Test
    public void deliversAPageWithTheTotalCountOnTheMainThread() throws Exception {
        DataLoader.getInstance().loadData(callback, adsPage(15));
        // loadData returns before delivery, so the test waits until a callback has fired.
        Idle.until("reply", () -> !events.isEmpty());
        assertEquals("[message main=true]", events.toString());
        assertEquals(20, delivered.count);
        List<ADBean> ads = JSON.parseArray(delivered.data.toString(), ADBean.class);
        assertEquals(5, ads.size());
        assertEquals("广告15", ads.get(2).title);
    }

    @Test
    public void aNon2000StatusIsNotifiedAsErrorWithTheServersMessage() throws Exception {
        // Every GET of /xbl/ads now fails with status 4010 and a message, which must arrive
        // through notifyError rather than notifyMessage.
        server.handle("GET", "/xbl/ads", (s, r) -> {
            throw new StubServer.Failure(4010, "登录已过期");
        });
        DataLoader.getInstance().loadData(callback, adsPage(0));
        Idle.until("reply", () -> !events.isEmpty());
        assertEquals("[error main=true]", events.toString());
        assertEquals(4010, delivered.status);
        assertEquals("登录已过期", delivered.data.toString());
        // The loader also broadcasts the failing status; the first broadcast Robolectric captured
        // must carry that action and a STATUS extra of 4010.
        Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.bramezo.sdk.action.DATA_ERROR_STATUS", broadcast.getAction());
        assertEquals(4010, broadcast.getIntExtra("STATUS", 0));
    }

    @Test
    public void aFormRequestSendsFilesAsMultipartParts() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        ResponseData request = RequestBeanBuilder.create(false, NetURL.URL_ACTION_CLICK)
                .addParams("eventType", "上传").addParams("file", photo).syncRequest();
        // isForm sends the params as a form, so the File goes as a multipart part.
        request.isForm = true;
        DataLoader.getInstance().loadData(callback, request);
        Idle.until("reply", () -> !events.isEmpty());
        JSONObject record = server.collection("actionClicks").get(0);
        assertEquals("上传", record.getString("eventType"));
        // The stored file field is a URL the stub server serves, and its bytes must match those
        // written.
        try (InputStream in = new URL(record.getString("file")).openStream()) {
            assertArrayEquals(new byte[] {1, 2, 3}, in.readAllBytes());
        }
    }

    @Test
    public void cacheThenNetworkDeliversAnUnchangedReplyOnceAndAChangedOneAgain() throws Exception {
        // Caching needs mounted external storage and the base URL registered as cacheable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DataLoader.getInstance().initCacheUrls(Collections.singletonList(NetURL.BASE));
        // A plain network load fills the cache and produces the first event.
        DataLoader.getInstance().loadData(callback, adsPage(0), DataLoadType.FROM_NET);
        Idle.until("first reply", () -> events.size() == 1);

        // With an unchanged server reply, the cached copy is delivered and the network answer adds
        // nothing: after the second server request and the end of the task, only two events exist.
        String tag = DataLoader.getInstance().loadData(callback, adsPage(0), DataLoadType.FROM_CACHE_LAZY_NET);
        Idle.until("network done", () -> server.log().size() == 2 && !DataLoader.getInstance().isHasTask(tag));
        assertEquals(2, events.size());

        // Changing the first ad makes the next cache-then-network load deliver twice, cached and
        // then fresh, giving four events with the new title last.
        server.collection("ads").get(0).put("title", "改过的广告");
        DataLoader.getInstance().loadData(callback, adsPage(0), DataLoadType.FROM_CACHE_LAZY_NET);
        Idle.until("cached and changed reply", () -> events.size() == 4);
        assertEquals("改过的广告", JSON.parseArray(delivered.data.toString(), ADBean.class).get(0).title);
    }
}
