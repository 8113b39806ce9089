// Stand-in for the cross-promotion icon ads library: one icon slot, never filled.
package com.advert.icongroup;

import android.widget.TextView;

public class IconViewGroup {
    public IconViewGroup(IconView iconView, TextView name) {
    }
}
