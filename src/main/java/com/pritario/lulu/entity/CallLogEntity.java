/*
 * Plain holder for one call-log row. After grouping, one object stands for a single number, and
 * the two counters sum up that number's calls.
 */
package com.pritario.lulu.entity;

import java.io.Serializable;

/**
 * 通话记录（来自系统通话记录）
 */
public class CallLogEntity implements Serializable {

    /**
     * 通话记录的_ID
     */
    private String id;
    /**
     * 联系人名字，""表示没有对应的联系人
     */
    private String name;
    private String phoneNumber;
    /**
     * CallLog.Calls的类型：1呼入，2呼出，3未接
     */
    private int type;
    /**
     * 通话时间（毫秒）
     */
    private long time;
    /**
     * 通话时长（秒）
     */
    private int longTime;
    /**
     * 分组后该号码的呼出次数
     */
    private int callNum;
    /**
     * 分组后该号码的其他（呼入、未接）次数
     */
    private int receiveNum;

    public CallLogEntity() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getLongTime() {
        return longTime;
    }

    public void setLongTime(int longTime) {
        this.longTime = longTime;
    }

    /**
     * Sets the count outright; addCallNum then raises it by one for each further call.
     */
    public void setCallNum(int callNum) {
        this.callNum = callNum;
    }

    /**
     * Example: setCallNum(1) followed by two addCallNum calls leaves 3.
     */
    public void addCallNum() {
        callNum++;
    }

    public void setReceiveNum(int receiveNum) {
        this.receiveNum = receiveNum;
    }

    /**
     * Same as addCallNum, but for the other-calls count; e.g. setReceiveNum(0) followed by one
     * call leaves 1.
     */
    public void addReceiveNum() {
        receiveNum++;
    }
}
