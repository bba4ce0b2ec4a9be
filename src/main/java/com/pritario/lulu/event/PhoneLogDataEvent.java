/*
 * Result of fetching number-change records, carrying the records and the next update time.
 */
package com.pritario.lulu.event;

import com.pritario.lulu.entity.PhoneLogDataEntity;

/**
 * 获取换号记录的结果
 */
public class PhoneLogDataEvent extends ResultEvent<PhoneLogDataEntity> {

    public PhoneLogDataEvent(boolean success, String message, PhoneLogDataEntity data) {
        super(success, message, data);
    }
}
