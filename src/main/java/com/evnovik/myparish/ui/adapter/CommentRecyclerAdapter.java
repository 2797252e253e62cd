/*
 * Shows one discussion and its comment thread in a RecyclerView. Position 0 holds the Discussion,
 * bound into a header row, and every later position holds a Comment, bound into a comment row.
 * setDiscussion fills the shared items list by walking the comment tree depth first and storing
 * depth, direct-child count and parent on each comment. The bind code then reads those values for
 * indentation, reply counts and reply targets. Like, reply, report and block taps either call the
 * injected stores or open a CommentReplyFragment overlay on the host activity, with a confirmation
 * dialog first when the group is locked.
 */
package com.evnovik.myparish.ui.adapter;

import android.accounts.AccountManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.myparish.App;
import com.evnovik.myparish.R;
import com.evnovik.myparish.authentication.AccountUtils;
import com.evnovik.myparish.components.MPImageView;
import com.evnovik.myparish.components.MPTextView;
import com.evnovik.myparish.http.Status;
import com.evnovik.myparish.model.BaseModel;
import com.evnovik.myparish.model.Church;
import com.evnovik.myparish.model.Comment;
import com.evnovik.myparish.model.Discussion;
import com.evnovik.myparish.model.Group;
import com.evnovik.myparish.store.CommentStore;
import com.evnovik.myparish.store.UserStore;
import com.evnovik.myparish.ui.fragment.CommentReplyFragment;
import com.evnovik.myparish.ui.fragment.ConfirmationDialogFragment;
import com.evnovik.myparish.ui.interfaces.IOverlayFragmentSwitcher;
import com.evnovik.myparish.ui.view.ViewUtils;

import io.github.inflationx.calligraphy3.TypefaceUtils;

import java.util.List;

import javax.inject.Inject;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import formatting.DateFormatter;

public class CommentRecyclerAdapter extends BaseModelRecyclerAdapter<RecyclerView.ViewHolder, BaseModel> {
    /**
     * Only position 0 gets the header type. Every other position is a comment row, matching the
     * order setDiscussion builds.
     */
    private static final int VIEW_TYPE_HEADER = 1;
    private static final int VIEW_TYPE_ITEM = 2;
    @Inject
    CommentStore commentStore;
    @Inject
    UserStore userStore;
    @Inject
    AccountManager accountManager;
    private FragmentActivity activity;
    /**
     * One formatter per adapter, used for the discussion date in the header and the comment dates
     * in rows.
     */
    private DateFormatter dateFormatter = new DateFormatter();
    private Church church;
    private CommentReplyFragment.OnCommentPostedListener commentPostedListener;
    private Group group;

    /**
     * Stays 0 until the id callback delivers a non-null id. It is compared with comment author ids
     * to hide the block option on the user's own comments.
     */
    private int currentUserId;


    public CommentRecyclerAdapter(FragmentActivity activity, Church church, Group group) {
        super();

        this.activity = activity;
        this.church = church;
        this.group = group;

        // Injection must run before the id lookup below, because accountManager is an injected
        // field and would still be null otherwise.
        App.Companion.getAppComponent().injectCommentRecyclerAdapter(this);

        AccountUtils.fetchUserId(accountManager, new AccountUtils.UserIdCallback() {
            @Override
            public void onUserId(Integer accountId) {
                if (accountId != null) {
                    currentUserId = accountId;
                }
            }
        });
    }

