/*
 * Wraps the no-next-video toast in a Runnable; the parent is only dereferenced when run executes,
 * so a later call sees whatever player view the parent holds then.
 */
package com.cyvolio.kankan.player.core;

import android.widget.Toast;

import com.alnolia.phone.util.ToastUtil;
import com.cyvolio.kankan.R;

class ShowNoNextVideoToast implements Runnable
{
    /**
     * Shows the no-next-video toast with the resources of parent.playerView.
     */
    ShowNoNextVideoToast(KankanPlayerViewCallback parent)
    {
        this.parent = parent;
    }

    @Override
    public void run()
    {
        ToastUtil.showToast(parent.playerView.getResources().getString(R.string.player_none_next_video), Toast.LENGTH_SHORT);
    }

    final KankanPlayerViewCallback parent;
}
