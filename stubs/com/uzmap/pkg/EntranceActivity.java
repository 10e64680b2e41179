package com.uzmap.pkg;

import android.app.Activity;

/**
 * Stand-in for the uzmap hybrid host's main activity, which holds the app's web pages.
 */
public class EntranceActivity extends Activity {
}
