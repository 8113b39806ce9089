// Stand-in for the dualcache library: builds the RAM cache; the disk layer is not kept here.
package com.vincentbrison.openlibraries.android.dualcache;

import android.content.Context;

public class Builder<R, D> {
    private int maxRamSize;
    private SizeOf<R> sizeOf;

    public Builder(String id, int appVersion) {
    }

    public Builder<R, D> enableLog() {
        return this;
    }

    public Builder<R, D> useReferenceInRam(int maxRamSize, SizeOf<R> sizeOf) {
        this.maxRamSize = maxRamSize;
        this.sizeOf = sizeOf;
        return this;
    }

    public Builder<R, D> useSerializerInDisk(int maxDiskSize, boolean usePrivateFiles, CacheSerializer<D> serializer, Context context) {
        return this;
    }

    public DualCache<R, D> build() {
        return new DualCache<R, D>(maxRamSize, sizeOf);
    }
}
