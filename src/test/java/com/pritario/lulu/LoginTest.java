/*
 * Tests the login screen against the test backend. A correct account and password store the user
 * with a token and open MainActivity, and a later launch then goes straight to main. An empty
 * field, the forgot-password dialog and a wrong password each show a message, and a failed login
 * leaves no user stored.
 */
package com.pritario.lulu;

import android.widget.EditText;
import android.widget.TextView;

import com.pritario.lulu.activity.LoadingActivity;
import com.pritario.lulu.activity.LoginActivity;
import com.pritario.lulu.activity.MainActivity;
import com.pritario.lulu.api.UserApi;
import com.pritario.lulu.common.AppPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class LoginTest extends AppTest {

    /**
     * Fills both fields and taps login. An empty-field refusal is checked at once, but a request
     * to the server finishes later, so callers wait for its result.
     */
    private static void logIn(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.account_edt)).setText(account);
        ((EditText) login.findViewById(R.id.password_edt)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
    }

    @Test
    public void accountAndPasswordKeepTheUserAndOpenMain() throws Exception {
        signUp("13911110001");
        // Clears the stored user so only the login itself can set it again.
        UserApi.getInstance().setUserInfo(null);
        LoginActivity login = start(LoginActivity.class);
        logIn(login, "13911110001", "pw13911110001");
        await(() -> login.isFinishing());
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
        assertNotNull(UserApi.getInstance().getUserInfo().getToken());
        // a later launch of the app goes straight to the main screen
        AppPreferences.getInstance().updateGuideVersion(1);
        // Simulates a later launch. With the guide marked as seen, LoadingActivity must reach
        // MainActivity from the saved login.
        freshProcess();
        assertEquals(MainActivity.class.getName(), next(start(LoadingActivity.class)).getComponent().getClassName());
    }

    @Test
    public void emptyFieldIsRefused() {
        LoginActivity login = start(LoginActivity.class);
        // A single space counts as empty, so the password is refused as if blank.
        logIn(login, "13911110003", " ");
        assertEquals("账号和密码不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgotPasswordShowsItsDialog() {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.forgot_password_tv).performClick();
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("若找回密码，请联系客服：QQ 123456789", message.getText().toString());
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        signUp("13911110002");
        UserApi.getInstance().setUserInfo(null);
        LoginActivity login = start(LoginActivity.class);
        logIn(login, "13911110002", "wrong");
        // Waits for the server's reply toast. After the refusal, the stored user must still be
        // null.
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(UserApi.getInstance().getUserInfo());
    }
}
