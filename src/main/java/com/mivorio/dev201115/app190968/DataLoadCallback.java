/*
 * A single-method callback that receives a LoadResult from whatever performs the load.
 */
package com.mivorio.dev201115.app190968;

interface DataLoadCallback {
    void onLoaded(LoadResult result);
}
