/*
 * Result of fetching moments; the payload is the list of parsed MomentEntity items.
 */
package com.pritario.lulu.event;

import com.pritario.lulu.entity.MomentEntity;

import java.util.List;

/**
 * 获取动态的结果
 */
public class MomentListEvent extends ResultEvent<List<MomentEntity>> {

    public MomentListEvent(boolean success, String message, List<MomentEntity> data) {
        super(success, message, data);
    }
}
