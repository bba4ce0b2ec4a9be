/*
 * Turns a raw JSON response string into a ResponseEntity, picking the generic data type from the
 * VolleyManager.URL endpoint the request went to. fastjson's TypeReference keeps the type
 * argument, so data is deserialised into the matching entity or list. VolleyHelper then reads ret,
 * msg and data from the result.
 */
package com.pritario.lulu.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.pritario.lulu.entity.ContactsCountEntity;
import com.pritario.lulu.entity.ContactsServerFormat;
import com.pritario.lulu.entity.FriendDataEntity;
import com.pritario.lulu.entity.MomentEntity;
import com.pritario.lulu.entity.PhoneLogDataEntity;
import com.pritario.lulu.entity.UserInfoEntity;
import com.pritario.lulu.entity.VersionInfo;
import com.pritario.lulu.utils.LogUtils;

import java.util.List;

/**
 * 解析数据
 */

public class ParseUtil {

    /**
     * Logs the raw response first; any URL value without a case below leaves entity null.
     */
    public static ResponseEntity parse(VolleyManager.URL url, String result) {
        LogUtils.logVerbose("response>" + url.getUrl(), "-->" + result);
        ResponseEntity entity = null;
        switch (url) {
            case CHECK_VERSION:
                entity = JSON.parseObject("" + result, new TypeReference<ResponseEntity<VersionInfo>>() {
                });
                break;
            case LOGIN:
                entity = JSON.parseObject(result, new TypeReference<ResponseEntity<UserInfoEntity>>() {
                });
                break;
            case GET_PHONE_LOG:
                entity = JSON.parseObject(result, new TypeReference<ResponseEntity<PhoneLogDataEntity>>() {
                });
                break;
            case ADD_MOMENT:
                // Parsed without a type argument, so data is not bound to any entity class.
                entity = JSON.parseObject(result, ResponseEntity.class);
                break;

            case GET_CONTACTS_COUNT:
                //获取通讯录电话数量
                entity = JSON.parseObject(result,new TypeReference<ResponseEntity<ContactsCountEntity>>(){});
                break;
            case CHECK_VERIFY_CODE:
            // These endpoints share Object data, so their payload is not mapped to an entity.
            case GET_VERIFY_CODE:
            case UPDATE_CONTACTS:
            case UPDATE_FRIENDS_BY_CONTACTS:
                entity = JSON.parseObject(result, new TypeReference<ResponseEntity<Object>>() {
                });

                break;
            case DOWNLOAD_CONTACTS:
                // data here is a JSON array, read as a list of ContactsServerFormat.
                entity = JSON.parseObject(result, new TypeReference<ResponseEntity<List<ContactsServerFormat>>>() {
                });

                break;
            case GET_FRIENDS:
                entity = JSON.parseObject(result, new TypeReference<ResponseEntity<FriendDataEntity>>() {
                });
                break;
            case UPDATE_USER_INFO:
            // All three profile updates return user data and parse to UserInfoEntity, as LOGIN
            // does.
            case UPDATE_PHONE:
            case UPDATE_AVATAR:
                entity = JSON.parseObject(result, new TypeReference<ResponseEntity<UserInfoEntity>>() {
                });
                break;
            case GET_MOMENTS_NEW:
                // data is a JSON array of moments.
                entity = JSON.parseObject(result, new TypeReference<ResponseEntity<List<MomentEntity>>>() {
                });
                break;
        }
        return entity;
    }
}
