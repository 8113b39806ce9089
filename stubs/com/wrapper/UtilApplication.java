// Stand-in for the ad wrapper library's Application base class: a plain Application, no ad set-up.
package com.wrapper;

import android.app.Application;

public class UtilApplication extends Application {
}
