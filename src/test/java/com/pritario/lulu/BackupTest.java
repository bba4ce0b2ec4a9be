/*
 * Exercises the contacts backup flow against the test server: backing up local contacts, listing
 * and copying backed-up entries on the download screen, and the toasts for an empty address book
 * and a refused token. The static helpers are shared with other tests. post talks to the server
 * directly. befriend uses it to upload contacts and then request friends from them. backUp presses
 * the upload button and waits until both the success toast and the expected friend count appear.
 * Each test signs users up and adds device contacts before opening screens, so the backup screen
 * has contacts to count.
 */
package com.pritario.lulu;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pritario.lulu.activity.ContactsBackupActivity;
import com.pritario.lulu.activity.DownloadContactsActivity;
import com.pritario.lulu.api.UserApi;
import com.pritario.lulu.cache.db.FriendDao;
import com.pritario.lulu.data.ContactManager;
import com.pritario.lulu.entity.UserInfoEntity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;

public class BackupTest extends AppTest {

    /**
     * Reads a view's current text by id; the cast fails if the id names a view that is not a
     * TextView.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A request of the user's own device, straight to the server; returns the reply. */
    static JSONObject post(UserInfoEntity user, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server().getBaseUrl() + path).openConnection();
        // setDoOutput turns the request into a POST, and the form is written as raw UTF-8 bytes,
        // so callers must URL-encode values themselves, as befriend does.
        c.setDoOutput(true);
        // Without a user the request carries no token; with one, the token travels as a header
        // named token rather than in the form.
        if (user != null) c.setRequestProperty("token", user.getToken());
        c.getOutputStream().write(form.getBytes("UTF-8"));
        // getInputStream throws on an HTTP error status, so a refused request fails the calling
        // test instead of returning a reply.
        try (InputStream in = c.getInputStream()) {
            // The \A delimiter makes Scanner return the whole body as a single token, which is
            // then parsed as one JSON object.
            return JSONObject.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /** The user backs up these numbers on another device and makes friends from them. */
    static void befriend(UserInfoEntity user, String... phones) throws Exception {
        // Each number becomes one contact whose remark and phones are both that number; for
        // example, one number gives an array with a single object holding it twice.
        JSONArray data = new JSONArray();
        for (String phone : phones) {
            JSONObject contact = new JSONObject();
            contact.put("remark", phone);
            contact.put("phones", phone);
            data.add(contact);
        }
        // The upload must come first, because the friend request that follows sends an empty form
        // and has no contacts of its own.
        post(user, "contacts/update_contacts", "data=" + URLEncoder.encode(data.toJSONString(), "UTF-8"));
        post(user, "friend/update_friends_by_contacts", "");
    }

    /** Backs up on the backup screen (contacts loaded by the main screen); waits for the friends made. */
    static ContactsBackupActivity backUp(int friends) throws Exception {
        // The wait needs both the toast and the cached friend count, so backUp(0) still waits for
        // the toast; a count that never arrives keeps the wait from ending.
        ContactsBackupActivity backup = start(ContactsBackupActivity.class);
        backup.findViewById(R.id.start_upload_btn).performClick();
        await(() -> "备份成功".equals(ShadowToast.getTextOfLatestToast())
                && FriendDao.getInstance().getFriendsByUid().size() == friends);
        return backup;
    }

    @Test
    public void uploadShowsBothCountsAndMakesFriendsFromTheBackup() throws Exception {
        // Two users sign up so that one backed-up number belongs to a registered user and can
        // become a friend; the contact with no number is the second local entry.
        signUp("13606060001");
        signUp("13606060002");
        addContact("Bee", "136 0606 0001");
        addContact("Nobody");
        ContactsTest.openContactsTab();
        ContactsBackupActivity backup = start(ContactsBackupActivity.class);
        // The local count includes the contact with no number and is checked at once; the
        // backed-up count comes from the server, hence the wait.
        assertEquals("本地联系人：2", text(backup, R.id.location_contacts_num_tv));
        await(() -> text(backup, R.id.network_contacts_num_tv).equals("已备份联系人：0"));

        backup.findViewById(R.id.start_upload_btn).performClick();
        // The button switches to its busy label as soon as it is clicked, before the upload
        // completes, and returns to its idle label afterwards.
        assertEquals("备份中…", text(backup, R.id.start_upload_btn));
        await(() -> text(backup, R.id.network_contacts_num_tv).equals("已备份联系人：2"));
        assertEquals("备份成功", ShadowToast.getTextOfLatestToast());
        assertEquals("开始备份", text(backup, R.id.start_upload_btn));
        // the friends made from the backup reach the contacts tab's friend sync
        await(() -> FriendDao.getInstance().getFriendsByPhone().containsKey("13606060001"));
    }

    @Test
    public void downloadListsTheBackupAndATapCopiesOne() throws Exception {
        signUp("13606060003");
        addContact("Bee", "13606060011", "13606060012");
        addContact("Nobody");
        ContactsTest.openContactsTab();
        // This user's contacts hold numbers nobody has registered, so no friends are expected.
        ContactsBackupActivity backup = backUp(0);
        backup.findViewById(R.id.start_download_btn).performClick();
        // The download screen is started from the intent the download button fired, as the app
        // would launch it.
        DownloadContactsActivity download = start(DownloadContactsActivity.class, next(backup));
        ListView list = (ListView) download.findViewById(R.id.list_view);
        await(() -> list.getChildCount() == 2);
        View bee = list.getChildAt(0);
        assertEquals("Bee", ContactsTest.text(bee, R.id.remark_tv));
        // A contact's several numbers appear one per line, and a contact without a number shows an
        // empty phones line.
        assertEquals("13606060011\n13606060012", ContactsTest.text(bee, R.id.phones_tv));
        assertEquals("", ContactsTest.text(list.getChildAt(1), R.id.phones_tv));

        list.performItemClick(bee, 0, 0);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text joins the remark and the numbers with a space, and the numbers with a
        // bar. For example, Bee with two numbers gives "Bee 13606060011|13606060012".
        assertEquals("Bee 13606060011|13606060012", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noContactsAndARefusedUploadShowTheirToasts() throws Exception {
        signUp("13606060004");
        ContactsBackupActivity backup = start(ContactsBackupActivity.class);
        backup.findViewById(R.id.start_upload_btn).performClick();
        assertEquals("没有联系人", ShadowToast.getTextOfLatestToast());

        addContact("Bee", "13606060001");
        // The contact list is reloaded here so that the second click has a contact to upload.
        ContactManager.getInstance().loadContacts();
        // Replacing the stored token makes the upload fail. The failure must show its toast and
        // restore the idle button label.
        UserApi.getInstance().getUserInfo().setToken("expired");
        backup.findViewById(R.id.start_upload_btn).performClick();
        await(() -> "备份失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("开始备份", text(backup, R.id.start_upload_btn));
    }
}
