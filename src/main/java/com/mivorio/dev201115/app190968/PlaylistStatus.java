/*
 * Values fall into loading, expanding and saving stages, plus UNKNOWN; because they are stored by
 * name, renaming one changes what saved data matches.
 */
package com.mivorio.dev201115.app190968;

/**
 * The playlist manager's progress, saved by name in its shared preferences and sent with its
 * broadcasts.
 */
enum PlaylistStatus
{
    UNKNOWN,
    LOADING, FRESH, STALE, NOT_FOUND, ERROR_LOADING, CANCELLED_LOADING,
    EXPANDING, EXPANDED, ERROR_EXPANDING, CANCELLED_EXPANDING,
    SAVING, SAVED, ERROR_SAVING
}
