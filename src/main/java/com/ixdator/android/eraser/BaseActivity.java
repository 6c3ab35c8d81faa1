package com.ixdator.android.eraser;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the app's screens. instance is the screen created last, the one running.
 */
public class BaseActivity extends Activity {
    static BaseActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }
}
