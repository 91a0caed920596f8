package com.alnolia.phone.base;

/**
 * Receives the confirm and cancel buttons of a {@link BaseDialogFragment}.
 */
public interface DialogActionListener {
    void onConfirm(BaseDialogFragment dialog);

    void onCancel(BaseDialogFragment dialog);
}
