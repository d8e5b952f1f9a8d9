package com.dw.android.app;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.search.SearchActivity;

/**
 * Shows the fragment whose class name is in EXTRA_FRAGMENT_CLASS_NAME; the intent's extras become
 * its arguments.
 */
public class FragmentShowActivity extends SearchActivity {
    public static final String EXTRA_FRAGMENT_CLASS_NAME = "FragmentShowActivity.EXTRA_FRAGMENT_CLASS_NAME";

    @Override
    public Fragment createFragment() {
        Intent intent = getIntent();
        String className = intent.getStringExtra(EXTRA_FRAGMENT_CLASS_NAME);
        // Without a class name there is nothing to show; SearchActivity then closes.
        if (className == null) {
            return null;
        }
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), className);
        fragment.setArguments(intent.getExtras());
        return fragment;
    }
}
