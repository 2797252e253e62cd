/*
 * Displays a discussion's comments in an overlay: onCreateView binds the views, builds the list
 * around a CommentRecyclerAdapter and calls loadDiscussion, which fetches the discussion through
 * DiscussionStore and hands it to the adapter. The same load runs again on swipe-to-refresh, on
 * the new-comments button, and when the adapter reports a posted comment. setDiscussion and
 * setGroup must be called before the view is created, because the load and the adapter read those
 * fields at that point. Its @Subscribe methods close the overlay on logout and reveal the
 * new-comments button when comment activity arrives for this discussion.
 */
package com.evnovik.myparish.ui.fragment;

import android.accounts.AccountManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evnovik.myparish.App;
import com.evnovik.myparish.R;
import com.evnovik.myparish.authentication.AccountUtils;
import com.evnovik.myparish.event.CommentActivityEvent;
import com.evnovik.myparish.event.UserLogoutEvent;
import com.evnovik.myparish.http.Status;
import com.evnovik.myparish.model.Church;
import com.evnovik.myparish.model.Discussion;
import com.evnovik.myparish.model.Group;
import com.evnovik.myparish.store.ChurchStore;
import com.evnovik.myparish.store.DiscussionStore;
import com.evnovik.myparish.store.UserStore;
import com.evnovik.myparish.ui.adapter.CommentRecyclerAdapter;
import com.evnovik.myparish.ui.interfaces.IOverlayFragmentSwitcher;
import com.evnovik.myparish.ui.view.ViewUtils;
import com.evnovik.myparish.util.FirebaseAnalyticsModule;
import com.evnovik.myparish.util.Utils;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import javax.inject.Inject;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Shows all the comments of a discussion.
 */

public class CommentsFragment extends BaseOverlayFragment implements CommentReplyFragment.OnCommentPostedListener {

