package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity: no engine and no GL view, only the
 * container layout that the ad adapters add their views to, set as the content view in onCreate.
 */
public class Cocos2dxActivity extends Activity {

    public static final int GAME_VIEW_CENTER = 0;

    private RelativeLayout mContainerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContainerLayout = new RelativeLayout(this);
        setContentView(mContainerLayout);
    }

    public ViewGroup getBoundaryContainerLayout(int nPosition) {
        return mContainerLayout;
    }
}
