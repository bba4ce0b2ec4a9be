package com.pritario.lulu.event;

/**
 * 两秒后刷新通话记录列表
 */
public class EmptyEventTwo {
}
