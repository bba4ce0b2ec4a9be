/*
 * Sends account requests (login, verification codes, profile, phone, avatar, phone log) and
 * reports each result on the default EventBus. It also keeps the signed-in user's profile in a
 * static cache backed by ObjectStore. Login, updateUserInfo, updatePhone and updateAvatar write
 * the returned UserInfoEntity through setUserInfo before posting their event, so a handler calling
 * getUserInfo already sees the new profile. getUserInfo reloads the cache from ObjectStore while
 * it is null, so a stored profile can be read again after the field is empty. The verify-code and
 * phone-log calls only post events and leave the cache untouched.
 */
package com.pritario.lulu.api;

import com.pritario.lulu.entity.PhoneLogDataEntity;
import com.pritario.lulu.entity.UserInfoEntity;
import com.pritario.lulu.event.CheckVerifyCodeEvent;
import com.pritario.lulu.event.PhoneLogDataEvent;
import com.pritario.lulu.event.UserInfoDetailEvent;
import com.pritario.lulu.event.UserInfoEvent;
import com.pritario.lulu.event.UserInfoResultEvent;
import com.pritario.lulu.event.ObjectResultEvent;
import com.pritario.lulu.event.VerifyCodeEvent;
import com.pritario.lulu.network.ResponseListener;
import com.pritario.lulu.network.VolleyHelper;
import com.pritario.lulu.network.VolleyManager;
import com.pritario.lulu.utils.ObjectStore;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户API类
 */
public class UserApi {

    /**
     * Singleton, created lazily by getInstance on first call.
     */
    private static UserApi instance = null;

    /**
     * Static, so the cached profile is shared by every UserApi object, not only the singleton.
     * Null means it has not yet been loaded or set.
     */
    private static UserInfoEntity userInfo = null;

    /**
     * 用户API
     *
     * @return 用户API单例
     */
    public static UserApi getInstance() {
        if (instance == null) {
            instance = new UserApi();
        }
        return instance;
    }

    /**
     * Replaces the cache and saves it under USER_INFO_KEY in one step, keeping memory and storage
     * in step. With a null argument the field becomes null, so the next getUserInfo asks
     * ObjectStore again.
     */
    public void setUserInfo(UserInfoEntity userInfo) {
        UserApi.userInfo = userInfo;
        ObjectStore.save(ObjectStore.USER_INFO_KEY, UserApi.userInfo);
    }

    /**
     * 接口登录
     *
     * @param body 数据
     */
    public void login(Map<String, String> body) {

        VolleyHelper<UserInfoEntity> vh = new VolleyHelper<>();

        vh.sendRequest(VolleyManager.URL.LOGIN, new ResponseListener<UserInfoEntity>() {
            @Override
            public void onFailed(String msg) {
                EventBus.getDefault().post(new UserInfoEvent(false, msg, null));
            }

            @Override
            public void onSuccess(UserInfoEntity entity) {
                // Stored before the event is posted, so handlers of UserInfoEvent can read the
                // logged-in profile through getUserInfo.
                setUserInfo(entity);
                EventBus.getDefault().post(new UserInfoEvent(true, null, entity));
            }
        }, body);

    }

    /**
     * 获取用户信息
     *
     * @return 返回用户信息
     */
    public UserInfoEntity getUserInfo() {
        // Reads from ObjectStore only while the field is null. If ObjectStore also yields null,
        // this returns null and the lookup is retried on the next call.
        if (userInfo == null) {
            userInfo = ObjectStore.get(ObjectStore.USER_INFO_KEY, UserInfoEntity.class);
        }
        return userInfo;
    }

    /**
     * 获取短信验证码
     *
     * @param body 数据
     */
    public void getVerifyCode(Map<String, String> body) {

        VolleyHelper<Object> vh = new VolleyHelper<>();

        // The success payload is an untyped Object posted unchanged in VerifyCodeEvent, and no
        // user state changes.
        vh.sendRequest(VolleyManager.URL.GET_VERIFY_CODE, new ResponseListener<Object>() {
            @Override
            public void onFailed(String msg) {
                EventBus.getDefault().post(new VerifyCodeEvent(false, msg, null));
            }

            @Override
            public void onSuccess(Object o) {
                EventBus.getDefault().post(new VerifyCodeEvent(true, null, o));
            }
        }, body);
    }

