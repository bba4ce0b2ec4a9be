/*
 * Result of fetching the friend list, with the parsed FriendDataEntity as payload.
 */
package com.pritario.lulu.event;

import com.pritario.lulu.entity.FriendDataEntity;

/**
 * 获取朋友列表的结果
 */
public class FriendDataEvent extends ResultEvent<FriendDataEntity> {

    public FriendDataEvent(boolean success, String message, FriendDataEntity data) {
        super(success, message, data);
    }
}
