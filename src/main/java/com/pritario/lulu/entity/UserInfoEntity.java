/*
 * Holds the logged-in user returned by several user calls, and is Serializable so the whole object
 * can be stored and restored as one piece. Fields map one-to-one to JSON names. getSexString is
 * the only derived value, turning the numeric sex code into display text.
 */
package com.pritario.lulu.entity;

import java.io.Serializable;

/**
 * 登录的用户（LOGIN、UPDATE_USER_INFO、UPDATE_PHONE、UPDATE_AVATAR返回，ObjectStore保存）。
 * JSON字段名同getter/setter；可修改的字段名即UserInfoItem的TYPE_*。
 */
public class UserInfoEntity implements Serializable {

    private String id;
    /**
     * 请求头token
     */
    private String token;
    /**
     * IM account id and token, kept apart from token, which is the one sent in request headers.
     */
    private String im_id;
    private String im_token;
    private String real_name;
    /**
     * 头像，图片服务器上的相对名字
     */
    private String avatar;
    /**
     * Its JSON name equals UserInfoItem.TYPE_PHONE, the key used when the number is edited.
     */
    private String phone;
    /**
     * 性别：1男，2女，其他未知
     */
    private int sex;
    /**
     * Age as a number; a fresh object reads 0.
     */
    private int age;
    private String sign;
    private String address;
    private String introduce;

    public UserInfoEntity() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIm_id() {
        return im_id;
    }

    public void setIm_id(String im_id) {
        this.im_id = im_id;
    }

    public String getIm_token() {
        return im_token;
    }

    public void setIm_token(String im_token) {
        this.im_token = im_token;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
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
     * 性别的文字，同FriendEntity
     */
    public String getSexString() {
        // Maps 1 and 2 to the two gender words. Any other code, including the 0 of a fresh object,
        // gives an empty string rather than null.
        return sex == 1 ? "男" : sex == 2 ? "女" : "";
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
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
