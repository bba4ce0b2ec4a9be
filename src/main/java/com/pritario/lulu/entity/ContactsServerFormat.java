/*
 * One contact in the shape exchanged with the server: the name goes in remark, and all numbers are
 * joined into one string, e.g. "123|456" for two numbers.
 */
package com.pritario.lulu.entity;

/**
 * 上传/下载通讯录时一个联系人的格式
 */
public class ContactsServerFormat {

    /**
     * 联系人名字
     */
    private String remark;
    /**
     * 号码，用"|"隔开
     */
    private String phones;

    public ContactsServerFormat() {
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPhones() {
        return phones;
    }

    public void setPhones(String phones) {
        this.phones = phones;
    }
}
