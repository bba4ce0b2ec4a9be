/*
 * Shows the number passed in as old_phone. On the button, a valid new number goes to
 * CheckVerifyCodeActivity with type 2 under request code 1. When that returns RESULT_OK, the
 * activity finishes with the new number as its update_phone result. onCreate binds the views
 * before loading the old number and wiring the listener, because both of those steps use bound
 * fields.
 */
package com.pritario.lulu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pritario.lulu.R;
import com.pritario.lulu.utils.PhoneUtils;

public class UpdatePhoneActivity extends BaseActivity {

    @Bind(R.id.old_phone_tv)
    TextView oldPhoneTv;
    @Bind(R.id.new_phone_edt)
    EditText newPhoneEdt;
    @Bind(R.id.update_btn)
    Button updateBtn;

    private String oldPhone;

    private void setUpListeners() {
        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newPhone = newPhoneEdt.getText().toString();
                // Invalid input does nothing: no activity starts and no message is shown.
                if (PhoneUtils.isValidPhone(newPhone)) {
                    Intent intent = new Intent(UpdatePhoneActivity.this, CheckVerifyCodeActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("phone", newPhone);
                    startActivityForResult(intent, 1);
                }
            }
        });
    }

    private void loadOldPhone() {
        oldPhone = getIntent().getStringExtra("old_phone");
        oldPhoneTv.setText(oldPhone);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The number is read again from the field rather than from the returned
                    // intent, so the result is whatever the field holds when verification comes
                    // back.
                    String newPhone = newPhoneEdt.getText().toString();
                    setResult(RESULT_OK, new Intent().putExtra("update_phone", newPhone));
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_phone);
        ButterKnife.bind(this);
        setHomeUpEnabled(true);
        loadOldPhone();
        setUpListeners();
    }

}
