/*
 * Bridges the DLNA device chooser to the player: the selected cling Device is handed, together
 * with the parent's player view, to KankanPlayerView.startDlna.
 */
package com.cyvolio.kankan.player.core;

import android.widget.Toast;

import com.alnolia.phone.util.ToastUtil;
import com.cyvolio.kankan.R;
import com.cyvolio.kankan.dlna.DlnaController;

import org.fourthline.cling.model.meta.Device;

class DlnaDeviceSelectListener
    implements DlnaController.DeviceSelectListener
{

    DlnaDeviceSelectListener(KankanPlayerViewCallback parent)
    {
        this.parent = parent;
    }

    @Override
    public void onDeviceSelected(Device device)
    {
        // A null device is not passed to KankanPlayerView.startDlna. Instead the invalid-device
        // toast is shown.
        if(device != null)
        {
            KankanPlayerView.startDlna(parent.playerView, device);
            return;
        } else
        {
            // The message text is looked up through the player view's resources at the moment of
            // the call and shown as a long toast.
            ToastUtil.showToast(parent.playerView.getResources().getString(R.string.player_invalid_dlna_device), Toast.LENGTH_LONG);
            return;
        }
    }

    final KankanPlayerViewCallback parent;
}
