/*
 * Empty event; the chat screen's subscriber for it does nothing.
 */
package com.pritario.lulu.chat.event;

public class RefreshEvent {
}
