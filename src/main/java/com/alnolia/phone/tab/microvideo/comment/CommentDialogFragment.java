/*
 * Shows a bottom-sheet comment list for one video, loading it page by page from the comment
 * service into a list the adapter renders. The MvCommentRequest from the arguments supplies the
 * movie ids and the running comment count. setupDialog builds the views and triggers the first
 * refresh, and scrolling to the end loads further pages while the adapter reports that more are
 * available. As the adapter's CommentListener, the fragment handles like toggles, login checks,
 * the input dialog and the per-comment menu (copy, delete own, report), and it keeps the count
 * label, the request's count and the outer CommentCountListener in step.
 */
package com.alnolia.phone.tab.microvideo.comment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cnet.RequestSender;
import com.alnolia.phone.UserActivity;
import com.alnolia.phone.app.PhoneKankanApplication;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.data.request.vos.CommentO;
import com.alnolia.phone.data.request.vos.SearchFollowUserVo;
import com.alnolia.phone.interfaces.ItemClickListener;
import com.alnolia.phone.tab.microvideo.MicroUserInfoActivity;
import com.alnolia.phone.tab.microvideo.listener.CommentCountListener;
import com.alnolia.phone.tab.microvideo.comment.adapter.CommentListAdapter;
import com.alnolia.phone.tab.microvideo.comment.adapter.CommentListHost;
import com.alnolia.phone.tab.microvideo.comment.entity.CommentContentInfo;
import com.alnolia.phone.tab.microvideo.comment.entity.MvCommentRequest;
import com.alnolia.phone.tab.mvupload.dialog.ActionSheetDialog;
import com.alnolia.phone.user.UserManager;
import com.alnolia.phone.util.KKToast;
import com.xiangchao.kankan.R;
import com.cyvolio.common.base.XLLog;

import java.util.ArrayList;
import java.util.ListIterator;

/**
 * 评论List Fragment
 */

public class CommentDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener, CommentListener {
    private static final String TAG = "CommentDialogFragment";
    private ImageView closeButton;
    private TextView countView;
    private TextView sayView;
    private RecyclerView commentRecyclerView;

    /**
     * Handed to the adapter in initViews; loadComments clears and appends to this same list object
     * rather than replacing it.
     */
    private ArrayList<CommentO> comments = new ArrayList<>();
    private CommentListAdapter commentAdapter;
    private BottomSheetBehavior bottomSheetBehavior;

    private CommentCountListener commentCountListener;
    private MvCommentRequest commentRequest;
    private CommentInputDialog inputDialog;
    private LinearLayoutManager layoutManager;

    // 下拉加载辅助 limit / offset / total
    private int[] pageInfo = new int[]{10, 0, 0};
    /**
     * Flag read from each list response; when it equals 1, the next request also sends the ids
     * already loaded.
     */
    private int isSendComment;

