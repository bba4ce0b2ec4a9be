/*
 * Activity that only runs BaseActivity's onCreate and sets no layout of its own.
 */
package com.pritario.lulu.activity;

import android.os.Bundle;

public class CountActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
