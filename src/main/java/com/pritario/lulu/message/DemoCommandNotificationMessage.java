/*
 * Defines a command notification tagged "RC:CmdNtf" with flag NONE, carrying a name and an
 * optional data string. encode turns both into UTF-8 JSON, writeToParcel and the Parcel
 * constructor move name then data in that order, and CREATOR rebuilds instances from a Parcel.
 */
package com.pritario.lulu.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pritario.lulu.utils.LogUtils;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.push.common.ParcelUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RC:CmdNtf", flag = MessageTag.NONE)
public class DemoCommandNotificationMessage extends MessageContent {

    /**
     * Leaves both fields null; encode then yields an empty JSON object, because put with a null
     * value drops the key.
     */
    protected DemoCommandNotificationMessage() {
    }

    /**
     * DemoCommandNotificationMessage 消息名称
     */
    private String name;

    /**
     * DemoCommandNotificationMessage 消息数据
     */
    private String data;

    /**
     * DemoCommandNotificationMessage 消息构造函数
     *
     * @param in 接收消息的Parcel.
     */
    public DemoCommandNotificationMessage(Parcel in) {
        // Reads name before data, the same order writeToParcel writes them.
        name = ParcelUtils.readFromParcel(in);
        data = ParcelUtils.readFromParcel(in);
    }

    public static final Parcelable.Creator<DemoCommandNotificationMessage> CREATOR = new Parcelable.Creator<DemoCommandNotificationMessage>() {

        public DemoCommandNotificationMessage createFromParcel(Parcel source) {
            return new DemoCommandNotificationMessage(source);
        }

        public DemoCommandNotificationMessage[] newArray(int size) {
            return new DemoCommandNotificationMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("name", name);

            // The "data" key is written only for a non-empty value, so null and "" both omit it.
            if (!TextUtils.isEmpty(data))
                jsonObj.put("data", data);

        } catch (JSONException e) {
            LogUtils.logVerbose("JSONException", e.getMessage());
        }

        try {
            // null is returned only if UTF-8 is unsupported.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 将类的数据写入外部提供的 Parcel 中。
     *
     * @param dest  对象被写入的 Parcel。
     * @param flags 对象如何被写入的附加标志。
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, name);
        ParcelUtils.writeToParcel(dest, data);
    }
}
