/*
 * Carries an IM notice tagged "RC:AgreeReq" that holds a friend id, a text message and optional
 * sender user info. It has two wire forms that must stay in step. encode writes UTF-8 JSON with
 * the keys friendId, message and user, and the byte[] constructor reads those same keys back.
 * writeToParcel and the Parcel constructor move the same three values in a fixed order, and
 * CREATOR uses that constructor to rebuild the object from a Parcel.
 */
package com.pritario.lulu.message;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.pritario.lulu.utils.LogUtils;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.push.common.ParcelUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知 $xx同意了您的好友请求
 */
@MessageTag(value = "RC:AgreeReq")
public class DeAgreedFriendRequestMessage extends MessageContent {

    /**
     * Text of the notice; it stays null when the received JSON has no "message" key.
     */
    private String message;
    private String friendId;

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DeAgreedFriendRequestMessage(Parcel in) {

        // Reads friendId, then message, then user info, the same order writeToParcel writes them;
        // changing either side alone would swap fields.
        setFriendId(ParcelUtils.readFromParcel(in));
        setMessage(ParcelUtils.readFromParcel(in));
        setUserInfo(ParcelUtils.readFromParcel(in,UserInfo.class));
    }

    /**
     * Rebuilds a received message from the JSON that encode writes: friendId, message and, when
     * present, the user info.
     */
    public DeAgreedFriendRequestMessage(byte[] data) {
        try {
            // A malformed payload is only logged, so the object is still built, with its fields
            // left null.
            JSONObject jsonObj = new JSONObject(new String(data, "UTF-8"));
            setFriendId(jsonObj.optString("friendId", null));
            setMessage(jsonObj.optString("message", null));

            JSONObject user = jsonObj.optJSONObject("user");
            // "user" is optional, and the portrait Uri is built only when the "portrait" key is
            // present; otherwise it is null.
            if (user != null)
                setUserInfo(new UserInfo(user.optString("id"), user.optString("name", null),
                        user.has("portrait") ? Uri.parse(user.optString("portrait")) : null));

        } catch (JSONException e) {
            LogUtils.logVerbose("JSONException", e.getMessage());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets Android rebuild the message from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<DeAgreedFriendRequestMessage> CREATOR = new Parcelable.Creator<DeAgreedFriendRequestMessage>() {
        @Override
        public DeAgreedFriendRequestMessage createFromParcel(Parcel source) {
            return new DeAgreedFriendRequestMessage(source);
        }

        @Override
        public DeAgreedFriendRequestMessage[] newArray(int size) {
            return new DeAgreedFriendRequestMessage[size];
        }
    };

    /**
     * 将类的数据写入外部提供的 Parcel 中。
     *
     * @param dest  对象被写入的 Parcel。
     * @param flags 对象如何被写入的附加标志。
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The write order must match the read order in the Parcel constructor.
        ParcelUtils.writeToParcel(dest,friendId);
        ParcelUtils.writeToParcel(dest,message);
        ParcelUtils.writeToParcel(dest, getUserInfo());

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("friendId",friendId);
            jsonObj.put("message", message);

            // The "user" key is written only when user info is set, which matches the optional
            // read in the byte[] constructor.
            if (this.getJSONUserInfo() != null)
                jsonObj.putOpt("user", this.getJSONUserInfo());

        } catch (JSONException e) {
            LogUtils.logVerbose("JSONException", e.getMessage());
        }

        try {
            // null is returned only if UTF-8 is unsupported; a JSONException above still leaves
            // whichever keys were put before it.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }
}
