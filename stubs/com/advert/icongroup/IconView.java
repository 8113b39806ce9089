// Stand-in for the cross-promotion icon ads library: a plain ImageView.
package com.advert.icongroup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class IconView extends ImageView {
    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
