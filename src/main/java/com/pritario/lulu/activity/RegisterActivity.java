/*
 * Collects a phone number and password and checks them locally. It then hands them to
 * CheckVerifyCodeActivity with type 1 under request code 1. Only a RESULT_OK answer for that code
 * moves on to LoginActivity and closes this screen; anything else leaves the form as it was.
 */
package com.pritario.lulu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.pritario.lulu.R;
import com.pritario.lulu.utils.PhoneUtils;

/**
 * 注册页: phone and password, then CheckVerifyCodeActivity (type 1) sends the code and creates the
 * account. Once it answers RESULT_OK the user goes on to log in.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEdt;
    private EditText passwordEdt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Uses the plain title and no Up button, unlike the other screens.
        setTitle(R.string.register);
        phoneEdt = (EditText) findViewById(R.id.phone_edt);
        passwordEdt = (EditText) findViewById(R.id.password_edt);
        findViewById(R.id.next_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The phone number is trimmed before checking, but the password is sent exactly as typed;
        // only a password made of spaces is refused.
        String phone = phoneEdt.getText().toString().trim();
        String password = passwordEdt.getText().toString();
        if (!PhoneUtils.isValidPhone(phone)) {
            showToast(R.string.register_phone_invalid);
        } else if (TextUtils.isEmpty(password.trim())) {
            showToast(R.string.register_password_empty);
        } else {
            Intent intent = new Intent(this, CheckVerifyCodeActivity.class);
            // The verify screen reads the mode from "type" and the account data from "phone" and
            // "password".
            intent.putExtra("type", 1);
            intent.putExtra("phone", phone);
            intent.putExtra("password", password);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed verification leaves the user on this form.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }
}
