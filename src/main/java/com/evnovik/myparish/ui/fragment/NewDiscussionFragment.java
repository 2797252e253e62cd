/*
 * Lets the user write and post a new discussion to one group, shown as an overlay. The post menu
 * item is enabled only while the title has text and no post is in flight, and title edits
 * invalidate the menu so that rule is checked again. A 201 response closes the overlay and
 * notifies the optional listener. Any other outcome offers a dialog that resubmits the current
 * fields. When the view is created, the keyboard opens on the title and the user's profile photo
 * is loaded through the account id and UserStore. A logout event closes overlays while the
 * fragment is visible.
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
import com.evnovik.myparish.model.Discussion;
import com.evnovik.myparish.model.Group;
import com.evnovik.myparish.model.NewDiscussion;
import com.evnovik.myparish.model.User;
import com.evnovik.myparish.store.DiscussionStore;
import com.evnovik.myparish.store.UserStore;
import com.evnovik.myparish.ui.UIUtils;
import com.evnovik.myparish.ui.interfaces.IOverlayFragmentSwitcher;
import com.evnovik.myparish.ui.view.ViewUtils;
import com.evnovik.myparish.util.FirebaseAnalyticsModule;

import java.net.HttpURLConnection;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class NewDiscussionFragment extends BaseOverlayFragment
{
    @BindView(R.id.imageView_profilePicture)
    ImageView imageView_profilePicture;
    @BindView(R.id.editText_title)
    EditText editText_title;
    @BindView(R.id.editText_body)
    EditText editText_body;
    @Inject
    UserStore userStore;
    @Inject
    DiscussionStore discussionStore;
    @Inject
    AccountManager accountManager;
    @BindView(R.id.progressSpinner)
    ProgressBar progressSpinner;
    /**
     * Set through setGroup. While it is null, submitDiscussion does nothing, not even showing the
     * posting UI.
     */
    private Group group;
    // Private variables
    private MenuItem postMenuItem;
    /**
     * True between showPostingUi and resetPostingUi. onPrepareOptionsMenu reads it, so
     * invalidating the menu during a post, for example through a title edit, keeps the post item
     * disabled.
     */
    private boolean isPosting;
    private OnNewDiscussionPostedListener postedListener;

    /**
     * Reads the title and body at the moment of each call, so a retry from the error dialog sends
     * whatever the fields hold then. The discussion is sent to exactly one group, the current one.
     */
    private void submitDiscussion()
    {
        if (group != null)
        {
            showPostingUi();

            final NewDiscussion discussion = new NewDiscussion();
            discussion.title = editText_title.getText()
                    .toString();
            discussion.body = editText_body.getText()
                    .toString();
            NewDiscussion.GroupId groupId = new NewDiscussion.GroupId();
            groupId.id = group.getId();
            discussion.groups.add(groupId);

            discussionStore.postNewDiscussion(discussion, new Callback<Discussion>()
            {
                @Override
                public void onResponse(Call<Discussion> call, Response<Discussion> response)
                {
                    // Only HTTP 201 counts as success. Every other status, including 200, takes
                    // the error branch and its retry dialog.
                    if (response.code() == HttpURLConnection.HTTP_CREATED)
                    {
                        // Analytics, resetting the UI, the toast and closing the overlay all need
                        // an attached activity. The posted listener below is notified even when
                        // the fragment is no longer added.
                        if (isAdded())
                        {
                            FirebaseAnalyticsModule analytics = new FirebaseAnalyticsModule(getActivity());
                            analytics.logItemSelected("discussion_start", "Discussions", "Start", null, null);

                            resetPostingUi();
                            Toast.makeText(getActivity(), R.string.discussion_posted, Toast.LENGTH_SHORT)
                                    .show();
                            closeOverlay();
                        }
                        if (postedListener != null)
                        {
                            postedListener.onDiscussionPosted();
                        }
                    }
                    else
                    {
                        // Posting state is reset before the dialog, so a retry can show the
                        // posting UI again and the post item is enabled while the dialog is open.
                        resetPostingUi();
                        Timber.e("discussionStore.postNewDiscussion() failed");
                        if (isAdded())
                        {
                            final ConfirmationDialogFragment dialog = new ConfirmationDialogFragment();
                            dialog.setTitle(getString(R.string.createDiscussionError_title));
                            dialog.setMessage(getString(R.string.createDiscussionError_message));
                            dialog.setPositiveButtonText(getString(R.string.yes));
                            dialog.setNegativeButtonText(getString(R.string.cancel));
                            dialog.setListener(new ConfirmationDialogFragment.OnButtonClicked()
                            {
                                @Override
                                public void onPositiveClicked()
                                {
                                    // A retry runs the whole submit again, including showPostingUi
                                    // and a fresh request.
                                    submitDiscussion();
                                }

                                @Override
                                public void onNegativeClicked()
                                {

                                }

                                @Override
                                public void onNeutralClicked()
                                {

                                }
                            });
                            // The dialog goes to getFragmentManager(), the manager this fragment
                            // belongs to, not to a child manager.
                            dialog.show(getFragmentManager(), ConfirmationDialogFragment.class.getSimpleName());
                        }
                    }
                }

                @Override
                public void onFailure(Call<Discussion> call, Throwable t)
                {
                    resetPostingUi();
                    Timber.d(t, "discussionStore.postNewDiscussion() failed");
                    if (isAdded())
                    {
                        final ConfirmationDialogFragment dialog = new ConfirmationDialogFragment();
                        dialog.setTitle(getString(R.string.createDiscussionError_title));
                        dialog.setMessage(getString(R.string.createDiscussionError_message));
                        dialog.setPositiveButtonText(getString(R.string.yes));
                        dialog.setNegativeButtonText(getString(R.string.cancel));
                        dialog.setListener(new ConfirmationDialogFragment.OnButtonClicked()
                        {
                            @Override
                            public void onPositiveClicked()
                            {
                                submitDiscussion();
                            }

                            @Override
                            public void onNegativeClicked()
                            {

                            }

                            @Override
                            public void onNeutralClicked()
                            {

                            }
                        });
                        dialog.show(getFragmentManager(), ConfirmationDialogFragment.class.getSimpleName());
                    }
                }
            });
        }
    }

    /**
     * The counterpart of showPostingUi. Every path out of a request calls it, whether success,
     * error status or failure.
     */
    private void resetPostingUi()
    {
        isPosting = false;
        progressSpinner.setVisibility(View.GONE);
        postMenuItem.setEnabled(true);
    }

    private void showPostingUi()
    {
        isPosting = true;
        progressSpinner.setVisibility(View.VISIBLE);
        postMenuItem.setEnabled(false);
    }

    void closeOverlay()
    {
        if (getActivity() instanceof IOverlayFragmentSwitcher)
        {
            ((IOverlayFragmentSwitcher) getActivity()).popOverlay();
        }
    }

    /**
     * Pops the host's overlay stack twice when the host implements IOverlayFragmentSwitcher, and
     * does nothing otherwise.
     */
    void closeAllOverlays()
    {
        FragmentActivity mActivity = getActivity();
        if (mActivity instanceof IOverlayFragmentSwitcher)
        {
            IOverlayFragmentSwitcher mGroupFragmentSwitcher = (IOverlayFragmentSwitcher) mActivity;
            for (int i = 0; i < 2; i++)
            {
                mGroupFragmentSwitcher.popOverlay();
            }
        }
    }

    /**
     * Runs on the main thread. When this fragment is hidden, the logout leaves the overlays as
     * they are.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(UserLogoutEvent event)
    {
        if (!isHidden())
        {
            closeAllOverlays();
        }
    }

    /**
     * Bound to the title field, the one whose length decides whether posting is allowed.
     * Invalidating the menu makes onPrepareOptionsMenu recompute that.
     */
    @OnTextChanged(R.id.editText_title)
    void onBodyChanged(CharSequence text)
    {
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Injection happens in onCreate, before onCreateView uses accountManager and userStore.
        // setHasOptionsMenu is what lets this fragment add the post item.
        App.instance.getAppComponent()
                .injectNewDiscussionFragment(this);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_new_discussion, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_base_overlay_new_discussion, container, false);
        unbinder = ButterKnife.bind(this, v);
        UIUtils.showKeyboard(getActivity(), editText_title);

        // If no user id is found, the photo is not loaded and the image view keeps its layout
        // default.
        AccountUtils.fetchUserId(accountManager, new AccountUtils.UserIdCallback()
        {
            @Override
            public void onUserId(Integer id)
            {
                if (id != null)
                {
                    userStore.fetchUserById(id, new Callback<User>()
                    {
                        @Override
                        public void onResponse(Call<User> call, Response<User> response)
                        {
                            if (response.code() == HttpURLConnection.HTTP_OK)
                            {
                                // The response may arrive after the view is torn down, when unbind
                                // has nulled imageView_profilePicture. That is why both isAdded
                                // and a null check are needed.
                                if (isAdded() && imageView_profilePicture != null)
                                {
                                    User user = response.body();
                                    ViewUtils.loadProfilePhotoUrl(imageView_profilePicture,
                                            ContextCompat.getColor(getContext(),
                                                    R.color.primary_green_background),
                                            user.getProfilePhotoUrl());
                                }
                            }
                            else
                            {
                                Timber.e("userStore.getUser() failed");
                            }
                        }

                        @Override
                        public void onFailure(Call<User> call, Throwable t)
                        {
                            Timber.d(t, "userStore.getUser() failed");
                        }
                    });
                }
            }
        });

        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.menu_post:
                submitDiscussion();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        // Stores the item so showPostingUi and resetPostingUi can change it later. For example,
        // with isPosting false and the title "Hi" the item is enabled. With an empty title, or
        // while posting, it is disabled.
        this.postMenuItem = menu.findItem(R.id.menu_post);
        this.postMenuItem.setEnabled(!isPosting && editText_title.getText()
                .length() > 0);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Hides the keyboard that onCreateView opened, so it does not stay on screen after the
        // overlay goes away.
        UIUtils.hideKeyboard(getActivity());
    }

    @Override
    public boolean isOverlayDismissible()
    {
        // If the fragment is attached and either field has text, it shows a confirmation dialog
        // and returns true; the dialog's Yes pops the overlay itself. With both fields empty it
        // returns false and shows nothing.
        if ((editText_title.getText()
                .length() > 0 || editText_body.getText()
                .length() > 0) && isAdded())
        {
            final ConfirmationDialogFragment dialogFragment = new ConfirmationDialogFragment();
            dialogFragment.setMessage(getString(R.string.cancelDM));
            dialogFragment.setPositiveButtonText(getString(R.string.yes));
            dialogFragment.setNegativeButtonText(getString(R.string.cancel));
            dialogFragment.setListener(new ConfirmationDialogFragment.OnButtonClicked()
            {
                @Override
                public void onPositiveClicked()
                {
                    if (getActivity() instanceof IOverlayFragmentSwitcher)
                    {
                        ((IOverlayFragmentSwitcher) getActivity()).popOverlay();
                    }
                }

                @Override
                public void onNegativeClicked()
                {

                }

                @Override
                public void onNeutralClicked()
                {
                }
            });
            dialogFragment.show(getFragmentManager(), ConfirmationDialogFragment.class.getSimpleName());
            return true;
        }

        return false;
    }

    @Override
    public String getAnalyticsName(Context context)
    {
        // A fixed name, not a localized one, unlike getDisplayName below.
        return "New Discussion";
    }

    public void setGroup(Group group)
    {
        // Must be called before the user posts, otherwise submitDiscussion silently does nothing.
        this.group = group;
    }

    @Override
    public String getDisplayName(Context context)
    {
        return context.getString(R.string.newDiscussion);
    }

    public void setOnNewDiscussionPostedListener(OnNewDiscussionPostedListener listener)
    {
        // Optional, and may stay null. It is called after a 201 response, whether or not the
        // fragment is still added.
        this.postedListener = listener;
    }

    /**
     * A callback with no arguments: the listener learns that a post succeeded, but the created
     * Discussion is not passed on.
     */
    public interface OnNewDiscussionPostedListener
    {
        void onDiscussionPosted();
    }
}
