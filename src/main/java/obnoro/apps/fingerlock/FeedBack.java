package obnoro.apps.fingerlock;

import android.os.Bundle;

import unnamed.BaseActivity;

/**
 * Shows the feedback layout. All other behaviour comes from BaseActivity.
 */
public class FeedBack extends BaseActivity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
    }

}
