/*
 * Base for a view that subclasses describe by stub id, layout id, enabled flag and an
 * onViewInflated hook. show() inflates the layout into a ViewStub in the activity, gives it a 50dp
 * minimum height and hides the stub unless the hook accepts the view. inflateWithAnimation()
 * inflates into a given container and, for DOWN or UP when ContextCheck.isDisabled holds, slides
 * the view out of its own height after 20 seconds. The remaining hooks are empty defaults.
 */
package com.mivorio.dev201115.app190968;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Inflates a layout into a stub or a container, optionally sliding it away
 * after a delay.
 */
public abstract class CustomPageView {
	boolean visible = false;
	ViewAttachCallback loaded;
	private boolean hidden = false;

	public boolean show(final Activity activity) {
		boolean result = false;
		if (isEnabled() == true && activity != null) {
			ViewStub stub = (ViewStub) activity.findViewById(getStubId());
			if (activity != null && stub != null) {
				if (ViewUtils.shouldShow(activity) == true) {
					// Converts 50dp to pixels, rounded, e.g. density 2.0 gives 100.5, truncated to
					// 100.
					final int minHeight = (int) ((activity != null
							? activity.getResources().getDisplayMetrics().density
							: 1) * 50 + 0.5f);
					stub.setLayoutResource(getLayoutId());
					// The inflated view keeps the id from its own layout.
					stub.setInflatedId(View.NO_ID);
					View adView = stub.inflate();
					if (adView != null) {
						if (minHeight > 0)
							adView.setMinimumHeight(minHeight);
						result = onViewInflated(activity, adView);
					}
				}
				// The stub is hidden when shouldShow fails, inflation returns null, or
				// onViewInflated returns false.
				if (result == false) {
					stub.setVisibility(View.GONE);
				}
			}
		}
		return result;
	}

	public boolean inflateWithAnimation(final Activity activity,
			final ViewGroup group, final AdLayoutParams animation) {
		boolean result = false;
		if (activity != null && group != null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			int layoutId = getLayoutId();
			View adView = null;
			// A disabled view or a null inflater leaves adView null, so nothing is added and the
			// result stays false.
			if (isEnabled() && inflater != null) {
				adView = inflater.inflate(layoutId, null);
				if (adView != null) {
					// Unlike show(), the hook's result does not decide whether the view is added.
					onViewInflated(activity, adView);
				}
			}
			if (adView != null) {
				group.addView(adView);
				switch (animation) {
					case DOWN :
						if (ContextCheck.isDisabled(activity)) {
							Handler tHandler = new Handler();
							// Moves the view from its place down by its own height over 500 ms; UP
							// below uses -1.0 to move it up.
							TranslateAnimation adAnim = new TranslateAnimation(
									Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, 1.0f);
							adAnim.setDuration(500L);
							adAnim.setInterpolator(new AccelerateInterpolator(1.0f));
							adAnim.setAnimationListener(new AnimationEndListener(
									adView));
							// The Handler is bound to the calling thread's Looper; the slide
							// starts 20000 ms after the view is added.
							tHandler.postDelayed(new AnimationStarter(adView, adAnim),
									20000L);
							// DOWN returns here, while UP reaches result = true below; both report
							// true.
							return true;
						}
						break;
					case UP :
						if (ContextCheck.isDisabled(activity)) {
							Handler tHandler = new Handler();
							TranslateAnimation adAnim = new TranslateAnimation(
									Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, 0.0f,
									Animation.RELATIVE_TO_SELF, -1.0f);
							adAnim.setDuration(500L);
							adAnim.setInterpolator(new AccelerateInterpolator(1.0f));
							adAnim.setAnimationListener(new AnimationEndListener(
									adView));
							tHandler.postDelayed(new AnimationStarter(adView, adAnim),
									20000L);
						}
						break;
					default :
						break;
				}
				// The view was added, so the result is true even when no animation was scheduled.
				result = true;
			}
		}
		return result;
	}

	protected void onBeforeShow(final Activity activity) {
	}

	protected abstract boolean onViewInflated(final Activity activity,
			final View adView);

	protected void onAfterShow(final Activity activity) {
	}

	protected void onHide(Activity activity) {
	}

	protected void onActivityCreated(Activity activity) {
	}

	protected void onActivityStarted(Activity activity) {
	}

	protected void onActivityResumed(Activity activity) {
	}

	protected abstract int getStubId();

	protected abstract int getLayoutId();

	protected abstract boolean isEnabled();
}
