/*
 * Connects a DiscussionsFragment to its inflated layout. The constructor finds each required view
 * by id, casts it to the field's type and stores it on the fragment. It also attaches click
 * listeners that call the fragment's four @OnClick methods. The four clickable views are kept here
 * so that unbind can detach their listeners. unbind clears every view field on the fragment, and a
 * second call throws.
 */
package com.evnovik.myparish.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnovik.myparish.R;
import com.evnovik.myparish.components.MPImageView;
import com.evnovik.myparish.components.MPTextView;

public class DiscussionsFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private DiscussionsFragment target;

  /**
   * These four views are held only so that unbind can remove their listeners. Only the floaty
   * button is also stored on the fragment.
   */
  private View floatyButtonView;
  private View contactAdminView;
  private View inviteAFriendView;
  private View startADiscussionView;

  public DiscussionsFragment_ViewBinding(DiscussionsFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup raises an error naming the quoted field if the id is missing from the layout or
    // the view has another type.
    target.textView_name = Utils.findRequiredViewAsType(source, R.id.textView_name, "field 'textView_name'", TextView.class);
    target.textView_discussionStats = Utils.findRequiredViewAsType(source, R.id.textView_discussionStats, "field 'textView_discussionStats'", TextView.class);
    target.layout_profilePictures = Utils.findRequiredViewAsType(source, R.id.layout_profilePictures, "field 'layout_profilePictures'", ViewGroup.class);
    target.progressSpinner_profilePicturesLoading = Utils.findRequiredViewAsType(source, R.id.progressSpinner_profilePicturesLoading, "field 'progressSpinner_profilePicturesLoading'", ProgressBar.class);
    // Looked up and cast in two steps because this view gets both a field and a click handler; the
    // description names both for error messages.
    view = Utils.findRequiredView(source, R.id.floatyButton_newDiscussions, "field 'floatyButton_newDiscussions' and method 'newDiscussionsClicked'");
    target.floatyButton_newDiscussions = Utils.castView(view, R.id.floatyButton_newDiscussions, "field 'floatyButton_newDiscussions'", Button.class);
    floatyButtonView = view;
    // DebouncingOnClickListener drops a second tap that arrives before the first has been handled,
    // so a double tap triggers one reload.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.newDiscussionsClicked();
      }
    });
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.progressSpinner_loading = Utils.findRequiredViewAsType(source, R.id.progressSpinner_loading, "field 'progressSpinner_loading'", ProgressBar.class);
    target.recyclerView_discussionList = Utils.findRequiredViewAsType(source, R.id.recyclerView_discussionList, "field 'recyclerView_discussionList'", RecyclerView.class);
    target.imageView_startADiscussion = Utils.findRequiredViewAsType(source, R.id.imageView_startADiscussion, "field 'imageView_startADiscussion'", MPImageView.class);
    target.textView_startADiscussion = Utils.findRequiredViewAsType(source, R.id.textView_startADiscussion, "field 'textView_startADiscussion'", MPTextView.class);
    // The touch targets are bound only for clicks; the fragment gets no field for them.
    view = Utils.findRequiredView(source, R.id.view_contactAdminTouchTarget, "method 'onContactAdminClicked'");
    contactAdminView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContactAdminClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_inviteAFriendTouchTarget, "method 'onInviteAFriendClicked'");
    inviteAFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInviteAFriendClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_startADiscussionTouchTarget, "method 'startADiscussionClicked'");
    startADiscussionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startADiscussionClicked();
      }
    });
  }

  @Override
  public void unbind() {
    DiscussionsFragment target = this.target;
    // Checked before anything is cleared, so a second call fails instead of working on views that
    // were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView_name = null;
    target.textView_discussionStats = null;
    target.layout_profilePictures = null;
    target.progressSpinner_profilePicturesLoading = null;
    target.floatyButton_newDiscussions = null;
    target.swipeRefreshLayout = null;
    target.progressSpinner_loading = null;
    target.recyclerView_discussionList = null;
    target.imageView_startADiscussion = null;
    target.textView_startADiscussion = null;

    // Removing the listeners stops later taps from calling into a fragment whose view fields are
    // now null.
    floatyButtonView.setOnClickListener(null);
    floatyButtonView = null;
    contactAdminView.setOnClickListener(null);
    contactAdminView = null;
    inviteAFriendView.setOnClickListener(null);
    inviteAFriendView = null;
    startADiscussionView.setOnClickListener(null);
    startADiscussionView = null;
  }
}
