/*
 * Result of building friends from contacts; UpdateFriendsByContactsEvent extends it.
 */
package com.pritario.lulu.event;

/**
 * 由通讯录生成朋友的结果
 */
public class ContactsSyncEvent extends ResultEvent<Object> {

    public ContactsSyncEvent(boolean success, String message, Object data) {
        super(success, message, data);
    }
}
