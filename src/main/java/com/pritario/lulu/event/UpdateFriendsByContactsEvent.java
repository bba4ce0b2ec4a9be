/*
 * Extends ContactsSyncEvent, so subscribers to syncs also receive results of building friends from
 * contacts.
 */
package com.pritario.lulu.event;

/**
 * FriendApi.updateFriendsByContacts的结果，也作为ContactsSyncEvent送达
 */
public class UpdateFriendsByContactsEvent extends ContactsSyncEvent {

    public UpdateFriendsByContactsEvent(boolean success, String message, Object data) {
        super(success, message, data);
    }
}
