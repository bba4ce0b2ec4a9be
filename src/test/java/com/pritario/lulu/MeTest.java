/*
 * Tests the Me tab of MainActivity for a logged-in user and for a visitor, plus the About screen.
 * openMeTab stores the activity, the MeFragment and its view in fields that menu and started read,
 * so it must run first. For a logged-in user the test checks the name, the avatar and the QR code,
 * decoded back to a vCard. It also checks each menu row's target screen, including the camera
 * permission step, and that a rebuilt view shows the same data. A visitor gets login prompts
 * instead.
 */
package com.pritario.lulu;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritario.lulu.activity.AboutActivity;
import com.pritario.lulu.activity.ContactsBackupActivity;
import com.pritario.lulu.activity.FirstActivity;
import com.pritario.lulu.activity.MainActivity;
import com.pritario.lulu.activity.MipcaActivityCapture;
import com.pritario.lulu.activity.MyInfoActivity;
import com.pritario.lulu.activity.PhoneLogActivity;
import com.pritario.lulu.api.UserApi;
import com.pritario.lulu.fragment.MeFragment;
import com.pritario.lulu.utils.ImageLoader2;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeTest extends AppTest {

    private MainActivity main;
    private View me;
    private Fragment meFragment;

    /** The main screen with the me tab selected. */
    private void openMeTab() {
        // Permissions are granted so the fragments are added as soon as the activity starts.
        grant(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS);
        main = start(MainActivity.class);
        main.findViewById(R.id.tab4).performClick();
        idle();
        // Keeps the last MeFragment found and its current view.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) {
                meFragment = f;
                me = f.getView();
            }
        }
    }

    /** Taps a row of the menu; returns the started screen's class name, or null. */
    private String menu(int position) {
        ListView list = (ListView) me.findViewById(R.id.listview);
        // Clicks the row through the ListView, passing a freshly inflated row view and an id equal
        // to the position, then lets pending work run.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
        return started();
    }

    private String started() {
        android.content.Intent intent = next(main);
        // Gives the class name for an explicit intent, the action for an implicit one, and null
        // when nothing was started.
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    @Test
    public void loggedInShowsNameQrCodeAndMenu() throws Exception {
        signUp("13977000001");
        Map<String, String> avatar = new HashMap<>();
        // The avatar is sent as a Base64 string of a 100x100 bitmap. The test then waits until the
        // stored user has an avatar.
        avatar.put("avatar", ImageLoader2.encodeBitmapToBase64(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        UserApi.getInstance().updateAvatar(avatar);
        await(() -> UserApi.getInstance().getUserInfo().getAvatar() != null);
        // Set on the user object before the tab is built, so the shown name must come from that
        // object.
        UserApi.getInstance().getUserInfo().setReal_name("张三");
        openMeTab();
        assertEquals("张三", ((TextView) me.findViewById(R.id.name_tv)).getText().toString());
        MyInfoTest.awaitImage((ImageView) me.findViewById(R.id.avatar_iv));

        me.findViewById(R.id.qr_code_iv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView qr = (ImageView) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0);
        Bitmap code = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // Copies every ARGB pixel of the QR bitmap into an array. ZXing's RGBLuminanceSource and
        // HybridBinarizer turn it into the bitmap that MultiFormatReader decodes.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String vCard = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        // The decoded text must be a vCard that carries the user's phone number. On failure the
        // assertion message shows the text.
        assertTrue(vCard, vCard.startsWith("BEGIN:VCARD") && vCard.contains("13977000001"));

        assertEquals(PhoneLogActivity.class.getName(), menu(0));
        assertEquals(ContactsBackupActivity.class.getName(), menu(1));
        // the camera is asked for first
        menu(2);
        // Row 2 first asks for the camera permission. The capture screen starts only once a
        // granted result (0) is handed back.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        grant(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        assertEquals(MipcaActivityCapture.class.getName(), started());
        assertEquals(AboutActivity.class.getName(), menu(3));

        me.findViewById(R.id.my_info_layout).performClick();
        assertEquals(MyInfoActivity.class.getName(), started());

        // the tab's view made anew while the same user stays logged in
        main.getSupportFragmentManager().beginTransaction().detach(meFragment).attach(meFragment).commitNow();
        assertEquals("张三", ((TextView) meFragment.getView().findViewById(R.id.name_tv)).getText().toString());
        MyInfoTest.awaitImage((ImageView) meFragment.getView().findViewById(R.id.avatar_iv));
    }

    @Test
    public void loggedOutAsksToLogIn() {
        openMeTab();
        assertEquals(main.getString(R.string.click_and_login), ((TextView) me.findViewById(R.id.name_tv)).getText().toString());
        assertEquals(View.GONE, me.findViewById(R.id.qr_code_iv).getVisibility());
        // For a visitor, a menu row starts nothing and shows the no_login toast.
        assertNull(menu(0));
        assertEquals(main.getString(R.string.no_login), ShadowToast.getTextOfLatestToast());
        assertNull(menu(1));

        me.findViewById(R.id.my_info_layout).performClick();
        // Tapping the info header sends a visitor to FirstActivity and finishes the main screen.
        assertEquals(FirstActivity.class.getName(), started());
        assertTrue(main.isFinishing());
    }

    @Test
    public void aboutShowsNameAndVersion() {
        AboutActivity about = start(AboutActivity.class);
        // Only the end of the text is checked, where the version follows the name.
        assertTrue(((TextView) about.findViewById(R.id.version_tv)).getText().toString().endsWith("1.0"));
    }
}
