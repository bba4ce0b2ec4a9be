/*
 * Callbacks through which an update check reports its outcome: an optional upgrade, a required
 * upgrade, no update, or a text notice.
 */
package com.pritario.lulu.utils;

import com.pritario.lulu.entity.VersionInfo;

/**
 * Answers of HighlightUtils.checkUpdate, on the main thread.
 */
public interface UpdateListener {

    /**
     * The server has a newer version.
     */
    void showUpgradeDialog(VersionInfo versionInfo);

    /**
     * The server has a newer version that must be installed.
     */
    void showForcedUpgrade(VersionInfo versionInfo);

    /**
     * The outcome beside the two upgrade callbacks above.
     */
    void onNoUpdate(VersionInfo versionInfo);

    /**
     * A text for the user, e.g. why the check failed. Only sent when the check asked for notices.
     */
    void onNotice(String notice);
}
