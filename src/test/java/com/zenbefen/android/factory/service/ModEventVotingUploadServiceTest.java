/*
 * Runs ModEventVotingUploadService under Robolectric against a StubServer and checks the events it
 * posts on the EventUtil bus and what the server stores. setUp starts the server, calls
 * BaseApplication.init and registers a Listener that keeps only bbs_sign events in events;
 * tearDown undoes both. upload builds the intent with the picture list, post id and upload url,
 * starts the service and polls until the last event action, read by last, ends in SUCCESS or FAIL.
 * The tests then check the stored record, the event order, the toast and that the service stopped
 * itself.
 */
package com.zenbefen.android.factory.service;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The upload service, started as a caller starts it with its extras, posts the files to the server. */
@RunWith(RobolectricTestRunner.class)
public class ModEventVotingUploadServiceTest {
    private StubServer server;
    private final List<EventBean> events = new ArrayList<>();

    /**
     * An inner class, not static, so its subscriber method can add to the test's events list.
     */
    public class Listener {
        @Subscribe
        public void onEvent(EventBean event) {
            if ("bbs_sign".equals(event.sign)) {
                events.add(event);
            }
        }
    }

    private final Listener listener = new Listener();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start("factory-other");
        // the factory screen that starts the service has bound the factory's application
        BaseApplication.init(RuntimeEnvironment.getApplication());
        // Registered before any service starts, so the first START event is caught.
        EventUtil.getInstance().register(listener);
    }

    @After
    public void tearDown() {
        EventUtil.getInstance().unregister(listener);
        server.stop();
    }

    private ModEventVotingUploadService upload(String path) throws Exception {
        File pic = File.createTempFile("pic", ".jpg");
        Files.write(pic.toPath(), "picture".getBytes(StandardCharsets.UTF_8));
        // The list holds an empty path before the real file; the test reads the stored picture
        // from photos[1].
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModEventVotingUploadService.class)
                .putStringArrayListExtra("picUrlList", new ArrayList<>(Arrays.asList("", pic.getPath())))
                .putExtra("id", "42")
                .putExtra("uploadUrl", server.base() + path);
        // create then startCommand runs the service as for one start request with start id 1.
        ModEventVotingUploadService service = Robolectric.buildService(ModEventVotingUploadService.class, intent)
                .create().startCommand(0, 1).get();
        // Up to 100 rounds of 50 ms, about five seconds, idling the main looper so posted events
        // reach the listener; a timeout does not fail here, the caller's asserts do.
        for (int i = 0; i < 100 && !last().endsWith("SUCCESS") && !last().endsWith("FAIL"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return service;
    }

    private String last() {
        // An empty string while no event has come, so the endsWith checks stay false.
        return events.isEmpty() ? "" : events.get(events.size() - 1).action;
    }

    @Test
    public void uploadsThePostsFilesWithProgressThenStops() throws Exception {
        ModEventVotingUploadService service = upload("/factory/voting/upload");
        JSONObject record = server.collection("voting_uploads").get(0);
        assertEquals("42", record.getString("post_id"));
        String url = record.getString("photos[1]");
        // photos[1] holds a url on the server; reading it back returns the uploaded bytes.
        assertEquals("picture", new String(new java.net.URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8));
        assertEquals("EVENTBUS_ACTION_UPLOAD_START", events.get(0).action);
        // The second-to-last event is the last progress report, which must reach 100 before
        // SUCCESS.
        EventBean rate = events.get(events.size() - 2);
        assertEquals("EVENTBUS_ACTION_UPLOAD_RATE", rate.action);
        assertEquals(100, rate.object);
        assertEquals("EVENTBUS_ACTION_UPLOAD_SUCCESS", last());
        assertEquals("发布成功，获得5积分", events.get(events.size() - 1).object);
        assertEquals("发布成功，获得5积分", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aPostWithoutPicturesUploadsItsVideo() throws Exception {
        // No picUrlList, only videoUrl, so the service uploads the video.
        File video = File.createTempFile("video", ".mp4");
        Files.write(video.toPath(), "video".getBytes(StandardCharsets.UTF_8));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModEventVotingUploadService.class)
                .putExtra("id", "43")
                .putExtra("videoUrl", video.getPath())
                .putExtra("uploadUrl", server.base() + "/factory/voting/upload");
        ModEventVotingUploadService service = Robolectric.buildService(ModEventVotingUploadService.class, intent)
                .create().startCommand(0, 1).get();
        for (int i = 0; i < 100 && !last().endsWith("SUCCESS") && !last().endsWith("FAIL"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("EVENTBUS_ACTION_UPLOAD_SUCCESS", last());
        assertEquals("43", server.collection("voting_uploads").get(0).getString("post_id"));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void theServersErrorTextFailsTheUpload() throws Exception {
        // The route is registered with envelope set to raw, and its handler throws a Failure with
        // code 4001 and an error text for every POST.
        JSONObject raw = new JSONObject();
        raw.put("envelope", "raw");
        server.handle("POST", "/factory/voting/closed", raw, (s, req) -> {
            throw new StubServer.Failure(4001, "投票已结束");
        });
        ModEventVotingUploadService service = upload("/factory/voting/closed");
        assertEquals("EVENTBUS_ACTION_UPLOAD_FAIL", last());
        // The FAIL event carries the server's error text as its object, and nothing is stored.
        assertEquals("投票已结束", events.get(events.size() - 1).object);
        assertTrue(server.collection("voting_uploads").isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
