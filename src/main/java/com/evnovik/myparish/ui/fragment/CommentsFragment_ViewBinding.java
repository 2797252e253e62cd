/*
 * ButterKnife binding that connects CommentsFragment's @BindView fields and @OnClick handlers to
 * views in its layout. The constructor looks up each view by id, assigns the six fields and gives
 * five views a debouncing click listener that forwards to the fragment's method. Those clickable
 * views are kept so that unbind can detach their listeners; unbind also nulls the fields and may
 * run only once.
 */
package com.evnovik.myparish.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnovik.myparish.R;

public class CommentsFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null target marks the binding as already released.
   */
  private CommentsFragment target;

  /**
   * The views holding click listeners are kept only so unbind can detach them.
   */
  private View popUpMenuView;

  private View newCommentsView;

  private View closeView;

  private View contactAdminView;

  private View inviteAFriendView;

  @UiThread
  public CommentsFragment_ViewBinding(final CommentsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView and findRequiredViewAsType throw when the id is missing from the layout or
    // the view has another type; the quoted text names the field or method in that error.
    target.textView_groupName = Utils.findRequiredViewAsType(source, R.id.textView_groupName, "field 'textView_groupName'", TextView.class);
    // The popup icon is both a bound field and a click target, so one lookup serves both and the
    // view is then cast.
    view = Utils.findRequiredView(source, R.id.imageView_popUpMenu, "field 'imageView_popUpMenu' and method 'onPopUpMenuClicked'");
    target.imageView_popUpMenu = Utils.castView(view, R.id.imageView_popUpMenu, "field 'imageView_popUpMenu'", ImageView.class);
    popUpMenuView = view;
    // DebouncingOnClickListener ignores repeat clicks until it re-enables itself on the next
    // main-thread pass, so a quick double tap opens one popup.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPopUpMenuClicked();
      }
    });
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.progressSpinner_loading = Utils.findRequiredViewAsType(source, R.id.progressSpinner_loading, "field 'progressSpinner_loading'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.floatyButton_newComments, "field 'floatyButton_newComments' and method 'newCommentsClicked'");
    target.floatyButton_newComments = Utils.castView(view, R.id.floatyButton_newComments, "field 'floatyButton_newComments'", Button.class);
    newCommentsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.newCommentsClicked();
      }
    });
    target.recyclerView_commentList = Utils.findRequiredViewAsType(source, R.id.recyclerView_commentList, "field 'recyclerView_commentList'", RecyclerView.class);
    // The close, contact-admin and invite views have no field in the fragment; they are looked up
    // only for their click handlers.
    view = Utils.findRequiredView(source, R.id.imageView_close, "method 'onCloseClicked'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.linearLayout_contactAdmin, "method 'onContactAdminClicked'");
    contactAdminView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onContactAdminClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.linearLayout_inviteAFriend, "method 'onInviteAFriendClicked'");
    inviteAFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInviteAFriendClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentsFragment target = this.target;
    // A second unbind throws, since the first one nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the view fields lets the fragment release its view hierarchy.
    target.textView_groupName = null;
    target.imageView_popUpMenu = null;
    target.swipeRefreshLayout = null;
    target.progressSpinner_loading = null;
    target.floatyButton_newComments = null;
    target.recyclerView_commentList = null;

    // Removing the listeners drops the views' references back to the fragment.
    popUpMenuView.setOnClickListener(null);
    popUpMenuView = null;
    newCommentsView.setOnClickListener(null);
    newCommentsView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    contactAdminView.setOnClickListener(null);
    contactAdminView = null;
    inviteAFriendView.setOnClickListener(null);
    inviteAFriendView = null;
  }
}
