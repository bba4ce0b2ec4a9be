/*
 * Shows a camera preview on a SurfaceView and opens the camera once its surface exists, either
 * straight from onResume or from surfaceCreated. A decoded result arrives in handleDecode, which
 * beeps and vibrates, opens QRCodeResultActivity with the text under "result" and finishes.
 * onPause drops the capture handler, and onDestroy releases the beep player.
 */
package com.pritario.lulu.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.mining.app.zxing.a.c;
import com.mining.app.zxing.b.g;
import com.mining.app.zxing.view.ViewfinderView;
import com.pritario.lulu.R;

import java.io.IOException;
import java.util.Vector;

/**
 * Scans a QR code with the camera and opens the result screen.
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback {

	private com.mining.app.zxing.b.a_2 captureHandler;

	private ViewfinderView viewfinderView;
	/**
	 * Tells onResume whether it can open the camera now or must wait for surfaceCreated;
	 * surfaceDestroyed clears it.
	 */
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private g inactivityTimer;
	private MediaPlayer mediaPlayer;
	/**
	 * Recomputed on each resume: true only in normal ringer mode.
	 */
	private boolean playBeep;
	private boolean vibrate;

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * Returns null before the camera has been set up and after onPause.
	 */
	public Handler getHandler() {
		return captureHandler;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrcode_capture_activity);

		c.a(getApplication());

		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		hasSurface = false;
		inactivityTimer = new g(this);
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.b();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			// Push-buffer surfaces are required for camera preview on old Android versions.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// Reset on every resume and passed as null to the handler's constructor.
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Silent and vibrate ringer modes suppress the beep, but vibration stays on.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (captureHandler != null) {
			captureHandler.a();
			// Set to null so the next initCamera builds a new handler.
			captureHandler = null;
		}
		c.a().b();
	}

	/**
	 * If opening fails with an IOException or RuntimeException, it returns before a handler is
	 * created, so no scanning happens and no error is shown.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			c.a().a(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (captureHandler == null) {
			captureHandler = new com.mining.app.zxing.b.a_2(this, decodeFormats,
					characterSet);
		}

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard stops a second surfaceCreated call from opening the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;

	}

	/**
	 * Text "abc" opens QRCodeResultActivity with extra "result" = "abc"; empty text only shows a
	 * failure toast. The activity finishes in both cases.
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		inactivityTimer.a();
		playBeepAndVibrate();
		String resultString = result.getText();
		if (resultString.equals("")) {
			Toast.makeText(MipcaActivityCapture.this, "Scan failed!",
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(MipcaActivityCapture.this, "Scan success",
					Toast.LENGTH_SHORT).show();
			Intent resultIntent = new Intent(this, QRCodeResultActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("result", resultString);
			resultIntent.putExtras(bundle);
			startActivity(resultIntent);
		}
		finish();
	}

	/**
	 * Builds the player only when the beep is allowed and none exists yet. An IOException drops
	 * the player, so playBeepAndVibrate then skips the sound. setVolumeControlStream lets the
	 * volume keys adjust the music stream the beep uses.
	 */
	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(0.10f, 0.10f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	/**
	 * Vibration length in milliseconds.
	 */
	private static final long VIBRATE_DURATION = 200L;

	private void playBeepAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	// Rewinds the beep so it can be played again
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	public void drawViewfinder() {
		viewfinderView.a();
	}
}
