// Stand-in for the dualcache library: a RAM cache that keeps entries while their SizeOf total fits
// the bound, dropping the least recently used first (a bound of 0 keeps nothing).
package com.vincentbrison.openlibraries.android.dualcache;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class DualCache<R, D> {
    private final LinkedHashMap<String, R> ram = new LinkedHashMap<String, R>(16, 0.75f, true);
    private final int maxRamSize;
    private final SizeOf<R> sizeOf;
    private int ramSize;

    DualCache(int maxRamSize, SizeOf<R> sizeOf) {
        this.maxRamSize = maxRamSize;
        this.sizeOf = sizeOf;
    }

    public synchronized R get(String key) {
        return ram.get(key);
    }

    public synchronized void put(String key, R object) {
        R old = ram.remove(key);
        if (old != null)
            ramSize -= sizeOf.sizeOf(old);
        ram.put(key, object);
        ramSize += sizeOf.sizeOf(object);
        Iterator<Map.Entry<String, R>> eldest = ram.entrySet().iterator();
        while (ramSize > maxRamSize && eldest.hasNext()) {
            ramSize -= sizeOf.sizeOf(eldest.next().getValue());
            eldest.remove();
        }
    }

    public synchronized void invalidate() {
        ram.clear();
        ramSize = 0;
    }
}
