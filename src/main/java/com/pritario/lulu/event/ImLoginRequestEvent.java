package com.pritario.lulu.event;

/**
 * 用保存的用户登录IM
 */
public class ImLoginRequestEvent {
}
