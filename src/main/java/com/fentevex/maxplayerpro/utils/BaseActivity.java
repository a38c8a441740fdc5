/*
 * Base activity whose onCreate sets the layout named by the subclass, so subclasses set no content
 * view themselves.
 */
package com.fentevex.maxplayerpro.utils;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Sets the content view from getLayoutId(), so subclasses can look their views up right after
 * super.onCreate.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    /**
     * Called from onCreate before the subclass's own onCreate code runs past super, so it must not
     * rely on fields set there.
     */
    protected abstract int getLayoutId();
}
