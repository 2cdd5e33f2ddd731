/*
 * Three constants with no fields or methods of their own; each AudioItem holds one of them.
 */
package com.mivorio.dev201115.app190968;

/**
 * Where an AudioItem's sound comes from: a stream URL, a .pls or .m3u playlist at the item's path,
 * or a sound in the app's assets at the item's path.
 */
public enum AudioSourceType {
    URI,
    PLAYLIST,
    ASSET
}
