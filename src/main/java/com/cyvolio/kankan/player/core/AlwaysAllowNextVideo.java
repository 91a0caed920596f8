package com.cyvolio.kankan.player.core;

import com.cyvolio.kankan.player.media.KankanMediaPlayer;

class AlwaysAllowNextVideo
    implements KankanMediaPlayer.NextVideoCondition
{

    AlwaysAllowNextVideo(KankanPlayerView$25 parent)
    {
        this.parent = parent;
    }

    @Override
    public boolean canPlayNext()
    {
        // Never blocks the next video.
        return true;
    }

    final KankanPlayerView$25 parent;
}
