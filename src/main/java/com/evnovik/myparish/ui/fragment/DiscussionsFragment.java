/*
 * Shows one group's discussions inside an overlay, together with a header holding the group name,
 * a stats line and a row of member pictures. onCreateView binds the layout and reads the selected
 * church for colours. It then starts two separate asynchronous loads: one for group members and
 * one for the discussion list. Both callbacks write the shared discussionTotal,
 * discussionTotalLoaded and memberTotal fields and end in updateDiscussionStats, so the stats line
 * comes out right whichever load finishes last. setGroup has to be called before the view is
 * created, because both loads and the click handlers read group. Child screens open as overlays
 * through the activity's IOverlayFragmentSwitcher.
 */
package com.evnovik.myparish.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evnovik.myparish.App;
import com.evnovik.myparish.R;
import com.evnovik.myparish.components.MPImageView;
import com.evnovik.myparish.components.MPTextView;
import com.evnovik.myparish.event.DiscussionActivityEvent;
import com.evnovik.myparish.event.UserLogoutEvent;
import com.evnovik.myparish.model.Church;
import com.evnovik.myparish.model.Discussion;
import com.evnovik.myparish.model.GSONDTO;
import com.evnovik.myparish.model.Group;
import com.evnovik.myparish.model.User;
import com.evnovik.myparish.store.ChurchStore;
import com.evnovik.myparish.store.DiscussionStore;
import com.evnovik.myparish.store.GroupStore;
import com.evnovik.myparish.ui.adapter.DiscussionRecyclerAdapter;
import com.evnovik.myparish.ui.adapter.RecyclerViewItemClickSupport;
import com.evnovik.myparish.ui.interfaces.IOverlayFragmentSwitcher;
import com.evnovik.myparish.ui.view.ViewUtils;
import com.evnovik.myparish.util.FirebaseAnalyticsModule;
import com.evnovik.myparish.util.Utils;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import de.hdodenhof.circleimageview.CircleImageView;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Extends BaseOverlayFragment, which supplies the unbinder field assigned in onCreateView and the
 * event bus that the injector fills in alongside the two stores below.
 */
public class DiscussionsFragment extends BaseOverlayFragment {

  /**
   * Filled by the injection call in onCreate and used both for the network load and for saving
   * each fetched discussion locally.
   */
  @Inject DiscussionStore discussionStore;

  /**
   * Used to fetch the member facepile and to persist the group's last-viewed time.
   */
  @Inject GroupStore groupStore;

  //// Butterknife bindings

  @BindView(R.id.textView_name) TextView textView_name;

  @BindView(R.id.textView_discussionStats) TextView textView_discussionStats;

  @BindView(R.id.layout_profilePictures) ViewGroup layout_profilePictures;

  @BindView(R.id.progressSpinner_profilePicturesLoading)
  ProgressBar progressSpinner_profilePicturesLoading;

  @BindView(R.id.floatyButton_newDiscussions) Button floatyButton_newDiscussions;

  @BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout swipeRefreshLayout;

  @BindView(R.id.progressSpinner_loading) ProgressBar progressSpinner_loading;

  @BindView(R.id.recyclerView_discussionList) RecyclerView recyclerView_discussionList;

  @BindView(R.id.imageView_startADiscussion) MPImageView imageView_startADiscussion;

  @BindView(R.id.textView_startADiscussion) MPTextView textView_startADiscussion;

  //// For receiving data from who created this instance

  private Group group;

  /**
   * Taken from ChurchStore in onCreateView; it supplies the refresh colours, the adapter's styling
   * and the church short name in the invite message.
   */
  private Church church;

  //// Custom member vars

  private DiscussionRecyclerAdapter discussionAdapter;

  /**
   * The server total from the discussion load takes precedence. The member load falls back to the
   * group's stored count only until that total has arrived.
   */
  private int discussionTotal = 0;
  private boolean discussionTotalLoaded = false;
  /**
   * Written only by the member-load callback, so the stats line shows 0 members until that load
   * succeeds.
   */
  private int memberTotal = 0;