    /**
     * 验证短信验证码
     *
     * @param body 数据
     */
    public void checkVerifyCode(Map<String, String> body) {

        VolleyHelper<Object> vh = new VolleyHelper<>();

        // Passes 60000 as the fourth argument to sendRequest, the largest value either API class
        // sends, and does not touch the cached profile.
        vh.sendRequest(VolleyManager.URL.CHECK_VERIFY_CODE, new ResponseListener<Object>() {
            @Override
            public void onFailed(String msg) {
                EventBus.getDefault().post(new CheckVerifyCodeEvent(false, msg, null));
            }

            @Override
            public void onSuccess(Object o) {
                EventBus.getDefault().post(new CheckVerifyCodeEvent(true, null, o));
            }
        }, body, 60000);

    }

    /**
     * 更新用户信息
     *
     * @param body 数据
     */
    public void updateUserInfo(Map<String, String> body) {

        VolleyHelper<UserInfoEntity> vh = new VolleyHelper<>();

        vh.sendRequest(VolleyManager.URL.UPDATE_USER_INFO, new ResponseListener<UserInfoEntity>() {
            @Override
            public void onFailed(String msg) {
                EventBus.getDefault().post(new UserInfoDetailEvent(false, msg, null));
            }

            @Override
            public void onSuccess(UserInfoEntity entity) {
                // The updated profile replaces the cache before UserInfoDetailEvent is posted,
                // matching the order used in login.
                setUserInfo(entity);
                EventBus.getDefault().post(new UserInfoDetailEvent(true, null, entity));
            }
        }, body);

    }

    /**
     * 更新电话
     *
     * @param body 数据
     */
    public void updatePhone(Map<String, String> body) {

        VolleyHelper<UserInfoEntity> vh = new VolleyHelper<>();

        vh.sendRequest(VolleyManager.URL.UPDATE_PHONE, new ResponseListener<UserInfoEntity>() {
            @Override
            public void onFailed(String msg) {
                // Reports through the generic ObjectResultEvent rather than a user-info event. On
                // failure the cached profile is left as it was.
                EventBus.getDefault().post(new ObjectResultEvent(false, msg, null));
            }

            @Override
            public void onSuccess(UserInfoEntity entity) {
                setUserInfo(entity);
                EventBus.getDefault().post(new ObjectResultEvent(true, null, entity));
            }
        }, body);

    }

    /**
     * 获取当前用户的电话记录
     *
     * @param body 数据
     */
    public void getPhoneLog(Map<String, String> body) {

        VolleyHelper<PhoneLogDataEntity> vh = new VolleyHelper<>();

        // The phone log goes straight into PhoneLogDataEvent; unlike the profile, it is neither
        // cached nor saved.
        vh.sendRequest(VolleyManager.URL.GET_PHONE_LOG, new ResponseListener<PhoneLogDataEntity>() {
            @Override
            public void onFailed(String msg) {
                EventBus.getDefault().post(new PhoneLogDataEvent(false, msg, null));
            }

            @Override
            public void onSuccess(PhoneLogDataEntity entity) {
                EventBus.getDefault().post(new PhoneLogDataEvent(true, null, entity));
            }
        }, body);

    }

    /**
     * 更新头像
     *
     * @param body 数据
     */
    public void updateAvatar(Map<String, String> body) {

        VolleyHelper<UserInfoEntity> vh = new VolleyHelper<>();

        vh.sendRequest(VolleyManager.URL.UPDATE_AVATAR, new ResponseListener<UserInfoEntity>() {
            @Override
            public void onFailed(String msg) {
                EventBus.getDefault().post(new UserInfoResultEvent(false, msg, null));
            }

            @Override
            public void onSuccess(UserInfoEntity entity) {
                // Same order as login: cache and store first, then post UserInfoResultEvent, so
                // avatar subscribers read the new profile from getUserInfo.
                setUserInfo(entity);
                EventBus.getDefault().post(new UserInfoResultEvent(true, null, entity));
            }
        }, body);
    }
}
