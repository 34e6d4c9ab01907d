/*
 * Robolectric tests follow a push message from delivery through PushIntentService to an ActAlert
 * when the app is in front or to a notification when it is in the background. They also cover the
 * resident MainService, an ActMain launched from a push, and the side menu's settings, points and
 * language entries. inFront sets the process list that decides the path, and push delivers a JSON
 * message and runs the started service by hand. nextActivity reads started activities from the
 * application shadow. The PushCommandManager singleton is cleared through reflection before each
 * test, and settings are read back from SharedPreferenceUtil and the server collections.
 */
package com.dravodor.xbl.ui;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import android.support.v4.content.LocalBroadcastManager;

import com.avos.avoscloud.PushService;
import com.bramezo.sdk.util.SharedPreferenceUtil;
import com.dravodor.xbl.R;
import com.dravodor.xbl.action.PushCommandManager;
import com.dravodor.xbl.service.MainService;
import com.dravodor.xbl.service.PushIntentService;
import com.dravodor.xbl.ui.act.ActAlert;
import com.dravodor.xbl.ui.act.ActJiFen;
import com.dravodor.xbl.ui.act.ActLogin;
import com.dravodor.xbl.ui.act.ActMain;
import com.dravodor.xbl.ui.act.NewsDetailActivity;
import com.dravodor.xbl.ui.act.SetUpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages, the resident service, and the side menu's settings. */
@RunWith(RobolectricTestRunner.class)
public class XblPushTest extends XblTestSupport {
    /**
     * The test application, set in freshPushManager before each test and used for the shadow
     * lookups.
     */
    private Application app;

