/*
 * Result of downloading the contact backup; the payload is the contact list in
 * ContactsServerFormat form.
 */
package com.pritario.lulu.event;

import com.pritario.lulu.entity.ContactsServerFormat;

import java.util.List;

/**
 * 下载的通讯录
 */
public class ContactsListEvent extends ResultEvent<List<ContactsServerFormat>> {

    public ContactsListEvent(boolean success, String message, List<ContactsServerFormat> data) {
        super(success, message, data);
    }
}
