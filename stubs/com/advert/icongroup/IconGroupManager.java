// Stand-in for the cross-promotion icon ads library: no ad is ever shown.
package com.advert.icongroup;

import java.util.List;

public class IconGroupManager {
    public void addIconGroup(IconViewGroup group) {
    }

    public void loadAdInfo(List<Object> adInfoList) {
    }

    public void inflate() {
    }
}
