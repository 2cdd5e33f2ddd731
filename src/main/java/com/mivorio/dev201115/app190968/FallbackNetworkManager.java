/*
 * Keeps static references to a set of page view objects, forwards activity lifecycle events to
 * them, and, as a ViewAttachCallback, scans for one of them to place into a view when that view is
 * attached. All state is static, so every instance shares one scan position and one set of
 * objects. onAttach advances the shared position on each call and onDetach resets it to 0, so
 * repeated attaches without a detach start each scan further along.
 */
package com.mivorio.dev201115.app190968;

import android.app.Activity;
import android.view.View;

public final class FallbackNetworkManager implements ViewAttachCallback {
    /**
     * Shared scan position, raised by one at the start of every onAttach with a non-null view and
     * reset to 0 by onDetach. Example: attach, attach, detach, attach begin scanning at 1, then 2,
     * then 1 again.
     */
    private static int currentFallbackIndex = 0;

    private static int primaryIndex = -1;
    private static int secondaryIndex = -1;
    private static int tertiaryIndex = -1;
    private static int quaternaryIndex = -1;
    private static int bannerIndex = -1;
    private static int interstitialIndex = -1;
    private static int nativeIndex = 0;
    private static int videoIndex = -1;
    private static int offerwallIndex = -1;
    private static int rewardIndex = -1;
    private static int splashIndex = -1;
    private static int popupIndex = -1;
    private static int exitIndex = -1;
    private static int iconIndex = -1;
    private static int feedIndex = -1;
    private static int gridIndex = -1;
    private static int listIndex = -1;
    private static int tabIndex = -1;
    private static int sliderIndex = -1;
    private static int footerIndex = -1;
    private static int headerIndex = -1;
    private static int menuIndex = -1;
    private static int drawerIndex = -1;
    private static int toastIndex = -1;
    private static int dialogIndex = -1;
    private static int pageIndex = -1;
    private static int cardIndex = -1;
    private static int badgeIndex = -1;
    private static int stripIndex = -1;
    private static int overlayIndex = -1;

    /**
     * Objects that receive lifecycle calls. Each stays null until assigned, and every forwarding
     * method skips the null ones. Of these, only leadBoltNetwork is assigned in this class,
     * created on first use inside onAttach.
     */
    private static DisabledBannerAd fallbackNetworkE;
    private static DisabledInterstitialAd fallbackNetworkL;
    private static DisabledNativeAd fallbackNetworkK;
    private static DisabledRewardAd fallbackNetworkH;

    private static LeadBoltNetwork leadBoltNetwork;
    private static EmptyFallbackNetwork emptyFallbackNetwork;
    private static FallbackNetworkA fallbackNetworkA;
    private static FallbackNetworkB fallbackNetworkB;
    private static FallbackNetworkC fallbackNetworkC;
    private static FallbackNetworkD fallbackNetworkD;
    private static FallbackNetworkF fallbackNetworkF;
    private static FallbackNetworkG fallbackNetworkG;
    private static FallbackNetworkI fallbackNetworkI;
    private static FallbackNetworkJ fallbackNetworkJ;
    private static FallbackNetworkM fallbackNetworkM;

    private static final boolean verboseLogging = false;
    private static final boolean testMode = false;

    private static boolean adsPaused = false;
    /**
     * Upper bound of the onAttach scan. With verboseLogging false this is Math.max(0, 9) = 9, and
     * it would still be 9 if it were true, since max(1, 9) is 9.
     */
    private static final int fallbackCount = Math.max(verboseLogging ? 1 : 0, 9);

    /**
     * Forwards creation to each non-null object in a fixed order: A through F, then
     * leadBoltNetwork, G through I, the empty network, then J through M. Started and resumed use
     * the same order, so reordering changes which object sees each event first.
     */
    static void onActivityCreated (Activity activity) {
        if (fallbackNetworkA != null) fallbackNetworkA.onActivityCreated(activity);
        if (fallbackNetworkB != null) fallbackNetworkB.onActivityCreated(activity);
        if (fallbackNetworkC != null) fallbackNetworkC.onActivityCreated(activity);
        if (fallbackNetworkD != null) fallbackNetworkD.onActivityCreated(activity);
        if (fallbackNetworkE != null) fallbackNetworkE.onActivityCreated(activity);
        if (fallbackNetworkF != null) fallbackNetworkF.onActivityCreated(activity);
        if (leadBoltNetwork != null) leadBoltNetwork.onActivityCreated(activity);
        if (fallbackNetworkG != null) fallbackNetworkG.onActivityCreated(activity);
        if (fallbackNetworkH != null) fallbackNetworkH.onActivityCreated(activity);
        if (fallbackNetworkI != null) fallbackNetworkI.onActivityCreated(activity);
        if (emptyFallbackNetwork != null) emptyFallbackNetwork.onActivityCreated(activity);
        if (fallbackNetworkJ != null) fallbackNetworkJ.onActivityCreated(activity);
        if (fallbackNetworkK != null) fallbackNetworkK.onActivityCreated(activity);
        if (fallbackNetworkL != null) fallbackNetworkL.onActivityCreated(activity);
        if (fallbackNetworkM != null) fallbackNetworkM.onActivityCreated(activity);
    }

