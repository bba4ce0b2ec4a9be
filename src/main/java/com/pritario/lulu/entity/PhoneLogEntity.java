/*
 * Plain bean for one friend's number change, with an enum that codes what happened when local
 * contacts were updated from it. The record's update_state holds one of those codes as a raw int,
 * and 0 means the record has not been handled yet.
 */
package com.pritario.lulu.entity;

/**
 * 朋友的换号记录，存在本地phone_log表里。JSON字段名同getter/setter
 */
public class PhoneLogEntity {

    /**
     * 更新本地联系人的结果，value存入update_state；0表示还没处理
     */
    public enum UpdateState {
        /**
         * Codes start at 1 so the stored 0 stays free for unprocessed records; getValue() is what
         * goes into update_state, e.g. EXISTS stores 3.
         */
        SUCCESS(1), NO_FOUND(2), EXISTS(3), NO_PERMISSION(4);

        private int value;

        UpdateState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Numeric id of the record, 0 until set.
     */
    private int id;
    /**
     * 换号的用户id
     */
    private String user_id;
    /**
     * 旧号码，用","隔开
     */
    private String old_phones;
    /**
     * A single number, unlike old_phones, which may hold several.
     */
    private String new_phone;
    /**
     * 换号时间（秒）
     */
    private int update_time;
    /**
     * Stores an UpdateState value or 0 as an int rather than the enum, so turning it back into an
     * enum means matching getValue() by hand.
     */
    private int update_state;

    public PhoneLogEntity() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getOld_phones() {
        return old_phones;
    }

    public void setOld_phones(String old_phones) {
        this.old_phones = old_phones;
    }

    public String getNew_phone() {
        return new_phone;
    }

    public void setNew_phone(String new_phone) {
        this.new_phone = new_phone;
    }

    public int getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(int update_time) {
        this.update_time = update_time;
    }

    public int getUpdate_state() {
        return update_state;
    }

    public void setUpdate_state(int update_state) {
        this.update_state = update_state;
    }
}
