/*
 * Tests of QR scanning from the capture screen to the result screen. scan grants the camera, lets
 * the shadow media player play the beep, and sets up a QR bitmap of the content. It then starts
 * MipcaActivityCapture, calls its surface callback directly, and expects the capture screen to
 * finish and start QRCodeResultActivity, which is started from that intent. A vCard is shown field
 * by field and can be saved as a contact. Other text is shown unchanged with save hidden, and an
 * empty decode only toasts and closes.
 */
package com.pritario.lulu;

import android.Manifest;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.mining.app.zxing.a.c;
import com.pritario.lulu.activity.MipcaActivityCapture;
import com.pritario.lulu.activity.QRCodeResultActivity;
import com.pritario.lulu.utils.QrCodeUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ScanTest extends AppTest {

    /** Scans what the camera sees; returns the result screen opened for it. */
    private static QRCodeResultActivity scan(String content) throws Exception {
        grant(Manifest.permission.CAMERA);
        // the phone plays the beep (Robolectric's media player needs to be told it is a sound)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        c.setFrame(QrCodeUtils.createQrBitmap(content));
        MipcaActivityCapture capture = start(MipcaActivityCapture.class);
        // the preview surface's callback, which has no real surface to wait for here
        capture.surfaceCreated(((SurfaceView) capture.findViewById(R.id.preview_view)).getHolder());
        await(() -> capture.isFinishing());
        Intent result = next(capture);
        assertEquals(QRCodeResultActivity.class.getName(), result.getComponent().getClassName());
        return start(QRCodeResultActivity.class, result);
    }

    @Test
    public void vCardShowsItsFieldsAndSavesAContact() throws Exception {
        QRCodeResultActivity result = scan(QrCodeUtils.buildVCard("张三", "13977009001"));
        // Each field is a labelled line ending in a newline: the name, then the mobile number.
        assertEquals("姓名：张三\n移动电话：13977009001\n", ((TextView) result.findViewById(R.id.result_tv)).getText().toString());
        result.findViewById(R.id.save_contact_btn).performClick();
        Intent insert = next(result);
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("张三", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("13977009001", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    @Test
    public void otherTextIsShownAsItIsAndEmptyFails() throws Exception {
        // The text has colons, as vCard fields do, yet it is shown unchanged and not split into
        // fields.
        QRCodeResultActivity result = scan("http://example.com/a:b");
        assertEquals("http://example.com/a:b", ((TextView) result.findViewById(R.id.result_tv)).getText().toString());
        assertEquals(View.GONE, result.findViewById(R.id.save_contact_btn).getVisibility());

        MipcaActivityCapture capture = start(MipcaActivityCapture.class);
        // Decoding is bypassed with an empty result and no bitmap; the screen toasts the failure,
        // finishes, and starts no other activity.
        capture.handleDecode(new Result("", null, null, BarcodeFormat.QR_CODE), null);
        assertEquals("Scan failed!", ShadowToast.getTextOfLatestToast());
        assertTrue(capture.isFinishing());
        assertNull(next(capture));
    }
}
