/*
 * The only capability the player can be asked about.
 */
package com.mivorio.dev201115.app190968;

/**
 * What AudioPlayer.supports answers for.
 */
enum PlayerFeature {
    SEEK_TO
}
