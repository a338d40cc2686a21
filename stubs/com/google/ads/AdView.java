package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Stand-in for the old AdMob SDK's banner, which is not served: a plain view that loads nothing. */
public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
