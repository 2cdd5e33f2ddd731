package com.mivorio.dev201115.app190968;

/**
 * Styleable arrays of the custom views, declared in res/values/attrs.xml.
 */
final class StyleableAttributes {
    /** Index 0 is animationDuration. */
    static final int[] SlidingPanel = R.styleable.SlidingPanel;
}
