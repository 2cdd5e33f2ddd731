package com.mivorio.dev201115.app190968;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class DisabledBannerAd extends CustomPageView {
    @Override
    protected final int getLayoutId() {
        return 0;
    }

    @Override
    protected final boolean isEnabled() {
        return false;
    }

    @Override
    public final boolean inflateWithAnimation(Activity activity, ViewGroup container, AdLayoutParams layoutParams) {
        // Ignores the activity, container and layout params, so calling this has no side effects.
        return false;
    }

    @Override
    protected final int getStubId() {
        return 0;
    }

    @Override
    protected final boolean onViewInflated(Activity activity, View view) {
        return false;
    }

    @Override
    public final boolean show(Activity activity) {
        return false;
    }

    public DisabledBannerAd() {
        super();
    }
}
