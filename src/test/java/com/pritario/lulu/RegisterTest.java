/*
 * Tests of registration: FirstActivity leads to RegisterActivity, which starts
 * CheckVerifyCodeActivity for a result, and on success LoginActivity and then MainActivity.
 * openCheck opens the code screen with the extras RegisterActivity sends, type 1 plus phone and
 * password. It returns once the toast from the send on opening has appeared, so later toast counts
 * start at 1. wait70s moves the main looper clock past the resend countdown. loading tells whether
 * a request's progress dialog is still up.
 */
package com.pritario.lulu;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pritario.lulu.activity.CheckVerifyCodeActivity;
import com.pritario.lulu.activity.FirstActivity;
import com.pritario.lulu.activity.LoginActivity;
import com.pritario.lulu.activity.MainActivity;
import com.pritario.lulu.activity.RegisterActivity;

import backend.BackendServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends AppTest {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The send countdown runs out. */
    private static void wait70s() {
        // The button reads 69 seconds right after opening, so 70 seconds of looper time runs every
        // countdown tick and re-enables it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
    }

    private static boolean loading() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only a ProgressDialog that is still showing counts; one that was shown and then
            // dismissed does not.
            if (dialog instanceof ProgressDialog && dialog.isShowing()) return true;
        }
        return false;
    }

    /** The code screen as RegisterActivity opens it, after the code sent on opening has arrived. */
    private static CheckVerifyCodeActivity openCheck(String phone) throws Exception {
        server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckVerifyCodeActivity.class)
                .putExtra("type", 1).putExtra("phone", phone).putExtra("password", "pw");
        CheckVerifyCodeActivity check = start(CheckVerifyCodeActivity.class, intent);
        await(() -> ShadowToast.shownToastCount() == 1);
        return check;
    }

    @Test
    public void phonePasswordAndCodeRegisterThenLogInWorks() throws Exception {
        server();
        FirstActivity first = start(FirstActivity.class);
        first.findViewById(R.id.register_btn).performClick();
        RegisterActivity register = start(RegisterActivity.class, next(first));
        type(register, R.id.phone_edt, "13922220001");
        type(register, R.id.password_edt, "secret");
        register.findViewById(R.id.next_btn).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(register).getNextStartedActivityForResult();

        CheckVerifyCodeActivity check = start(CheckVerifyCodeActivity.class, forResult.intent);
        Button send = (Button) check.findViewById(R.id.get_verify_code_btn);
        // The countdown starts and the button is disabled as soon as the screen opens, before the
        // server answers the send.
        assertEquals("69秒后重新获取", send.getText().toString());
        assertFalse(send.isEnabled());
        await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading());
        wait70s();
        assertEquals("获取验证码", send.getText().toString());
        assertTrue(send.isEnabled());

        // codeFor gives the code the running server last issued for this phone.
        type(check, R.id.verify_code_edt, BackendServer.codeFor("13922220001"));
        check.findViewById(R.id.ok_btn).performClick();
        await(() -> check.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
        // The code screen's RESULT_OK is handed to RegisterActivity by hand with receiveResult;
        // RegisterActivity then finishes and starts the login screen.
        shadowOf(register).receiveResult(forResult.intent, Activity.RESULT_OK, null);
        assertTrue(register.isFinishing());

        LoginActivity login = start(LoginActivity.class, next(register));
        type(login, R.id.account_edt, "13922220001");
        type(login, R.id.password_edt, "secret");
        login.findViewById(R.id.login_btn).performClick();
        await(() -> login.isFinishing());
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
    }

    @Test
    public void codeOfOtherLengthOrWrongCodeIsRefused() throws Exception {
        CheckVerifyCodeActivity check = openCheck("13922220002");
        type(check, R.id.verify_code_edt, "123");
        check.findViewById(R.id.ok_btn).performClick();
        // A 3-digit code is refused on the screen itself, and no progress dialog is shown.
        assertEquals("请输入4位验证码", ShadowToast.getTextOfLatestToast());
        assertFalse(loading());

        // A wrong 4-digit code is picked: "0000", unless the issued code happens to be 0000, in
        // which case "1111".
        type(check, R.id.verify_code_edt, "0000".equals(BackendServer.codeFor("13922220002")) ? "1111" : "0000");
        check.findViewById(R.id.ok_btn).performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading());
        assertFalse(check.isFinishing());
    }

    @Test
    public void afterTheLastSendContactUsShowsInsteadOfAnotherSend() throws Exception {
        CheckVerifyCodeActivity check = openCheck("13922220003");
        // The send on opening was number 1, so this loop makes sends 2 to 5. Each is made after
        // the countdown and waits for the toast count to equal the send number, for example 3
        // toasts on the third send, with no dialog left loading.
        for (int sent = 2; sent <= 5; sent++) {
            wait70s();
            check.findViewById(R.id.get_verify_code_btn).performClick();
            final int count = sent;
            await(() -> ShadowToast.shownToastCount() == count && !loading());
        }
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        wait70s();
        // A sixth tap makes no request; the screen shows a dialog instead.
        check.findViewById(R.id.get_verify_code_btn).performClick();
        assertFalse(loading());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("验证码发送次数已用完，请联系客服", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // button1 is the dialog's positive button; clicking it closes the code screen.
        dialog.findViewById(android.R.id.button1).performClick();
        idle();
        assertTrue(check.isFinishing());
    }
}
