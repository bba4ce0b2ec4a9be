package com.pritario.lulu.event;

/**
 * 开始加载通讯录和朋友
 */
public class InitContactsAndFriendsEvent {
}
