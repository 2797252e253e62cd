/*
 * Shows a church's discussions in a RecyclerView, one row per discussion with author, photo,
 * title, relative creation date and comment count. Items come only through setItems, and
 * getItemCount treats a null list as empty. While binding, each row is compared with the stored
 * copy of the same discussion from DiscussionStore. A row whose content changed after it was last
 * read, or that was never read, is drawn in the secondary color. The store is injected through the
 * app component in the constructor, before any row can be bound.
 */
package com.evnovik.myparish.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.myparish.App;
import com.evnovik.myparish.R;
import com.evnovik.myparish.components.CustomAttributes;
import com.evnovik.myparish.components.MPImageView;
import com.evnovik.myparish.components.MPTextView;
import com.evnovik.myparish.model.Church;
import com.evnovik.myparish.model.Discussion;
import com.evnovik.myparish.store.DiscussionStore;
import com.evnovik.myparish.ui.view.ViewUtils;

import java.util.List;

import javax.inject.Inject;

import org.joda.time.DateTime;

import dateformat.RelativeDateFormatter;

public class DiscussionRecyclerAdapter extends
    BaseModelRecyclerAdapter<DiscussionRecyclerAdapter.DiscussionViewHolder, Discussion> {

  /**
   * Set by the members injector during construction; onBindViewHolder reads it for every row.
   */
  @Inject
  DiscussionStore discussionStore;

  private RelativeDateFormatter dateFormatter = new RelativeDateFormatter();
  private Context context;
  /**
   * Supplies the primary color passed to ViewUtils.loadProfilePhotoUrl for each row.
   */
  private Church church;

  public DiscussionRecyclerAdapter(Context context, Church church) {
    this.context = context;
    this.church = church;

    // Starts with no items, so getItemCount is 0 until a list is supplied.
    setItems(null);

    App.instance.getAppComponent().injectDiscussionRecyclerAdapter(this);
  }

  @Override
  public void onBindViewHolder(DiscussionViewHolder holder, int position) {
    final Discussion d = items.get(position);
    holder.textView_authorName.setText(d.getAuthor().getDisplayName());
    ViewUtils.loadProfilePhotoUrl(holder.imageView_profilePicture, church.getPrimaryColor(), d.getAuthor().getProfilePhotoUrl());
    holder.textView_discussionTitle.setText(d.getTitle());
    // Primary is set on every bind because holders are recycled. Without this reset, a row that
    // once showed unread content would stay highlighted.
    holder.textView_discussionTitle.setColorScheme(CustomAttributes.ColorScheme.PRIMARY);

    StringBuilder sb = new StringBuilder();
    // Without a creation date the info line is only the comment count. With one, it reads as the
    // relative date, then two spaces, a bar and two spaces, then the count text.
    if (d.getCreatedAt() != null) {
      sb.append(dateFormatter.format(d.getCreatedAt()));
      sb.append("  |  ");
    }

    // The count both picks the plural form and fills its placeholder, so a count of 1 and a count
    // of 3 can use different wording.
    sb.append(context.getResources()
        .getQuantityString(R.plurals.comment_count, d.getCommentCount(), d.getCommentCount()));

    holder.textView_discussionInfo.setText(sb.toString());
    holder.imageView_comments.setColorScheme(CustomAttributes.ColorScheme.PRIMARY);
    // A discussion with no stored copy keeps the primary colors.
    Discussion existingDiscussion = discussionStore.getById(d.getId());

    if (existingDiscussion != null) {
      DateTime lastReadOn = existingDiscussion.getLastReadOn() == null ? null
          : new DateTime(existingDiscussion.getLastReadOn());
      DateTime lastContentUpdate = new DateTime(d.getLastContentUpdate());

      // Unread content is highlighted with the secondary color
      if (lastReadOn == null || lastContentUpdate.isAfter(lastReadOn)) {
        // Example: last read at 10:00 and updated at 10:05 turns secondary. Updated at 09:55, or
        // exactly at 10:00, stays primary, since isAfter is strict.
        holder.imageView_comments.setColorScheme(CustomAttributes.ColorScheme.SECONDARY);
        holder.textView_discussionTitle.setColorScheme(CustomAttributes.ColorScheme.SECONDARY);
      }
    }
  }

  @Override
  public DiscussionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(context)
        .inflate(R.layout.discussion_list_item, parent, false);
    return new DiscussionViewHolder(v);
  }

  @Override
  public int getItemCount() {
    // A null item list counts as zero rows.
    return items == null ? 0 : items.size();
  }

  @Override
  public long getItemId(int position) {
    // Goes through getItem, so items must be non-null and the position in range.
    return getItem(position).getId();
  }

  public void setItems(List<Discussion> messages) {
    // Stores the list as given and redraws every row; no diffing is done.
    this.items = messages;

    notifyDataSetChanged();
  }

  public Discussion getItem(int position) {
    return items.get(position);
  }

  static class DiscussionViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.imageView_profilePicture)
    ImageView imageView_profilePicture;

    @BindView(R.id.textView_authorName)
    TextView textView_authorName;

    @BindView(R.id.textView_discussionInfo)
    TextView textView_discussionInfo;

    @BindView(R.id.imageView_comments)
    MPImageView imageView_comments;

    @BindView(R.id.textView_discussionTitle)
    MPTextView textView_discussionTitle;

    public DiscussionViewHolder(View itemView) {
      super(itemView);

      // Binds once per holder, so recycled holders keep their view references.
      ButterKnife.bind(this, itemView);
    }
  }
}
