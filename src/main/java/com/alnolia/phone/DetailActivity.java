package com.alnolia.phone;
// TEMP PLACEHOLDER (player worktree only, not committed): tabdetail writes DetailActivity
public class DetailActivity extends android.app.Activity {}
