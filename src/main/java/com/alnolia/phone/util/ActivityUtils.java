package com.alnolia.phone.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Fragment helpers for activities that host one fragment.
 */
public class ActivityUtils {

    /**
     * Adds the fragment into the container frameId under tag; with addToBackStack, back removes it again.
     */
    public static void addFragmentToActivity(FragmentManager fragmentManager, Fragment fragment, int frameId,
                                             String tag, boolean addToBackStack) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameId, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
    }
}
