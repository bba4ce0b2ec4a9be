/*
 * Tests the profile editor MyInfoActivity. Each field row opens an edit screen whose result is fed
 * back. The phone number is changed through an SMS code read from BackendServer, and a picked
 * photo becomes the avatar loaded back for display. Started screens are not launched
 * automatically, so each test builds the next screen from the captured intent and hands results
 * back with returnResult, unwinding in stack order. awaitImage is shared with MeTest for images
 * that load in the background.
 */
package com.pritario.lulu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritario.lulu.activity.CheckVerifyCodeActivity;
import com.pritario.lulu.activity.MyInfoActivity;
import com.pritario.lulu.activity.UpdatePhoneActivity;
import com.pritario.lulu.activity.UserInfoModifyActivity;
import com.pritario.lulu.api.UserApi;
import com.pritario.lulu.entity.UserInfoEntity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyInfoTest extends AppTest {

    /**
     * Fires the list's item click with a null view and an id equal to the position, and returns
     * the intent the click started.
     */
    private static Intent clickRow(MyInfoActivity info, int position) {
        ListView list = (ListView) info.findViewById(R.id.listview);
        list.performItemClick(null, position, position);
        return next(info);
    }

    private static String row(MyInfoActivity info, int position) {
        ListView list = (ListView) info.findViewById(R.id.listview);
        // Reads the value column from a freshly inflated row.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.value_tv)).getText().toString();
    }

    /** Hands the finished screen's result back to the screen that started it. */
    private static void returnResult(Activity from, Activity to, Intent started) throws Exception {
        // The result code and intent are final only once the screen finishes, so it waits for that
        // before reading them.
        await(() -> from.isFinishing());
        ShadowActivity shadow = shadowOf(from);
        shadowOf(to).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void everyFieldIsSavedShownAndKept() throws Exception {
        signUp("13977001001");
        MyInfoActivity info = start(MyInfoActivity.class);
        // rows: name, address, age, (phone), sex, sign, introduce
        String[] values = {"李四", "北京", "30", null, "男", "签名", "介绍"};
        for (int i = 0; i < values.length; i++) {
            if (values[i] == null) continue;
            Intent started = clickRow(info, i);
            UserInfoModifyActivity modify = start(UserInfoModifyActivity.class, started);
            ((EditText) modify.findViewById(R.id.value_edt)).setText(values[i]);
            // The OK menu item saves the value and finishes with a result that returnResult hands
            // back.
            shadowOf(modify).clickMenuItem(R.id.action_ok);
            returnResult(modify, info, started);
            assertEquals(values[i], row(info, i));
        }
        UserInfoEntity kept = UserApi.getInstance().getUserInfo();
        // All six values must also be on the stored user, joined with spaces in row order.
        assertEquals("李四 北京 30 男 签名 介绍", kept.getReal_name() + " " + kept.getAddress() + " " + kept.getAge() + " "
                + kept.getSexString() + " " + kept.getSign() + " " + kept.getIntroduce());
    }

    @Test
    public void phoneIsChangedWithSmsCode() throws Exception {
        signUp("13977001002");
        MyInfoActivity info = start(MyInfoActivity.class);
        Intent toUpdate = clickRow(info, 3);
        UpdatePhoneActivity update = start(UpdatePhoneActivity.class, toUpdate);
        assertEquals("13977001002", ((TextView) update.findViewById(R.id.old_phone_tv)).getText().toString());
        ((EditText) update.findViewById(R.id.new_phone_edt)).setText("13977001003");
        update.findViewById(R.id.update_btn).performClick();
        Intent toCheck = next(update);
        assertEquals(2, toCheck.getIntExtra("type", 0));
        CheckVerifyCodeActivity check = start(CheckVerifyCodeActivity.class, toCheck);
        // The code only exists after the request for the new number reaches the server, so the
        // test polls BackendServer until it does.
        await(() -> BackendServer.codeFor("13977001003") != null);
        ((EditText) check.findViewById(R.id.verify_code_edt)).setText(BackendServer.codeFor("13977001003"));
        check.findViewById(R.id.ok_btn).performClick();
        // Results unwind in stack order: first the code check returns to the update screen, then
        // the update screen returns to the info screen.
        returnResult(check, update, toCheck);
        returnResult(update, info, toUpdate);
        assertEquals("13977001003", row(info, 3));
        assertEquals("13977001003", UserApi.getInstance().getUserInfo().getPhone());
    }

    @Test
    public void pickedImageBecomesTheAvatarLoadedFromTheServer() throws Exception {
        signUp("13977001004");
        MyInfoActivity info = start(MyInfoActivity.class);
        info.findViewById(R.id.avatar_layout).performClick();
        Intent pick = next(info);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // Hands a file URI back under the pick request, as a picker would.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(info))));
        await(() -> UserApi.getInstance().getUserInfo().getAvatar() != null);
        ImageView avatar = (ImageView) info.findViewById(R.id.avatar_iv);
        awaitImage(avatar);
        // The picked image is 300 wide but the shown avatar is 200 wide, so what is displayed is
        // not the local file unchanged.
        assertEquals(200, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
    }

    /** A photo on the phone, as a picker would hand it over. */
    private static File photo(Context context) throws Exception {
        // A red 300x400 bitmap written as a JPEG at quality 90 to the cache directory.
        Bitmap picked = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.RED);
        File file = new File(context.getCacheDir(), "picked.jpg");
        FileOutputStream out = new FileOutputStream(file);
        picked.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    static void awaitImage(ImageView view) throws Exception {
        // Picasso hands finished images over in batches, 200 ms apart on the clock
        await(() -> {
            // Each poll moves the clock forward 200 ms so a waiting batch is delivered, then
            // checks whether a bitmap has been set.
            ShadowSystemClock.advanceBy(Duration.ofMillis(200));
            return view.getDrawable() instanceof BitmapDrawable;
        });
    }
}
