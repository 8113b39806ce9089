package com.as.caricature.cartoon;

import android.app.Activity;
import android.os.Bundle;

/**
 * Plain help text on the editor's buttons.
 */
public class HelpAutoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_activity);
    }
}
