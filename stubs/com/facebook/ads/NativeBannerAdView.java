/* Stand-in for Facebook Audience Network: NativeBannerAdView, the banner template of a native banner ad. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import standin.StandIn;

public class NativeBannerAdView {
    /**
     * Just a labelled view of the type's height, not the SDK template.
     */
    public static View render(Context context, NativeBannerAd nativeBannerAd, Type type) {
        TextView view = StandIn.adLabel(context);
        view.setText(nativeBannerAd.getAdHeadline());
        view.setMinHeight(Math.round(type.height * context.getResources().getDisplayMetrics().density));
        return view;
    }

    public enum Type {
        HEIGHT_50(50), HEIGHT_100(100), HEIGHT_120(120);

        private final int height;

        Type(int height) {
            this.height = height;
        }
    }
}
