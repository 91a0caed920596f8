package com.alnolia.phone;

/**
 * TEMPORARY placeholder from the player branch, only so that the player's first-commit files that name this screen
 * (KankanPlayerViewCallback's instanceof check, MiniFloatWindowManager.closeAndOpenDetail) compile. The detail
 * screen is tabdetail's: when its DetailActivity is merged, take tabdetail's file and drop this one.
 */
public class DetailActivity extends android.app.Activity {
}
