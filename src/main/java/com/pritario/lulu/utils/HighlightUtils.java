/*
 * Static helpers for search highlighting, the update check and download, and notifications.
 * checkUpdate sends CHECK_VERSION through VolleyHelper and hands the outcome to a caller-supplied
 * UpdateListener, whose callbacks decide what to show. downloadUpdate then fetches the apk from a
 * VersionInfo's name and url. showNotification builds a tap target from a class and uses the class
 * name to pick the notification id.
 */
package com.pritario.lulu.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.pritario.lulu.R;
import com.pritario.lulu.common.App;
import com.pritario.lulu.entity.VersionInfo;
import com.pritario.lulu.network.ResponseListener;
import com.pritario.lulu.network.VolleyHelper;
import com.pritario.lulu.network.VolleyManager;

/**
 * Search highlighting, the update check and download, and status-bar notices.
 */
public class HighlightUtils {

    /**
     * Plain text, with no highlight left from a recycled row.
     */
    public static void highlight(TextView textView, String text) {
        // Setting plain text replaces any earlier SpannableString, which is how a recycled row
        // loses an old highlight.
        textView.setText(text);
    }

    /**
     * Colours the first occurrence of keywords in text, ignoring case. Text without it is shown
     * plain.
     */
    public static void highlight(TextView textView, String text, String keywords) {
        // Empty keywords would match at index 0 with length 0, so they take the plain path too;
        // null text goes to setText unchanged.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keywords)) {
            textView.setText(text);
            return;
        }
        // The index comes from the lowercased text and is applied to the original, e.g. text
        // "Alice" with keywords "LI" gives start 1 and colours "li".
        int start = text.toLowerCase().indexOf(keywords.toLowerCase());
        // Only the first match is coloured; later occurrences stay plain.
        if (start < 0) {
            textView.setText(text);
            return;
        }
        SpannableString spannable = new SpannableString(text);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text inserted at either
        // edge.
        spannable.setSpan(new ForegroundColorSpan(textView.getResources().getColor(R.color.common_green)),
                start, start + keywords.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
    }

    /**
     * Asks the server for the latest version and compares it with this app's versionCode. A newer
     * one goes to showUpgradeDialog (showForcedUpgrade when it is forced), otherwise onNoUpdate. With showNotice, "already the latest"
     * and failures also go to onNotice.
     */
    public static void checkUpdate(final Activity activity, final boolean showNotice, final UpdateListener listener) {
        VolleyHelper<VersionInfo> vh = new VolleyHelper<>();
        vh.sendRequest(VolleyManager.URL.CHECK_VERSION, new ResponseListener<VersionInfo>() {
            @Override
            public void onSuccess(VersionInfo versionInfo) {
                // A null reply counts as no update. Only a strictly higher code counts: server 12
                // against installed 11 triggers an upgrade, 11 against 11 does not.
                if (versionInfo != null && versionInfo.getVersionCode() > getVersionCode(activity)) {
                    // The two upgrade callbacks exclude each other, and neither is followed by
                    // onNotice.
                    if (versionInfo.isForced()) {
                        listener.showForcedUpgrade(versionInfo);
                    } else {
                        listener.showUpgradeDialog(versionInfo);
                    }
                } else {
                    // Also called when versionInfo is null, so listeners must accept null here.
                    listener.onNoUpdate(versionInfo);
                    if (showNotice) {
                        listener.onNotice("已是最新版本");
                    }
                }
            }

            @Override
            public void onFailed(String message) {
                // Without showNotice a failure is silent: no listener callback runs.
                if (showNotice) {
                    listener.onNotice(message);
                }
            }
        }, null);
    }

    /**
     * versionCode of this app, 0 if it cannot be read.
     */
    private static int getVersionCode(Context context) {
        try {
            // Flag 0 asks for no extra package data; versionCode is part of the base PackageInfo.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Returning 0 makes any server versionCode above 0 count as newer.
            return 0;
        }
    }

    /**
     * Downloads the apk with DownloadManager into the app's download folder; the system
     * notification shows the progress and opens the file when done.
     */
    public static void downloadUpdate(Context context, String versionName, String url) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // Title shown in the download notification: the app name, a space and versionName.
        request.setTitle(context.getString(R.string.app_name) + " " + versionName);
        // The apk MIME type lets the completed download be opened as an installable package.
        request.setMimeType("application/vnd.android.package-archive");
        // The notification stays visible during the download and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Saves into the app's external files Downloads folder under a name built from
        // versionName, e.g. "1.2" gives lulu_1.2.apk.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "lulu_" + versionName + ".apk");
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The id returned by enqueue is discarded, so this class cannot track or cancel the
        // download.
        downloadManager.enqueue(request);
    }

    /**
     * Status-bar notice that opens target when tapped.
     */
    public static void showNotification(Class<?> target, String title, String content) {
        // The app context works without an Activity, which is why the intent needs
        // FLAG_ACTIVITY_NEW_TASK.
        Context context = App.getAppContext();
        Intent intent = new Intent(context, target);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With request code 0, notices for the same target class share one PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes it.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        // The app's own icon is used as the small icon.
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // The id is the hash of the class name, so a new notice for the same target replaces the
        // old one, while notices for different targets stack.
        manager.notify(target.getName().hashCode(), builder.build());
    }
}
