// Stand-in for the dualcache library: the serializer type of its disk layer.
package com.vincentbrison.openlibraries.android.dualcache;

public interface CacheSerializer<T> {
}
