// Stand-in for the IM SDK's voice body (io.rong.message.VoiceMessage): a local audio file and its duration in
// seconds; on the wire the audio travels as base64 in "content".
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;
import android.util.Base64;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.push.common.ParcelUtils;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RC:VcMsg")
public class VoiceMessage extends MessageContent {
    private Uri uri;
    private int duration;

    public static VoiceMessage obtain(Uri uri, int duration) {
        VoiceMessage m = new VoiceMessage();
        m.uri = uri;
        m.duration = duration;
        return m;
    }

    public Uri getUri() {
        return uri;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public byte[] encode() {
        try {
            return encodeWith(new JSONObject().put("duration", duration)
                    .put("content", Base64.encodeToString(ImageMessage.readFile(uri), Base64.NO_WRAP)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Unlike the SDK class, this one has no CREATOR, so a voice body written here can't be read
     * back from a Parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, uri);
        dest.writeInt(duration);
        ParcelUtils.writeToParcel(dest, getExtra());
    }
}
