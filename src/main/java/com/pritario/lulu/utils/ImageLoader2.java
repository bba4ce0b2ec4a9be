package com.pritario.lulu.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Base64;
import android.view.WindowManager;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.pritario.lulu.common.App;
import com.pritario.lulu.network.VolleyManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ImageLoader2 {
	
	/**
	 * Null until the first getScreenSize call. It is public and mutable, so any caller can replace
	 * it.
	 */
	public static Point screenSize;
	
	public static Point getScreenSize() {
		// Read once from the default display in pixels, so later orientation changes are not
		// reflected in the cached value.
		if (screenSize == null) {
			WindowManager wm = (WindowManager) App.getAppContext().getSystemService(Context.WINDOW_SERVICE);
			screenSize = new Point();
			wm.getDefaultDisplay().getSize(screenSize);
		}
		return screenSize;
	}
	
	/**
	 * base64编码bitmap图片
	 */
	public static String encodeBitmapToBase64(Bitmap bitmap) {
		String result;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Quality 100 gives the largest JPEG, and Base64.DEFAULT inserts line breaks into the
			// encoded output.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			baos.flush();
			baos.close();
			byte[] bitmapBytes = Base64.encode(baos.toByteArray(), Base64.DEFAULT);
			result = new String(bitmapBytes);
		} catch (IOException e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	public static void loadImage(ImageView imageView, String imgUrl) {
		Point size = getScreenSize();
		// The default target is the full screen, e.g. 1080x1920, so the image is scaled to fit
		// within that box.
		loadImage(imageView, imgUrl, size.x, size.y);
	}

	public static void loadImage(ImageView imageView, String imgUrl, int width, int height) {
		// A null or empty URL is ignored, and the ImageView keeps its current content.
		if (!TextUtils.isEmpty(imgUrl)) {
			// Paths starting with "/" are local files; full URIs are kept; anything else is a
			// relative name on the image host.
			if (imgUrl.startsWith("/")) {
				imgUrl = "file://" + imgUrl;
			} else if (!imgUrl.contains("://")) {
				// For example, "a/b.jpg" becomes the image host followed by "a/b.jpg", so the host
				// string must supply any separating slash.
				imgUrl = VolleyManager.getImageHost() + imgUrl;
			}
			LogUtils.logVerbose("displayImage", imgUrl);

			// centerInside together with resize keeps the aspect ratio and fits the whole image
			// inside width x height.
			Picasso
			.with(App.getAppContext())
			.load(imgUrl)
			.centerInside()
			.resize(width, height)
			.into(imageView);
		}

	}

	public static void loadThumbnail(ImageView imageView, String imgUrl) {
		// Uses a fixed 200x200 box regardless of screen size.
		loadImage(imageView, imgUrl, 200, 200);
	}

}
