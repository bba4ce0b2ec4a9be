/*
 * Sends each friend and contact request through a new VolleyHelper and reports the outcome on the
 * default EventBus instead of returning it. Every method has the same shape. It picks a URL
 * constant from VolleyManager.URL and gives a ResponseListener typed to the expected payload. It
 * then posts one event class per endpoint, whose constructor takes a success flag, a message and
 * the payload. Callers must register for the matching event before calling, since nothing is
 * returned or kept here.
 */
package com.pritario.lulu.api;

import com.pritario.lulu.entity.ContactsCountEntity;
import com.pritario.lulu.entity.ContactsServerFormat;
import com.pritario.lulu.entity.FriendDataEntity;
import com.pritario.lulu.entity.SearchUserEntity;
import com.pritario.lulu.event.ContactsCountEvent;
import com.pritario.lulu.event.ContactsListEvent;
import com.pritario.lulu.event.FriendDataEvent;
import com.pritario.lulu.event.SearchUserEvent;
import com.pritario.lulu.event.UpdateContactsEvent;
import com.pritario.lulu.event.UpdateFriendsByContactsEvent;
import com.pritario.lulu.network.ResponseListener;
import com.pritario.lulu.network.VolleyHelper;
import com.pritario.lulu.network.VolleyManager;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 联系人API类
 */
public class FriendApi {

    /**
     * Shared singleton, created by the first getInstance call. The class holds no other state, so
     * every method depends only on its body argument.
     */
    private static FriendApi instance = null;

    /**
     * 联系人API
     *
     * @return 联系人API单例
     */
    public static FriendApi getInstance() {
        // Lazily creates the instance on first use; later calls get the same object.
        if (instance == null) {
            instance = new FriendApi();
        }
        return instance;
    }

    /**
     * 获取朋友列表
     *
     * @param body 数据
     */
    public void getFriends(Map<String, String> body) {

        // A fresh helper per call, typed to the entity the listener expects, so separate requests
        // never share a helper object.
        VolleyHelper<FriendDataEntity> vh = new VolleyHelper<>();

        vh.sendRequest(VolleyManager.URL.GET_FRIENDS, new ResponseListener<FriendDataEntity>() {
            @Override
            public void onFailed(String msg) {
                // On failure the event carries false, the reported message and a null payload, so
                // subscribers should check the flag before reading the entity.
                EventBus.getDefault().post(new FriendDataEvent(false, msg, null));
            }

            @Override
            public void onSuccess(FriendDataEntity entity) {
                // On success the message slot is null and the parsed entity is the payload; each
                // method below repeats this split.
                EventBus.getDefault().post(new FriendDataEvent(true, null, entity));
            }
        }, body);

    }

    /**
     * 搜索朋友
     *
     * @param body 数据
     */
    public void searchUser(Map<String, String> body) {

        VolleyHelper<SearchUserEntity> vh = new VolleyHelper<>();

        // Results arrive as SearchUserEvent with a SearchUserEntity payload. Subscribers to the
        // FriendDataEvent of getFriends do not receive them, even though this request also uses
        // the GET_FRIENDS constant.
        vh.sendRequest(VolleyManager.URL.GET_FRIENDS, new ResponseListener<SearchUserEntity>() {
            @Override
            public void onFailed(String msg) {
                EventBus.getDefault().post(new SearchUserEvent(false, msg, null));
            }

            @Override
            public void onSuccess(SearchUserEntity entity) {
                EventBus.getDefault().post(new SearchUserEvent(true, null, entity));
            }
        }, body);

    }

    /**
     * 上传联系人
     *
     * @param body 数据
     */
    public void updateContacts(Map<String, String> body) {

        VolleyHelper<Object> vh = new VolleyHelper<>();

        // Passes 30000 as a fourth argument to sendRequest, which getFriends and getContactsCount
        // leave out. The success payload stays an untyped Object.
        vh.sendRequest(VolleyManager.URL.UPDATE_CONTACTS, new ResponseListener<Object>() {
            @Override
            public void onFailed(String msg) {
                EventBus.getDefault().post(new UpdateContactsEvent(false, msg, null));
            }

            @Override
            public void onSuccess(Object o) {
                EventBus.getDefault().post(new UpdateContactsEvent(true, null, o));
            }
        }, body, 30000);

    }

    /**
     * 下载联系人
     *
     * @param body 数据
     */
    public void downloadContacts(Map<String, String> body) {

        VolleyHelper<List<ContactsServerFormat>> vh = new VolleyHelper<>();

        // The listener is typed to a list of ContactsServerFormat, so the whole decoded list is
        // posted unchanged in ContactsListEvent. The fourth argument here is 20000.
        vh.sendRequest(VolleyManager.URL.DOWNLOAD_CONTACTS, new ResponseListener<List<ContactsServerFormat>>() {
            @Override
            public void onFailed(String msg) {
                EventBus.getDefault().post(new ContactsListEvent(false, msg, null));
            }

            @Override
            public void onSuccess(List<ContactsServerFormat> contacts) {
                EventBus.getDefault().post(new ContactsListEvent(true, null, contacts));
            }
        }, body, 20000);

    }

    /**
     * 获取联系人统计
     *
     * @param body 数据
     */
    public void getContactsCount(Map<String, String> body) {

        VolleyHelper<ContactsCountEntity> vh = new VolleyHelper<>();

        // Follows the getFriends shape with no fourth argument, delivering a ContactsCountEntity
        // in ContactsCountEvent.
        vh.sendRequest(VolleyManager.URL.GET_CONTACTS_COUNT, new ResponseListener<ContactsCountEntity>() {
            @Override
            public void onFailed(String msg) {
                EventBus.getDefault().post(new ContactsCountEvent(false, msg, null));
            }

            @Override
            public void onSuccess(ContactsCountEntity entity) {
                EventBus.getDefault().post(new ContactsCountEvent(true, null, entity));
            }
        }, body);

    }

    /**
     * 联系人导入
     *
     * @param body 数据
     */
    public void updateFriendsByContacts(Map<String, String> body) {

        VolleyHelper<Object> vh = new VolleyHelper<>();

        // Same pattern as updateContacts with an Object payload, but it posts
        // UpdateFriendsByContactsEvent and passes 20000 as the fourth argument.
        vh.sendRequest(VolleyManager.URL.UPDATE_FRIENDS_BY_CONTACTS, new ResponseListener<Object>() {
            @Override
            public void onFailed(String msg) {
                EventBus.getDefault().post(new UpdateFriendsByContactsEvent(false, msg, null));
            }

            @Override
            public void onSuccess(Object o) {
                EventBus.getDefault().post(new UpdateFriendsByContactsEvent(true, null, o));
            }
        }, body, 20000);

    }
}
