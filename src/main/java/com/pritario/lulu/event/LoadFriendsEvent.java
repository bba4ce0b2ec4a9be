package com.pritario.lulu.event;

/**
 * 从服务器获取朋友
 */
public class LoadFriendsEvent {
}
