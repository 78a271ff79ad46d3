package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for Facebook Audience Network's banner AdView: a plain view.
 */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }
}
