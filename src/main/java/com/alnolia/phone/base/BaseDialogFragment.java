/*
 * Base DialogFragment that builds its UI either as a Dialog or as a content View, chosen by an int
 * type kept in the fragment arguments. create instantiates a subclass by reflection, attaches the
 * listener and writes the type into the arguments, and onCreate reads it back. onCreateDialog and
 * onCreateView then call the subclass builder only for their own type and otherwise fall back to
 * the superclass. bindClickListeners wires two views to report confirm or cancel to the listener
 * and then dismiss.
 */
package com.alnolia.phone.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseDialogFragment extends DialogFragment {

    public static final int TYPE_DIALOG = 0;
    public static final int TYPE_VIEW = 1;

    protected int type = TYPE_DIALOG;
    protected DialogActionListener listener;

    /**
     * Returns null when reflection fails, for example when the class has no accessible no-arg
     * constructor, so callers must check the result. Only the type goes into the arguments; the
     * listener is just a field set here.
     */
    public static <T extends BaseDialogFragment> T create(Class<T> clazz, int type, DialogActionListener listener) {
        BaseDialogFragment fragment;
        try {
            fragment = clazz.newInstance();
        } catch (java.lang.InstantiationException e) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        }
        fragment.listener = listener;
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return (T) fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments bundle written by create.
        type = getArguments().getInt("type");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Under TYPE_VIEW the superclass supplies its default dialog, and buildView supplies the
        // content through onCreateView.
        if (type != TYPE_DIALOG) return super.onCreateDialog(savedInstanceState);
        return buildDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (type != TYPE_VIEW) return super.onCreateView(inflater, container, savedInstanceState);
        return buildView(inflater, container, savedInstanceState);
    }

    protected abstract Dialog buildDialog(Bundle savedInstanceState);

    protected abstract View buildView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState);

    protected void bindClickListeners(View tvCancel, View tvConfirm) {
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it sees the fragment still showing. With a
                // null listener the click only dismisses.
                if (listener != null) listener.onConfirm(BaseDialogFragment.this);
                BaseDialogFragment.this.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onCancel(BaseDialogFragment.this);
                BaseDialogFragment.this.dismiss();
            }
        });
    }
}
