// Stand-in for Google Mobile Ads' banner view (an ad service, not rebuilt here).
// It takes its place in layouts as com.google.android.gms.ads.AdView and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The real view fetches and shows an ad; the stand-in shows none. */
    public void loadAd(AdRequest request) {
    }
}
