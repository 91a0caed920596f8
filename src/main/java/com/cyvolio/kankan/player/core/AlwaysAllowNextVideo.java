/*
 * Next-video condition that lets the player advance in every case, whatever the state of the
 * parent it holds.
 */
package com.cyvolio.kankan.player.core;

import com.cyvolio.kankan.player.engine.KankanMediaPlayer;

class AlwaysAllowNextVideo
    implements KankanMediaPlayer.NextVideoCondition
{

    AlwaysAllowNextVideo(KankanPlayerViewCallback parent)
    {
        this.parent = parent;
    }

    @Override
    public boolean canPlayNext()
    {
        return true;
    }

    final KankanPlayerViewCallback parent;
}
