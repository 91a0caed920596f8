package com.alnolia.phone.interfaces;

/**
 * Tells a listener of a new int value (e.g. a slider's position).
 */
public interface IntValueListener {
    void onValueChanged(int value);
}
