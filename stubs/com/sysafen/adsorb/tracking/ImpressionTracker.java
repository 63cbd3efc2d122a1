/*
 * Stand-in for the SDK's impression tracking, a service that is not rebuilt here: it only
 * names the impression that AdsorbEvent.logImpression began.
 */
package com.sysafen.adsorb.tracking;

public class ImpressionTracker {
    private final String mImpression;

    public ImpressionTracker(String type, String network) {
        mImpression = type + "/" + network;
    }

    @Override
    public String toString() {
        return mImpression;
    }
}
