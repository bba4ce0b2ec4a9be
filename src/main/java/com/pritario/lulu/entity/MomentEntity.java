/*
 * Plain data holder for one moment parsed from a JSON reply. Each getter and setter only reads or
 * writes its field, with no checks or derived values.
 */
package com.pritario.lulu.entity;

/**
 * 一条动态。JSON字段：text, commitCount, likeCount, isLike, update_time
 */
public class MomentEntity {

    private String text;
    /**
     * 评论数
     */
    private int commitCount;
    /**
     * Like count exactly as the server sent it; nothing here keeps it in step with isLike.
     */
    private int likeCount;
    /**
     * 我是否赞过
     */
    private boolean isLike;
    /**
     * 下次请求带上的last_moment_time
     */
    private String update_time;

    /**
     * Leaves every field at its Java default: null text and update_time, zero counts and isLike
     * false.
     */
    public MomentEntity() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getCommitCount() {
        return commitCount;
    }

    public void setCommitCount(int commitCount) {
        this.commitCount = commitCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }
}
