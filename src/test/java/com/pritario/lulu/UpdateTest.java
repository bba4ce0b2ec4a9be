/*
 * Tests of the update check run when MainActivity opens, against releases published with
 * BackendServer.setVersion. openMain starts the server and the main screen, then returns whatever
 * dialog shows up within 2 seconds, or null. A release equal to the app's version is not offered.
 * A declined one is stored as ignored and not offered again. An accepted one is queued with
 * DownloadManager, and declining a forced one closes the screen. noRelease republishes version 0
 * after each test.
 */
package com.pritario.lulu;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.pritario.lulu.activity.MainActivity;
import com.pritario.lulu.common.AppPreferences;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app is version 1 (the manifest's versionCode). */
public class UpdateTest extends AppTest {

    private MainActivity main;

    /** Opens the main screen and waits for its update check's dialog; null when none comes within 2 s. */
    private AlertDialog openMain() throws Exception {
        server();
        main = start(MainActivity.class);
        long end = System.currentTimeMillis() + 2000;
        // Wall-clock time runs for the request while idle() runs the looper's posted work; the
        // loop checks every 20 ms until a dialog exists or 2 s have passed.
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Resetting clears the latest dialog, so the next openMain does not return this one again.
        ShadowDialog.reset();
        return (AlertDialog) dialog;
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    @After
    public void noRelease() {
        BackendServer.setVersion(0, "", "", false);
    }

    @Test
    public void newerVersionIsOfferedIgnoredWhenDeclinedAndDownloadedWhenAccepted() throws Exception {
        BackendServer.setVersion(1, "1.0", "http://127.0.0.1/lulu_1.0.apk", false);
        // versionCode 1 equals the app's own version, so no dialog is expected.
        assertNull(openMain());

        BackendServer.setVersion(2, "1.1", "http://127.0.0.1/lulu_1.1.apk", false);
        click(openMain(), DialogInterface.BUTTON_NEGATIVE);
        // Declining stores 2 as the ignored version, so reopening with the same release shows
        // nothing.
        assertEquals(2, AppPreferences.getInstance().getIgnoreVersion());
        assertNull(openMain());

        BackendServer.setVersion(3, "1.2", "http://127.0.0.1/lulu_1.2.apk", false);
        // Version 3 is above the ignored 2, so it is offered again.
        click(openMain(), DialogInterface.BUTTON_POSITIVE);
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        // Request 0 is the first download enqueued, and its URI must be the release URL.
        assertEquals("http://127.0.0.1/lulu_1.2.apk", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }

    @Test
    public void forcedUpgradeDeclinedClosesTheScreen() throws Exception {
        BackendServer.setVersion(4, "2.0", "http://127.0.0.1/lulu_2.0.apk", true);
        click(openMain(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());
    }
}
