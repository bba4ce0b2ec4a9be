/*
 * Shows the about screen, putting the installed package's version name into the about_version
 * string; if the package lookup fails, the text is shown with an empty version.
 */
package com.pritario.lulu.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.pritario.lulu.R;

/**
 * 关于: app name and version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setHomeUpAndTitle(true, R.string.about);
        // Starts empty, so the text is still set when getPackageInfo throws and only the stack
        // trace is printed.
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.version_tv)).setText(getString(R.string.about_version, versionName));
    }
}
