/*
 * Mutable request pairing an icon array index with the callback that receives its drawable.
 */
package com.mivorio.dev201115.app190968;

final class IconRequest {
    final IconLoader owner;
    public DrawableCallback callback;
    public int resourceId;

    IconRequest(final IconLoader owner) {
        super();
        this.owner = owner;
    }
}
