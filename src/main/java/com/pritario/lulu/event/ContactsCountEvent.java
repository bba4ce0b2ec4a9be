/*
 * Result of asking how many contacts are backed up on the server, with a ContactsCountEntity
 * payload.
 */
package com.pritario.lulu.event;

import com.pritario.lulu.entity.ContactsCountEntity;

/**
 * 服务器上备份的通讯录数量
 */
public class ContactsCountEvent extends ResultEvent<ContactsCountEntity> {

    public ContactsCountEvent(boolean success, String message, ContactsCountEntity data) {
        super(success, message, data);
    }
}
