package com.alnolia.phone.local.random;

import com.alnolia.phone.local.LocalVideoFragment;

import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * The random videos tab: the local videos in a random order, played in that order.
 */
public class LocalRandomVideoFragment extends LocalVideoFragment {
    private final Random random = new Random();

    @Override
    protected void order(List<String> videos) {
        Collections.shuffle(videos, random);
    }
}
