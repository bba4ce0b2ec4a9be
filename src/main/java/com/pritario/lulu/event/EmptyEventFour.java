package com.pritario.lulu.event;

/**
 * 立即刷新通话记录列表
 */
public class EmptyEventFour {
}
