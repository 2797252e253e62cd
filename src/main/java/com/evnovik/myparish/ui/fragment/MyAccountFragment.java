/*
 * Shows the signed-in user's profile and the groups they have joined, and offers sign-out and
 * account deletion. onCreateView injects dependencies, binds views, sets up the group list and
 * fetches it once. Profile views are filled on every resume and whenever setUser supplies a user.
 * A photo file passed to setNewProfilePhotoFile is shown once in place of the profile URL and then
 * dropped. A successful deletion runs the same sign-out path as the sign-out row, which removes
 * the account and posts a logout event on the injected event bus.
 */
package com.evnovik.myparish.ui.fragment;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evnovik.myparish.App;
import com.evnovik.myparish.R;
import com.evnovik.myparish.authentication.AccountUtils;
import com.evnovik.myparish.event.UserLogoutEvent;
import com.evnovik.myparish.model.GSONDTO;
import com.evnovik.myparish.model.Group;
import com.evnovik.myparish.model.User;
import com.evnovik.myparish.store.GroupStore;
import com.evnovik.myparish.store.UserStore;
import com.evnovik.myparish.ui.activity.MyAccountActivity;
import com.evnovik.myparish.ui.adapter.JoinedGroupRecyclerAdapter;
import com.evnovik.myparish.ui.view.ViewUtils;
import com.evnovik.myparish.util.FirebaseAnalyticsModule;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.HttpURLConnection;
import java.text.DateFormat;
import java.util.Locale;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class MyAccountFragment extends Fragment
{
    /**
     * Holds the subscription for account deletion. It is cleared in onStop, so a deletion still
     * running at that point never reaches signOutAfterDelete or the error toast.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    @Inject
    EventBus eventBus;
    @Inject
    GroupStore groupStore;
    @Inject
    AccountManager accountManager;
    @Inject
    UserStore userStore;
    @BindView(R.id.textView_name)
    TextView textView_name;
    @BindView(R.id.textView_email)
    TextView textView_email;
    @BindView(R.id.textView_password)
    TextView textView_password;
    @BindView(R.id.textView_birthday)
    TextView textView_birthday;
    @BindView(R.id.imageView_profilePicture)
    ImageView imageView_profilePicture;
    @BindView(R.id.progressSpinner_profileInfo)
    ProgressBar progressSpinner_profileInfo;
    @BindView(R.id.recyclerView_groupList)
    RecyclerView recyclerView_groupList;
    @BindView(R.id.progressSpinner_groupList)
    ProgressBar progressSpinner_groupList;
    @BindView(R.id.textView_noJoinedGroups)
    TextView textView_noJoinedGroups;
    /**
     * Null until setUser is called. While it is null, bindProfileInfo leaves every view, including
     * the profile spinner, as it is.
     */
    private User user;
    // Private variables
    private Unbinder unbinder;
    private JoinedGroupRecyclerAdapter groupAdapter;
    /**
     * Used once: the next bindProfileInfo shows this file if it exists and then sets the field
     * back to null, so later binds use the user's photo URL again.
     */
    private File newProfilePhotoFile;

    /**
     * Called from both onResume and setUser, so the views show whichever user was set most
     * recently. It returns early when the fragment is not added, because getString needs an
     * attached context.
     */
    private void bindProfileInfo()
    {
        if (!isAdded())
        {
            return;
        }

        if (user != null)
        {
            textView_name.setText(user.getDisplayName());
            textView_email.setText(user.getEmailAddress());
            textView_password.setVisibility(View.VISIBLE);

            String birthdayFormatted;
            if (user.getBirthday() == null)
            {
                birthdayFormatted = getString(R.string.not_set);
            }
            else
            {
                // The birthday must be in year-month-day form with two dashes, e.g. "1990-07-04"
                // gives 1990, 7 and 4. A string with fewer parts or non-numeric parts throws here.
                String[] splitDate = user.getBirthday()
                        .split("-");
                int year = Integer.parseInt(splitDate[0]);
                int monthOfYear = Integer.parseInt(splitDate[1]);
                int dayOfMonth = Integer.parseInt(splitDate[2]);
                // This builds the start of that day in the default time zone. It is then shown in
                // the device locale's short date style.
                DateTime dateTime = new LocalDate(year, monthOfYear, dayOfMonth).toDateTimeAtStartOfDay();
                birthdayFormatted = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault())
                        .format(dateTime.toDate());
            }
            textView_birthday.setText(getString(R.string.format_birthdayColon, birthdayFormatted));

            // The local file takes priority over the URL only if it still exists on disk. Either
            // way it is cleared, so it is shown no more than once.
            if (newProfilePhotoFile != null && newProfilePhotoFile.exists())
            {
                ViewUtils.loadProfilePhoto(imageView_profilePicture, -1, newProfilePhotoFile);
                newProfilePhotoFile = null;
            }
            else
            {
                ViewUtils.loadProfilePhotoUrl(imageView_profilePicture, -1, user.getProfilePhotoUrl());
            }

            // The profile spinner is hidden only on this branch, where a user is present.
            progressSpinner_profileInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the spinner and hides the empty-list label before the request. Only HTTP 200 counts as
     * success. Any other status, or a network failure, only hides the spinner and leaves the
     * adapter's earlier items in place.
     */
    private void loadGroupList()
    {
        progressSpinner_groupList.setVisibility(View.VISIBLE);
        textView_noJoinedGroups.setVisibility(View.GONE);
        groupStore.getMyGroups(new Callback<GSONDTO<Group>>()
        {
            @Override
            public void onResponse(Call<GSONDTO<Group>> call, Response<GSONDTO<Group>> response)
            {
                if (response.code() == HttpURLConnection.HTTP_OK)
                {
                    // The response can arrive after the fragment has left its activity, so views
                    // are touched only while it is still added.
                    if (!isAdded())
                        return;

                    GSONDTO<Group> responseBody = response.body();
                    groupAdapter.setItems(responseBody.items);
                    progressSpinner_groupList.setVisibility(View.GONE);
                    // The empty label is shown only for a non-null list of size zero. A null item
                    // list reaches the adapter but shows no label.
                    if (responseBody.items != null && responseBody.items.size() == 0)
                    {
                        textView_noJoinedGroups.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    Timber.e("getGroupList() failed");
                    if (!isAdded())
                        return;

                    progressSpinner_groupList.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<GSONDTO<Group>> call, Throwable t)
            {
                Timber.e("getGroupList() failed");
                if (!isAdded())
                    return;

                progressSpinner_groupList.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Opens a confirmation dialog in the child fragment manager. Only the positive button does
     * anything; the negative and neutral handlers are empty.
     */
    @OnClick(R.id.button_deleteUser)
    void deleteUserClicked()
    {
        ConfirmationDialogFragment dialogFragment = new ConfirmationDialogFragment();
        dialogFragment.setTitle(getString(R.string.action_deleteAccount));
        dialogFragment.setMessage(getString(R.string.cannotBeUndone));
        dialogFragment.setPositiveButtonText(getString(R.string.yes));
        dialogFragment.setNegativeButtonText(getString(R.string.cancel));
        dialogFragment.setListener(new ConfirmationDialogFragment.OnButtonClicked()
        {
            @Override
            public void onPositiveClicked()
            {
                // The delete call runs on the IO scheduler and its result is delivered on the main
                // thread. Success chains into signOutClicked, the same path the sign-out row uses.
                Disposable disposable = userStore.deleteAccount()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::signOutAfterDelete, this::showDeleteError);
                disposables.add(disposable);
            }

            private void signOutAfterDelete() throws Exception
            {
                signOutClicked();
            }

            private void showDeleteError(Throwable throwable) throws Exception
            {
                Toast.makeText(getActivity(), R.string.oops, Toast.LENGTH_SHORT).show();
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
        dialogFragment.show(getChildFragmentManager(), MyAccountFragment.class.getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_my_account, container, false);
        // Injection must come before loadGroupList at the end of this method, because that call
        // uses groupStore. ButterKnife binding must come before any view field is used.
        App.instance.getAppComponent()
                .injectMyAccountFragment(this);
        unbinder = ButterKnife.bind(this, v);
        // Assumes the host is an AppCompatActivity with a support action bar. Any other host fails
        // at this cast.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.getSupportActionBar()
                .setTitle(R.string.myAccount);

        // Set up list of joined groups.
        HorizontalDividerItemDecoration dividerItemDecoration = new HorizontalDividerItemDecoration.Builder(getActivity()).sizeResId(
                R.dimen.list_padding_divider_groups)
                .color(Color.WHITE)
                .visibilityProvider(new FlexibleDividerDecoration.VisibilityProvider()
                {
                    @Override
                    public boolean shouldHideDivider(int position, RecyclerView parent)
                    {
                        // Hides the divider above position 0 only; for example, position 0 returns
                        // true and position 1 returns false.
                        if (position == 0)
                        {
                            // No divider for the first item.
                            return true;
                        }
                        return false;
                    }
                })
                .build();
        recyclerView_groupList.addItemDecoration(dividerItemDecoration);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView_groupList.setLayoutManager(layoutManager);
        groupAdapter = new JoinedGroupRecyclerAdapter(getActivity());
        recyclerView_groupList.setAdapter(groupAdapter);
        recyclerView_groupList.setNestedScrollingEnabled(false);

        // The group list is fetched each time the view is created, not on resume.
        loadGroupList();
        return v;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Nulls the bound view fields and removes the click listeners. A second call on the same
        // binding throws IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Rebinding on each resume picks up a photo file that was set while the fragment was not
        // in the foreground.
        bindProfileInfo();

        FirebaseAnalyticsModule analytics = new FirebaseAnalyticsModule(getActivity());
        analytics.logScreenView(getClass(), "My Account");
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // clear() disposes every held subscription but keeps the composite usable, so a later
        // deletion can still add to it.
        disposables.clear();
    }

    @OnClick(R.id.linearLayout_profileInfo)
    void profileInfoClicked()
    {
        // The click does nothing unless the host is MyAccountActivity.
        if (getActivity() instanceof MyAccountActivity)
        {
            ((MyAccountActivity) getActivity()).showEditAccountFragment();
        }
    }

    /**
     * This does not rebind anything. The file takes effect at the next bindProfileInfo, which runs
     * on resume or from setUser.
     */
    public void setNewProfilePhotoFile(File newProfilePhotoFile)
    {
        this.newProfilePhotoFile = newProfilePhotoFile;
    }

    /**
     * Binds immediately, which is skipped if the fragment is not added yet. onResume binds again
     * later.
     */
    public void setUser(User user)
    {
        this.user = user;
        bindProfileInfo();
    }

    /**
     * Signs the user out through {@link AccountUtils} and then posts a {@link UserLogoutEvent}.
     */
    @OnClick(R.id.linearLayout_signOut)
    void signOutClicked()
    {
        // The callback does not read the future. It posts the logout event whenever it runs, even
        // if the fragment has detached, and shows the toast only while the fragment is added.
        AccountUtils.removeNonDefaultAccount(getActivity(), accountManager, new AccountManagerCallback<Bundle>()
        {
            @Override
            public void run(AccountManagerFuture<Bundle> future)
            {
                eventBus.post(new UserLogoutEvent());
                if (isAdded())
                {
                    Toast.makeText(getActivity(), R.string.signedOut, Toast.LENGTH_SHORT).show();
                }
            }
        }, null);
    }
}
