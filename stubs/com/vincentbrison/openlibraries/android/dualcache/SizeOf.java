// Stand-in for the dualcache library (the served 3.1.1 takes one type parameter, the app two).
package com.vincentbrison.openlibraries.android.dualcache;

public interface SizeOf<T> {
    int sizeOf(T object);
}