  //// Fragment lifecycle methods

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Injection runs here, before onCreateView, because both loads started there need the stores.
    App.instance.getAppComponent().injectDiscussionsFragment(this);
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_discussions, container, false);
    unbinder = ButterKnife.bind(this, view);

    // Get the selected church
    church = ChurchStore.getInstance().getSelectedChurch();

    // Pull-to-refresh related
    swipeRefreshLayout.setColorSchemeColors(church.getPrimaryColor(), church.getSecondaryColor());
    swipeRefreshLayout.setOnRefreshListener(
        new SwipeRefreshLayout.OnRefreshListener() {
          @Override
          public void onRefresh() {
            loadDiscussions();
          }
        });

    // Set up the recycler view for discussions
    // Make Dividers show up
    HorizontalDividerItemDecoration divider =
        new HorizontalDividerItemDecoration.Builder(getActivity())
            .sizeResId(R.dimen.divider_height)
            .color(Color.WHITE)
            .build();
    recyclerView_discussionList.addItemDecoration(divider);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
    recyclerView_discussionList.setLayoutManager(layoutManager);

    // Create and set a new discussionAdapter
    discussionAdapter = new DiscussionRecyclerAdapter(getActivity(), church);
    recyclerView_discussionList.setAdapter(discussionAdapter);

    // Starts before the discussion load, but both are asynchronous and may complete in either
    // order.
    loadGroupMembers();

    // Tap listener
    RecyclerViewItemClickSupport.getOrAttach(recyclerView_discussionList)
        .setOnItemClickListener(
            new RecyclerViewItemClickSupport.OnItemClickListener() {
              @Override
              public void onItemClick(RecyclerView recyclerView, int position, View v) {
                // The position indexes the adapter's current items, which were replaced by the
                // most recent successful load.
                Discussion discussion = discussionAdapter.getItem(position);
                openDiscussionDetail(discussion);
                discussionAdapter.notifyDataSetChanged();
              }
            });

    loadDiscussions();

    return view;
  }

  //// Custom member functions

  /**
   * Helper function to only hide the loading spinner and stop just animating the swipe refresh
   * layout
   */
  private void hideLoadingSpinner() {
    progressSpinner_loading.setVisibility(View.GONE);
    // Also stops the pull-to-refresh animation, so every load that reaches this helper ends with
    // both indicators cleared.
    swipeRefreshLayout.setRefreshing(false);
  }

  /**
   * Helper function to only show the loading spinner if the swipe refresh layout is not already
   * animating
   */
  private void showLoadingSpinner() {
    // Keeps the centre spinner hidden during a pull-to-refresh so that two indicators never show
    // at once. It also hides the new-activity button, because the reload will include the new
    // posts.
    if (!swipeRefreshLayout.isRefreshing()) progressSpinner_loading.setVisibility(View.VISIBLE);
    floatyButton_newDiscussions.setVisibility(View.GONE);
  }

  /**
   * Helper function to open a new CommentsFragment
   *
   * @param discussion The discussion you clicked
   */
  private void openDiscussionDetail(Discussion discussion) {
    // The analytics event is logged before the overlay is shown, using the discussion title as the
    // item name.
    FirebaseAnalyticsModule firebaseAnalyticsModule = new FirebaseAnalyticsModule(getActivity());
    firebaseAnalyticsModule.logItemSelected(
        "discussion_view", "Discussions", "View", discussion.getTitle(), null);

    CommentsFragment fragment = new CommentsFragment();
    fragment.setGroup(group);
    fragment.setDiscussion(discussion);
    // Forwards this fragment's own arguments to the comments overlay.
    fragment.setArguments(getArguments());

    ((IOverlayFragmentSwitcher) getActivity())
        .showOverlayWithTag(fragment, CommentsFragment.class.getSimpleName());
  }

  /** Helper function to open a new NewDiscussionFragment */
  private void openNewDiscussion() {
    NewDiscussionFragment newDiscussionFragment = new NewDiscussionFragment();
    newDiscussionFragment.setGroup(group);
    newDiscussionFragment.setOnNewDiscussionPostedListener(
        new NewDiscussionFragment.OnNewDiscussionPostedListener() {
          @Override
          public void onDiscussionPosted() {
            // Reloads after a successful post so that the new discussion appears in the list.
            loadDiscussions();
          }
        });

    ((IOverlayFragmentSwitcher) getActivity())
        .showOverlayWithTag(newDiscussionFragment, NewDiscussionFragment.class.getSimpleName());
  }

  /**
   * Kick off the actions to load the discussions from the server
   */
  private void loadDiscussions() {
    showLoadingSpinner();

    if (group == null) return; // do not crash if fields are not properly initialized

    // Make the call
    discussionStore.getDiscussions2(
        group.getId(),
        100,
        0,
        new Callback<GSONDTO<Discussion>>() {
          @Override
          public void onFailure(Call<GSONDTO<Discussion>> call, Throwable t) {
            Timber.e(t, "getGroupList() failed");
            if (isAdded()) {
                recyclerView_discussionList.setVisibility(View.GONE);
              Toast.makeText(getActivity(), R.string.error_loading_network, Toast.LENGTH_LONG)
                  .show();
              hideLoadingSpinner();
            }
          }

          @Override
          public void onResponse(Call<GSONDTO<Discussion>> call, Response<GSONDTO<Discussion>> response) {
              // Only an exact 200 counts as success; any other code takes the error branch below.
              if(response.code() == 200) {
                  GSONDTO<Discussion> gsondto = response.body();

                  if (isAdded()) {
                    // Items are replaced first so that the initial-id lookup below searches the
                    // fresh list.
                    discussionAdapter.setItems(gsondto.items);

                    // Check if there's an initial discussion ID
                    if (getArguments() != null && getArguments().containsKey("ARG_INITIAL_DISCUSSION_ID")) {
                      int discussionId = getArguments().getInt("ARG_INITIAL_DISCUSSION_ID");
                      int index = discussionAdapter.indexOfId(discussionId);
                      recyclerView_discussionList.scrollToPosition(index);
                      openDiscussionDetail(discussionAdapter.getItem(index));
                      getArguments().remove("ARG_INITIAL_DISCUSSION_ID");
                    }

                    discussionTotal = gsondto.meta.total;
                    // Setting this flag stops the member callback from overwriting the server
                    // total. If members arrive first, the stored count shows briefly and this load
                    // then replaces it. If discussions arrive first, the member callback keeps
                    // this total.
                    discussionTotalLoaded = true;

                    updateDiscussionStats();

                    // Only show the empty state if there aren't any items
                    if (discussionAdapter.getItemCount() == 0) {
                        recyclerView_discussionList.setVisibility(View.GONE);
                    } else {
                        recyclerView_discussionList.setVisibility(View.VISIBLE);
                    }

                    // Set the group last viewed to be now (since we are seeing the discussions)
                    try {
                      // Marks the group as viewed now and persists it; a SQL failure is only
                      // logged, and the spinner is still hidden.
                      group.setLastViewed(new Date());
                      groupStore.createOrUpdate2(group);
                    } catch (SQLException e) {
                      Timber.e(e);
                    }

                    hideLoadingSpinner();
                  }
                  // Saving runs even when the fragment is no longer added. The first discussion
                  // that fails to save ends the loop, so the discussions after it are not saved.
                  for (Discussion discussion : gsondto.items) {
                      try {
                          discussionStore.saveDiscussion(discussion);
                      } catch (SQLException e) {
                          Timber.e(e, "Unable to store discussion");
                          return;
                      }
                  }
              } else {
                  // A non-200 response is handled like a network failure: the list is hidden, a
                  // toast appears and the spinners stop.
                  Timber.e("getDiscussionList() failed");
                  if (isAdded()) {
                      recyclerView_discussionList.setVisibility(View.GONE);
                      Toast.makeText(getActivity(), R.string.error_loading_network, Toast.LENGTH_LONG)
                              .show();
                      hideLoadingSpinner();
                  }
              }
          }
        });
  }

  @SuppressLint("SetTextI18n")
  private void updateDiscussionStats() {
    // Each count picks its own plural form, and the two strings are joined by "  |  ". For
    // example, 3 discussions and 12 members give the plural text for 3 and for 12 separated by
    // that bar.
    String discussionDetail =
        getActivity()
            .getResources()
            .getQuantityString(R.plurals.discussion_count, discussionTotal, discussionTotal);
    String memberDetail =
        getActivity().getResources().getQuantityString(R.plurals.member_count, memberTotal, memberTotal);
    textView_discussionStats.setText(discussionDetail + "  |  " + memberDetail);
  }

  /**
   * Call the API to get a list of group members
   */
  private void loadGroupMembers() {
    // Without a group, the header, the facepile and the member count stay untouched.
    if (group == null) return;

    textView_name.setText(group.getName());

    // The start-a-discussion controls only look enabled or disabled according to canInteract; the
    // click handler below checks the lock state instead.
    imageView_startADiscussion.setAppearEnabled(group.canInteract());
    textView_startADiscussion.setAppearEnabled(group.canInteract());

    progressSpinner_profilePicturesLoading.setVisibility(View.VISIBLE);
    // Clears pictures from any earlier load so that they are not duplicated.
    layout_profilePictures.removeAllViews();

    groupStore.loadMembers(
        group,
        "profile_photo_path",
        new GroupsFragment.GroupCallback() {
          @Override
          public void onSuccess(
              androidx.core.util.Pair<List<User>, Integer> result, Response response) {
            List<User> users = result.first;
            // This local variable shadows the field; the field is assigned explicitly further down
            // through DiscussionsFragment.this.
            int memberTotal = result.second;

            if (isAdded()) {
              Resources res = getResources();

              // At most four circles are added, one for each of the first users, each with a fixed
              // size and a right-hand margin.
              for (int i = 0; i < users.size() && i < 4; i++) {
                LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(
                        res.getDimensionPixelSize(R.dimen.facepile_member_pic_size),
                        res.getDimensionPixelSize(R.dimen.facepile_member_pic_size));
                layoutParams.setMargins(
                    0, 0, res.getDimensionPixelSize(R.dimen.facepile_member_pic_spacing), 0);
                CircleImageView imageView = new CircleImageView(getActivity());
                imageView.setLayoutParams(layoutParams);
                layout_profilePictures.addView(imageView);

                ViewUtils.loadProfilePhotoUrl(
                    imageView,
                    ContextCompat.getColor(getActivity(), R.color.discussions_profile_placeholder_color),
                    users.get(i).getProfilePhotoUrl());
              }
              // The overflow count uses the server total, not the list size. For example, 10 users
              // loaded with a total of 25 give four pictures followed by "+21".
              if (users.size() > 4) {
                View plusMoreView =
                    LayoutInflater.from(getActivity())
                        .inflate(R.layout.view_facepile_plus_more, layout_profilePictures, false);
                TextView textView = (TextView) plusMoreView.findViewById(R.id.textView_morePlus);
                textView.setText("+" + (memberTotal - 4));
                layout_profilePictures.addView(plusMoreView);
              }
              DiscussionsFragment.this.memberTotal = memberTotal;
              // Uses the group's stored count only until the discussion load supplies the server
              // total.
              if (!discussionTotalLoaded) discussionTotal = group.getDiscussionCount();
              updateDiscussionStats();

              progressSpinner_profilePicturesLoading.setVisibility(View.GONE);
            } // end if (isAdded())
          }

          @Override
          public void onError(Throwable error) {
            // The error may be null, so the log call with a throwable is used only when one is
            // present.
            if (error != null) {
              Timber.e(error, "getGroupMembers() failed");
            } else {
              Timber.e("getGroupMembers() failed");
            }
            if (isAdded()) {
              progressSpinner_profilePicturesLoading.setVisibility(View.GONE);
            }
          }
        });
  }

  @Override
  public String getDisplayName(Context context) {
    return context.getString(R.string.title_discussions);
  }

  /**
   * Does nothing when the hosting activity does not implement IOverlayFragmentSwitcher.
   */
  void popOverlay() {
    if (getActivity() instanceof IOverlayFragmentSwitcher) {
      ((IOverlayFragmentSwitcher) getActivity()).popOverlay();
    }
  }

  //// Butterknife callbacks

  @OnClick(R.id.floatyButton_newDiscussions)
  void newDiscussionsClicked() {
    loadDiscussions();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void on(UserLogoutEvent event) {
    // Logging out closes this overlay only while it is not hidden.
    if (!isHidden()) popOverlay();
  }

  @OnClick(R.id.view_contactAdminTouchTarget)
  void onContactAdminClicked() {
    // Only shows a short toast; no contact action happens.
    Toast.makeText(getActivity(), "Contact Admin clicked", Toast.LENGTH_SHORT).show();
  }

  @OnClick(R.id.view_inviteAFriendTouchTarget)
  void onInviteAFriendClicked() {
    // Fills the invite string resource with the group name, the church short name and a fixed
    // store address.
    String message =
        getContext()
            .getString( // uses the group name, church name, and a default placeholder for the app store url
                R.string.group_invite_a_friend_message,
                group.getName(),
                church.getShortName(),
                "https://churchapp.example/appstore");

    // Hands the subject and message to Utils.shareText together with the chooser title.
    Utils.shareText(
        getContext(),
        getContext().getString(R.string.feedback_chooser_title),
        getContext().getString(R.string.group_invite_a_friend_subject),
        message);

    // analytics
    FirebaseAnalyticsModule firebaseAnalyticsModule = new FirebaseAnalyticsModule(getActivity());
    firebaseAnalyticsModule.logItemSelected(
        "group_invite", "Groups", "Invite", group.getName(), null);
  }

  /**
   * Opens a new discussion. If the group is locked, moderators are asked to confirm an override
   * and other members are told that the group is locked.
   */
  @OnClick(R.id.view_startADiscussionTouchTarget)
  void startADiscussionClicked() {
    if (group.isLocked()) {
      // Moderators get a confirmation whose positive button overrides the lock and opens the
      // new-discussion overlay.
      if (group.isModerator()) {
        ConfirmationDialogFragment dialog = new ConfirmationDialogFragment();
        dialog.setTitle(getString(R.string.group_lock_title));
        dialog.setMessage(getString(R.string.lock_override_dialog_text));
        dialog.setPositiveButtonText(getString(R.string.override));
        dialog.setNegativeButtonText(getString(R.string.cancel));
        dialog.setListener(
            new ConfirmationDialogFragment.OnButtonClicked() {
              @Override
              public void onPositiveClicked() {
                openNewDiscussion();
              }

              @Override
              public void onNegativeClicked() {}

              @Override
              public void onNeutralClicked() {}
            });
        dialog.show(getFragmentManager(), "moderator - group locked dialog");
      } else {
        // Non-moderators get a dialog with only an OK button and no listener, so this path never
        // opens a new discussion.
        ConfirmationDialogFragment dialog = new ConfirmationDialogFragment();
        dialog.setTitle(getString(R.string.group_lock_title));
        dialog.setMessage(getString(R.string.lock_not_mod_dialog_text));
        dialog.setPositiveButtonText(getString(R.string.ok));
        dialog.show(getFragmentManager(), "group locked dialog");
      }
    } else {
      openNewDiscussion();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void on(DiscussionActivityEvent event) {
    // Events for other groups are ignored. A matching event reveals the button whose tap reloads
    // the list, and showLoadingSpinner hides the button again.
    if (event.group.getId() == group.getId()) {
      floatyButton_newDiscussions.setVisibility(View.VISIBLE);
    }
  }

  //// Setters and Getters

  public void setGroup(Group group) {
    // Must be called before onCreateView; loadDiscussions and loadGroupMembers return early while
    // group is null.
    this.group = group;
  }

  @Override
  public String getAnalyticsName(Context context) {
    // A fixed analytics name that does not change with the locale, unlike getDisplayName.
    return "Discussions";
  }

}
