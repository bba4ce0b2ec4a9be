/*
 * Carries one RongIM connection status to event subscribers. The value is set once in the
 * constructor and never changed.
 */
package com.pritario.lulu.event;

import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;

/**
 * IM连接状态变化
 */
public class ConnectionStatusEvent {

    private ConnectionStatus status;

    public ConnectionStatusEvent(ConnectionStatus status) {
        this.status = status;
    }

    public ConnectionStatus getStatus() {
        return status;
    }
}
