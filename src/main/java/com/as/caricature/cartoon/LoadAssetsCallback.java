/*
 * LoadAssetAsync delivers each found item through onAssetItemLoaded.
 */
package com.as.caricature.cartoon;

public interface LoadAssetsCallback {
    void loadAssetsFinished();
    void onAssetItemLoaded(CaricatureItem item);
}
