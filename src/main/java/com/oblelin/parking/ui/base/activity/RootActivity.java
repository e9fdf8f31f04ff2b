package com.oblelin.parking.ui.base.activity;

import androidx.fragment.app.FragmentActivity;

/**
 * The root of the app's activities: a FragmentActivity, so that screens can host fragments
 * through getSupportFragmentManager(). BaseActivity builds on it.
 */
public class RootActivity extends FragmentActivity {
}
