/*
 * Hosts Vungle rewarded video in a full-screen fragment. onCreateView builds an empty FrameLayout
 * once and starts initCheck, which polls until the SDK is initialized and then loads the
 * placement. showAD plays the ad when one is cached and shows the fragment. The play callbacks
 * report the result through watchVedioResultGetResult, load the next ad and hide the fragment
 * through hideAD. bIsPlay records whether the most recent load succeeded.
 */
package com.chen.ad.vungle.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.chen.ad.common.AdFragmentInterface;
import com.chen.ad.common.GameAdFragment;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleNativeAd;

public class RewardVideFragment extends GameAdFragment implements AdFragmentInterface {
    protected VungleNativeAd vungleNativeAd=null;
    protected FrameLayout adView=null;
    protected String sPlacementID="";

    /**
     * True only between a successful load callback and the next loadAd call; showAD checks
     * canPlayAd rather than this flag.
     */
    protected boolean bIsPlay=false;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, Bundle savedInstanceState) {
        // Reusing adView keeps one container when the view is recreated and stops a second polling
        // loop from starting.
        if(adView!=null)
            return adView;

        adView = new FrameLayout(getActivity());
        adView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initCheck();
        return adView;
    }

    /**
     * Re-posts itself every 500 ms while the fragment stays added. The Handler is bound to the
     * thread that calls onCreateView.
     */
    protected void initCheck(){
        if(Vungle.isInitialized()) {
            loadAd();
            return;
        }
        // Check again later until Vungle is initialized.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The isAdded check ends the polling once the fragment is detached, so no load
                // starts after removal.
                if (isAdded())
                    initCheck();
            }
        }, 500);
    }
    protected void loadAd(){
        // Cleared before the init check, so the flag reads false even when the SDK is not ready
        // and no load is sent.
        bIsPlay=false;
        if(!Vungle.isInitialized())
            return;

        Vungle.loadAd(sPlacementID, new LoadAdCallback() {
            @Override
            public void onAdLoad(String s) {
                bIsPlay=true;
            }

            @Override
            public void onError(String s, Throwable throwable) {
                bIsPlay=false;
            }
        });
    }

    @Override
    public boolean showAD(int aAdID) {
        // When nothing is playable, the fragment is hidden and a load is requested so a later call
        // can succeed.
        if(!Vungle.isInitialized() || !Vungle.canPlayAd(sPlacementID)){
            hideAD();
            loadAd();
            return false;
        }

        Vungle.playAd(sPlacementID, null, new PlayAdCallback() {
            @Override
            public void onAdStart(String placementId) {
                System.out.println("RewardVideFragment:onAdStart:s="+placementId );
            }

            @Override
            public void onAdEnd(String placementId, boolean finish, boolean clicked) {
                System.out.println("RewardVideFragment:onAdEnd:s="+placementId );
                // Only the finish flag is passed on as the result. onError reports false.
                watchVedioResultGetResult(finish);
                loadAd();
                hideAD();
            }

            @Override
            public void onError(String placementId, Throwable error) {
                System.out.println("RewardVideFragment:onError:s="+placementId );
                watchVedioResultGetResult(false);
                loadAd();
                hideAD();
            }
        });
        // The fragment is shown after playback is requested. commitAllowingStateLoss lets this run
        // even after the activity has saved its state.
        getActivity().getFragmentManager().beginTransaction().show(this).commitAllowingStateLoss();
        return true;
    }

    @Override
    public void hidADHandler() {
        // Clears child views first; the hide transaction runs only while the fragment is visible.
        adView.removeAllViews();
        if(isVisible())
            getActivity().getFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
    }
}
