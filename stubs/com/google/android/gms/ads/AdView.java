// Stand-in for the Google Mobile Ads (play-services-ads) class of the same name, which no
// reachable registry serves; only the members this app calls. It shows no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain view where a banner would be; the layout gives it its size and colour.
 */
public class AdView extends View {

    /**
     * A plain View, unlike the real AdView, which is a ViewGroup.
     */
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes the request and loads nothing. */
    public void loadAd(AdRequest request) {
    }
}
