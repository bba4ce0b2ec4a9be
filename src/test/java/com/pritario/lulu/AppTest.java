/*
 * Base class for Robolectric tests that resets the app's static state before each test. It then
 * registers the contacts and call log providers and makes sure the local backend server is
 * running. Subclasses use its helpers to grant permissions, add contacts and calls to the
 * providers, and sign up and log in a user through the app's own UserApi. Other helpers start
 * activities and pump the main looper until asynchronous replies arrive. The server is started
 * once and kept in a static field of AppTest, which the reset never clears, so all tests share it.
 */
package com.pritario.lulu;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.content.Intent;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.pritario.lulu.api.UserApi;
import com.pritario.lulu.entity.UserInfoEntity;
import com.pritario.lulu.event.CheckVerifyCodeEvent;
import com.pritario.lulu.network.VolleyManager;
import com.pritario.lulu.utils.EncryptUtils;

import backend.BackendServer;
import phone.CallLogProvider;
import phone.ContactsProvider;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: each test starts like a fresh process (the app's singletons and the
 * default EventBus are dropped), the way Android would start the app from its launcher.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Class names under com.pritario.lulu whose static fields are cleared before each test, so any
     * singleton they cache is created again on next use. A name here that matches no class makes
     * Class.forName fail the setup.
     */
    private static final String[] SINGLETONS = {
            "cache.db.PhoneLogDao", "cache.db.FriendDao", "cache.db.ConversationDao", "cache.db.LocationDao",
            "network.VolleyManager", "api.MomentApi", "api.FriendApi", "api.UserApi",
            "common.RongMessageListener", "common.AppPreferences", "chat.media.VoiceRecorder",
            "chat.media.AudioPlayer", "data.ContactManager", "data.ImLoginManager",
            "data.PhoneContactManager", "data.CallLogManager", "data.PhoneLogUpdater",
            "data.CarrierLocator", "utils.SearchManager"};

    @Before
    public void freshProcess() throws Exception {
        for (String name : SINGLETONS) {
            // The package prefix is added, e.g. "utils.SearchManager" becomes
            // com.pritario.lulu.utils.SearchManager.
            clearStatics(Class.forName("com.pritario.lulu." + name));
        }
        // Clearing EventBus's non-final statics drops its default instance, and with it every
        // subscriber an earlier test registered.
        clearStatics(EventBus.class);
        // the phone's providers, played by the stand-ins
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        // Called in setup so the server URL property is set before any test code sends a request.
        server();
    }

    /** The user answers the permission prompt with yes (or had granted it before). */
    protected static void grant(String... permissions) {
        // Applies to the test application, so every context of it sees the permissions as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    protected static long addContact(String name, String... phones) throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // The raw contact goes first, with no account; the rows after it refer back to its id.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.DISPLAY_NAME, name).build());
        for (String phone : phones) {
            // One mobile Phone data row per number, in the given order; with no numbers the
            // contact has only a name.
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                    .withValue(Phone.NUMBER, phone)
                    .withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
        }
        ContentProviderResult[] results = RuntimeEnvironment.getApplication().getContentResolver()
                .applyBatch(ContactsContract.AUTHORITY, ops);
        // Returns the id at the end of the uri from the first result, the inserted raw contact.
        return ContentUris.parseId(results[0].uri);
    }

    /** type: CallLog.Calls.INCOMING_TYPE / OUTGOING_TYPE / MISSED_TYPE; date in ms (> 0). */
    protected static void addCall(String number, int type, long date) {
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, number);
        call.put(CallLog.Calls.TYPE, type);
        call.put(CallLog.Calls.DATE, date);
        // Every call gets the same duration, 30 seconds.
        call.put(CallLog.Calls.DURATION, 30);
        RuntimeEnvironment.getApplication().getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
    }

    private static void clearStatics(Class<?> type) throws Exception {
        for (Field field : type.getDeclaredFields()) {
            int mod = field.getModifiers();
            // Only static, non-final fields of object type are set to null. Constants survive, and
            // primitives are skipped because null can't be assigned to them.
            if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !field.getType().isPrimitive()) {
                // setAccessible lets private singleton fields be cleared too.
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }

    /**
     * Not cleared between tests, so one server serves every test in the JVM.
     */
    private static BackendServer server;

    /** The backend stand-in on a free port of this machine, with the app's server setting pointing at it. */
    protected static BackendServer server() throws Exception {
        if (server == null) {
            // Port 0 lets the system pick a free port.
            server = BackendServer.start(0);
            // The base URL is known only once the server has started, so the property is set after
            // start.
            System.setProperty(VolleyManager.SERVER_PROPERTY, server.getBaseUrl());
        }
        return server;
    }

    /** Runs the main looper until the condition holds (network replies arrive through it). */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // A 15 second deadline. The condition is tested before each idle, so a condition that
        // already holds returns at once.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // idle runs the tasks queued on the main looper, where replies are delivered; the
            // sleep gives background threads time to post them.
            idle();
            Thread.sleep(20);
        }
    }

    /** Registers an account for the phone through the app's UserApi and logs it in; the user is kept. */
    protected static UserInfoEntity signUp(String phone) throws Exception {
        // Ensures the server exists before any request goes out.
        server();
        Map<String, String> params = new HashMap<>();
        params.put("data", EncryptUtils.encrypt(phone));
        UserApi.getInstance().getVerifyCode(params);
        // Waits until the server has issued a code for this phone. The code is then sent back with
        // the password "pw" + phone, which the login below reuses.
        await(() -> BackendServer.codeFor(phone) != null);
        params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", "pw" + phone);
        params.put("verify_code", BackendServer.codeFor(phone));
        Registered registered = new Registered();
        // Registered before checkVerifyCode so its event can't be missed, and unregistered once it
        // arrived.
        EventBus.getDefault().register(registered);
        UserApi.getInstance().checkVerifyCode(params);
        await(() -> registered.done);
        EventBus.getDefault().unregister(registered);
        params = new HashMap<>();
        params.put("account", phone);
        params.put("password", "pw" + phone);
        UserApi.getInstance().login(params);
        // The wait ends only when UserApi holds user info for this very phone, so info left from
        // another account does not end it.
        await(() -> UserApi.getInstance().getUserInfo() != null && phone.equals(UserApi.getInstance().getUserInfo().getPhone()));
        return UserApi.getInstance().getUserInfo();
    }

    public static class Registered {
        boolean done;

        @Subscribe
        public void on(CheckVerifyCodeEvent event) {
            done = true;
        }
    }

    protected static void idle() {
        // Runs all tasks currently due on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, null);
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup drives the activity through create, start, post-create, resume and visible; idle
        // then runs what those steps posted.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    protected static Intent next(Activity activity) {
        // Returns and removes the next intent the activity started, or null when there is none.
        return shadowOf(activity).getNextStartedActivity();
    }
}
