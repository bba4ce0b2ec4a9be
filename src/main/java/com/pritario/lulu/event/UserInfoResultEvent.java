/*
 * Result of changing the avatar, with the updated UserInfoEntity as payload.
 */
package com.pritario.lulu.event;

import com.pritario.lulu.entity.UserInfoEntity;

/**
 * 修改头像的结果
 */
public class UserInfoResultEvent extends ResultEvent<UserInfoEntity> {

    public UserInfoResultEvent(boolean success, String message, UserInfoEntity data) {
        super(success, message, data);
    }
}
