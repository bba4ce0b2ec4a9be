package com.pritario.lulu.chat.activity;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pritario.lulu.R;

import io.rong.photoview.PhotoView;

/**
 * Shows a photo view together with a progress bar and a text view.
 */
public class PhotoActivity extends BaseActivity {

    PhotoView photoView;
    ProgressBar progressBar;
    TextView txt;

    /**
     * Views are looked up after setContentView, since findViewById returns null before the layout
     * is set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        setContentView(R.layout.rc_fr_photo);
        photoView = (PhotoView) findViewById(R.id.rc_icon);

            this.progressBar = (ProgressBar) findViewById(R.id.rc_progress);

            this.txt = (TextView) findViewById(R.id.rc_txt);
        }


}
