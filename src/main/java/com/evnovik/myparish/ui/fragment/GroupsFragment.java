/*
 * Shows the selected church's groups as an expandable list and handles opening, joining and
 * sharing a group. loadGroups fetches the groups, wraps a GroupListAdapter in a
 * SlideExpandableListAdapter and then, after a posted delay, opens any group whose id arrived in
 * the fragment arguments through selectGroupById. openGroup either hands an openable group to a
 * DiscussionsFragment overlay, shows the pending-request dialog, or asks to join, which leads to
 * joinGroup. Login and logout events reload the list. The groups list, the adapter, the slide
 * helper and the selected church are shared between the network callbacks and row rendering, and
 * every path that ends a deferred open clears the initial item id.
 */
package com.evnovik.myparish.ui.fragment;

import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.myparish.App;
import com.evnovik.myparish.R;
import com.evnovik.myparish.authentication.AccountUtils;
import com.evnovik.myparish.components.CustomAttributes;
import com.evnovik.myparish.components.MPImageView;
import com.evnovik.myparish.components.MPTextView;
import com.evnovik.myparish.event.UserLoginEvent;
import com.evnovik.myparish.event.UserLogoutEvent;
import com.evnovik.myparish.model.Church;
import com.evnovik.myparish.model.GSONDTO;
import com.evnovik.myparish.model.Group;
import com.evnovik.myparish.model.GroupJoinRequest;
import com.evnovik.myparish.model.GroupJoinResponse;
import com.evnovik.myparish.model.User;
import com.evnovik.myparish.store.ChurchStore;
import com.evnovik.myparish.store.GroupStore;
import com.evnovik.myparish.ui.activity.GroupWelcomeActivity;
import com.evnovik.myparish.ui.activity.LoginActivity;
import com.evnovik.myparish.ui.interfaces.IOverlayFragmentSwitcher;
import com.evnovik.myparish.ui.view.ViewUtils;
import com.evnovik.myparish.util.FirebaseAnalyticsModule;
import com.evnovik.myparish.util.Strings;
import com.evnovik.myparish.util.Utils;
import com.tjerkw.slideexpandable.library.AbstractSlideExpandableListAdapter;
import com.tjerkw.slideexpandable.library.SlideExpandableListAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import net.grandcentrix.tray.AppPreferences;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

import androidx.core.util.Pair;

public class GroupsFragment extends BaseOverlayFragment {

