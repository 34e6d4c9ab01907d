/*
 * Drives the sign-in screens against the stub server. It covers the menu gate in ActMain,
 * ActLogin's field checks and a refused sign-in, a failing third-party sign-in, registration with
 * a code countdown, and password reset. Each test starts with the session user destroyed. The
 * static helpers type into fields, check and confirm the latest dialog, and read the latest toast.
 */
package com.dravodor.xbl.ui;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

import com.dravodor.xbl.R;
import com.dravodor.xbl.app.SessionContext;
import com.dravodor.xbl.ui.act.ActForgetPwd;
import com.dravodor.xbl.ui.act.ActLogin;
import com.dravodor.xbl.ui.act.ActMain;
import com.dravodor.xbl.ui.act.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signing in, registering, resetting the password, and the gate in front of them. */
@RunWith(RobolectricTestRunner.class)
public class XblLoginTest extends XblTestSupport {

    @org.junit.Before
    public void loggedOut() {
        SessionContext.destoryUserInfo();
    }

    /**
     * Sets the text directly, without focus or key events.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Checks the latest dialog's message before pressing its right button, so a wrong dialog fails
     * here.
     */
    static void confirmDialog(String expected) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(expected, ((TextView) d.findViewById(R.id.tip_content)).getText().toString());
        d.findViewById(R.id.tip_right).performClick();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theMenuGateOpensLoginWhichSignsInAndOpensActMain() throws Exception {
        ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
        main.findViewById(R.id.left_menu_btn2).performClick();
        // The menu entry starts nothing while logged out; the prompt dialog comes first.
        assertTrue(shadowOf(main).getNextStartedActivity() == null);
        confirmDialog(main.getString(R.string.unlogin_tip));
        ActLogin login = follow(main, ActLogin.class);

        login.findViewById(R.id.btn_login).performClick();
        // With no phone the login shows the phone hint; with no password, the password hint.
        assertEquals(login.getString(R.string.login_phone), toast());
        type(login, R.id.et_login_phone, "13800000001");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.login_pwd), toast());
        // No token request is made until both fields are filled.
        assertFalse(server.log().toString().contains("auth/token"));

        type(login, R.id.et_login_pwd, "secret");
        login.findViewById(R.id.btn_login).performClick();
        // A successful sign-in starts ActMain and finishes ActLogin, storing the stub user's
        // token.
        follow(login, ActMain.class);
        assertTrue(login.isFinishing());
        assertTrue(SessionContext.isLogin());
        assertEquals("扎西", SessionContext.getUserInfo().user.nickName);
        assertEquals("user-token-11", SessionContext.getAccessToken());
        // The menu's user name is updated asynchronously, hence the wait.
        waitFor(() -> "扎西".equals(((TextView) main.findViewById(R.id.tv_user_name)).getText().toString()));
    }

    @Test
    public void aRefusedSignInShowsTheServersMessageAndStaysLoggedOut() throws Exception {
        ActLogin login = Robolectric.buildActivity(ActLogin.class).setup().get();
        // With no users on the stub the sign-in is refused, and its message is shown as a toast.
        server.collection("xbl_users").clear();
        type(login, R.id.et_login_phone, "13800000001");
        type(login, R.id.et_login_pwd, "secret");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "用户不存在".equals(toast()));
        assertFalse(login.isFinishing());
        assertFalse(SessionContext.isLogin());
    }

    @Test
    public void thirdPartySignInRefusalShowsTheLoginError() throws Exception {
        ActLogin login = Robolectric.buildActivity(ActLogin.class).setup().get();
        login.findViewById(R.id.iv_QQ).performClick();
        // The error dialog shows asynchronously, so the test waits for it before confirming.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        confirmDialog(login.getString(R.string.login_error));
        assertFalse(SessionContext.isLogin());
    }

    @Test
    public void registerSendsTheCodeWithCountdownThenSignsTheNewUserIn() throws Exception {
        ActLogin login = Robolectric.buildActivity(ActLogin.class).setup().get();
        login.findViewById(R.id.btn_register).performClick();
        RegisterActivity reg = follow(login, RegisterActivity.class);
        Button code = reg.findViewById(R.id.btn_get_code);
        type(reg, R.id.et_login_phone, "123");
        code.performClick();
        // A malformed number is rejected on the client with a toast, and the button stays enabled.
        waitFor(() -> "手机号码格式不正确".equals(toast()));
        assertTrue(code.isEnabled());

        type(reg, R.id.et_login_phone, "13900000002");
        code.performClick();
        // The button is disabled once a code is requested, and the stub records the phone it was
        // sent to.
        waitFor(() -> !code.isEnabled());
        assertEquals("13900000002", server.collection("xbl_verifycodes").get(0).getString("phone"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds on, the label's only digits must be 57 or 58, so the check does not depend
        // on exactly when the first tick fired.
        assertTrue(code.getText().toString(), code.getText().toString().matches("\\D*5[78]\\D*"));

        type(reg, R.id.et_login_pwd, "secret");
        reg.findViewById(R.id.btn_reset_pwd).performClick();
        // On the register screen btn_reset_pwd submits; without a code it shows the code hint.
        assertEquals(reg.getString(R.string.login_code), toast());
        type(reg, R.id.et_login_code, "1234");
        reg.findViewById(R.id.btn_reset_pwd).performClick();
        follow(reg, ActMain.class);
        // Registering signs the new user in and opens ActMain.
        assertEquals("新用户", SessionContext.getUserInfo().user.nickName);
        assertTrue(SessionContext.isLogin());
    }

    @Test
    public void forgotPasswordSendsTheCodeThenResets() throws Exception {
        ActLogin login = Robolectric.buildActivity(ActLogin.class).setup().get();
        login.findViewById(R.id.tv_forget_pwd).performClick();
        ActForgetPwd forget = follow(login, ActForgetPwd.class);
        type(forget, R.id.et_login_phone, "13800000001");
        forget.findViewById(R.id.btn_get_code).performClick();
        waitFor(() -> !forget.findViewById(R.id.btn_get_code).isEnabled());
        type(forget, R.id.et_login_pwd, "newsecret");
        type(forget, R.id.et_login_code, "1234");
        forget.findViewById(R.id.btn_reset_pwd).performClick();
        // A successful reset finishes the screen and shows the success toast.
        waitFor(forget::isFinishing);
        assertEquals(forget.getString(R.string.successful_operation), toast());
        assertTrue(server.log().toString().contains("POST /xbl/user/password/forget"));
    }
}
