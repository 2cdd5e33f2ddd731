/*
 * CustomPageView variant that does nothing: layout and stub ids are 0, it reports itself disabled,
 * and the show, inflate and view-inflated hooks all return false. It can sit where a page view is
 * expected without producing any content.
 */
package com.mivorio.dev201115.app190968;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class EmptyFallbackNetwork extends CustomPageView {

    @Override
    protected final boolean onViewInflated(Activity activity, View view) {
        return false;
    }

    @Override
    protected final int getLayoutId() { return 0; }

    @Override
    protected final int getStubId() { return 0; }

    @Override
    protected final boolean isEnabled() { return false; }

    @Override
    public final boolean show(Activity activity) { return false; }

    @Override
    public final boolean inflateWithAnimation(Activity activity, ViewGroup parent, AdLayoutParams layoutParams) {
        return false;
    }

}
