// Stand-in for the Google Mobile Ads (play-services-ads) class of the same name, which no
// reachable registry serves; only the members this app calls.
package com.google.android.gms.ads;

/**
 * An ad request with no options; AdView.loadAd ignores it.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
