/*
 * Shows the text of a scanned QR code handed over in the "result" extra. Text starting with
 * BEGIN:VCARD is split into lines, and each line that parseVCardLine recognises is shown as label
 * and value. The FN line and the first TEL line are kept for the save button, which opens the
 * system's insert-contact screen. Any other text is shown unchanged, and the save button is
 * hidden.
 */
package com.pritario.lulu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pritario.lulu.R;
import com.pritario.lulu.utils.QrCodeUtils;

/**
 * Shows a scanned QR code. A vCard is shown field by field and can be saved as a contact; any other
 * text is shown as it is.
 */
public class QRCodeResultActivity extends BaseActivity {

    /**
     * Stays null if the vCard has no FN line, and phone stays null if it has no TEL line; the
     * insert intent is then sent with null extras.
     */
    private String name;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String result = getIntent().getStringExtra("result");
        // A missing or empty result closes the screen before any layout is set.
        if (TextUtils.isEmpty(result)) {
            Toast.makeText(this, "Scan failed!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setContentView(R.layout.activity_qrcode_result);
        setHomeUpAndTitle(true, R.string.qrcode_result);
        TextView resultTv = (TextView) findViewById(R.id.result_tv);
        Button saveBtn = (Button) findViewById(R.id.save_contact_btn);

        if (!result.startsWith("BEGIN:VCARD")) {
            resultTv.setText(result);
            saveBtn.setVisibility(View.GONE);
            return;
        }
        StringBuilder text = new StringBuilder();
        // Trimming also removes the carriage return left when lines end in CRLF.
        for (String line : result.split("\n")) {
            line = line.trim();
            // A null result skips the line; items[0] is used as the shown label.
            String[] items = QrCodeUtils.parseVCardLine(line);
            if (items != null) {
                // Everything after the first colon is the value, e.g. "TEL;TYPE=CELL:123" gives
                // "123".
                String value = line.substring(line.indexOf(':') + 1);
                text.append(items[0]).append("：").append(value).append("\n");
                if (line.startsWith("FN")) {
                    name = value;
                } else if (line.startsWith("TEL") && phone == null) {
                    phone = value;
                }
            }
        }
        resultTv.setText(text);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
                intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
                startActivity(intent);
            }
        });
    }
}
