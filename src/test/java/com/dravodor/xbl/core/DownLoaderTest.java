/*
 * Exercises the shared DownLoader against a local stub server. Each test seeds a 5000-byte text
 * file of 500 ten-character lines, starts a download into a folder from MDMUtils, and waits on the
 * main looper with Idle.until. It then checks the recorded progress values, the request count in
 * the server log and the finished file. The partial file is the local path with "tmp" appended,
 * and setup deletes both it and the final file so nothing from an earlier run can be resumed.
 */
package com.dravodor.xbl.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.alibaba.fastjson.JSONObject;
import com.bramezo.sdk.algo.MD5Tool;
import com.bramezo.sdk.net.down.DownCallback;
import com.bramezo.sdk.net.down.DownLoader;
import com.bramezo.sdk.util.MDMUtils;
import com.bramezo.sdk.util.SharedPreferenceUtil;
import com.dravodor.xbl.constants.NetURL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

/** DownLoader downloads with progress and resumes a partial file with Range. */
@RunWith(RobolectricTestRunner.class)
public class DownLoaderTest {
    /**
     * Last-Modified value the stub attaches to the file; the resume test stores this exact string
     * under the URL's key so the partial file counts as the same version.
     */
    private static final String MODIFIED = "Thu, 17 Dec 2026 00:00:00 GMT";
    private StubServer server;
    private String url;
    private String content;
    private File local;
    /**
     * Synchronized because the callback may add from a download thread while the test thread calls
     * contains and get.
     */
    private final List<Integer> progress = Collections.synchronizedList(new ArrayList<>());
    /**
     * Records the percentage when status is 1 and the negated status otherwise, so a status of 2
     * lands as -2 and can never be mistaken for a percentage; the tests treat a recorded 100 as
     * completion.
     */
    private final DownCallback callback = (u, l, id, status, p) -> progress.add(status == 1 ? p : -status);

    @Before
    public void start() throws Exception {
        // Reports external storage as mounted before the download folder is resolved.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = StubServer.start("xbl-core");
        // NetURL holds its base statically, so it is pointed at the stub here and reset in stop to
        // keep later tests off the stub.
        NetURL.setBase(server.base() + "/xbl/");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 500; i++) {
            // "line %04d\n" is 5 + 4 + 1 = 10 characters, so 500 lines give exactly 5000 bytes.
            sb.append(String.format("line %04d\n", i));
        }
        content = sb.toString();
        // Adds a record to the stub's "files" collection and gives it the generated text as its
        // body, served at the URL built below.
        server.add("files", JSONObject.parseObject("{\"name\":\"big.txt\",\"modified\":\"" + MODIFIED + "\"}"))
                .put("content", content);
        url = server.base() + "/xbl/files/big.txt";
        local = new File(MDMUtils.getFolderDir("down"), "big.txt");
        local.delete();
        new File(local.getPath() + "tmp").delete();
    }

    @After
    public void stop() {
        server.stop();
        NetURL.setBase(NetURL.DEFAULT_BASE);
    }

    private long gets() {
        // Prefix match counts only requests for this file and ignores any other traffic in the
        // log.
        return server.log().stream().filter(l -> l.startsWith("GET /xbl/files/big.txt")).count();
    }

    @Test
    public void downloadsWithProgressIntoTheLocalFile() throws Exception {
        DownLoader.getInstance().downData(callback, url, local.getPath(), null);
        Idle.until("100%", () -> progress.contains(100));
        // The first report is 0% before any bytes arrive.
        assertEquals(Integer.valueOf(0), progress.get(0));
        // More than five reports and a strictly larger third value than second show progress
        // climbing in steps rather than jumping straight to 100.
        assertTrue("rising progress: " + progress, progress.size() > 5 && progress.get(2) > progress.get(1));
        assertEquals(content, new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
        // The partial file must not remain once the download has completed.
        assertFalse(new File(local.getPath() + "tmp").exists());
    }

    @Test
    public void resumesAPartialFileOfTheSameVersionWithRange() throws Exception {
        // 2500 bytes is exactly half of 5000, i.e. the first 250 lines.
        Files.write(new File(local.getPath() + "tmp").toPath(), content.substring(0, 2500).getBytes(StandardCharsets.UTF_8));
        // The stored version is keyed by the MD5 of the URL plus "_Last-Modified"; matching the
        // server's value is what lets the partial file be kept.
        SharedPreferenceUtil.getInstance().setString(MD5Tool.getMD5(url) + "_Last-Modified", MODIFIED);
        DownLoader.getInstance().downData(callback, url, local.getPath(), null);
        Idle.until("100%", () -> progress.contains(100));
        // A single GET means the remainder was fetched in one ranged request, not a full restart.
        assertEquals(1, gets());
        // With 2500 of 5000 bytes already on disk, the first report after the initial one is above
        // 50.
        assertTrue("starts at half: " + progress, progress.get(1) > 50);
        assertEquals(content, new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void restartsFromZeroWhenTheFileChangedOnTheServer() throws Exception {
        Files.write(new File(local.getPath() + "tmp").toPath(), "stale partial data".getBytes(StandardCharsets.UTF_8));
        // A stored version different from the server's Last-Modified marks the partial file as
        // outdated.
        SharedPreferenceUtil.getInstance().setString(MD5Tool.getMD5(url) + "_Last-Modified", "Mon, 01 Jan 2024 00:00:00 GMT");
        DownLoader.getInstance().downData(callback, url, local.getPath(), null);
        Idle.until("100%", () -> progress.contains(100));
        // Two GETs: the stale version makes the download begin again from byte zero with a second
        // request.
        assertEquals(2, gets());
        assertEquals(content, new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aReplyWithoutALengthCompletesAtTheEndOfTheStream() throws Exception {
        // an empty file comes as a chunked reply, without Content-Length
        server.add("files", JSONObject.parseObject("{\"name\":\"empty.txt\"}")).put("content", "");
        File empty = new File(MDMUtils.getFolderDir("down"), "empty.txt");
        empty.delete();
        DownLoader.getInstance().downData(callback, server.base() + "/xbl/files/empty.txt", empty.getPath(), null);
        Idle.until("100%", () -> progress.contains(100));
        // The file must be created even though the stream ends without a Content-Length and
        // without bytes.
        assertTrue(empty.exists());
        assertEquals(0, empty.length());
    }
}
