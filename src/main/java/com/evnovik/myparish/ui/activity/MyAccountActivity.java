/*
 * Shows the user's account screen by swapping a read-only fragment and an edit fragment into
 * R.id.content. onCreate injects dependencies, binds views, sets up the toolbar and church
 * background, shows the read-only fragment, and then requests a user refresh. A successful refresh
 * pushes the user into both fragments. Event bus subscriptions reload the user when it changes and
 * close the screen, with result 101, on a non-silent logout.
 */
package com.evnovik.myparish.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.myparish.App;
import com.evnovik.myparish.R;
import com.evnovik.myparish.event.UserLogoutEvent;
import com.evnovik.myparish.event.UserUpdatedEvent;
import com.evnovik.myparish.model.Church;
import com.evnovik.myparish.model.User;
import com.evnovik.myparish.store.ChurchStore;
import com.evnovik.myparish.store.UserStore;
import com.evnovik.myparish.ui.fragment.EditAccountFragment;
import com.evnovik.myparish.ui.fragment.MyAccountFragment;
import com.evnovik.myparish.ui.view.ViewUtils;

import java.io.File;
import java.net.HttpURLConnection;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class MyAccountActivity extends BaseActivity {

    @Inject UserStore userStore;

    @BindView(R.id.imageView_background) ImageView imageView_background;
    @BindView(R.id.toolbar) Toolbar toolbar;

    /**
     * Both fragments are created once per activity and reused on every switch, so any user or
     * photo file already set on them persists across replacements.
     */
    private MyAccountFragment accountFragment = new MyAccountFragment();
    private EditAccountFragment editAccountFragment = new EditAccountFragment();

    /**
     * Only an HTTP 200 response reaches setUser. Other status codes and transport failures are
     * just logged, so the fragments keep whatever user they had before.
     */
    private void loadUser() {
        userStore.refreshUser(true, new Callback<User>() {
            @Override
            public void onFailure(Call<User> call, Throwable t) {
                if (t != null) {
                    Timber.e(t, "userStore.getCurrentUser() failed");
                } else {
                    Timber.e("userStore.getCurrentUser() failed");
                }
            }

            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    User currentUser = response.body();
                    setUser(currentUser);
                } else {
                    Timber.e("userStore.getCurrentUser() failed");
                }
            }
        });
    }

    public void showEditAccountFragment() {
        // Adding to the back stack lets Back or the toolbar arrow return from the edit fragment to
        // the previous one.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, this.editAccountFragment).addToBackStack(null).commit();
    }

    public void setProfilePhotoFile(File newProfilePhotoFile) {
        // Only the read-only account fragment receives the new photo file; the edit fragment does
        // not.
        this.accountFragment.setNewProfilePhotoFile(newProfilePhotoFile);
    }

    public void showMyAccountFragment() {
        // This fragment is not put on the back stack, so it acts as the base screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, this.accountFragment).commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(UserLogoutEvent event) {
        // A silent logout leaves the screen open; otherwise result code 101 goes back to the
        // starting activity before finishing.
        if (!event.silent) {
            setResult(101);
            finish();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);

        // Injection must precede loadUser, which uses userStore. Binding must follow
        // setContentView so that the toolbar and background views exist.
        App.instance.getAppComponent().injectMyAccountActivity(this);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The up arrow behaves like Back, popping the edit fragment when it is on the back
                // stack.
                onBackPressed();
            }
        });

        Church selectedChurch = ChurchStore.getInstance().getSelectedChurch();
        ViewUtils.loadChurchBackground(selectedChurch, imageView_background);

        showMyAccountFragment();
        // The fragment appears first, and its user data arrives later through the callback.
        loadUser();
    }

    public void setUser(User user) {
        // Both fragments receive the same user object, so switching to edit shows the latest
        // fetched data.
        this.editAccountFragment.setUser(user);
        this.accountFragment.setUser(user);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(UserUpdatedEvent event) {
        // The event's contents are not used; a fresh fetch from userStore runs instead.
        loadUser();
    }
}