    @Before
    public void freshPushManager() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Reflection sets the private static mInstance to null, so the next use builds a new
        // manager.
        Field f = PushCommandManager.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null); // the singleton keeps the first test's application
    }

    /**
     * Replaces the reported processes with one entry for this package: FOREGROUND when front is
     * true, CACHED otherwise. The tests use this to choose between the alert and the notification
     * path.
     */
    private void inFront(boolean front) {
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo();
        p.processName = app.getPackageName();
        p.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
    }

    /** The push cloud stand-in delivers the message; the declared service handles it. */
    private void push(String json) {
        // Clearing first makes getNextStartedService return the service started by this delivery
        // rather than one left over from app start.
        shadowOf(app).clearStartedServices();
        // Single quotes are swapped for double quotes so the test strings become valid JSON.
        PushService.deliver(app, json.replace('\'', '"'));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PushIntentService.class.getName(), started.getComponent().getClassName());
        // The started service does not run on its own here, so it is created and given
        // startCommand with flags 0 and start id 1.
        Robolectric.buildService(PushIntentService.class, started).create().startCommand(0, 1);
    }

    private Intent nextActivity() throws Exception {
        // A one-element array lets the lambda hand back the intent it pulled; each check takes one
        // started activity off the shadow.
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void aPushWhileInFrontShowsActAlertWhichOpensTheArticleOrLogin() throws Exception {
        // In front, a push becomes an ActAlert rather than a notification.
        inFront(true);
        push("{'alert':'重要新闻','fun':1,'id':42,'open':'TEXT','title':'推送'}");
        Intent alertIntent = nextActivity();
        assertEquals(ActAlert.class.getName(), alertIntent.getComponent().getClassName());
        ActAlert alert = Robolectric.buildActivity(ActAlert.class, alertIntent).setup().get();
        assertEquals("重要新闻", ((TextView) alert.findViewById(R.id.tip_content)).getText().toString());
        // tip_right confirms; for fun 1 it opens article 42 in NewsDetailActivity marked as opened
        // from a push.
        alert.findViewById(R.id.tip_right).performClick();
        Intent open = nextActivity();
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(42L, open.getLongExtra("ID", 0));
        assertTrue(open.getBooleanExtra("isPush", false));

        // fun -1 is the login push: the alert shows unlogin_tip instead of the message text and
        // confirms into ActLogin.
        push("{'alert':'请登录','fun':-1}");
        ActAlert login = Robolectric.buildActivity(ActAlert.class, nextActivity()).setup().get();
        assertEquals(app.getString(R.string.unlogin_tip), ((TextView) login.findViewById(R.id.tip_content)).getText().toString());
        login.findViewById(R.id.tip_right).performClick();
        assertEquals(ActLogin.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void aPushInTheBackgroundPostsANotificationOpeningItsTarget() throws Exception {
        // In the background the push is posted as a notification whose text is the alert.
        inFront(false);
        push("{'alert':'直播开始','fun':2,'title':'直播'}");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("直播开始", shadowOf(n).getContentText().toString());
        // The notification's content intent opens ActMain marked as a push.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ActMain.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("isPush", false));

        // a disabled push setting drops all but login pushes
        SharedPreferenceUtil.getInstance().setBoolean("PUSH_ENABLE", false);
        // With PUSH_ENABLE off, the fun 1 push must not show; the first notification must carry
        // the fun -1 login text and open ActLogin.
        push("{'alert':'又一条','fun':1,'id':5}");
        push("{'alert':'请登录','fun':-1,'title':'登录'}");
        waitFor(() -> "请登录".equals(shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText().toString()));
        Intent login = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(ActLogin.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void aPushLaunchOpensTheLiveTabAndTheSideMenuFollowsASignIn() throws Exception {
        // A launch marked isPush must select the btn_subject tab.
        ActMain main = Robolectric.buildActivity(ActMain.class,
                new Intent(app, ActMain.class).putExtra("isPush", true)).setup().get();
        assertTrue(((RadioButton) main.findViewById(R.id.btn_subject)).isChecked());
        SharedPreferenceUtil.getInstance().setString("USER_INFO",
                "{\"accessToken\":\"user-token-11\",\"user\":" + server.collection("xbl_users").get(0) + "}");
        // The user is stored and the session reset; the ACTION_DYNAMIC_USER_INFO broadcast must
        // then make the side menu show the stored nickname.
        com.dravodor.xbl.app.SessionContext.destoryUserInfo();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("ACTION_DYNAMIC_USER_INFO"));
        waitFor(() -> server.collection("xbl_users").get(0).getString("nickName")
                .equals(((TextView) main.findViewById(R.id.tv_user_name)).getText().toString()));
    }

    @Test
    public void mainServiceStartsWithTheAppAndAsksForARestartWhenDestroyed() throws Exception {
        // The first service started with the app is MainService.
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Destroying the service must lead to a new start of MainService among the started
        // services.
        Robolectric.buildService(MainService.class).create().destroy();
        waitFor(() -> {
            Intent again = shadowOf(app).getNextStartedService();
            return again != null && MainService.class.getName().equals(again.getComponent().getClassName());
        });
    }

    @Test
    public void sideMenuSettingsPointsAndLanguageSwitchRestartsInTibetan() throws Exception {
        SharedPreferenceUtil.getInstance().setString("USER_INFO",
                "{\"accessToken\":\"user-token-11\",\"user\":" + server.collection("xbl_users").get(0) + "}");
        com.dravodor.xbl.app.SessionContext.destoryUserInfo();
        ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
        // app_set opens SetUpActivity; left_menu_btn5 opens the points page, which formats 120
        // with main_slide_menu_integral_value_title.
        main.findViewById(R.id.app_set).performClick();
        follow(main, SetUpActivity.class);
        main.findViewById(R.id.left_menu_btn5).performClick();
        ActJiFen points = follow(main, ActJiFen.class);
        assertEquals(main.getString(R.string.main_slide_menu_integral_value_title, 120),
                ((TextView) points.findViewById(R.id.tv_jifen)).getText().toString());

        main.findViewById(R.id.language_set_lang).performClick();
        // tv_big stores font size 1; the default of 0 passed to getInt makes the check fail if
        // nothing was stored.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_big).performClick();
        assertEquals(1, SharedPreferenceUtil.getInstance().getInt("DEFAULT_FONT_SIZE", 0));
        // Choosing lang_zang stores "bo", finishes ActMain, starts a new ActMain and records the
        // switch on the server with lang "1".
        ShadowDialog.getLatestDialog().findViewById(R.id.lang_zang).performClick();
        assertTrue(main.isFinishing());
        assertEquals("bo", SharedPreferenceUtil.getInstance().getString("LANGUAGE_MODE", ""));
        Intent restart = nextActivity();
        assertEquals(ActMain.class.getName(), restart.getComponent().getClassName());
        waitFor(() -> server.collection("langSwitches").size() == 1);
        assertEquals("1", server.collection("langSwitches").get(0).getString("lang"));
    }

    @Test
    public void theFontSizeStepsBackFromBigToTheMiddle() throws Exception {
        ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
        main.findViewById(R.id.language_set_lang).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_big).performClick();
        // Big then small leaves 0 stored; the default of 1 passed to getInt keeps a missing key
        // from passing.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_small).performClick();
        assertEquals(0, SharedPreferenceUtil.getInstance().getInt("DEFAULT_FONT_SIZE", 1));
    }
}
