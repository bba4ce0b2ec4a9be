/*
 * Gives a readable file path for a picked image's Uri. A file-scheme Uri hands back its own path
 * untouched. Any other scheme is streamed through the ContentResolver into the file at
 * CachePaths.newPicturePath(), and that path is returned. Any failure along the way is logged and
 * yields null.
 */
package com.pritario.lulu.chat.media;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.pritario.lulu.utils.LogUtils;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked image's Uri into a file path: a file Uri gives its own path, a content Uri is
 * copied into a new picture file under CachePaths. Null when it cannot be read.
 */
public class FilePathResolver {

    public static String getPath(Context context, Uri uri) {
        // Only file Uris skip the copy; content Uris and any other scheme go through
        // openInputStream below.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = CachePaths.newPicturePath();
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(path);
            try {
                byte[] buffer = new byte[8192];
                int count;
                // Copies in 8 KB chunks until read reports the end of the stream.
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
            } finally {
                in.close();
                out.close();
            }
            return path;
        } catch (Exception e) {
            LogUtils.logError("FilePathResolver", "cannot read " + uri + ": " + e);
            return null;
        }
    }
}
