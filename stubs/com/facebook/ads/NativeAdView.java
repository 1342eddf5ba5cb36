/* Stand-in for Facebook Audience Network: NativeAdView, the template a loaded native ad is shown in. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import standin.StandIn;

public class NativeAdView {
    public static View render(Context context, NativeAd nativeAd) {
        TextView view = StandIn.adLabel(context);
        view.setText(nativeAd.getAdHeadline());
        view.setMinHeight(300);
        return view;
    }
}
