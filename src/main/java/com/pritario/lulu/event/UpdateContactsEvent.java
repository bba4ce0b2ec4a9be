/*
 * Extends UploadContactsEvent, so subscribers to uploads also receive contact update results.
 */
package com.pritario.lulu.event;

/**
 * FriendApi.updateContacts的结果，也作为UploadContactsEvent送达
 */
public class UpdateContactsEvent extends UploadContactsEvent {

    public UpdateContactsEvent(boolean success, String message, Object data) {
        super(success, message, data);
    }
}
