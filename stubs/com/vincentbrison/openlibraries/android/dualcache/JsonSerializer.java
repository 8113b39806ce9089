// Stand-in for the dualcache library: the JSON serializer of its disk layer.
package com.vincentbrison.openlibraries.android.dualcache;

public class JsonSerializer<T> implements CacheSerializer<T> {
    public JsonSerializer(Class<T> type) {
    }
}
