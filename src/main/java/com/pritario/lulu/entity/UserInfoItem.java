/*
 * One editable row of the profile screen: a type key and the text shown for it. The key doubles as
 * the parameter name sent when that field is updated. getNameRes turns it into the row's label
 * resource.
 */
package com.pritario.lulu.entity;

import com.pritario.lulu.R;

import java.io.Serializable;

/**
 * 资料页的一行。type即UPDATE_USER_INFO提交的参数名（UserInfoEntity的JSON字段名）
 */
public class UserInfoItem implements Serializable {

    public static final String TYPE_REAL_NAME = "real_name";
    public static final String TYPE_ADDRESS = "address";
    public static final String TYPE_AGE = "age";
    public static final String TYPE_PHONE = "phone";
    /**
     * 值为"男"/"女"
     */
    public static final String TYPE_SEX = "sex";
    public static final String TYPE_SIGN = "sign";
    public static final String TYPE_INTRODUCE = "introduce";

    /**
     * type is fixed at construction; only value can change as the row is edited.
     */
    private String type;
    private String value;

    public UserInfoItem(String type, String value) {
        this.type = type;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * 该行的名称
     */
    public int getNameRes() {
        // A switch on a String compares with equals, so a null type throws NullPointerException
        // here.
        switch (type) {
            case TYPE_REAL_NAME:
                return R.string.user_info_real_name;
            case TYPE_ADDRESS:
                return R.string.user_info_address;
            case TYPE_AGE:
                return R.string.user_info_age;
            case TYPE_PHONE:
                return R.string.user_info_phone;
            case TYPE_SEX:
                return R.string.user_info_sex;
            case TYPE_SIGN:
                return R.string.user_info_sign;
            // Any key not listed, TYPE_INTRODUCE included, lands on the introduce label. A new
            // TYPE_ constant therefore needs its own case, or its row is shown with that label.
            default:
                return R.string.user_info_introduce;
        }
    }
}
