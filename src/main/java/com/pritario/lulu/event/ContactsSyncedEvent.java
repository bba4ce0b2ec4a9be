package com.pritario.lulu.event;

/**
 * 由通讯录生成朋友完成
 */
public class ContactsSyncedEvent {
}
