// Stand-in for the CGGallery image picker library: starts CGGalleryActivity, a small picker over
// the device's Pictures folder. No camera or web search here.
package com.codelib;

import android.app.Activity;
import android.content.Intent;

public class CGGallery {
    public enum CGGalleryPage {LOCAL}

    private final Activity activity;
    private String title;

    private CGGallery(Activity activity) {
        this.activity = activity;
    }

    public static CGGallery init(Activity activity) {
        return new CGGallery(activity);
    }

    public CGGallery setTitle(String title) {
        this.title = title;
        return this;
    }

    public CGGallery enableCameraOption(boolean enable) {
        return this;
    }

    public CGGallery enableWebSearch(boolean enable) {
        return this;
    }

    public CGGallery setDefaultPage(CGGalleryPage page) {
        return this;
    }

    public void startForResult(int requestCode) {
        activity.startActivityForResult(new Intent(activity, CGGalleryActivity.class).putExtra("title", title), requestCode);
    }
}
