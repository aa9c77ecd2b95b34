// Stand-in for the maker's BLE scan library (can't be had here): one scan: how long, what for, and who hears it.
package com.tuya.sdk.blescan;

public class ScanRequest {
    int duration;
    FilterTypeEnum type;
    LeScanResponse response;

    public static class Builder {
        private final ScanRequest request = new ScanRequest();

        public Builder setDuration(int duration) {
            request.duration = duration;
            return this;
        }

        public Builder setType(FilterTypeEnum type) {
            request.type = type;
            return this;
        }

        public Builder setResponse(LeScanResponse response) {
            request.response = response;
            return this;
        }

        public ScanRequest build() {
            return request;
        }
    }
}
