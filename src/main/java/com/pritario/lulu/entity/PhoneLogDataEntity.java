/*
 * Wraps one GET_PHONE_LOG reply: the list of new number-change records plus the time string to
 * send on the next request, with plain field access only.
 */
package com.pritario.lulu.entity;

import java.util.List;

/**
 * GET_PHONE_LOG返回的数据：新的换号记录和这次的更新时间
 */
public class PhoneLogDataEntity {

    /**
     * Null until a setter or JSON mapping fills it, so callers check it before iterating.
     */
    private List<PhoneLogEntity> phone_log;
    /**
     * 下次请求带上的last_update_time
     */
    private String update_time;

    public PhoneLogDataEntity() {
    }

    public List<PhoneLogEntity> getPhone_log() {
        return phone_log;
    }

    public void setPhone_log(List<PhoneLogEntity> phone_log) {
        this.phone_log = phone_log;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }
}
