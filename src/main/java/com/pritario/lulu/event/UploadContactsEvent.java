/*
 * Result of uploading contacts; UpdateContactsEvent extends it.
 */
package com.pritario.lulu.event;

/**
 * 上传通讯录的结果
 */
public class UploadContactsEvent extends ResultEvent<Object> {

    public UploadContactsEvent(boolean success, String message, Object data) {
        super(success, message, data);
    }
}
