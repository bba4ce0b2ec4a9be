/*
 * Marker event with no fields; the chat screen's handler ignores it.
 */
package com.pritario.lulu.chat.event;

public class SignalEvent {
}
