/*
 * Result of editing profile fields, with the updated UserInfoEntity as payload.
 */
package com.pritario.lulu.event;

import com.pritario.lulu.entity.UserInfoEntity;

/**
 * 修改资料的结果
 */
public class UserInfoDetailEvent extends ResultEvent<UserInfoEntity> {

    public UserInfoDetailEvent(boolean success, String message, UserInfoEntity data) {
        super(success, message, data);
    }
}
