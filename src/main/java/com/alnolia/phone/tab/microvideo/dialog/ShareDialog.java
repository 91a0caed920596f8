/*
 * Extends the bottom share dialog with a delete row for one episode of the user's own work, shown
 * only when canDelete is true. Delete closes the dialog first, then posts the product and set ids.
 * The refresh listener is called only when the reply parses to true, and a success or failure
 * toast is shown either way.
 */
package com.alnolia.phone.tab.microvideo.dialog;

import android.app.Activity;
import android.view.View;

import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.data.request.vos.MvShareVo;
import com.alnolia.phone.interfaces.OnRefreshListener;
import com.alnolia.phone.tab.microvideo.dialogs.BottomShareDialog;
import com.alnolia.phone.util.Globe;
import com.alnolia.phone.util.KKToast;
import com.cnet.RequestSender;
import com.xiangchao.kankan.R;

/**
 * 自己作品里一集的分享：分享给微信好友、朋友圈或复制链接；canDelete 时（作品不止一集）还可删除这一集，删除后
 * 通知 OnRefreshListener 重新加载。
 */
public class ShareDialog extends BottomShareDialog {
    /**
     * Optional; it must be set before delete is tapped, or no reload follows a successful delete.
     */
    private OnRefreshListener refreshListener;

    public ShareDialog(Activity activity, MvShareVo shareVo) {
        // The two-argument form hides the delete row.
        this(activity, shareVo, false);
    }

    public ShareDialog(final Activity activity, final MvShareVo shareVo, boolean canDelete) {
        super(activity);
        setContentView(R.layout.dialog_mv_share);
        bindShareChoices(activity, shareVo, "视频");
        View delete = findViewById(R.id.tv_delete);
        delete.setVisibility(canDelete ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(v -> {
            // The dialog closes before the request is sent, so it is gone however long the request
            // takes.
            dismiss();
            deleteSet(shareVo);
        });
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    private void deleteSet(MvShareVo shareVo) {
        MReqeust request = new MReqeust();
        request.addParam("movieId", shareVo.getProductId());
        request.addParam("setId", shareVo.getSetId());
        RequestSender.post(Globe.POST_DELETE_VIDEO, request, new MCallback() {
            @Override
            public void success(String data) {
                // Parsers.getBoolean decides the outcome from the reply body: true shows success
                // and reloads, anything else shows failure.
                boolean deleted = Parsers.getBoolean(data);
                KKToast.showText(deleted ? "删除成功" : "删除失败", KKToast.LENGTH_SHORT);
                if (deleted && refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        });
    }
}
