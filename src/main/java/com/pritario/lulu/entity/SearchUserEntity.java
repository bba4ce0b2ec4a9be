/*
 * Result type for a user search that declares no fields, so a SearchUserEvent's payload carries no
 * user data.
 */
package com.pritario.lulu.entity;

/**
 * 搜索用户的结果
 */
public class SearchUserEntity {

    public SearchUserEntity() {
    }
}
