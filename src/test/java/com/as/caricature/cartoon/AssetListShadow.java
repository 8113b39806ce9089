package com.as.caricature.cartoon;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;

/**
 * Robolectric 4.18.1 lists every file below an asset folder ("player/thumb.png"); Android lists
 * the folder's own entries ("player"), as LoadAssetAsync expects. Named in robolectric.properties.
 */
@Implements(AssetManager.class)
public class AssetListShadow extends ShadowArscAssetManager14 {

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] files = ShadowArscAssetManager14.nativeList(ptr, path);
        if (files == null)
            return null;
        LinkedHashSet<String> entries = new LinkedHashSet<String>();
        for (String file : files)
            entries.add(file.split("/")[0]);
        return entries.toArray(new String[0]);
    }
}
