/*
 * Full-screen image viewer: onCreate reads the "url" string extra and hands it to
 * ImageLoader2.loadImage for the single ImageView.
 */
package com.pritario.lulu.chat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.pritario.lulu.R;
import com.pritario.lulu.utils.ImageLoader2;

//图片浏览
public class ImageBrowserActivity extends Activity {
    private ImageView imageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_image_brower_layout);

        imageView = (ImageView) findViewById(R.id.imageView);
        String url = getIntent().getStringExtra("url");
        ImageLoader2.loadImage(imageView, url);
    }
}
