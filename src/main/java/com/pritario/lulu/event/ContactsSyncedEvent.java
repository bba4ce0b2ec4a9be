package com.pritario.lulu.event;

/**
 * 由通讯录生成朋友完成，也作为LoadFriendsEvent送达：从服务器重新获取朋友
 */
public class ContactsSyncedEvent extends LoadFriendsEvent {
}
