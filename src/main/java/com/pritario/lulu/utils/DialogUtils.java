/*
 * Builds and shows AlertDialogs on a given Activity: a message dialog, a confirm dialog, a
 * custom-view dialog and a list dialog. Every dialog is shown immediately and then passed to
 * attachDismissListener. That step tells a BaseActivity host when the dialog appears and again
 * when it is dismissed. Hosts that are not a BaseActivity get no callbacks.
 */
package com.pritario.lulu.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.pritario.lulu.R;
import com.pritario.lulu.activity.BaseActivity;

public class DialogUtils {

	/**
	 * 显示对话框.
	 * 
	 * @param activity
	 *            上下文.
	 * @param title
	 *            标题.
	 * @param content
	 *            内容.
	 * @param listener
	 *            事件监听器.
	 */
	public static AlertDialog showAlertDialog(Activity activity, String title, String content, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// The title is optional here, unlike the other builders, which set it unconditionally.
		if (title != null) {
			builder.setTitle(title);
		}
		builder.setMessage(content);
		builder.setPositiveButton(R.string.ok, listener);
		AlertDialog dialog = builder.create();
		dialog.show();
		// Called after show(), so onDialogShown runs once the dialog is already on screen.
		attachDismissListener(activity, dialog);
		return dialog;
	}

	/**
	 * Two-button dialog with okListener on the positive button and cancelListener on the negative
	 * one. Clicking either button closes the dialog, which in turn fires the dismiss callback set
	 * by attachDismissListener.
	 */
	public static AlertDialog showConfirmDialog(Activity activity, String title, String content,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(content);
		builder.setPositiveButton(R.string.ok, okListener);
		builder.setNegativeButton(R.string.cancel, cancelListener);
		AlertDialog dialog = builder.create();
		dialog.show();
		attachDismissListener(activity, dialog);
		return dialog;
	}

	/**
	 * 显示自定义视图弹出框.
	 * 
	 * @param activity
	 *            上下文.
	 * @param title
	 *            标题.
	 * @param view
	 *            视图.
	 */
	public static void showViewDialogRes(Activity activity, int title, View view) {
		// Resolves the string resource id to text and delegates, so the dialog gets the same shown
		// and dismissed notifications.
		showViewDialog(activity, activity.getString(title), view);
	}
	
	/**
	 * The shown notification fires synchronously here, and the dismissed one fires later from the
	 * listener. If a caller sets another OnDismissListener on the dialog afterwards, it replaces
	 * this one and the host never hears of the dismissal.
	 */
	private static void attachDismissListener(final Activity activity, Dialog dialog) {
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (activity instanceof BaseActivity) {
					((BaseActivity) activity).onDialogDismissed(dialog);
				}
			}
		});
		if (activity instanceof BaseActivity) {
			((BaseActivity) activity).onDialogShown(dialog);
		}
	}

	public static void showViewDialog(Activity activity, String title, View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setView(view);
		AlertDialog dialog = builder.create();
		dialog.show();
		attachDismissListener(activity, dialog);
	}

	public static void showListDialog(Activity activity, String title, String[] items,
			DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		// Tapping an item passes its index to listener as the which argument and closes the
		// dialog.
		builder.setItems(items, listener);
		AlertDialog dialog = builder.create();
		dialog.show();
		attachDismissListener(activity, dialog);
	}

}