    static void checkNetworks() {
    }

    /**
     * Same order and null skipping as onActivityCreated, applied to the started event.
     */
    static void onActivityStarted (Activity activity) {
        if (fallbackNetworkA != null) fallbackNetworkA.onActivityStarted(activity);
        if (fallbackNetworkB != null) fallbackNetworkB.onActivityStarted(activity);
        if (fallbackNetworkC != null) fallbackNetworkC.onActivityStarted(activity);
        if (fallbackNetworkD != null) fallbackNetworkD.onActivityStarted(activity);
        if (fallbackNetworkE != null) fallbackNetworkE.onActivityStarted(activity);
        if (fallbackNetworkF != null) fallbackNetworkF.onActivityStarted(activity);
        if (leadBoltNetwork != null) leadBoltNetwork.onActivityStarted(activity);
        if (fallbackNetworkG != null) fallbackNetworkG.onActivityStarted(activity);
        if (fallbackNetworkH != null) fallbackNetworkH.onActivityStarted(activity);
        if (fallbackNetworkI != null) fallbackNetworkI.onActivityStarted(activity);
        if (emptyFallbackNetwork != null) emptyFallbackNetwork.onActivityStarted(activity);
        if (fallbackNetworkJ != null) fallbackNetworkJ.onActivityStarted(activity);
        if (fallbackNetworkK != null) fallbackNetworkK.onActivityStarted(activity);
        if (fallbackNetworkL != null) fallbackNetworkL.onActivityStarted(activity);
        if (fallbackNetworkM != null) fallbackNetworkM.onActivityStarted(activity);
    }

    static void verifyNetworks() {
    }

    /**
     * Same order and null skipping as onActivityCreated, applied to the resumed event.
     */
    static void onActivityResumed(Activity activity) {
        if (fallbackNetworkA != null) fallbackNetworkA.onActivityResumed(activity);
        if (fallbackNetworkB != null) fallbackNetworkB.onActivityResumed(activity);
        if (fallbackNetworkC != null) fallbackNetworkC.onActivityResumed(activity);
        if (fallbackNetworkD != null) fallbackNetworkD.onActivityResumed(activity);
        if (fallbackNetworkE != null) fallbackNetworkE.onActivityResumed(activity);
        if (fallbackNetworkF != null) fallbackNetworkF.onActivityResumed(activity);
        if (leadBoltNetwork != null) leadBoltNetwork.onActivityResumed(activity);
        if (fallbackNetworkG != null) fallbackNetworkG.onActivityResumed(activity);
        if (fallbackNetworkH != null) fallbackNetworkH.onActivityResumed(activity);
        if (fallbackNetworkI != null) fallbackNetworkI.onActivityResumed(activity);
        if (emptyFallbackNetwork != null) emptyFallbackNetwork.onActivityResumed(activity);
        if (fallbackNetworkJ != null) fallbackNetworkJ.onActivityResumed(activity);
        if (fallbackNetworkK != null) fallbackNetworkK.onActivityResumed(activity);
        if (fallbackNetworkL != null) fallbackNetworkL.onActivityResumed(activity);
        if (fallbackNetworkM != null) fallbackNetworkM.onActivityResumed(activity);
    }

    static void resetNetworks() {
    }

    /**
     * Resets the shared scan position, so the next attach scans from index 1 again.
     */
    @Override
    public final void onDetach() {
        currentFallbackIndex = 0;
    }

    @Override
    public final void onAttach(Activity activity, View view) {
        // A null view is ignored and leaves the scan position untouched.
        if (view != null) {
            CustomPageView fallbackNetwork = null;
            // Pre-increments the shared position, so each attach begins one step past where the
            // previous one began.
            for (int i = ++currentFallbackIndex; i <= fallbackCount; ++i) {
                if (verboseLogging && i == -1) {
                    currentFallbackIndex = i;
                    if (leadBoltNetwork == null) leadBoltNetwork = new LeadBoltNetwork();
                    fallbackNetwork = leadBoltNetwork;
                    break;
                }
            }
            // The chosen object is marked visible and given this manager as its loaded callback
            // before inflation, so both fields are already set when onViewInflated runs.
            if (fallbackNetwork != null) {
                fallbackNetwork.loaded = this;
                fallbackNetwork.visible = true;
            }
            if (fallbackNetwork != null) {
                // Swaps the attached view for the chosen object's layout; onViewInflated is called
                // only when the replacement yields a view.
                View stub = ViewReplacer.replaceWithLayout(view, fallbackNetwork.getLayoutId());
                if (stub != null) {
                    fallbackNetwork.onViewInflated(activity, stub);
                }
            }
        }
    }
}