    @Inject
    GroupStore groupStore;
    @Inject
    AccountManager accountManager;
    @BindView(R.id.progressSpinner_loading)
    ProgressBar progressSpinner_loading;
    @BindView(R.id.textView_emptyGroupList)
    TextView textView_emptyGroupList;
    @BindView(R.id.listView_groupList)
    ListView listView_groupList;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Recreated on every successful load; remains null until the first load succeeds.
     */
    private GroupListAdapter adapter;
    /**
     * Wraps the adapter and controls row expansion; used for the dismiss check and to expand a row
     * programmatically.
     */
    private SlideExpandableListAdapter slideHelper;
    /**
     * Selected church, set in loadGroups; row rendering and invite messages read its colours and
     * short name.
     */
    private Church church;
    /**
     * Starts empty so that a lookup before the first load finds nothing instead of failing;
     * replaced wholesale by each successful load.
     */
    private List<Group> groups = new ArrayList<>();
    /**
     * Returns the row view for an adapter position. When the position is on screen, the existing
     * child is reused; otherwise a fresh view is built through the adapter.
     */
    private View getViewAtPosition(int position, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        // Visible range check; for example, a first visible position of 5 with 4 children gives
        // 5..8, so position 7 maps to child index 2 and position 10 falls outside the range.
        if (position < firstListItemPosition || position > lastListItemPosition ) {
            if (listView.getAdapter() == null) {
                return listView.getChildAt(position);
            } else {
                // Off-screen rows have no child, so a new, detached view is inflated with no
                // recycled view to reuse.
                return listView.getAdapter().getView(position, null, listView);
            }
        } else {
            final int childIndex = position - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }
    private void hideLoadingViews() {
        // The callers run from network callbacks that can arrive after the fragment is detached,
        // when the bound views are no longer usable.
        if (!isAdded()) {
            return;
        }

        progressSpinner_loading.setVisibility(View.GONE);
        // The empty-text view is attached only once loading ends, so "no groups" is never shown
        // while a request is still in flight.
        listView_groupList.setEmptyView(textView_emptyGroupList);
        swipeRefreshLayout.setRefreshing(false);
    }
    private void showLoadingViews() {
        if (!isAdded()) {
            return;
        }

        // A swipe refresh already shows its own indicator, so the central spinner is shown only
        // for loads that were not started by a swipe.
        if (!swipeRefreshLayout.isRefreshing()) {
            progressSpinner_loading.setVisibility(View.VISIBLE);
        }
        // Detaching the empty view and hiding the text keeps an empty list from showing "no
        // groups" during loading.
        listView_groupList.setEmptyView(null);
        textView_emptyGroupList.setVisibility(View.GONE);
    }

    /**
     * Offers sign in, account creation or cancel. Both sign-in choices start LoginActivity from
     * the hosting activity for a result, so the result is delivered to the activity, not to this
     * fragment.
     */
    private void showLoginDialog() {
        if (!isAdded()) {
            return;
        }

        ConfirmationDialogFragment dialog = new ConfirmationDialogFragment();
        dialog.setTitle(getContext().getString(R.string.group_login_title));
        dialog.setMessage(getContext().getString(R.string.group_login_message));
        dialog.setPositiveButtonText(getContext().getString(R.string.sign_in_action));
        dialog.setNegativeButtonText(getContext().getString(R.string.cancel));
        dialog.setNeutralButtonText(getContext().getString(R.string.create_account_action));
        dialog.setListener(new ConfirmationDialogFragment.OnButtonClicked() {

            @Override
            public void onNeutralClicked() {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                intent.putExtra("EXTRA_CREATE_ACCOUNT", true);
                getActivity().startActivityForResult(intent, 4);
            }

            @Override
            public void onPositiveClicked() {
                getActivity().startActivityForResult(new Intent(getContext(), LoginActivity.class), 2);
            }

            @Override
            public void onNegativeClicked() {
                // Cancelling drops any group that was waiting to be opened, so it will not be
                // retried after a later reload.
                setInitialItemId(null);
            }
        });
        dialog.show(getFragmentManager(), ConfirmationDialogFragment.class.getSimpleName());
    }

    /**
     * Opens the group with the given id, for example one passed in the arguments. A negative id is
     * ignored, and a user without a non-default account gets the login dialog instead.
     */
    private void selectGroupById(int groupId) {
        if (!isAdded()) {
            return;
        }

        if (groupId < 0) {
            return;
        }

        if (!AccountUtils.hasNonDefaultAccount(accountManager)) {
            showLoginDialog();
            return;
        }

        Group group = null;
        for (Group g : groups) {
            if (g.getId() == groupId) {
                group = g;
                break;
            }
        }

        // A group already in the loaded list is scrolled to, its row is expanded when the toggle
        // is enabled, and then the group is opened.
        if (group != null) {
            int position = adapter.getPosition(group);
            listView_groupList.setSelection(position);

            View view = getViewAtPosition(position, listView_groupList);
            if (view != null) {
                View expandCollapseButton = slideHelper.getExpandToggleButton(view);
                if (expandCollapseButton != null && expandCollapseButton.isEnabled()) {
                    // Clicking the toggle triggers the slide helper's normal expand path, which in
                    // turn loads the member avatars in onExpand.
                    expandCollapseButton.performClick();
                }

            }
            openGroup(group);
        } else {
            // A group missing from the church list is searched for among the moderated groups; if
            // it is not found there, or the request fails, a toast is shown and the pending id is
            // cleared.
            groupStore.getModeratedGroups(new Callback<GSONDTO<Group>>() {

                @Override
                public void onFailure(@NonNull Call<GSONDTO<Group>> call, @NonNull Throwable t) {
                    Timber.e(t.getMessage());
                    if (isAdded()) {
                        Toast.makeText(getActivity(), R.string.group_open_failed, Toast.LENGTH_LONG).show();
                    }
                    setInitialItemId(null);
                }

                @Override
                public void onResponse(@NonNull Call<GSONDTO<Group>> call, @NonNull Response<GSONDTO<Group>> response) {
                    // Any code other than 200 is handled as a failure, in the same way as a
                    // network error.
                    if (response.code() == 200) {
                        List<Group> groupList = response.body().items;
                        for (Group mGroup : groupList) {
                            if (mGroup.getId() == groupId) {
                                openGroup(mGroup);
                                return;
                            }
                        }
                        Toast.makeText(getActivity(), R.string.group_open_failed, Toast.LENGTH_LONG).show();
                        setInitialItemId(null);

                    } else {
                        Timber.e("getAccessibleGroupList() failed");
                        Toast.makeText(getActivity(), R.string.group_open_failed, Toast.LENGTH_LONG).show();
                        setInitialItemId(null);
                    }
                }
            });

        }
    }

    private void showPendingRequestDialog() {
        if (!isAdded()) {
            return;
        }

        ConfirmationDialogFragment dialog = new ConfirmationDialogFragment();
        dialog.setTitle(getContext().getString(R.string.group_join_pending_title));
        dialog.setMessage(getContext().getString(R.string.group_join_pending_message));
        dialog.setPositiveButtonText(getContext().getString(R.string.ok));
        dialog.show(getFragmentManager(), ConfirmationDialogFragment.class.getSimpleName());
    }

    /**
     * Requires a non-default account, otherwise it shows the login dialog. It resolves the user
     * id, submits a join request, and updates the group and the list according to the server's
     * reply.
     */
    private void joinGroup(final Group group) {
        if (AccountUtils.hasNonDefaultAccount(accountManager)) {
            AccountUtils.fetchUserId(accountManager,new AccountUtils.UserIdCallback() {
                @Override
                public void onUserId(Integer userId) {
                    groupStore.submitJoinRequest(new GroupJoinRequest(group.getId(), userId),new Callback<GroupJoinResponse>() {
                        @Override
                        public void onResponse(@NonNull Call<GroupJoinResponse> call, @NonNull final Response<GroupJoinResponse> response) {
                            if (!isAdded()) {
                                return;
                            }
                            // A 409 is treated as an already pending request, and the user is
                            // shown the pending dialog instead of a new confirmation.
                            if (response.code() == 409) {
                                GroupsFragment.this.showPendingRequestDialog();
                                return;
                            }

                            new FirebaseAnalyticsModule(getActivity()).logItemSelected("group_join", "Groups", "Join", group.getName(), null);

                            GroupJoinResponse gjr = response.body();
                            if (gjr != null) {
                                String status = gjr.getStatus();
                                // For "pending", the group is flagged so its row switches to the
                                // pending layout after the list refresh. For "approved", the
                                // group's own approval handling runs instead. Any other status
                                // changes nothing.
                                if (status.equals("pending")) {
                                    group.setJoinRequestPending(true);
                                    GroupsFragment.this.adapter.notifyDataSetChanged();
                                    ConfirmationDialogFragment dialog = new ConfirmationDialogFragment();
                                    dialog.setTitle(getContext().getString(R.string.group_join_requested_title));
                                    dialog.setMessage(getContext().getString(R.string.group_join_pending_message));
                                    dialog.setPositiveButtonText(getContext().getString(R.string.ok));
                                    dialog.show(getFragmentManager(), ConfirmationDialogFragment.class.getSimpleName());
                                } else if (status.equals("approved")) {
                                    group.wasAutoApproved();
                                    GroupsFragment.this.adapter.notifyDataSetChanged();
                                }

                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<GroupJoinResponse> call, @NonNull Throwable t) {
                            // A failed request is only logged, and the user sees no message.
                            Timber.e(t, "submitGroupJoinRequest() failed");
                        }
                    });
                }
            });
        } else {
            showLoginDialog();
        }
    }

    /**
     * Chooses one of three outcomes. An openable group is shown as a DiscussionsFragment overlay,
     * but only when the activity implements IOverlayFragmentSwitcher. A group with a pending
     * request gets the pending dialog. Any other group gets a join prompt. Every branch clears the
     * initial item id, so a deferred open happens at most once.
     */
    public void openGroup(final Group group) {
        if (group.canOpen()) {
            setInitialItemId(null);
            if (getActivity() instanceof IOverlayFragmentSwitcher) {
                new FirebaseAnalyticsModule(getActivity()).logItemSelected("group_view", "Groups", "View", group.getName(), null);
                DiscussionsFragment discussionsFragment = new DiscussionsFragment();
                discussionsFragment.setGroup(group);
                // The discussions screen receives this fragment's arguments as they currently are;
                // onCreateView has already removed the initial group id from them.
                discussionsFragment.setArguments(this.getArguments());
                ((IOverlayFragmentSwitcher) getActivity()).showOverlayWithTag(discussionsFragment, DiscussionsFragment.class.getSimpleName());
                // Redraws the rows, for example so the discussion status can be recalculated
                // against the stored group.
                adapter.notifyDataSetChanged();
            }
        } else if (group.isJoinRequestPending()) {
            setInitialItemId(null);
            showPendingRequestDialog();
        } else {
            setInitialItemId(null);
            ConfirmationDialogFragment dialog = new ConfirmationDialogFragment();
            dialog.setTitle(getContext().getString(R.string.group_join_title));
            dialog.setMessage(getContext().getString(R.string.group_join_message));
            dialog.setPositiveButtonText(getContext().getString(R.string.yes));
            dialog.setNegativeButtonText(getContext().getString(R.string.no));
            dialog.setListener(new ConfirmationDialogFragment.OnButtonClicked() {
                @Override
                public void onPositiveClicked() {
                    joinGroup(group);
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

    /**
     * Starts an asynchronous fetch of the selected church's groups. On success it replaces the
     * list data and adapters; on any failure it shows a toast when attached. Both paths end by
     * hiding the loading views.
     */
    public void loadGroups() {
        showLoadingViews();

        church = ChurchStore.getInstance().getSelectedChurch();
        // The refresh indicator uses the church's primary and secondary colours.
        swipeRefreshLayout.setColorSchemeColors(church.getPrimaryColor(), church.getSecondaryColor());

        groupStore.getChurchGroups(church,new Callback<GSONDTO<Group>>() {

            @Override
            public void onFailure(@NonNull Call<GSONDTO<Group>> call, @NonNull Throwable t) {
                Timber.e("getGroupList() failed");

                if (isAdded()) {
                    Toast.makeText(getActivity(), R.string.group_list_load_failed, Toast.LENGTH_LONG).show();
                }
                hideLoadingViews();
            }

            @Override
            public void onResponse(@NonNull Call<GSONDTO<Group>> call, @NonNull Response<GSONDTO<Group>> response) {
                if (response.code() == 200) {
                    GSONDTO groupListDTO = response.body();
                    // The shared list is updated even if the fragment has detached, so later
                    // lookups see the newest data.
                    groups = groupListDTO.items;

                    if (isAdded()) {
                        adapter = new GroupListAdapter(groupListDTO.items);

                        // The two ids tell the slide helper which view inside each row toggles
                        // expansion and which view expands; the adapter also listens for these
                        // events so it can swap the arrow icon and load members.
                        slideHelper = new SlideExpandableListAdapter(adapter, R.id.layout_expandCollapseToggle, R.id.layout_expandedView);
                        slideHelper.setItemExpandCollapseListener(adapter);
                        listView_groupList.setAdapter(slideHelper);

                        // Posted to the list so that it runs after this callback, once the list
                        // has the new adapter, letting selectGroupById find and expand the row.
                        listView_groupList.post(() -> {
                            if (getInitialItemId() != null) {
                                selectGroupById(getInitialItemId());
                            }
                        });

                        hideLoadingViews();
                    }
                } else {
                    Timber.e("getGroupList() failed");

                    if (isAdded()) {
                        Toast.makeText(getActivity(), R.string.group_list_load_failed, Toast.LENGTH_LONG).show();
                    }

                    hideLoadingViews();
                }
            }
        });
    }

    /**
     * After login, group membership and pending flags can differ, so the whole list is fetched
     * again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(UserLoginEvent e) {
        loadGroups();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dependency injection must happen before onCreateView, which uses groupStore and
        // accountManager.
        App.instance.getAppComponent().injectGroupsFragment(this);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.groups_fragment, container, false);

        // Binding fills the fields marked with BindView; it must come before the listener setup
        // and loadGroups, which use those views.
        unbinder = ButterKnife.bind(this,rootView);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadGroups();
            }
        });

        AppPreferences preferencesReader = new AppPreferences(getContext());
        // The welcome screen is started each time the view is created until the preference key is
        // true; this fragment only reads the key.
        boolean welcomeViewed = preferencesReader.getBoolean("PREF_GROUPS_WELCOME_SHOWN", false);
        if (!welcomeViewed) {
            Intent welcomeIntent = new Intent(getActivity(), GroupWelcomeActivity.class);
            startActivity(welcomeIntent);
        }

        // see if we need to open an awaiting group
        if (getArguments() != null && getArguments().containsKey("ARG_INITIAL_GROUP_ID")) {
            setInitialItemId(getArguments().getInt("ARG_INITIAL_GROUP_ID"));
            // Removing the id consumes it, so recreating the view does not open the same group
            // again.
            getArguments().remove("ARG_INITIAL_GROUP_ID");
        }

        loadGroups();

        return rootView;
    }

    @Override
    public boolean isOverlayDismissible() {
        // Returns false until the first successful load creates the slide helper; after that it
        // asks the helper to collapse the last opened row and returns the helper's result.
        return slideHelper != null && slideHelper.collapseLastOpen();
    }

    @Override
    public String getAnalyticsName(Context context) {
        return "Groups";
    }

    @Override
    public String getTitle(Context context) {
        return context.getResources().getString(R.string.groups_title);
    }

    @Override
    public Drawable getIcon(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.ic_tab_groups);
    }

    /**
     * After logout, the old rows are cleared, any pending open is dropped and the list is loaded
     * again for the signed-out state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(UserLogoutEvent e) {
        if (adapter != null) {
            adapter.clear();
        }
        setInitialItemId(null);
        loadGroups();
    }

    /**
     * Result callback for member loading: onSuccess gets the fetched members paired with the total
     * member count, and onError may get a null throwable.
     */
    public interface GroupCallback {

        void onSuccess(Pair<List<User>, Integer> listIntegerPair, Response response);

        void onError(Throwable e);
    }

    /**
     * Renders one group per row and reacts to the slide helper's expand and collapse events. When
     * a row expands, it fetches that group's members and fills the expanded area with avatars.
     */
    public class GroupListAdapter extends ArrayAdapter<Group> implements AbstractSlideExpandableListAdapter.OnItemExpandCollapseListener {

        public GroupListAdapter(List<Group> groups) {
            super(GroupsFragment.this.getContext(), R.layout.group_list_item, groups);
        }

        /**
         * The view passed in is the expanded area, so its parent is the whole row; the row's arrow
         * is reset to the expand icon.
         */
        @Override
        public void onCollapse(View view, int position) {
            ((ImageView) ((View) view.getParent()).findViewById(R.id.imageView_toggle)).setImageResource(R.drawable.ic_arrow_expand);
        }

        @Override
        public void onExpand(View view, int position) {
            View listItemView = (View) view.getParent();
            ((ImageView) listItemView.findViewById(R.id.imageView_toggle)).setImageResource(R.drawable.ic_arrow_collapse);

            final ViewGroup membersLayout = (ViewGroup) listItemView.findViewById(R.id.layout_members);
            // Avatars from an earlier expansion or a recycled row are removed before new ones are
            // added, so they do not pile up.
            membersLayout.removeAllViews();

            final ProgressBar progressBar = (ProgressBar) listItemView.findViewById(R.id.progressSpinner_loading);
            progressBar.setVisibility(View.VISIBLE);

            // Each expansion makes a new request; the spinner stays visible until either success
            // or error hides it.
            groupStore.loadMembers(getItem(position), "profile_photo_path",new GroupCallback() {

                @Override
                @SuppressLint("SetTextI18n")
                public void onSuccess(Pair<List<User>, Integer> listIntegerPair, Response response) {
                    List<User> members = listIntegerPair.first;
                    int totalMembersSize = listIntegerPair.second;

                    Resources resources = getContext().getResources();

                    // At most four avatars are added, each with the fixed size and spacing
                    // dimensions and a right margin only.
                    for (int i = 0; i < members.size() && i < 4; i++) {
                        ViewGroup.MarginLayoutParams memberImageLayoutParams = new LinearLayout.LayoutParams(resources.getDimensionPixelSize(R.dimen.group_member_pic_size), resources.getDimensionPixelSize(R.dimen.group_member_pic_size));
                        memberImageLayoutParams.setMargins(0, 0, resources.getDimensionPixelSize(R.dimen.group_member_pic_spacing), 0);

                        CircleImageView memberImage = new CircleImageView(getContext());
                        memberImage.setLayoutParams(memberImageLayoutParams);
                        membersLayout.addView(memberImage);

                        ViewUtils.loadProfilePhotoUrl(memberImage, ContextCompat.getColor(getContext(), R.color.group_member_placeholder), members.get(i).getProfilePhotoUrl());
                    }

                    // When more than four members come back, a "+N" label shows the total minus
                    // the four drawn avatars; for example, a total of 12 shows "+8".
                    if (members.size() > 4) {
                        View moreMembersTextContainer = LayoutInflater.from(getContext()).inflate(R.layout.group_members_plus_more, membersLayout, false);
                        TextView plusMoreTextView = (TextView) moreMembersTextContainer.findViewById(R.id.textView_plusMore);
                        plusMoreTextView.setText("+" + (totalMembersSize - 4));
                        membersLayout.addView(moreMembersTextContainer);
                    }

                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError(Throwable e) {
                    if (e != null) {
                        Timber.e(e, "getGroupMembers() failed");
                    } else {
                        Timber.e("getGroupMembers() failed");
                    }

                    progressBar.setVisibility(View.GONE);
                }
            });
        }

        /**
         * The three helpers below make exactly one of the status icon, the pending layout and the
         * join layout visible.
         */
        private void showJoinLayout(ViewHolder viewHolder) {
            viewHolder.imageView_discussionStatus.setVisibility(View.GONE);
            viewHolder.layout_pending.setVisibility(View.GONE);
            viewHolder.layout_join.setVisibility(View.VISIBLE);
        }

        private void showPendingLayout(ViewHolder viewHolder) {
            viewHolder.imageView_discussionStatus.setVisibility(View.GONE);
            viewHolder.layout_pending.setVisibility(View.VISIBLE);
            viewHolder.layout_join.setVisibility(View.GONE);
        }

        private void showDiscussionStatusLayout(ViewHolder viewHolder) {
            viewHolder.imageView_discussionStatus.setVisibility(View.VISIBLE);
            viewHolder.layout_pending.setVisibility(View.GONE);
            viewHolder.layout_join.setVisibility(View.GONE);
        }

        /**
         * Builds or recycles a row and then sets every view and listener from the current group,
         * so a recycled row keeps nothing from the group it showed before.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Group group = getItem(position);
            View rowView;
            ViewHolder viewHolder;

            if (convertView == null) {
                viewHolder = new ViewHolder();

                rowView = LayoutInflater.from(getContext()).inflate(R.layout.group_list_item, parent, false);
                ButterKnife.bind(viewHolder, rowView);
                // The holder is stored as the row's tag so a recycled row can reach it again
                // without further lookups.
                rowView.setTag(viewHolder);
            } else {
                rowView = convertView;
                viewHolder = (ViewHolder) rowView.getTag();
            }

            SpannableStringBuilder str = new SpannableStringBuilder();
            // New groups the user has not joined get a prefix coloured with the church's secondary
            // colour ahead of the name.
            if (group.isNewAndUnjoined()) {
                SpannableString newString = new SpannableString(getContext().getString(R.string.group_new_prefix) + " ");
                newString.setSpan(new ForegroundColorSpan(church.getSecondaryColor()), 0, newString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                str.append(newString);
            }
            if (Strings.isNotEmpty(group.getName())) {
                str.append(group.getName());
            }
            viewHolder.textView_name.setText(str);

            viewHolder.textView_description.setText(group.getDescription());

            // Groups that are not joined, or that have no discussions, show the plain discussion
            // count in the primary scheme.
            if (!group.isJoined() || group.getDiscussionCount() == 0) {
                viewHolder.textView_discussionStatus.setText(getContext().getResources().getQuantityString(R.plurals.discussion_count, group.getDiscussionCount(), group.getDiscussionCount()));
                viewHolder.textView_discussionStatus.setColorScheme(CustomAttributes.ColorScheme.PRIMARY);
                viewHolder.imageView_discussionStatus.setColorScheme(CustomAttributes.ColorScheme.PRIMARY);
            } else {
                // For joined groups, the stored copy's last-viewed time is compared with the fresh
                // last-update time, and a missing value counts as the epoch. A stored group never
                // viewed (null, so 0) with any later update therefore shows "new activity" in the
                // secondary scheme.
                Group oldGroup = groupStore.getById(group.getId());
                if (oldGroup != null) {
                    DateTime old = oldGroup.getLastViewed() == null ? new DateTime(0L) : new DateTime(oldGroup.getLastViewed());
                    DateTime current = group.getLastContentUpdate() == null ? new DateTime(0L) : new DateTime(group.getLastContentUpdate());
                    if (old.isBefore(current)) {
                        viewHolder.textView_discussionStatus.setText(getContext().getString(R.string.group_new_activity_status));
                        viewHolder.textView_discussionStatus.setColorScheme(CustomAttributes.ColorScheme.SECONDARY);
                        viewHolder.imageView_discussionStatus.setColorScheme(CustomAttributes.ColorScheme.SECONDARY);
                    } else {
                        viewHolder.textView_discussionStatus.setText(getContext().getResources().getQuantityString(R.plurals.discussion_count, group.getDiscussionCount(), group.getDiscussionCount()));
                        viewHolder.textView_discussionStatus.setColorScheme(CustomAttributes.ColorScheme.PRIMARY);
                        viewHolder.imageView_discussionStatus.setColorScheme(CustomAttributes.ColorScheme.PRIMARY);
                    }
                } else {
                    viewHolder.textView_discussionStatus.setText(getContext().getResources().getQuantityString(R.plurals.discussion_count, group.getDiscussionCount(), group.getDiscussionCount()));
                    viewHolder.textView_discussionStatus.setColorScheme(CustomAttributes.ColorScheme.PRIMARY);
                    viewHolder.imageView_discussionStatus.setColorScheme(CustomAttributes.ColorScheme.PRIMARY);
                }
            }
            if (group.canOpen()) {
                viewHolder.layout_openGroup.setEnabled(true);
                viewHolder.layout_openGroup.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        openGroup(group);
                    }
                });
                viewHolder.layout_expandCollapseToggle.setEnabled(true);
                viewHolder.layout_listItem.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.group_joined_background));
                viewHolder.layout_join.setVisibility(View.GONE);
                viewHolder.imageView_toggle.setVisibility(View.VISIBLE);
                viewHolder.layout_expandedView.setVisibility(View.VISIBLE);
                showDiscussionStatusLayout(viewHolder);
            } else {
                viewHolder.layout_openGroup.setEnabled(false);
                // The listener is removed so a recycled row cannot still open the group it showed
                // before.
                viewHolder.layout_openGroup.setOnClickListener(null);
                viewHolder.layout_expandCollapseToggle.setEnabled(false);
                viewHolder.layout_listItem.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.group_unjoined_background));
                viewHolder.layout_join.setVisibility(View.VISIBLE);
                // Groups that cannot be opened show the pending layout while a request is
                // outstanding, and the join layout otherwise.
                if (group.isJoinRequestPending()) {
                    showPendingLayout(viewHolder);
                } else {
                    showJoinLayout(viewHolder);
                }
                viewHolder.imageView_discussionStatus.setVisibility(View.GONE);
                viewHolder.imageView_toggle.setVisibility(View.INVISIBLE);
                viewHolder.layout_expandedView.setVisibility(View.GONE);
                viewHolder.textView_discussionStatus.setColorScheme(CustomAttributes.ColorScheme.PRIMARY);
            }

            // These listeners are reattached on every bind so they always refer to this row's
            // group.
            viewHolder.layout_join.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    GroupsFragment.this.joinGroup(group);
                }
            });

            viewHolder.layout_pending.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    showPendingRequestDialog();
                }
            });

            viewHolder.layout_inviteAFriend.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    String downloadUrl = "https://download.example/appstore";
                    Context context = getContext();
                    // The invite text is formatted from the group name, the church's short name
                    // and the download link, then handed to a share chooser and logged.
                    String message = context.getString(R.string.group_invite_a_friend_message, group.getName(), GroupsFragment.this.church.getShortName(), downloadUrl);
                    Utils.shareText(getContext(), GroupListAdapter.this.getContext().getString(R.string.group_invite_chooser_title), GroupListAdapter.this.getContext().getString(R.string.group_invite_a_friend_subject), message);
                    new FirebaseAnalyticsModule(GroupsFragment.this.getActivity()).logItemSelected("group_invite", "Groups", "Invite", group.getName(), null);
                }
            });
            return rowView;
        }

        /**
         * Row view references, filled in by ButterKnife.bind in getView from the inflated
         * group_list_item layout.
         */
        class ViewHolder {

            @BindView(R.id.layout_openGroup)
            ViewGroup layout_openGroup;

            @BindView(R.id.layout_listItem)
            ViewGroup layout_listItem;

            @BindView(R.id.layout_expandedView)
            ViewGroup layout_expandedView;

            @BindView(R.id.textView_name)
            TextView textView_name;

            @BindView(R.id.textView_description)
            TextView textView_description;

            @BindView(R.id.layout_expandCollapseToggle)
            ViewGroup layout_expandCollapseToggle;

            @BindView(R.id.textView_discussionStatus)
            MPTextView textView_discussionStatus;

            @BindView(R.id.imageView_discussionStatus)
            MPImageView imageView_discussionStatus;

            @BindView(R.id.layout_pending)
            ViewGroup layout_pending;

            @BindView(R.id.layout_join)
            ViewGroup layout_join;

            @BindView(R.id.layout_inviteAFriend)
            ViewGroup layout_inviteAFriend;

            @BindView(R.id.imageView_toggle)
            MPImageView imageView_toggle;
        }
    }
}