    /**
     * Filled by the injection call in onCreate, so they are already set when onCreateView uses
     * them.
     */
    @Inject DiscussionStore discussionStore;
    @Inject UserStore userStore;
    @Inject AccountManager accountManager;
    @BindView(R.id.textView_groupName)
    TextView textView_groupName;
    @BindView(R.id.imageView_popUpMenu)
    ImageView imageView_popUpMenu;
    @BindView(R.id.progressSpinner_loading)
    ProgressBar progressSpinner_loading;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recyclerView_commentList)
    RecyclerView recyclerView_commentList;
    @BindView(R.id.floatyButton_newComments)
    Button floatyButton_newComments;
    /**
     * Read from ChurchStore in onCreateView; its colors tint the refresh indicator and it is sent
     * along with every report request.
     */
    private Church church;
    /**
     * Set through setGroup before the view exists; may be null, in which case the group name label
     * keeps its layout text, but the invite action needs it set.
     */
    private Group group;
    private CommentRecyclerAdapter adapter;
    /**
     * Set through setDiscussion; loadDiscussion fetches nothing while it is null, and the popup
     * menu and the comment-activity handler read its id and author.
     */
    private Discussion discussion;
    /**
     * Stays 0 until the account lookup started in onCreateView returns a non-null id; the popup
     * menu compares it with the discussion author's id.
     */
    private int userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @Inject fields through the app's Dagger component; onCreateView relies on them
        // being set.
        App.instance.getAppComponent().injectCommentsFragment(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comments, container, false);
        // Binding must come before any use of the @BindView fields below; the returned unbinder
        // goes into the inherited field for later release.
        unbinder = ButterKnife.bind(this, view);

        church = ChurchStore.getInstance().getSelectedChurch();

        // configure the swipe refresh layout
        swipeRefreshLayout.setColorSchemeColors(church.getPrimaryColor(), church.getSecondaryColor());
        // Pulling to refresh reruns the whole fetch, and showLoading then skips the centre spinner
        // because the refresh indicator is already showing.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDiscussion();
            }
        });

        // configure the listview
        ViewUtils.disableChangeAnimations(recyclerView_commentList);
        HorizontalDividerItemDecoration dividerItemDecoration = new HorizontalDividerItemDecoration.Builder(getActivity())
                .drawable(R.drawable.listview_cell_divider)
                .color(Color.WHITE)
                .build();
        recyclerView_commentList.addItemDecoration(dividerItemDecoration);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        recyclerView_commentList.setLayoutManager(layoutManager);

        // group is whatever setGroup stored, possibly null; the adapter reports newly posted
        // comments back through onCommentPosted.
        adapter = new CommentRecyclerAdapter(getActivity(), church, group);
        adapter.setOnCommentPostedListener(this);
        recyclerView_commentList.setAdapter(adapter);

        // setup the views
        if (group != null) {
            textView_groupName.setText(group.getName());
        }

        // load the discussion
        loadDiscussion();

        // save user ID
        AccountUtils.fetchUserId(accountManager, new AccountUtils.UserIdCallback() {
            @Override
            public void onUserId(@Nullable Integer result) {
                if (result != null) {
                    userId = result;
                }
            }
        });

        return view;
    }

    /**
     * Shows the centre spinner only when no swipe refresh is running, so two indicators never
     * appear together, and hides the new-comments button because the reload will include those
     * comments.
     */
    private void showLoading() {
        if (!swipeRefreshLayout.isRefreshing()) {
            progressSpinner_loading.setVisibility(View.VISIBLE);
        }
        floatyButton_newComments.setVisibility(View.GONE);
    }

    /**
     * Clears both indicators, whichever of them showLoading or the swipe gesture started.
     */
    private void hideLoading() {
        progressSpinner_loading.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Fetches the current discussion by id and gives the result to the adapter; a non-200 code or
     * a network failure hides the list and shows a toast. Every UI step in the callbacks waits on
     * isAdded because the response can arrive after the fragment has left its activity.
     */
    private void loadDiscussion() {
        showLoading();

        if(discussion != null) {
            discussionStore.getDiscussion2(discussion.getId(), new Callback<Discussion>() {
                @Override
                public void onResponse(Call<Discussion> call, Response<Discussion> response) {
                    // Only handle this call if this controller is still attached
                    if (response.code() == 200) {
                        Discussion discussion = response.body();
                        if (isAdded()) {
                            recyclerView_commentList.setVisibility(View.VISIBLE);
                            adapter.setDiscussion(discussion);

                            // The initial comment id is used once: the list scrolls to that
                            // comment's index and the key is removed from the arguments, so later
                            // refreshes keep the user's scroll position instead of jumping back.
                            if (getArguments() != null && getArguments().containsKey("ARG_INITIAL_COMMENT_ID")) {
                                recyclerView_commentList.scrollToPosition(adapter.indexOfId(getArguments().getInt("ARG_INITIAL_COMMENT_ID")));
                                getArguments().remove("ARG_INITIAL_COMMENT_ID");
                            }

                            // Marks the discussion read only after its comments have been put on
                            // screen.
                            discussionStore.updateLastReadDate(discussion.getId());
                            hideLoading();
                        }
                    } else {
                        Timber.e("getDiscussion() failed");
                        if (isAdded()) {
                            recyclerView_commentList.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), R.string.operation_failed_text2, Toast.LENGTH_LONG).show();
                            hideLoading();
                        }
                    }
                }

                @Override
                public void onFailure(Call<Discussion> call, Throwable t) {
                    Timber.e(t, "getDiscussion() failed");
                    if (isAdded()) {
                        recyclerView_commentList.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), R.string.operation_failed_text2, Toast.LENGTH_LONG).show();
                        hideLoading();
                    }
                }
            });
        }
    }

    @OnClick(R.id.imageView_close)
    void onCloseClicked() {
        closeOverlay();
    }

    @OnClick(R.id.linearLayout_inviteAFriend)
    void onInviteAFriendClicked() {
        // Fills the invite string with the group name, the church's short name and the store
        // address, opens the share chooser, then logs the selection with the discussion title;
        // group and discussion must both be set.
        String link = getContext().getString(R.string.discussion_invite, group.getName(), church.getShortName(), "https://congregation.example/appstore");
        Utils.shareText(getContext(), getContext().getString(R.string.share_chooser_title), getContext().getString(R.string.discussion_invite_subject), link);
        new FirebaseAnalyticsModule(getActivity()).logItemSelected("discussion_invite", "Discussions", "Invite", discussion.getTitle(), null);
    }

    @OnClick(R.id.linearLayout_contactAdmin)
    void onContactAdminClicked() {
        Toast.makeText(getActivity(), "Contact Admin clicked", Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.imageView_popUpMenu)
    void onPopUpMenuClicked() {
        PopupMenu popup = new PopupMenu(getActivity(), imageView_popUpMenu);
        popup.inflate(R.menu.menu_comment_popup);
        // Hides the report-user item when the signed-in user wrote the discussion; until the
        // account lookup returns, userId is 0 and the item stays visible.
        if (userId == discussion.getAuthor().getId()) {
            // users can't report themselves
            popup.getMenu().findItem(R.id.reportUser).setVisible(false);
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    // Both report items send the church and group along with the report and toast
                    // the outcome, with Status.isSuccessful judging the response code; the toasts
                    // are skipped once the fragment is detached.
                    case R.id.reportUser:
                        userStore.reportUser(discussion.getAuthor(), church, group, new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                if (!isAdded()) return;
                                if (Status.isSuccessful(response.code())) {
                                    Toast.makeText(getActivity(), R.string.report_success, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getActivity(), R.string.report_failure, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                if (!isAdded()) return;
                                Toast.makeText(getActivity(), R.string.report_failure, Toast.LENGTH_SHORT).show();
                            }
                        });
                        return true;
                    case R.id.reportDiscussion:
                        discussionStore.reportDiscussion(discussion, church, group, new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                if (!isAdded()) return;
                                if (Status.isSuccessful(response.code())) {
                                    Toast.makeText(getActivity(), R.string.report_success, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getActivity(), R.string.report_failure, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                if (!isAdded()) return;
                                Toast.makeText(getActivity(), R.string.report_failure, Toast.LENGTH_SHORT).show();
                            }
                        });
                        return true;
                }

                // Any other item id is left unhandled, so the menu's default handling applies.
                return false;
            }
        });
        popup.show();
    }

    @OnClick(R.id.floatyButton_newComments)
    void newCommentsClicked() {
        loadDiscussion();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLogout(UserLogoutEvent event) {
        // Close out of this fragment, unless it's hidden
        if (!isHidden()) {
            // Pops two overlays, not one, on logout.
            closeOverlayFully();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentActivity(CommentActivityEvent event) {
        // Shows the button only for activity on the discussion on screen and ignores events for
        // other discussions; discussion must be set before such an event arrives.
        if (event.discussion.getId() == discussion.getId()) {
            floatyButton_newComments.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must be called before the fragment's view is created; loadDiscussion reads it on every load.
     */
    public void setDiscussion(Discussion discussion) {
        this.discussion = discussion;
    }

    /**
     * Must be called before onCreateView, which passes it to the adapter and shows its name.
     */
    public void setGroup(Group group) {
        this.group = group;
    }

    @Override
    public String getAnalyticsName(Context context) {
        // Fixed name reported to analytics, independent of the discussion shown.
        return "Discussion";
    }

    @Override
    public String getDisplayName(Context context) {
        return context.getString(R.string.discussion_display_name);
    }

    /**
     * Pops one overlay when the host activity implements IOverlayFragmentSwitcher and does nothing
     * otherwise.
     */
    void closeOverlay() {
        if (getActivity() instanceof IOverlayFragmentSwitcher) {
            ((IOverlayFragmentSwitcher) getActivity()).popOverlay();
        }
    }

    /**
     * Calls popOverlay twice where closeOverlay calls it once; nothing happens if the host
     * activity is not an IOverlayFragmentSwitcher.
     */
    void closeOverlayFully() {
        FragmentActivity activity = getActivity();
        if (activity instanceof IOverlayFragmentSwitcher) {
            IOverlayFragmentSwitcher switcher = (IOverlayFragmentSwitcher) activity;
            switcher.popOverlay();
            switcher.popOverlay();
        }
    }

    @Override
    public void onCommentPosted() {
        loadDiscussion();
    }
}
