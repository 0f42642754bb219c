// A stand-in for the Google Play services class of the same name, which needs Google Play services
// on a device; it does nothing.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> params) {
    }
}
