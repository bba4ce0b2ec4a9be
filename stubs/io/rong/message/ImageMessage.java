// Stand-in for the IM SDK's image body (io.rong.message.ImageMessage): thumbnail, local and remote Uris; on the
// wire the image file travels as base64 in "content".
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;
import android.util.Base64;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.push.common.ParcelUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RC:ImgMsg")
public class ImageMessage extends MessageContent {
    private Uri thumUri;
    private Uri localUri;
    private Uri remoteUri;

    public static ImageMessage obtain(Uri thumUri, Uri localUri) {
        ImageMessage m = new ImageMessage();
        m.thumUri = thumUri;
        m.localUri = localUri;
        return m;
    }

    public Uri getThumUri() {
        return thumUri;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    public void setRemoteUri(Uri remoteUri) {
        this.remoteUri = remoteUri;
    }

    @Override
    public byte[] encode() {
        try {
            // The whole local file is sent as content and remoteUri is left out, whereas the SDK
            // puts a thumbnail there and the uploaded image's URL in imageUri.
            return encodeWith(new JSONObject()
                    .put("content", Base64.encodeToString(readFile(localUri), Base64.NO_WRAP)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Bytes of a file Uri; a missing file reads as no bytes. */
    static byte[] readFile(Uri uri) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(uri.getPath())) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        } catch (IOException e) {
            return new byte[0];
        }
        return out.toByteArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, thumUri);
        ParcelUtils.writeToParcel(dest, localUri);
        ParcelUtils.writeToParcel(dest, remoteUri);
        ParcelUtils.writeToParcel(dest, getExtra());
    }
}
