/*
 * Holds one address-book contact with its phone numbers and, when a number belongs to a known
 * friend, that friend. Phones is a list of nested Phone rows, each pointing back to its contact
 * through contactId. The list is null until setPhones is called, so readers must check for null
 * before iterating.
 */
package com.pritario.lulu.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 手机通讯录里的一个联系人
 */
public class ContactEntity implements Serializable {

    /**
     * ContactsContract.Contacts._ID
     */
    private long id;
    private String name;
    /**
     * 名字的全拼，用于排序
     */
    private String quanPin;
    /**
     * 设置之前为null
     */
    private List<Phone> phones;
    /**
     * 号码对应的朋友，没有为null
     */
    private FriendEntity friendInfo;

    public ContactEntity() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQuanPin() {
        return quanPin;
    }

    public void setQuanPin(String quanPin) {
        this.quanPin = quanPin;
    }

    /**
     * Returns the list itself, so changes made by the caller change this contact too.
     */
    public List<Phone> getPhones() {
        return phones;
    }

    public void setPhones(List<Phone> phones) {
        this.phones = phones;
    }

    public FriendEntity getFriendInfo() {
        return friendInfo;
    }

    public void setFriendInfo(FriendEntity friendInfo) {
        this.friendInfo = friendInfo;
    }

    /**
     * 联系人的一个号码（ContactsContract.Data的一行）
     */
    public static class Phone implements Serializable {

        /**
         * Holds the same value as the owning ContactEntity's id, linking the number to its
         * contact.
         */
        private long contactId;
        /**
         * ContactsContract.Data._ID
         */
        private long locId;
        private String phone;

        public Phone() {
        }

        public long getContactId() {
            return contactId;
        }

        public void setContactId(long contactId) {
            this.contactId = contactId;
        }

        public long getLocId() {
            return locId;
        }

        public void setLocId(long locId) {
            this.locId = locId;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
