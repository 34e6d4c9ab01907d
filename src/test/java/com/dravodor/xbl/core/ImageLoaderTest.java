/*
 * Checks the three sources ImageLoader uses for one URL, against the stub server. The first load
 * goes over the network and arrives through the callback. A second call returns the same Bitmap at
 * once from memory, and after clearMemory a third load comes from disk without another request. A
 * second test makes sure an 8-pixel thumbnail of a URL is not handed back for a later full-size
 * load of it.
 */
package com.dravodor.xbl.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.os.Environment;

import com.bramezo.sdk.net.image.ImageLoader;
import com.dravodor.xbl.constants.NetURL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

/** ImageLoader loads a bitmap from the server, then serves it from memory and from disk. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    private StubServer server;
    private final List<Bitmap> loaded = Collections.synchronizedList(new ArrayList<>());
    private final ImageLoader.ImageCallback callback = (bm, url, tag) -> loaded.add(bm);

    @Before
    public void start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = StubServer.start("xbl-core");
        NetURL.setBase(server.base() + "/xbl/");
    }

    @After
    public void stop() {
        server.stop();
        NetURL.setBase(NetURL.DEFAULT_BASE);
    }

    @Test
    public void loadsFromTheServerThenFromMemoryThenFromDisk() throws Exception {
        String url = server.base() + "/xbl/img/cover.png";
        ImageLoader loader = ImageLoader.getInstance();
        loader.loadBitmap(callback, url);
        Idle.until("first load", () -> !loaded.isEmpty());
        Bitmap first = loaded.get(0);
        assertNotNull(first);
        // The stub's image is 32 pixels wide, so an unscaled load keeps that width.
        assertEquals(32, first.getWidth());

        // assertSame proves a memory hit returns the very instance loaded first, synchronously.
        assertSame(first, loader.loadBitmap(callback, url));

        loader.clearMemory();
        loader.loadBitmap(callback, url);
        // Three entries, because the memory hit above also reported through the callback besides
        // returning the bitmap.
        Idle.until("load from disk", () -> loaded.size() == 3);
        assertNotNull(loaded.get(2));
        // One logged request in total: both later loads were served without reaching the server.
        assertEquals(1, server.log().size());
    }

    @Test
    public void aThumbnailOfAUrlIsNotServedForItsFullSizeLoad() throws Exception {
        String url = server.base() + "/xbl/img/thumb.png";
        ImageLoader loader = ImageLoader.getInstance();
        // Asks for an 8 by 8 decode of the same URL, used both as address and as cache key.
        loader.loadBitmap(callback, url, url, 8, 8, 0, true);
        Idle.until("thumbnail", () -> !loaded.isEmpty());
        assertEquals(8, loaded.get(0).getWidth());

        loader.loadBitmap(callback, url);
        Idle.until("full size", () -> loaded.size() == 2);
        // 32 rather than 8 shows the full-size load decoded the image again instead of reusing the
        // thumbnail.
        assertEquals(32, loaded.get(1).getWidth());
    }
}
