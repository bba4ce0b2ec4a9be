/*
 * Result of a user search, whose SearchUserEntity payload holds no fields.
 */
package com.pritario.lulu.event;

import com.pritario.lulu.entity.SearchUserEntity;

/**
 * 搜索用户的结果
 */
public class SearchUserEvent extends ResultEvent<SearchUserEntity> {

    public SearchUserEvent(boolean success, String message, SearchUserEntity data) {
        super(success, message, data);
    }
}
