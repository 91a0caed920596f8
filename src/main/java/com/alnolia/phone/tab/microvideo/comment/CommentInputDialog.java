/*
 * A bottom-anchored input dialog that sends a comment or a reply. setContentView must run before
 * setCommentInfo or addAtUser, because it looks up the text field and hooks up the send button. On
 * send, the trimmed text and the ids from CommentContentInfo go to one of two endpoints chosen by
 * grade. A parsed result is passed to the posted listener, then a toast shows and the dialog
 * closes.
 */
package com.alnolia.phone.tab.microvideo.comment;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.cnet.RequestSender;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.data.request.vos.CommentO;
import com.alnolia.phone.data.request.vos.SearchFollowUserVo;
import com.alnolia.phone.tab.microvideo.comment.entity.CommentContentInfo;
import com.alnolia.phone.util.Globe;
import com.alnolia.phone.util.KKToast;
import com.xiangchao.kankan.R;

/**
 * 评论输入框：grade 1 发表评论，grade 2 回复 info 所指的评论；发送成功后回调并关闭
 */
public class CommentInputDialog extends Dialog implements View.OnClickListener {

    public interface CommentPostedListener {
        void onCommentPosted(CommentO comment);
    }

    private EditText inputView;
    private CommentContentInfo commentInfo;
    private CommentPostedListener postedListener;

    public CommentInputDialog(Fragment fragment) {
        // Only the fragment's context is used, with the CommentListDialog style.
        super(fragment.getContext(), R.style.CommentListDialog);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Views are looked up only after the layout is inflated. The window is then made full
        // width at the bottom, and the soft keyboard shows on open.
        super.setContentView(layoutResID);
        inputView = (EditText) findViewById(R.id.et_comment);
        findViewById(R.id.tv_send).setOnClickListener(this);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    public void setCommentInfo(CommentContentInfo info) {
        this.commentInfo = info;
        // info must be non-null. Without a reply name, the layout's own hint stays.
        if (!TextUtils.isEmpty(info.getReplyName())) {
            inputView.setHint("回复 " + info.getReplyName());
        }
    }

    public void setOnCommentPostedListener(CommentPostedListener listener) {
        this.postedListener = listener;
    }

    /**
     * @ 一位关注的用户
     */
    public void addAtUser(SearchFollowUserVo user) {
        // Appends at the end of the text with a trailing space. For example, the nickname ab adds
        // "@ab ".
        inputView.append("@" + user.getNickName() + " ");
    }

    @Override
    public void onClick(View v) {
        String content = inputView.getText().toString().trim();
        // Input that is only whitespace is rejected after trimming, so no request is sent.
        if (content.isEmpty()) {
            KKToast.showText("请输入评论内容", Toast.LENGTH_SHORT);
            return;
        }
        MReqeust request = new MReqeust();
        request.addParam("movieId", commentInfo.getMovieId());
        request.addParam("movieSetId", commentInfo.getMovieSetId());
        request.addParam("content", content);
        // Grade 2 adds the parent and replied comment ids and switches to the reply endpoint. Any
        // other grade posts a top-level comment.
        boolean reply = commentInfo.getGrade() == 2;
        if (reply) {
            request.addParam("commentParentId", commentInfo.getCommentParentId());
            request.addParam("replyCommentId", commentInfo.getReplyCommentId());
        }
        RequestSender.send(reply ? Globe.POST_ADD_TWO_COMMENT : Globe.POST_ADD_ONE_COMMENT, request, new MCallback() {
            @Override
            public void success(String data) {
                CommentO comment = Parsers.getCommentOne(data);
                // A null parse result skips the listener but still shows the success toast and
                // closes the dialog.
                if (comment != null && postedListener != null) {
                    postedListener.onCommentPosted(comment);
                }
                KKToast.showText("评论成功", Toast.LENGTH_SHORT);
                dismiss();
            }
        });
    }
}
