/*
 * Lets a signed-in user write a reply, shown as an overlay, either to a discussion or to a
 * comment, and posts it through the matching store. The caller sets the discussion or comment, and
 * optionally a posted listener, before the fragment is shown. onCreateView binds the views, opens
 * the keyboard and loads the user's profile photo. Each text change invalidates the options menu
 * so the post action is enabled only for non-empty text. Posting shows a spinner and disables that
 * action until replyCallback answers. On success the overlay closes and the listener is told; on
 * failure a dialog offers to retry.
 */
package com.evnovik.myparish.ui.fragment;

import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.evnovik.myparish.App;
import com.evnovik.myparish.R;
import com.evnovik.myparish.authentication.AccountUtils;
import com.evnovik.myparish.event.UserLogoutEvent;
import com.evnovik.myparish.model.Comment;
import com.evnovik.myparish.model.Discussion;
import com.evnovik.myparish.model.User;
import com.evnovik.myparish.store.CommentStore;
import com.evnovik.myparish.store.DiscussionStore;
import com.evnovik.myparish.store.UserStore;
import com.evnovik.myparish.ui.UIUtils;
import com.evnovik.myparish.ui.interfaces.IOverlayFragmentSwitcher;
import com.evnovik.myparish.ui.view.ViewUtils;
import com.evnovik.myparish.util.FirebaseAnalyticsModule;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class CommentReplyFragment extends BaseOverlayFragment {
  @BindView(R.id.editText_comment)
  EditText editText_comment;

  @Inject
  UserStore userStore;

  @Inject
  DiscussionStore discussionStore;

  @Inject
  CommentStore commentStore;

  @Inject
  AccountManager accountManager;

  @BindView(R.id.imageView_profilePicture)
  ImageView imageView_profilePicture;

  @BindView(R.id.progressSpinner)
  ProgressBar progressSpinner;

  /**
   * Captured in onPrepareOptionsMenu, and showProgress and hideProgress use it, so both assume the
   * menu has already been prepared.
   */
  private MenuItem postMenuItem;
  /**
   * When set, it takes precedence over comment in submitComment, getDisplayName and the analytics
   * labels.
   */
  private Discussion discussion;
  private Comment comment;
  private OnCommentPostedListener commentPostedListener;

  /**
   * Shared by both post paths, so its analytics labels tell them apart only by whether discussion
   * is set.
   */
  private Callback<Comment> replyCallback = new Callback<Comment>() {
    @Override
    public void onResponse(Call<Comment> call, Response<Comment> response) {
      // Only 201 counts as success; any other status, including 200, takes the retry-dialog branch
      // below.
      if (response.code() == 201) {
        // The response can arrive after the fragment has been detached, so analytics, UI work and
        // closing the overlay are skipped then. The listener below is still notified.
        if (isAdded()) {
          String contentType = (discussion != null) ? "discussion_reply" : "discussion_comment";
          String itemCategory = (discussion != null) ? "Discussions" : "Comment";
          new FirebaseAnalyticsModule(getActivity()).logItemSelected(contentType, itemCategory, "Reply", null, null);
          hideProgress();
          Toast.makeText(getActivity(), R.string.comment_posted, Toast.LENGTH_SHORT).show();
          closeOverlay();
        }

        if (commentPostedListener != null) commentPostedListener.onCommentPosted();

      } else {
        // Progress is hidden before the isAdded check, so the spinner and post action return to
        // idle even when no dialog can be shown.
        hideProgress();
        Timber.e("discussion/commentStore.postCommentReply() failed");

        if (!isAdded()) return;

        ConfirmationDialogFragment dialog = new ConfirmationDialogFragment();
        dialog.setTitle(getString(R.string.comment_post_failed_title));
        dialog.setMessage(getString(R.string.comment_post_failed_message));
        dialog.setPositiveButtonText(getString(R.string.yes));
        dialog.setNegativeButtonText(getString(R.string.no));
        dialog.setListener(new ConfirmationDialogFragment.OnButtonClicked() {
          @Override
          public void onPositiveClicked() {
            // Retrying calls submitComment again, which builds a fresh Comment from whatever the
            // text field holds at that moment.
            submitComment();
          }

          @Override
          public void onNegativeClicked() {
          }

          @Override
          public void onNeutralClicked() {
          }
        });
        dialog.show(getFragmentManager(), ConfirmationDialogFragment.class.getSimpleName());
      }
    }

    @Override
    public void onFailure(Call<Comment> call, Throwable t) {
      // A call that produced no response at all gets the same handling as a non-201 status.
      hideProgress();
      Timber.e(t, "discussion/commentStore.postCommentReply() failed");

      if (!isAdded()) return;

      ConfirmationDialogFragment dialog = new ConfirmationDialogFragment();
      dialog.setTitle(getString(R.string.comment_post_failed_title));
      dialog.setMessage(getString(R.string.comment_post_failed_message));
      dialog.setPositiveButtonText(getString(R.string.yes));
      dialog.setNegativeButtonText(getString(R.string.no));
      dialog.setListener(new ConfirmationDialogFragment.OnButtonClicked() {
        @Override
        public void onPositiveClicked() {
          submitComment();
        }

        @Override
        public void onNegativeClicked() {
        }

        @Override
        public void onNeutralClicked() {
        }
      });
      dialog.show(getFragmentManager(), ConfirmationDialogFragment.class.getSimpleName());
    }
  };

  /**
   * EventBus delivers this on the main thread; a hidden fragment ignores the logout.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void on(UserLogoutEvent event) {
    if (!isHidden()) closeOverlays();
  }

  /**
   * Posts to the discussion if one is set, otherwise as a reply to the comment. With neither set,
   * nothing is sent and no spinner appears.
   */
  private void submitComment() {
    Comment comment = new Comment();
    comment.setBody(editText_comment.getText().toString());

    if (discussion != null) {
      showProgress();
      discussionStore.postDiscussionReply(discussion, comment, replyCallback);

    } else if (this.comment != null) {
      showProgress();
      commentStore.postCommentReply(this.comment, comment, replyCallback);
    }
  }

  private void hideProgress() {
    progressSpinner.setVisibility(View.GONE);
    postMenuItem.setEnabled(true);
  }

  private void showProgress() {
    progressSpinner.setVisibility(View.VISIBLE);
    postMenuItem.setEnabled(false);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Injection has to happen here, before onCreateView uses accountManager and userStore.
    App.instance.getAppComponent().injectCommentReplyFragment(this);

    // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called, so no post action
    // would exist.
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.comment_reply_fragment, container, false);

    // The result goes into the inherited unbinder field; the bound view fields are usable only
    // after this line.
    unbinder = ButterKnife.bind(this, rootView);

    UIUtils.showKeyboard(getActivity(), editText_comment);

    // Two asynchronous steps: first resolve the account's user id, then fetch that user and load
    // their photo. A null id skips the fetch.
    AccountUtils.fetchUserId(accountManager, new AccountUtils.UserIdCallback() {
      @Override
      public void onUserId(Integer userId) {
        if (userId != null) {
          userStore.fetchUserById(userId, new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
              if (response.code() == 200) {
                User user = response.body();

                // The fetch may finish after the fragment is detached, when requireContext would
                // throw, so the method returns first.
                if (!isAdded()) return;

                Context context = requireContext();
                ViewUtils.loadProfilePhotoUrl(imageView_profilePicture, ContextCompat.getColor(context, R.color.profile_placeholder), user.getProfilePhotoUrl());
              } else {
                Timber.e("userStore.getUser() failed");
              }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
              Timber.e(t, "userStore.getUser() failed");
            }
          });
        }
      }
    });

    return rootView;
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu_comment_reply, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_post:
        submitComment();
        return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    postMenuItem = menu.findItem(R.id.action_post);
    // The action is enabled only when the field has text. For example, an empty field gives length
    // 0 and a disabled action, while one typed character gives 1 and enables it.
    postMenuItem.setEnabled(editText_comment.getText().length() > 0);
  }

  @Override
  public void onStop() {
    super.onStop();
    UIUtils.hideKeyboard(getActivity());
  }

  /**
   * When the field holds text and the fragment is added, this asks whether to discard the text and
   * returns true. Otherwise it returns false and shows no dialog. Answering yes pops an overlay
   * through the activity.
   */
  @Override
  public boolean isOverlayDismissible() {
    if (editText_comment.getText().length() > 0 && isAdded()) {
      ConfirmationDialogFragment dialog = new ConfirmationDialogFragment();
      dialog.setMessage(getString(R.string.comment_discard));
      dialog.setPositiveButtonText(getString(R.string.yes));
      dialog.setNegativeButtonText(getString(R.string.no));
      dialog.setListener(new ConfirmationDialogFragment.OnButtonClicked() {
        @Override
        public void onPositiveClicked() {
          if (getActivity() instanceof IOverlayFragmentSwitcher) {
            ((IOverlayFragmentSwitcher) getActivity()).popOverlay();
          }
        }

        @Override
        public void onNegativeClicked() {
        }

        @Override
        public void onNeutralClicked() {
        }
      });
      dialog.show(getFragmentManager(), ConfirmationDialogFragment.class.getSimpleName());

      return true;
    }

    return false;
  }

  @Override
  public String getAnalyticsName(Context context) {
    return "Comment";
  }

  /**
   * Shows the reply title when replying to a discussion, and the new-comment title otherwise,
   * including when only a comment was set.
   */
  @Override
  public String getDisplayName(Context context) {
    String displayName;

    if (discussion != null) {
      displayName = context.getString(R.string.comment_reply_title);
    } else {
      displayName = context.getString(R.string.comment_new_title);
    }

    return displayName;
  }


  /**
   * Runs on every text change through the binding's TextWatcher. Invalidating the menu re-runs
   * onPrepareOptionsMenu, which refreshes the post action's enabled state.
   */
  @OnTextChanged(R.id.editText_comment)
  void onCommentChanged(CharSequence s) {
    getActivity().invalidateOptionsMenu();
  }

  /**
   * Calls popOverlay three times in a row when the activity implements IOverlayFragmentSwitcher;
   * otherwise it does nothing.
   */
  void closeOverlays() {
    FragmentActivity activity = getActivity();

    if (activity instanceof IOverlayFragmentSwitcher) {
      IOverlayFragmentSwitcher overlaySwitcher = (IOverlayFragmentSwitcher) activity;

      overlaySwitcher.popOverlay();
      overlaySwitcher.popOverlay();
      overlaySwitcher.popOverlay();
    }
  }

  /**
   * Pops a single overlay through the activity; nothing happens if the activity does not implement
   * IOverlayFragmentSwitcher.
   */
  void closeOverlay() {
    FragmentActivity activity = getActivity();

    if (activity instanceof IOverlayFragmentSwitcher) {
      IOverlayFragmentSwitcher overlaySwitcher = (IOverlayFragmentSwitcher) activity;

      overlaySwitcher.popOverlay();
    }
  }

  public void setDiscussion(Discussion discussion) {
    this.discussion = discussion;
  }

  public void setComment(Comment comment) {
    this.comment = comment;
  }

  /**
   * The listener is called on every 201 response, whether or not the fragment is still added.
   */
  public void setOnCommentPostedListener(OnCommentPostedListener commentPostedListener) {
    this.commentPostedListener = commentPostedListener;
  }

  public interface OnCommentPostedListener {
    void onCommentPosted();
  }
}