    /**
     * Puts the request in the arguments under "start_act_data" for onCreate to read back. The
     * count listener is set directly on the instance, and any exception from showing is printed
     * and swallowed.
     */
    public static void show(FragmentManager fm, MvCommentRequest request, CommentCountListener listener) {
        try {
            Bundle args = new Bundle();
            args.putParcelable("start_act_data", request);
            CommentDialogFragment fragment = new CommentDialogFragment();
            fragment.setArguments(args);
            fragment.setCommentCountListener(listener);
            fragment.show(fm, "commentDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCommentCountListener(CommentCountListener listener) {
        this.commentCountListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.CommentListDialog);
        Bundle args = getArguments();
        // Expects the arguments written by show; every later step reads the movie ids and the
        // count from commentRequest.
        commentRequest = args.getParcelable("start_act_data");
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View content = View.inflate(dialog.getContext(), R.layout.layout_micro_video_comment, null);
        dialog.setContentView(content);
        // Views and the adapter must exist before initCommentCount writes the label and starts the
        // first load.
        initViews(content);
        initCommentCount();
    }


    private void initViews(View root) {
        closeButton = (ImageView) root.findViewById(R.id.iv_comment_close);
        countView = (TextView) root.findViewById(R.id.tv_comment_count);
        sayView = (TextView) root.findViewById(R.id.tv_say);
        commentRecyclerView = (RecyclerView) root.findViewById(R.id.rv_comment);
        adjustListHeight();
        commentAdapter = new CommentListAdapter(this, comments, commentRequest);
        layoutManager = new LinearLayoutManager(getContext());
        commentRecyclerView.setLayoutManager(layoutManager);
        commentRecyclerView.setAdapter(commentAdapter);
        setupListeners(root);

    }

    private void adjustListHeight() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) commentRecyclerView.getLayoutParams();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Fixes the list at 0.618 of the screen height, for example 1920 px becomes 1186 px.
        params.height = (int) (dm.heightPixels * 0.618f);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        commentRecyclerView.setLayoutParams(params);
    }

    private void setupListeners(final View root) {
        closeButton.setOnClickListener(this);
        sayView.setOnClickListener(this);
        commentRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int firstVisibleItem = layoutManager.getChildCount();
                    int visibleCount = layoutManager.getItemCount();
                    int totalItemCount = layoutManager.findLastVisibleItemPosition();
                    // More comments load only after scrolling stops with rows shown and the last
                    // one visible, and the adapter reports that more can load.
                    if (firstVisibleItem > 0 && totalItemCount >= visibleCount - 1)  {
                        if (commentAdapter.canLoadMore()) {
                            loadComments(false);
                        }
                    }
                }
            }
        });

        // The content's parent is the sheet container. Clearing its background lets the layout's
        // own background show, and its CoordinatorLayout params hold the sheet behavior.
        View parent = (View) root.getParent();
        parent.setBackgroundColor(Color.TRANSPARENT);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) (parent).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            bottomSheetBehavior = (BottomSheetBehavior) behavior;
            root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself so the peek height is set once, from the first
                    // measured height, letting the sheet open at its full content height.
                    root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int height = root.getMeasuredHeight();
                    bottomSheetBehavior.setPeekHeight(height);
                }
            });
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            // With no dimming, and the keyboard neither resizing nor panning the window, the sheet
            // stays where it is when the input dialog opens.
            window.setDimAmount(0.0f);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        XLLog.d(TAG,"评论列表onResume");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_comment_close:
                dismiss();
                break;
            case R.id.tv_say:
                CommentContentInfo info = new CommentContentInfo();
                info.setMovieSetId(commentRequest.getMovieSetId());
                info.setMovieId(commentRequest.getMovieId());
                // A comment started from the bottom bar carries only the movie ids.
                showInputDialog(commentAdapter, info);
                break;
            default:
                break;
        }
    }

    private void initCommentCount() {
        // Shows the count carried in the request before any list data arrives.
        countView.setText(String.valueOf(commentRequest.getCommentCount() + "条评论"));
        loadComments(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result for request code 2030 carries the picked user under "start_act_data"; it
        // goes to the open input dialog, if there is one.
        if (resultCode == Activity.RESULT_OK && requestCode == 2030) { // @回传
            SearchFollowUserVo userVo = data.getParcelableExtra("start_act_data");
            if (userVo != null && inputDialog != null) {
                inputDialog.addAtUser(userVo);
            }
        }
    }

    @Override
    public boolean checkLogin() {
        // When no user is logged in, the login screen opens and false tells the caller to stop.
        if (!UserManager.getInstance().isLogin()) {
            Intent intent = new Intent(getContext(), UserActivity.class);
            startActivity(intent);
            return false;
        }
        return true;
    }

    @Override
    public void onLikeClicked(RecyclerView.Adapter host, CommentO comment, int position) {
        // Toggles only the local state; no request is sent here. Example: isLike 0 with count 5
        // becomes 1 with 6, and a second tap returns to 0 with 5. Any nonzero old state is treated
        // as liked.
        int oldState = comment.getIsLike();
        comment.setIsLike(oldState == 0 ? 1 : 0);
        int likeCount = comment.getLikeCount();
        likeCount = (oldState == 0 ? (likeCount + 1) : (likeCount - 1));
        comment.setLikeCount(likeCount);
        host.notifyItemChanged(position);
    }

    @Override
    public void openUserInfo(int userId) {
        MicroUserInfoActivity.start(getContext(), userId);
    }

    @Override
    public void showInputDialog(final CommentListHost host, CommentContentInfo info) {
        if (checkLogin()) {
            // A new dialog is built on each call; the field keeps it for onActivityResult.
            inputDialog = new CommentInputDialog(this);
            inputDialog.setContentView(R.layout.dialog_mv_input_comment_dialog);
            inputDialog.setCommentInfo(info);
            inputDialog.setOnCommentPostedListener(new CommentInputDialog.CommentPostedListener() {
                @Override
                public void onCommentPosted(CommentO comment) {
                    host.addComment(comment);
                    updateCommentCount(true);
                }
            });
            inputDialog.show();
        }
    }

    @Override
    public void showCommentMenu(final CommentListHost host, int userId, final int commentId, final String content) {
        ActionSheetDialog dialog = new ActionSheetDialog(getActivity());
        int color = ContextCompat.getColor(getContext(), R.color.C_007AFF);
        dialog.setFirstItemColor(color);
        dialog.setSecondItemColor(color);
        // Delete is offered only when logged in and the author's id, as a string, equals the
        // current user's id; otherwise the first item reports the comment.
        boolean deleteVisible = false;
        boolean loggedIn = UserManager.getInstance().isLogin();
        String myId = UserManager.getUserId(PhoneKankanApplication.instance);
        if (loggedIn) {
            String authorId = String.valueOf(userId);
            deleteVisible = authorId.equals(myId);

        }
        final boolean canDelete = deleteVisible;
        dialog.setFirstItemText(deleteVisible ? "删除" : "举报");
        dialog.setSecondItemText("复制");
        dialog.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position 2 is the second item, copy. Any other position acts on the first item.
                if (position == 2) { // 复制
                    ClipboardManager cm = (ClipboardManager) PhoneKankanApplication.instance.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData mClipData = ClipData.newPlainText(null, content);
                    cm.setPrimaryClip(mClipData);
                    KKToast.showText("复制成功", Toast.LENGTH_SHORT);
                } else {
                    if (canDelete) {
                        deleteComment(host, commentId);
                    } else {
                        reportComment(commentId);
                    }
                }
            }
        });
        dialog.show();
    }

    // 更新评论数量
    @Override
    public void updateCommentCount(boolean add) {

        // Adjusts the count by one locally, so 12 becomes 13 on add or 11 on delete. The outer
        // listener is told only the direction.
        int commentCount = commentRequest.getCommentCount();
        commentCount = add ? (commentCount + 1) : (commentCount - 1);
        commentRequest.setCommentCount(commentCount);
        countView.setText(String.valueOf(commentCount + "条评论"));
        XLLog.d("dev", "当前评论个数:" + commentCount);
        if (commentCountListener != null) {
            commentCountListener.onCommentCountChanged(add);

        }
    }

    // 举报
    private void reportComment(int commentId) {
        // Reporting requires login before the report screen opens.
        if (checkLogin()) {
            ReportCommentActivity.start(getContext(), commentId);
        }
    }

    // 删除评论
    private void deleteComment(final CommentListHost host, final int commentId) {
        MReqeust request = new MReqeust();
        request.addParam("commentId", commentId);
        RequestSender.send("https://svideo-api.example/microvision/comment/remove", request, new MCallback() {
            @Override
            public void success(String resultString) {
                // Removes the first comment whose id matches. index is nextIndex() - 1 because
                // next() has already moved past it, so a match at the third row gives index 2.
                boolean hasDelete = false;
                int index = -1;
                ArrayList<CommentO> comments = host.getComments();
                if (!comments.isEmpty()) {
                    ListIterator<CommentO> iterator = comments.listIterator();
                    while (iterator.hasNext()) {
                        CommentO comment = iterator.next();
                        if (comment.getCommentId() == commentId) {
                            hasDelete = true;
                            index = iterator.nextIndex() - 1;
                            iterator.remove();
                            break;
                        }
                    }
                }
                // If the comment is no longer in the list, no row is removed and the count stays
                // the same.
                if (hasDelete) {
                    host.notifyItemRemoved(index);
                    updateCommentCount(false);
                }
            }
        });
    }

    private void loadComments(final boolean refresh) {
        // A refresh starts again from the first page: limit 10, offset 0, total 0.
        if (refresh) {
            pageInfo[0] = 10;
            pageInfo[1] = 0;
            pageInfo[2] = 0;
        }
        MReqeust request = new MReqeust();
        request.addParam("limit", pageInfo[0]);
        request.addParam("offset", pageInfo[1]);
        request.addParam("movieId", commentRequest.getMovieId());
        request.addParam("movieSetId", commentRequest.getMovieSetId());
        // The three message fields are sent only when jumpType is 1.
        if (commentRequest.getJumpType() == 1) {
            request.addParam("messageType", commentRequest.getMessageType());
            request.addParam("messageDataId", commentRequest.getMessageDataId());
            request.addParam("messageId", commentRequest.getMessageId());
        }
        if (isSendComment == 1) {
            // Builds a comma-separated id list such as "5,9,12"; an empty list adds no parameter.
            StringBuilder loadedIds = new StringBuilder();
            for (int i = 0; i < comments.size(); i++) {
                loadedIds.append(comments.get(i).getCommentId());
                if (i != comments.size() - 1) {
                    loadedIds.append(",");
                }
            }
            if (loadedIds.length() > 0) {
                request.addParam("loadedIds", loadedIds.toString());
            }
        }
        RequestSender.send("https://svideo-api.example/microvision/comment/commentList", request, new MCallback() {
            @Override
            public void success(String resultString) {
                // The parsed page info replaces the array. The offset then moves past this page,
                // for example limit 10 at offset 20 gives 30 for the next load.
                pageInfo = Parsers.getPageInfo(resultString);
                pageInfo[1] += pageInfo[0]; // the next page starts after this one
                isSendComment = Parsers.getIsSendComment(resultString);
                ArrayList<CommentO> list = Parsers.getCommentListOne(resultString);
                // When parsing yields null, the list is left as it is, even on a refresh, but the
                // load state is still updated.
                if (list != null) {
                    if (refresh) {
                        comments.clear();
                    }
                    comments.addAll(list);
                }
                // More pages are reported while fewer comments are loaded than the total, for
                // example 20 of 35.
                commentAdapter.setLoadState(false, comments.size() < pageInfo[2]);
            }
        });

    }


}
