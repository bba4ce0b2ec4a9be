package com.pritario.lulu.event;

/**
 * 手机通讯录加载完成
 */
public class ContactsLoadedEvent {
}
