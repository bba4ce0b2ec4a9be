/*
 * A friend as returned by the server and kept in the local friends table, with snake_case field
 * names that match the JSON keys. Three ids coexist and are not interchangeable: id is the local
 * row, uid the server user, and im_id the IM account.
 */
package com.pritario.lulu.entity;

import java.io.Serializable;

/**
 * 朋友（服务器上的用户），存在本地friends表里。JSON字段名同getter/setter
 */
public class FriendEntity implements Serializable {

    /**
     * 本地friends表的id
     */
    private long id;
    /**
     * 用户id
     */
    private String uid;
    private String real_name;
    private String phone;
    /**
     * 性别：1男，2女，其他未知
     */
    private int sex;
    private int age;
    private String birthday;
    private String sign;
    /**
     * 头像，图片服务器上的相对名字
     */
    private String avatar;
    private String remark;
    /**
     * The friend's IM id, the same kind of id that real-name conversations keep in objectId.
     */
    private String im_id;
    private String address;
    private String introduce;

    public FriendEntity() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * 性别的文字
     */
    public String getSexString() {
        // Example: 1 gives 男, 2 gives 女, and 0 or any other value gives an empty string, so an
        // unset sex shows nothing.
        return sex == 1 ? "男" : sex == 2 ? "女" : "";
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getIm_id() {
        return im_id;
    }

    public void setIm_id(String im_id) {
        this.im_id = im_id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }
}
