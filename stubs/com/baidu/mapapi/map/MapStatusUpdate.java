// Stand-in for the map SDK's camera change (com.baidu.mapapi.map.MapStatusUpdate).
package com.baidu.mapapi.map;

public class MapStatusUpdate {
}
