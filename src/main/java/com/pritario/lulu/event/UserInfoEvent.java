/*
 * Result of logging in, with the logged-in UserInfoEntity as payload.
 */
package com.pritario.lulu.event;

import com.pritario.lulu.entity.UserInfoEntity;

/**
 * 登录的结果
 */
public class UserInfoEvent extends ResultEvent<UserInfoEntity> {

    public UserInfoEvent(boolean success, String message, UserInfoEntity data) {
        super(success, message, data);
    }
}
