package com.alnolia.phone;

/**
 * 下载/本地视频页：shows the fragment named in intent_fragment_name (LocalFragment) with the intent's extras.
 */
public class DownloadActivity extends KankanToolbarFragmentActivity {
}
