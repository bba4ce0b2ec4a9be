/*
 * Carries a message entity, which the chat screen opens in PhotoActivity.
 */
package com.pritario.lulu.chat.event;

import com.pritario.lulu.entity.MessageEntity;

public class MessageEvent  {
    public MessageEntity entity;
}
