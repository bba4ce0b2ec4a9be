/*
 * Response body for an incremental friends fetch: only the friends that changed, plus the time to
 * send next to get later changes.
 */
package com.pritario.lulu.entity;

import java.util.List;

/**
 * GET_FRIENDS返回的数据：变化了的朋友和这次的更新时间
 */
public class FriendDataEntity {

    private List<FriendEntity> friends;
    /**
     * 下次请求带上的update_time
     */
    private String update_time;

    public FriendDataEntity() {
    }

    public List<FriendEntity> getFriends() {
        return friends;
    }

    public void setFriends(List<FriendEntity> friends) {
        this.friends = friends;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }
}
