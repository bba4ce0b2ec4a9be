/*
 * Holds a single count of contacts backed up on the server; it reads 0 until set.
 */
package com.pritario.lulu.entity;

/**
 * 服务器上备份的通讯录数量
 */
public class ContactsCountEntity {

    private int contacts_count;

    public ContactsCountEntity() {
    }

    public int getContacts_count() {
        return contacts_count;
    }

    public void setContacts_count(int contacts_count) {
        this.contacts_count = contacts_count;
    }
}
