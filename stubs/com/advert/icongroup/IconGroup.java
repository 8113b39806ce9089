// Stand-in for the cross-promotion icon ads library: no ad is ever loaded and no listener is called.
package com.advert.icongroup;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class IconGroup {
    public interface AdListener {
        void onLoaded();

        void onError();
    }

    public static IconGroup getInstance(Context context) {
        return new IconGroup();
    }

    public static List<Object> getAdInfoList() {
        return new ArrayList<Object>();
    }

    public void setListener(AdListener listener) {
    }

    public void load() {
    }
}
