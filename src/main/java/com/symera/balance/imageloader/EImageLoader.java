/*
 * Builds Universal-Image-Loader display options that use one image resource for loading, empty and
 * failed states, with caching in memory and on disk.
 */
package com.symera.balance.imageloader;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Universal-Image-Loader display options: cached, with the given image while loading, for an
 * empty address and on failure.
 */
public class EImageLoader {
    private final Context context;

    public EImageLoader(Context context) {
        this.context = context;
    }

    /**
     * The same resource stands in for all three states, so a caller passes only the placeholder it
     * wants.
     */
    public DisplayImageOptions getDisplayImageOptions(int defaultImageRes) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImageRes)
                .showImageForEmptyUri(defaultImageRes)
                .showImageOnFail(defaultImageRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}
