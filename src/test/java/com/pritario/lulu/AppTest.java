package com.pritario.lulu;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: each test starts like a fresh process (the app's singletons and the
 * default EventBus are dropped), the way Android would start the app from its launcher.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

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
            clearStatics(Class.forName("com.pritario.lulu." + name));
        }
        clearStatics(EventBus.class);
    }

    private static void clearStatics(Class<?> type) throws Exception {
        for (Field field : type.getDeclaredFields()) {
            int mod = field.getModifiers();
            if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !field.getType().isPrimitive()) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, null);
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
