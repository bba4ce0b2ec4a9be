package com.pritario.lulu;

import android.widget.EditText;

import com.pritario.lulu.activity.LoginActivity;
import com.pritario.lulu.activity.MainActivity;
import com.pritario.lulu.api.UserApi;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class LoginTest extends AppTest {

    private static void logIn(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.account_edt)).setText(account);
        ((EditText) login.findViewById(R.id.password_edt)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
    }

    @Test
    public void accountAndPasswordKeepTheUserAndOpenMain() throws Exception {
        signUp("13911110001");
        UserApi.getInstance().setUserInfo(null);
        LoginActivity login = start(LoginActivity.class);
        logIn(login, "13911110001", "pw13911110001");
        await(() -> login.isFinishing());
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
        assertNotNull(UserApi.getInstance().getUserInfo().getToken());
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        signUp("13911110002");
        UserApi.getInstance().setUserInfo(null);
        LoginActivity login = start(LoginActivity.class);
        logIn(login, "13911110002", "wrong");
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(UserApi.getInstance().getUserInfo());
    }
}
