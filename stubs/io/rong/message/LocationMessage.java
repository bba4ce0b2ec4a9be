// Stand-in for the IM SDK's location body (io.rong.message.LocationMessage): latitude, longitude and the address
// (poi) text.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.push.common.ParcelUtils;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RC:LBSMsg")
public class LocationMessage extends MessageContent {
    private double lat;
    private double lng;
    private String poi;

    /**
     * imgUri is ignored here, while the SDK's LocationMessage keeps it as the map snapshot that
     * getImgUri returns.
     */
    public static LocationMessage obtain(double lat, double lng, String poi, Uri imgUri) {
        LocationMessage m = new LocationMessage();
        m.lat = lat;
        m.lng = lng;
        m.poi = poi;
        return m;
    }

    public String getPoi() {
        return poi;
    }

    @Override
    public byte[] encode() {
        try {
            return encodeWith(new JSONObject().put("latitude", lat).put("longitude", lng).putOpt("poi", poi));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        ParcelUtils.writeToParcel(dest, poi);
        ParcelUtils.writeToParcel(dest, getExtra());
    }
}
