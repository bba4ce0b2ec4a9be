/*
 * Shows one photo in a zoomable PhotoView, loading it through ImageLoader2 from the file path of
 * the Uri passed as the "photo" extra. The progress bar is hidden right after the load call
 * returns.
 */
package com.pritario.lulu.chat.activity;

import android.os.Bundle;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pritario.lulu.R;
import com.pritario.lulu.utils.ImageLoader2;

import io.rong.photoview.PhotoView;

public class PhotoActivity extends BaseActivity {

    PhotoView photoView;
    ProgressBar progressBar;
    TextView txt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rc_fr_photo);
        // These lookups need the rc_fr_photo layout set just before; findViewById returns null if
        // it is called before setContentView.
        photoView = (PhotoView) findViewById(R.id.rc_icon);

            this.progressBar = (ProgressBar) findViewById(R.id.rc_progress);

            this.txt = (TextView) findViewById(R.id.rc_txt);
        // "photo" is the image to show, a local file here ("thumbnail" is the same file).
        ImageLoader2.loadImage(photoView, ((Uri) getIntent().getParcelableExtra("photo")).getPath());
        progressBar.setVisibility(View.GONE);
        }


}
