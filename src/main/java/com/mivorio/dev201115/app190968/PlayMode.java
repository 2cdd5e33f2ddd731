/*
 * Two play modes stored by name, so renaming a constant changes the values it matches.
 */
package com.mivorio.dev201115.app190968;

/**
 * How an episode plays by default: streamed from its URL, or downloaded into the audio cache first
 * and played from there. Saved by name in the podcast settings.
 */
public enum PlayMode
{
    STREAM, DOWNLOAD
}
