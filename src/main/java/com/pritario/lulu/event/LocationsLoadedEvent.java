package com.pritario.lulu.event;

/**
 * 号码归属地加载完成
 */
public class LocationsLoadedEvent {
}
