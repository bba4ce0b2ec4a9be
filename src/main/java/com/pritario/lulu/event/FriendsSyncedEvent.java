package com.pritario.lulu.event;

/**
 * 朋友同步完成
 */
public class FriendsSyncedEvent {
}
