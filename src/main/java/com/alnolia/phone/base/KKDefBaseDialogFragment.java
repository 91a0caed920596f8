/*
 * Same window setup as KKBaseDialogFragment, but built on the platform android.app.DialogFragment
 * rather than the support one. Each onCreateView makes the dialog window transparent, removes
 * decor padding and sizes it to full width with wrapped height before buildContentView runs.
 * window is cached there and in onViewCreated, and onResume fills it only if it is still null.
 * setupViews runs after the view is created.
 */
package com.alnolia.phone.base;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 关闭默认背景色
 */
public abstract class KKDefBaseDialogFragment extends DialogFragment {

    @Nullable
    protected Window window;


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Skipped when there is no dialog or window, for example when the fragment is shown
        // inline. In that case only buildContentView runs.
        if (getDialog() != null && getDialog().getWindow() != null) {
            window = getDialog().getWindow();
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        return buildContentView(inflater, container);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers the case where no window was available earlier; here only the background is made
        // transparent, with no padding or layout change.
        if (window == null && getDialog() != null && getDialog().getWindow() != null) {
            window = getDialog().getWindow();
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getDialog() != null && getDialog().getWindow() != null) {
            window = getDialog().getWindow();
        }
        // Called once the content view exists, so subclass setup can find views and read window.
        setupViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public abstract View buildContentView(LayoutInflater inflater, ViewGroup container);

    public abstract void setupViews();
}
