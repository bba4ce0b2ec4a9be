/*
 * Gives a fixed JPEG path in the app's external cache directory for a temporary avatar image.
 */
package com.pritario.lulu.utils;

import com.pritario.lulu.common.App;

import java.io.File;

public class AvatarFileUtils {
	
	public static File getTempAvatarFile() {
		File dir = App.getAppContext().getExternalCacheDir();
		return new File(dir, "temp_avatar.jpg");
	}

}
