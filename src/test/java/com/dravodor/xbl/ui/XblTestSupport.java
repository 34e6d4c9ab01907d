package com.dravodor.xbl.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dravodor.xbl.app.SessionContext;
import com.dravodor.xbl.constants.NetURL;
import com.dravodor.xbl.net.bean.UserInfo;
import org.robolectric.shadows.ShadowDialog;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The stand-in server with the XBL routes, emptied for each test's own data; waiting helpers. */
public abstract class XblTestSupport {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(StubServer.seedsOf("xbl"));
        NetURL.setBase(server.base() + "/xbl/");
        SessionContext.destoryUserInfo();
        SessionContext.initADs();
    }

    /** Signs the server's phone user 9 in, as a successful ActLogin leaves it. */
    protected void login() {
        String user = "{'id':9,'nickName':'读者','loginType':'PHONE','point':12}";
        server.add("xbl_users", obj(user));
        SessionContext.setUserInfo(JSON.parseObject(("{'accessToken':'user-token-9','user':" + user + "}").replace('\'', '"'), UserInfo.class), false);
        SessionContext.destoryUserInfo();
    }

    /** The text of the latest dialog's message (CustomDialogUtil's tip_content). */
    protected static String dialogText() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(com.dravodor.xbl.R.id.tip_content)).getText().toString();
    }

    @After
    public void stopServer() {
        server.stop();
        SessionContext.destoryUserInfo();
        NetURL.setBase(NetURL.DEFAULT_BASE);
    }

    /** Replaces a collection's records with the given JSON objects. */
    protected void data(String collection, String... records) {
        server.collection(collection).clear();
        for (String r : records) {
            server.add(collection, JSON.parseObject(r.replace('\'', '"').replace("$IMG", server.base() + "/xbl/img/")));
        }
    }

    /** Idles the main looper (background requests answer on other threads) until the check holds. */
    protected static void waitFor(Callable<Boolean> check) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (Boolean.TRUE.equals(check.call())) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out waiting", check.call());
    }

    /** The activity the given one started last (waiting for it), launched as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            if (i == null) {
                i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                next[0] = i;
            }
            return next[0] != null;
        });
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** The texts of every row an AdapterView's adapter shows, as a person would read them. */
    protected static List<String> rowTexts(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            texts(adapter.getView(i, null, list), out);
        }
        return out;
    }

    protected static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    protected static JSONObject obj(String json) {
        return JSON.parseObject(json.replace('\'', '"'));
    }
}
