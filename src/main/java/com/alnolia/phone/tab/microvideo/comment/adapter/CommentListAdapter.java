/*
 * Shows a list of comments followed by one footer row, and turns taps on a comment row into calls
 * on the CommentListener: the avatar opens the user, the like icon sends a like request, a tap
 * opens a reply input and a long press opens a menu. The comments list belongs to the caller and
 * is edited in place, so addComment puts the newest added comment at position 0. Paging is driven
 * from outside through setLoadState, whose two flags set the footer text and the canLoadMore gate.
 */
package com.alnolia.phone.tab.microvideo.comment.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cnet.RequestSender;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.vos.CommentO;
import com.alnolia.phone.tab.microvideo.comment.CommentListener;
import com.alnolia.phone.tab.microvideo.comment.entity.CommentContentInfo;
import com.alnolia.phone.tab.microvideo.comment.entity.MvCommentRequest;
import com.alnolia.phone.util.Globe;
import com.alnolia.phone.util.UIUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xiangchao.kankan.R;

import java.util.ArrayList;

/**
 * 评论列表：头像、昵称、内容、点赞；点击回复，长按弹出菜单；末尾一行显示加载状态
 */
public class CommentListAdapter extends RecyclerView.Adapter<CommentListAdapter.Holder> implements CommentListHost {

    private final CommentListener listener;
    /**
     * The caller's own list, held without copying, so changes made here through addComment or
     * getComments are seen by the owner and the other way round.
     */
    private final ArrayList<CommentO> comments;
    /**
     * Source of the movie and set ids copied into each reply request.
     */
    private final MvCommentRequest request;
    private boolean loading;
    private boolean canLoadMore;

    public CommentListAdapter(CommentListener listener, ArrayList<CommentO> comments, MvCommentRequest request) {
        this.listener = listener;
        this.comments = comments;
        this.request = request;
    }

    public boolean canLoadMore() {
        // Blocks a new page request while one is in flight: loading=true with canLoadMore=true
        // gives false, and the gate opens again after setLoadState(false, true).
        return canLoadMore && !loading;
    }

    public void setLoadState(boolean loading, boolean canLoadMore) {
        this.loading = loading;
        this.canLoadMore = canLoadMore;
        // The footer text depends on these flags, so the whole list is rebound.
        notifyDataSetChanged();
    }

    @Override
    public void addComment(CommentO comment) {
        // New comments go to the top; every later position shifts by one, so the whole list is
        // rebound rather than a single row.
        comments.add(0, comment);
        notifyDataSetChanged();
    }

    @Override
    public ArrayList<CommentO> getComments() {
        return comments;
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer, so an empty list still has a count of 1.
        return comments.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits at index comments.size() and has type 1: with 3 comments, positions 0 to
        // 2 are type 0 and position 3 is type 1.
        return position == comments.size() ? 1 : 0;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 1 ? R.layout.item_mv_comment_footer : R.layout.item_mv_comment;
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // Footer row: only nameView is set. An empty list shows the prompt to post the first
        // comment; otherwise canLoadMore picks between "swipe up for more" and "no more comments".
        if (position == comments.size()) {
            holder.nameView.setText(comments.isEmpty() ? "还没有评论，快来抢沙发" : canLoadMore ? "上滑加载更多" : "没有更多评论了");
            return;
        }
        final CommentO comment = comments.get(position);
        ImageLoader.getInstance().displayImage(comment.getHeadPic(), holder.headView);
        holder.nameView.setText(comment.getNickName());
        holder.contentView.setText(comment.getContent());
        holder.timeView.setText(comment.getCtime());
        // The raw like count is formatted by UIUtil.getCountW before display.
        holder.likeCountView.setText(UIUtil.getCountW(comment.getLikeCount()));
        // Only an isLike of 1 shows the icon as selected; any other value shows it unselected.
        holder.likeView.setSelected(comment.getIsLike() == 1);
        holder.headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.openUserInfo(comment.getUserId());
            }
        });
        holder.likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not at bind time, because an insert
                // at the top shifts rows after they were bound.
                like(comment, holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 回复该条评论
                CommentContentInfo info = new CommentContentInfo(2);
                info.setMovieId(request.getMovieId());
                info.setMovieSetId(request.getMovieSetId());
                info.setCommentParentId(comment.getCommentId());
                info.setReplyCommentId(comment.getCommentId());
                info.setReplyName(comment.getNickName());
                listener.showInputDialog(CommentListAdapter.this, info);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.showCommentMenu(CommentListAdapter.this, comment.getUserId(), comment.getCommentId(), comment.getContent());
                // Returning true consumes the long press, so the row's click listener does not
                // also open the reply input.
                return true;
            }
        });
    }

    /**
     * Needs a logged-in user, as checked by the listener. The requested status flips the current
     * one: an isLike of 0 sends 1, any other value sends 0. This method changes nothing locally;
     * on success the listener receives the comment and position and updates the row.
     */
    private void like(final CommentO comment, final int position) {
        if (!listener.checkLogin()) {
            return;
        }
        MReqeust req = new MReqeust();
        req.addParam("commentId", comment.getCommentId());
        req.addParam("status", comment.getIsLike() == 0 ? 1 : 0);
        RequestSender.send(Globe.POST_ONE_LIKE, req, new MCallback() {
            @Override
            public void success(String data) {
                listener.onLikeClicked(CommentListAdapter.this, comment, position);
            }
        });
    }

    /**
     * One holder class serves both row types; it looks up the comment row's views by id.
     */
    static class Holder extends RecyclerView.ViewHolder {
        ImageView headView, likeView;
        TextView nameView, contentView, timeView, likeCountView;

        Holder(View itemView) {
            super(itemView);
            headView = (ImageView) itemView.findViewById(R.id.civ_view);
            likeView = (ImageView) itemView.findViewById(R.id.iv_like);
            nameView = (TextView) itemView.findViewById(R.id.tv_user_name);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            likeCountView = (TextView) itemView.findViewById(R.id.tv_like_count);
        }
    }
}