    /**
     * Reads the base class list directly, so a position outside the list throws instead of
     * returning null.
     */
    public BaseModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        // A list that is still null reports zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        // The model id doubles as the row id, so the header and the comments share one id space.
        return getItem(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The item type and the holder type are both checked below. If position 0 held a Comment,
        // or a later position a Discussion, the holder would be left unbound.
        final BaseModel item = items.get(position);

        if (item instanceof Discussion && holder instanceof HeaderViewHolder) {
            final Discussion discussion = (Discussion) item;

            final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;

            // Without an author, the name and photo views are not set at all in this bind.
            if (discussion.getAuthor() != null) {
                headerViewHolder.textView_authorName.setText(discussion.getAuthor().getDisplayName());
                ViewUtils.loadProfilePhotoUrl(
                        headerViewHolder.imageView_profilePicture,
                        church.getPrimaryColor(),
                        discussion.getAuthor().getProfilePhotoUrl());
            }

            headerViewHolder.textView_discussionTitle.setText(discussion.getTitle());

            // Both the visibility and the text are set on every bind, so a recycled header does
            // not keep the state of an earlier discussion.
            headerViewHolder.textView_discussionBody.setVisibility(TextUtils.isEmpty(discussion.getBody()) ? View.GONE : View.VISIBLE);
            headerViewHolder.textView_discussionBody.setText(discussion.getBody());
            headerViewHolder.textView_discussionBody.setLinkTextColor(church.getPrimaryColor());

            // The info line joins the formatted creation date and the pluralised comment count.
            // The "  |  " separator is written right after the date, whether or not a count
            // follows.
            StringBuilder discussionInfo = new StringBuilder();
            if (discussion.getCreatedAt() != null) {
                discussionInfo.append(dateFormatter.formatDiscussionDate(discussion.getCreatedAt()));
                discussionInfo.append("  |  ");
            }

            if(discussion.getCommentCount() != null) {
                // getQuantityString picks the plural form from the count and also passes the count
                // as the format argument, for example 3 selects the plural text and inserts 3.
                discussionInfo.append(activity
                        .getResources()
                        .getQuantityString(R.plurals.comment_count, discussion.getCommentCount(), discussion.getCommentCount()));
            }

            headerViewHolder.textView_discussionInfo.setText(discussionInfo.toString());

            // canInteract only sets how the comment button looks. The click listener below is
            // attached either way, and the lock check happens inside it.
            headerViewHolder.imageView_comment.setAppearEnabled(group.canInteract());
            headerViewHolder.textView_comment.setAppearEnabled(group.canInteract());

            headerViewHolder.layout_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //If the group is locked, show lock dialog first, then show reply fragment if moderators press Reply, or show lock dialog if non-moderators press OK
                    if(group.isLocked()) {
                        if(group.isModerator()) {
                            ConfirmationDialogFragment confirmLockedReplyDialog = new ConfirmationDialogFragment();
                            confirmLockedReplyDialog.setTitle(activity.getString(R.string.group_lock_title));
                            confirmLockedReplyDialog.setMessage(activity.getString(R.string.group_lock_reply_moderator));
                            confirmLockedReplyDialog.setPositiveButtonText(activity.getString(R.string.yes));
                            confirmLockedReplyDialog.setNegativeButtonText(activity.getString(R.string.no));
                            confirmLockedReplyDialog.setListener(new ConfirmationDialogFragment.OnButtonClicked() {
                                @Override
                                public void onNegativeClicked() {

                                }

                                @Override
                                public void onPositiveClicked() {
                                    showDiscussionReply(discussion);
                                }

                                @Override
                                public void onNeutralClicked() {

                                }
                            });
                            confirmLockedReplyDialog.show(activity.getSupportFragmentManager(), "moderator - group locked dialog");
                        } else {
                            ConfirmationDialogFragment confirmNonModeratorLockedReplyDialog = new ConfirmationDialogFragment();
                            confirmNonModeratorLockedReplyDialog.setTitle(activity.getString(R.string.group_lock_title));
                            confirmNonModeratorLockedReplyDialog.setMessage(activity.getString(R.string.group_lock_reply_not_moderator));
                            confirmNonModeratorLockedReplyDialog.setPositiveButtonText(activity.getString(R.string.ok));
                            confirmNonModeratorLockedReplyDialog.show(activity.getSupportFragmentManager(), "group locked dialog");
                        }
                    } else {
                        showDiscussionReply(discussion);
                    }
                }
            });

            headerViewHolder.imageView_like.setAppearEnabled(group.canInteract());
            headerViewHolder.textView_like.setAppearEnabled(group.canInteract());

            // Like taps only show a short toast here; no store is called.
            headerViewHolder.layout_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(activity, "Like clicked", Toast.LENGTH_SHORT).show();
                }
            });
        } else if (item instanceof Comment && holder instanceof ItemViewHolder) {
            final Comment comment = (Comment) item;

            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

            // Top-level comments (depth 0) hide the indicator. Every reply shows it with the same
            // fixed inset.
            itemViewHolder.view_replyDepthIndicator.setVisibility(comment.getDepth() > 0 ? View.VISIBLE : View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemViewHolder.view_replyDepthIndicator.getLayoutParams();
            // The left margin is 15 dp turned into pixels with the system display density, for
            // example 30 px at density 2.0. It does not grow with depth, so every nested level
            // gets the same indent.
            layoutParams.setMargins((int) (Resources.getSystem().getDisplayMetrics().density * 15), layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
            itemViewHolder.view_replyDepthIndicator.setLayoutParams(layoutParams);
            itemViewHolder.view_replyDepthIndicator.setBackgroundColor(church.getSecondaryColor());

            if (comment.getAuthor() != null) {
                itemViewHolder.textView_authorName.setText(comment.getAuthor().getDisplayName());
                ViewUtils.loadProfilePhotoUrl(
                        itemViewHolder.imageView_profilePicture,
                        church.getPrimaryColor(),
                        comment.getAuthor().getProfilePhotoUrl());
            }

            // Both branches set text and typeface, because holders are recycled. Without the
            // regular-font branch, a row that once showed a deleted comment would keep italics for
            // a normal one.
            if(comment.isDeleted()) {
                itemViewHolder.textView_discussionBody.setText(activity.getString(R.string.comment_deleted));
                Typeface italicTypeface = TypefaceUtils.load(activity.getAssets(), "fonts/Roboto-LightItalic.ttf");
                itemViewHolder.textView_discussionBody.setTypeface(italicTypeface);
            } else {
                itemViewHolder.textView_discussionBody.setText(comment.getBody());
                Typeface regularTypeface = TypefaceUtils.load(activity.getAssets(), "fonts/Roboto-Light.ttf");
                itemViewHolder.textView_discussionBody.setTypeface(regularTypeface);
            }

            itemViewHolder.textView_discussionBody.setLinkTextColor(church.getPrimaryColor());

            // The date comes first with no separator. The "  |  " separator is added only in front
            // of a reply count, so a comment without a date starts with the separator.
            StringBuilder commentInfo = new StringBuilder();
            if (comment.getCreatedAt() != null) {
                commentInfo.append(dateFormatter.formatCommentDate(comment.getCreatedAt()));
            }

            // Reply counts show only on top-level comments. setDiscussion sets the count to the
            // number of direct children, so a comment with two replies shows the plural text for
            // 2.
            if (comment.getCommentCount() != null && comment.getDepth() < 1) {
                commentInfo.append("  |  ").append(activity
                        .getResources()
                        .getQuantityString(R.plurals.reply_count, comment.getCommentCount(), comment.getCommentCount()));
            }

            itemViewHolder.textView_discussionInfo.setText(commentInfo.toString());

            // The menu is built fresh on every tap, so visibility changes on one row's menu never
            // carry over to another row.
            itemViewHolder.imageView_popUpMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popupMenu = new PopupMenu(activity, itemViewHolder.imageView_popUpMenu);
                    popupMenu.inflate(R.menu.menu_comment_options);
                    // The block option is hidden when the comment's author id equals the current
                    // user id. While the id is still 0, the option stays visible.
                    if(comment.getAuthor() != null && currentUserId == comment.getAuthor().getId()) {
                        popupMenu.getMenu().findItem(R.id.menu_blockUser).setVisible(false);
                    }
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.menu_report:
                                    // The report result is only shown as a toast. A response whose
                                    // code Status.isSuccessful rejects, and a transport failure,
                                    // both give the failure message.
                                    commentStore.reportComment(comment, church, group, new Callback<ResponseBody>() {
                                        @Override
                                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                            if(Status.isSuccessful(response.code())) {
                                                Toast.makeText(activity, R.string.report_success, Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(activity, R.string.report_failure, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                        @Override
                                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                                            Toast.makeText(activity, R.string.report_failure, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    // Returning true marks the tap as handled by this listener.
                                    return true;
                                case R.id.menu_blockUser:
                                    // Blocking goes through userStore.reportUser with the
                                    // comment's author, using the same success and failure toasts
                                    // as a comment report.
                                    userStore.reportUser(comment.getAuthor(), church, group, new Callback<ResponseBody>() {
                                        @Override
                                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                            if(Status.isSuccessful(response.code())) {
                                                Toast.makeText(activity, R.string.report_success, Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(activity, R.string.report_failure, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                        @Override
                                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                                            Toast.makeText(activity, R.string.report_failure, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    return true;
                            }

                            // Any menu id not handled above is reported as not consumed.
                            return false;
                        }
                    });

                    popupMenu.show();
                }
            });

            itemViewHolder.layout_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(activity, "Like clicked", Toast.LENGTH_SHORT).show();
                }
            });

            // As in the header, canInteract only affects how the reply button looks; the lock
            // check happens inside the click listener.
            itemViewHolder.imageView_reply.setAppearEnabled(group.canInteract());
            itemViewHolder.textView_reply.setAppearEnabled(group.canInteract());

            itemViewHolder.layout_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same lock flow as the header's comment button: a moderator confirms before
                    // replying, and anyone else only sees an informational dialog. The reply
                    // target here is the comment instead of the discussion.
                    if(group.isLocked()) {
                        if(group.isModerator()) {
                            ConfirmationDialogFragment confirmLockedReplyDialog = new ConfirmationDialogFragment();
                            confirmLockedReplyDialog.setTitle(activity.getString(R.string.group_lock_title));
                            confirmLockedReplyDialog.setMessage(activity.getString(R.string.group_lock_reply_moderator));
                            confirmLockedReplyDialog.setPositiveButtonText(activity.getString(R.string.yes));
                            confirmLockedReplyDialog.setNegativeButtonText(activity.getString(R.string.no));
                            confirmLockedReplyDialog.setListener(new ConfirmationDialogFragment.OnButtonClicked() {
                                @Override
                                public void onNegativeClicked() {

                                }

                                @Override
                                public void onPositiveClicked() {
                                    showCommentReply(comment);
                                }

                                @Override
                                public void onNeutralClicked() {

                                }
                            });
                            confirmLockedReplyDialog.show(activity.getSupportFragmentManager(), "moderator - group locked dialog");
                        } else {
                            ConfirmationDialogFragment confirmNonModeratorLockedReplyDialog = new ConfirmationDialogFragment();
                            confirmNonModeratorLockedReplyDialog.setTitle(activity.getString(R.string.group_lock_title));
                            confirmNonModeratorLockedReplyDialog.setMessage(activity.getString(R.string.group_lock_reply_not_moderator));
                            confirmNonModeratorLockedReplyDialog.setPositiveButtonText(activity.getString(R.string.ok));
                            confirmNonModeratorLockedReplyDialog.show(activity.getSupportFragmentManager(), "group locked dialog");
                        }
                    } else {
                        showCommentReply(comment);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        // Any view type other than the header inflates a comment row, so unknown types still get a
        // holder.
        switch(viewType) {
            case VIEW_TYPE_HEADER:
                // The parent is given only for layout params; false leaves attaching the row to
                // the RecyclerView.
                View headerView = LayoutInflater.from(activity).inflate(R.layout.comment_header_item, parent, false);
                viewHolder = new HeaderViewHolder(headerView);
                break;

            default:
                View itemView = LayoutInflater.from(activity).inflate(R.layout.comment_list_item, parent, false);
                viewHolder = new ItemViewHolder(itemView);
                break;
        }

        return viewHolder;
    }

    /**
     * Replaces the whole list and rebinds every row. The discussion must be non-null and have a
     * non-null child list, because both are dereferenced.
     */
    public void setDiscussion(Discussion discussion) {
        items.clear();
        items.add(discussion);
        // Comments are appended after the discussion, so index 0 stays the header.
        addCommentsWithDepth(items, null, discussion.getChildren(), 0);
        notifyDataSetChanged();
    }

    // Flattens the comment tree into the list, recording each comment's depth and parent.
    private void addCommentsWithDepth(List<BaseModel> parentList, Comment parent, List<Comment> comments, int depth) {
        // Pre-order walk: each comment is added before its replies. For example, comments A
        // (replies A1, A2) and B give [discussion, A at 0, A1 at 1, A2 at 1, B at 0].
        for (Comment comment : comments) {
            comment.setDepth(depth);
            // Any count already on the comment is overwritten with its direct-child count.
            // getChildren must not return null here.
            comment.setCommentCount(comment.getChildren().size());
            // Top-level comments get no parent, and showCommentReply relies on that to decide whom
            // to reply to.
            if(parent != null) {
                comment.setParentComment(parent);
            }
            parentList.add(comment);
            if (comment.hasChildren()) {
                addCommentsWithDepth(parentList, comment, comment.getChildren(), depth + 1);
            }
        }
    }

    /**
     * Does nothing unless the host activity implements IOverlayFragmentSwitcher.
     */
    private void showCommentReply(Comment comment) {
        if(activity instanceof IOverlayFragmentSwitcher) {
            CommentReplyFragment commentReplyFragment = new CommentReplyFragment();

            // A reply to a nested comment goes to that comment's parent, and a top-level comment
            // is its own target. For example, replying to A1 or to A both address A.
            if (comment.getParentComment() != null) {
                commentReplyFragment.setComment(comment.getParentComment());
            } else {
                commentReplyFragment.setComment(comment);
            }

            // The listener is read when the overlay opens. setOnCommentPostedListener must be
            // called before a reply is started for that reply to report back; until then null is
            // passed.
            commentReplyFragment.setOnCommentPostedListener(commentPostedListener);

            ((IOverlayFragmentSwitcher) activity).showOverlayWithTag(commentReplyFragment, CommentReplyFragment.class.getSimpleName());
        }
    }

    /**
     * Opens the reply overlay addressed to the discussion itself, the header's reply target. Like
     * showCommentReply, it does nothing unless the activity can show overlays.
     */
    private void showDiscussionReply(Discussion discussion) {
        if(activity instanceof IOverlayFragmentSwitcher) {
            CommentReplyFragment commentReplyFragment = new CommentReplyFragment();
            commentReplyFragment.setDiscussion(discussion);

            commentReplyFragment.setOnCommentPostedListener(commentPostedListener);

            ((IOverlayFragmentSwitcher) activity).showOverlayWithTag(commentReplyFragment, CommentReplyFragment.class.getSimpleName());
        }
    }

    /**
     * Stores the listener that every reply overlay opened afterwards receives, for both discussion
     * and comment replies.
     */
    public void setOnCommentPostedListener(CommentReplyFragment.OnCommentPostedListener onCommentPostedListener) {
        this.commentPostedListener = onCommentPostedListener;
    }

    /**
     * Header row holder. Its fields are filled by ButterKnife.bind from the comment_header_item
     * layout and read only in onBindViewHolder.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imageView_profilePicture)
        ImageView imageView_profilePicture;
        @BindView(R.id.textView_authorName)
        TextView textView_authorName;
        @BindView(R.id.textView_discussionInfo)
        TextView textView_discussionInfo;
        @BindView(R.id.textView_discussionTitle)
        TextView textView_discussionTitle;
        @BindView(R.id.textView_discussionBody)
        TextView textView_discussionBody;
        @BindView(R.id.layout_comment)
        ViewGroup layout_comment;
        @BindView(R.id.imageView_comment)
        MPImageView imageView_comment;
        @BindView(R.id.textView_comment)
        MPTextView textView_comment;
        @BindView(R.id.layout_like)
        ViewGroup layout_like;
        @BindView(R.id.imageView_like)
        MPImageView imageView_like;
        @BindView(R.id.textView_like)
        MPTextView textView_like;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            // Binding happens once per holder. Recycled holders keep their views and are only
            // re-populated by onBindViewHolder.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Comment row holder, filled from the comment_list_item layout. Its fields are reused across
     * comments as rows recycle, which is why each bind resets visibility, typeface and listeners.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.view_replyDepthIndicator)
        View view_replyDepthIndicator;
        @BindView(R.id.imageView_profilePicture)
        ImageView imageView_profilePicture;
        @BindView(R.id.textView_authorName)
        TextView textView_authorName;
        @BindView(R.id.textView_discussionInfo)
        TextView textView_discussionInfo;
        @BindView(R.id.imageView_popUpMenu)
        ImageView imageView_popUpMenu;
        @BindView(R.id.textView_discussionBody)
        TextView textView_discussionBody;
        @BindView(R.id.layout_like)
        ViewGroup layout_like;
        @BindView(R.id.layout_reply)
        ViewGroup layout_reply;
        @BindView(R.id.imageView_reply)
        MPImageView imageView_reply;
        @BindView(R.id.textView_reply)
        MPTextView textView_reply;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
