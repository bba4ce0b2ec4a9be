// Stand-in for the map SDK's my-location point (com.baidu.mapapi.map.MyLocationData) and its Builder.
package com.baidu.mapapi.map;

public class MyLocationData {
    public static class Builder {
        /**
         * Each setter ignores its value, and build gives an empty point.
         */
        public Builder latitude(double latitude) {
            return this;
        }

        public Builder longitude(double longitude) {
            return this;
        }

        public Builder accuracy(float accuracy) {
            return this;
        }

        public Builder direction(float direction) {
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData();
        }
    }
}
