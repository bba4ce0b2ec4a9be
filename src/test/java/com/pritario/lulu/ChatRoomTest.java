/*
 * Drives the chat screen against the IM client and a relay reached through HttpTransport. It
 * covers stored history, text with an emoji, voice recording and playback, picked and photographed
 * images, a location picked on the map, and an incoming message with its unread count. users signs
 * both parties up and logs only me in. open builds the activity from a conversation extra and must
 * run before any helper that reads the list. row, message and otherReceived show what the list
 * draws, what the adapter holds and what the relay delivered. Main-looper time is advanced by
 * hand, since playback, map fixes and image loading wait on posted delays.
 */
package com.pritario.lulu;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritario.lulu.cache.db.ConversationDao;
import com.pritario.lulu.chat.activity.ChatRoomActivity;
import com.pritario.lulu.chat.activity.ImageBrowserActivity;
import com.pritario.lulu.chat.activity.LocationActivity;
import com.pritario.lulu.chat.activity.PhotoActivity;
import com.pritario.lulu.chat.media.AudioPlayer;
import com.pritario.lulu.data.ImLoginManager;
import com.pritario.lulu.entity.ConversationEntity;
import com.pritario.lulu.entity.MessageEntity;
import com.pritario.lulu.entity.UserInfoEntity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import io.rong.imlib.HttpTransport;
import io.rong.imlib.RongIMClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatRoomTest extends AppTest {

    /**
     * Set by users: other signs up first, then me, whose IM token logs the client in, so
     * everything sent leaves as me.
     */
    private UserInfoEntity me, other;
    /**
     * Kept so the last test can pause, stop and destroy the screen; chat is the controller's
     * activity and is replaced on each open.
     */
    private ActivityController<ChatRoomActivity> controller;
    private ChatRoomActivity chat;

    /** Signs up the other user and me, connected to the IM. */
    private void users(String myPhone, String otherPhone) throws Exception {
        other = signUp(otherPhone);
        me = signUp(myPhone);
        // Only me connects; what reaches other is read back from the relay with otherReceived
        // rather than through a second client.
        ImLoginManager.getInstance().login(me.getIm_token());
        await(ImTest::connected);
    }

    /** Opens our chat the way a friend profile does. */
    private void open(ConversationEntity.Type type) {
        ConversationEntity conversation = new ConversationEntity();
        // The conversation targets the other user's IM id. The title is built from the nickname
        // set here, and the anonymous type adds a suffix, as the first test checks.
        conversation.setObjectId(other.getIm_id());
        conversation.setType(type);
        conversation.setNickName("小明");
        // setup takes the activity through create, start and resume and makes it visible; idle
        // then lets work posted during startup run.
        controller = Robolectric.buildActivity(ChatRoomActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ChatRoomActivity.class).putExtra("conversation", conversation)).setup();
        chat = controller.get();
        idle();
    }

    private ListView list() {
        return (ListView) chat.findViewById(R.id.listview);
    }

    /** Lays the screen out as the next frame would. */
    private void layout() {
        // Measures and lays out a 480 by 8000 pixel window so that the ListView has a child view
        // for every row the tests read, including rows added since the last layout.
        View root = chat.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 8000);
    }

    /** The row as the list draws it now. */
    private View row(int position) {
        layout();
        // getChildAt counts from the first visible row, so the adapter position is shifted by
        // getFirstVisiblePosition.
        return list().getChildAt(position - list().getFirstVisiblePosition());
    }

    private MessageEntity message(int position) {
        // Returns the adapter's message object, whose status the tests poll as sends complete,
        // independently of the drawn row.
        return (MessageEntity) list().getAdapter().getItem(position);
    }

    private static int visibility(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    private static int drawableRes(ImageView view) {
        // The shadow reports the resource a drawable was created from, so tests can compare
        // against R.drawable ids instead of bitmaps.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** What the relay holds for the other user (and drops). */
    private JSONArray otherReceived() throws Exception {
        // Because the relay drops what it returns, tests call this once, after every expected send
        // has succeeded.
        return new HttpTransport().poll(other.getIm_id());
    }

    private static void idleFor(long ms) {
        // Advances the main looper's clock by ms and runs everything that falls due, so delayed
        // callbacks finish without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits for Picasso's image in the view (it hands results over in batches, 200 ms apart). */
    private static void awaitImage(ImageView view) throws Exception {
        await(() -> {
            // Each poll moves the clock 250 ms, more than one batch interval, so a pending batch
            // can be delivered before the drawable is checked.
            idleFor(250);
            return view.getDrawable() != null;
        });
    }

    private static File image(String path) throws Exception {
        File file = new File(path);
        // Parent folders are created first, because the gallery folder and the camera's output
        // path may not exist yet; an 8 by 8 PNG is enough to decode.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void openShowsTitleStoredHistoryInOrderAndInputBar() throws Exception {
        users("13709090002", "13709090001");
        // The earlier time belongs to the received message and the later one to the sent message,
        // so the left-side row must come before the right-side row.
        long[] times = {1000, 2000};
        String[] texts = {"早", "晚上好"};
        for (int i = 0; i < 2; i++) {
            MessageEntity m = new MessageEntity();
            m.setType(MessageEntity.Type.Text);
            m.setData(texts[i]);
            m.setObjectId(other.getIm_id());
            // The message is saved under the same object id and conversation type the chat is
            // opened with, so that the chat lists it.
            m.setConversationType(ConversationEntity.Type.SendAnonymous);
            m.setDirection(i == 0 ? MessageEntity.Direction.Receive : MessageEntity.Direction.Send);
            m.setTime(times[i]);
            m.setStatus(MessageEntity.Status.Success);
            ConversationDao.getInstance().saveMessage(m);
        }
        open(ConversationEntity.Type.SendAnonymous);
        // History may arrive after open returns, so the row count is awaited rather than asserted
        // at once.
        await(() -> list().getCount() == 2);

        assertEquals("小明(匿名)", chat.getSupportActionBar().getTitle());
        // the sender is no cached friend: the default avatar
        assertEquals(R.drawable.ic_contact_avatar, drawableRes((ImageView) row(0).findViewById(R.id.chat_left_iv_avatar)));
        assertEquals("早", ((TextView) row(0).findViewById(R.id.chat_left_text_tv_content)).getText().toString());
        assertEquals("晚上好", ((TextView) row(1).findViewById(R.id.chat_right_text_tv_content)).getText().toString());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.input_bar_et_emotion).getVisibility());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.input_bar_btn_voice).getVisibility());
    }

    @Test
    public void textWithEmojiIsSentShownAtOnceAndTurnsSentOrFailed() throws Exception {
        users("13709090011", "13709090012");
        open(ConversationEntity.Type.RealName);
        EditText input = (EditText) chat.findViewById(R.id.input_bar_et_emotion);
        // Sending an empty input only shows a toast and adds no row.
        chat.findViewById(R.id.input_bar_btn_send_text).performClick();
        assertEquals(chat.getString(R.string.message_is_null), ShadowToast.getTextOfLatestToast());
        assertEquals(0, list().getCount());

        input.setText("你好");
        // The cursor is placed after the two characters so the emoji picked from the first grid
        // cell is appended as its [smile] code.
        input.setSelection(2);
        chat.findViewById(R.id.input_bar_btn_motion).performClick();
        // Laying out after the panel toggle gives the emoji panel and its grid real sizes before
        // the item click.
        layout();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.input_bar_layout_emotion).getVisibility());
        GridView grid = (GridView) chat.findViewById(R.id.input_bar_layout_emotion).findViewById(R.id.gridview);
        grid.performItemClick(null, 0, 0);
        assertEquals("你好[smile]", input.getText().toString());
        chat.findViewById(R.id.input_bar_btn_send_text).performClick();

        // The input is cleared and the row drawn before the send finishes, which is why the
        // progress bar is still visible here.
        assertEquals("", input.getText().toString());
        View row = row(0);
        assertEquals(View.VISIBLE, visibility(row, R.id.chat_right_progressbar));
        CharSequence shown = ((TextView) row.findViewById(R.id.chat_right_text_tv_content)).getText();
        assertEquals("你好[smile]", shown.toString());
        // The shown text keeps the code as characters, but exactly one ImageSpan covers it with
        // the emoji picture.
        assertEquals(1, ((Spanned) shown).getSpans(0, shown.length(), ImageSpan.class).length);
        await(() -> message(0).getStatus() == MessageEntity.Status.Success);
        assertEquals(View.GONE, visibility(row(0), R.id.chat_right_progressbar));
        assertEquals(View.GONE, visibility(row(0), R.id.chat_right_tv_error));
        // The relay receives the code as typed, not a picture.
        JSONObject sent = otherReceived().getJSONObject(0);
        assertEquals("你好[smile]", sent.getJSONObject("content").getString("content"));

        // Disconnecting the IM client makes the next send fail, so that row ends as Failed and
        // shows its error marker.
        RongIMClient.getInstance().disconnect();
        input.setText("再见");
        chat.findViewById(R.id.input_bar_btn_send_text).performClick();
        await(() -> message(1).getStatus() == MessageEntity.Status.Failed);
        assertEquals(View.VISIBLE, visibility(row(1), R.id.chat_right_tv_error));
    }

    private void touch(View button, int action, float y) {
        // Builds a single-pointer event at x 10 and the given y; a negative y lies above the
        // button, which the test uses as a slide-up.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
    }

    @Test
    public void voiceHeldRecordsSlideUpCancelsTooShortSaysSoAndEachTakeIsItsOwnFile() throws Exception {
        users("13709090021", "13709090022");
        open(ConversationEntity.Type.RealName);
        chat.findViewById(R.id.input_bar_btn_voice).performClick();
        View record = chat.findViewById(R.id.input_bar_btn_record);
        assertEquals(View.VISIBLE, record.getVisibility());

        // the recorder times takes by the wall clock
        touch(record, MotionEvent.ACTION_DOWN, 10);
        // Holding for just over a second gives a take that is long enough, with a recorded
        // duration of 1.
        Thread.sleep(1100);
        touch(record, MotionEvent.ACTION_UP, 10);
        touch(record, MotionEvent.ACTION_DOWN, 10);
        touch(record, MotionEvent.ACTION_MOVE, -80);
        // Releasing above the button cancels the take, so it shows the cancel toast and adds no
        // message.
        touch(record, MotionEvent.ACTION_UP, -80);
        assertEquals(chat.getString(R.string.chat_cancelRecord), ShadowToast.getTextOfLatestToast());
        // the next press starts afresh: released at once it is too short, not cancelled
        touch(record, MotionEvent.ACTION_DOWN, 10);
        touch(record, MotionEvent.ACTION_UP, 10);
        assertEquals(chat.getString(R.string.chat_record_button_pleaseSayMore), ShadowToast.getTextOfLatestToast());
        touch(record, MotionEvent.ACTION_DOWN, 10);
        Thread.sleep(1100);
        touch(record, MotionEvent.ACTION_UP, 10);

        // Only the two takes held for over a second became messages; the cancelled take and the
        // too-short take added none.
        assertEquals(2, list().getCount());
        assertEquals(MessageEntity.Type.Voice, message(1).getType());
        assertEquals(1, message(1).getVoiceDuration());
        // Each take is written to its own file, so the two voice messages keep different paths.
        assertNotEquals(message(0).getData(), message(1).getData());
        await(() -> message(1).getStatus() == MessageEntity.Status.Success);

        ImageView play = (ImageView) row(1).findViewById(R.id.playBtn);
        // An idle sent voice row shows the static right-side icon; playing swaps in the animation,
        // and the end of playback brings the static icon back.
        assertEquals(R.drawable.chat_voice_right3, drawableRes(play));
        // ShadowMediaPlayer needs media info for this data source before it can prepare it: a 3000
        // ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(message(1).getData()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        play.performClick();
        assertEquals(R.drawable.chat_anim_voice_right, drawableRes(play));
        assertTrue(AudioPlayer.getInstance().isPlaying());
        // 3500 ms of main-looper time carries the 3000 ms clip past its end, so its completion can
        // restore the icon.
        idleFor(3500);
        assertEquals(R.drawable.chat_voice_right3, drawableRes(play));
    }

    @Test
    public void imagesPickedOrPhotographedAreSentWithThumbnailsAndOpenFullSize() throws Exception {
        users("13709090031", "13709090032");
        open(ConversationEntity.Type.RealName);
        // A real PNG is written under the cache folder so that the picked Uri points to a file
        // that decodes.
        File picked = image(chat.getCacheDir() + "/gallery/cat.png");
        chat.findViewById(R.id.input_bar_btn_picture).performClick();
        Intent pick = next(chat);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        // The picker's answer is delivered with receiveResult against the very intent the chat
        // started, as the picker would return it.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        // The capture intent needs a registered handler for the camera button to launch it.
        shadowOf(chat.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        for (int i = 0; i < 2; i++) {
            chat.findViewById(R.id.input_bar_btn_camera).performClick();
            Intent capture = next(chat);
            // The test plays the camera: it writes an image to the EXTRA_OUTPUT Uri the app
            // supplied, then returns RESULT_OK with no data.
            image(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
            shadowOf(chat).receiveResult(capture, Activity.RESULT_OK, null);
        }

        assertEquals(3, list().getCount());
        assertEquals(picked.getPath(), message(0).getData());
        // Each capture gets its own output file, so the second photo does not overwrite the first.
        assertNotEquals(message(1).getData(), message(2).getData());
        await(() -> message(2).getStatus() == MessageEntity.Status.Success);
        // Only the last message's status is awaited; a count of 3 at the relay shows the earlier
        // two arrived too.
        assertEquals(3, otherReceived().length());
        ImageView thumbnail = (ImageView) row(2).findViewById(R.id.chat_item_left_image_view);
        awaitImage(thumbnail);

        // Tapping the thumbnail starts PhotoActivity; the test builds it from that intent to check
        // that the full image loads.
        thumbnail.performClick();
        Intent full = next(chat);
        assertEquals(PhotoActivity.class.getName(), full.getComponent().getClassName());
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, full).setup().get();
        ImageView photoView = (ImageView) photo.findViewById(R.id.rc_icon);
        awaitImage(photoView);

        // The browser is started directly with a url extra that holds a local file path, checking
        // that it loads from a plain path.
        ImageBrowserActivity browser = start(ImageBrowserActivity.class,
                new Intent(chat, ImageBrowserActivity.class).putExtra("url", message(1).getData()));
        ImageView browsed = (ImageView) browser.findViewById(R.id.imageView);
        awaitImage(browsed);
    }

    @Test
    public void locationPickedOnTheMapIsSentAndShown() throws Exception {
        users("13709090041", "13709090042");
        open(ConversationEntity.Type.RealName);
        chat.findViewById(R.id.input_bar_btn_location).performClick();
        Intent pick = next(chat);
        // The map screen is opened in select mode, and its result brings latitude, longitude and
        // address back.
        assertEquals("select", pick.getStringExtra("type"));
        ActivityController<LocationActivity> map = Robolectric.buildActivity(LocationActivity.class, pick).setup();
        LocationActivity location = map.get();
        // The location screen asks for fine location at start; granting it lets the later menu
        // clicks read a fix.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(location).getLastRequestedPermission().requestedPermissions[0]);
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(location).clickMenuItem(0);
        // With no fix yet, the send attempt only shows the failure toast.
        assertEquals(location.getString(R.string.chat_getGeoInfoFailed), ShadowToast.getTextOfLatestToast());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        // The fix is set as the GPS provider's last known location, and idling for a second lets
        // the screen pick it up.
        shadowOf((LocationManager) location.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        idleFor(1000);
        // paused while the first fix's place is looked up: the answer finds the fix dropped
        map.pause();
        // A real 300 ms wait, not looper time, gives the lookup started before the pause time to
        // answer while the screen is paused.
        Thread.sleep(300);
        map.resume();
        idleFor(3000);
        // paused after the client settled on a fix: back on the map it looks again
        map.pause().resume();
        idleFor(1000);
        // sent once the reverse geocode has named the place
        await(() -> {
            // The menu is clicked on every poll, because a click made before the address is known
            // does not set a result with an address.
            shadowOf(location).clickMenuItem(0);
            return shadowOf(location).getResultIntent() != null
                    && shadowOf(location).getResultIntent().getStringExtra("address") != null;
        });
        assertTrue(location.isFinishing());
        Intent result = shadowOf(location).getResultIntent();
        // The 1e-9 delta allows only for rounding, so the coordinates must come back unchanged.
        assertEquals(39.9, result.getDoubleExtra("latitude", 0), 1e-9);
        // The map's result is handed to the chat under the original request intent, and that is
        // how the chat turns it into a location message.
        shadowOf(chat).receiveResult(pick, shadowOf(location).getResultCode(), result);

        String address = result.getStringExtra("address");
        assertNotNull(address);
        assertEquals(MessageEntity.Type.Location, message(0).getType());
        assertEquals(address, ((TextView) row(0).findViewById(R.id.locationView)).getText().toString());
        await(() -> message(0).getStatus() == MessageEntity.Status.Success);
        JSONObject sent = otherReceived().getJSONObject(0).getJSONObject("content");
        assertEquals(116.4, sent.getDouble("longitude"), 1e-9);
        // The relay message carries the address as poi, the same text the row shows.
        assertEquals(address, sent.getString("poi"));
    }

    @Test
    public void messageFromTheOtherUserShowsLiveAndLeavingMarksRead() throws Exception {
        users("13709090051", "13709090052");
        open(ConversationEntity.Type.RealName);
        // A voice message with empty content, a duration of 2 and extra "0" is pushed through the
        // relay from other to me; the open chat must list it without being reopened.
        new HttpTransport().send(new JSONObject().put("from", other.getIm_id()).put("to", me.getIm_id())
                .put("objectName", "RC:VcMsg").put("content", new JSONObject().put("content", "").put("duration", 2).put("extra", "0")));
        await(() -> list().getCount() == 1);
        View row = row(0);
        assertEquals(R.drawable.chat_voice_left3, drawableRes((ImageView) row.findViewById(R.id.playBtn)));
        // While the chat is open, the arriving message still counts as unread in the stored
        // conversation.
        assertEquals(1, ConversationDao.getInstance().loadConversations().get(0).getUnreadCount());

        // Pausing, stopping and destroying the screen is what must clear the unread count, which
        // is checked right afterwards without idling.
        controller.pause().stop().destroy();
        assertEquals(0, ConversationDao.getInstance().loadConversations().get(0).getUnreadCount());
    }
}
