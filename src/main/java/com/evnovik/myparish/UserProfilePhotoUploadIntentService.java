/*
 * Uploads a user's profile photo on the IntentService worker thread: it requests a signed upload
 * URL for the file's name, sends the file there, edits the user so the profile photo URL points at
 * the stored file, and posts UserUpdatedEvent on the EventBus. Any Retrofit or I/O failure is only
 * logged, with no event posted. Its stores and bus are injected when the service is constructed.
 */
package com.evnovik.myparish;

import android.app.IntentService;
import android.content.Intent;

import com.evnovik.myparish.event.UserUpdatedEvent;
import com.evnovik.myparish.model.SignedUrl;
import com.evnovik.myparish.model.User;
import com.evnovik.myparish.store.FileUploadStore;
import com.evnovik.myparish.store.UserStore;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

import retrofit.RetrofitError;

import timber.log.Timber;

public class UserProfilePhotoUploadIntentService extends IntentService
{
    @Inject
    EventBus eventBus;
    @Inject
    FileUploadStore fileUploadStore;
    @Inject
    UserStore userStore;
    
    public UserProfilePhotoUploadIntentService() {
        super(UserProfilePhotoUploadIntentService.class.getSimpleName());
        App.getInstance().getAppComponent().injectUserProfilePhotoUploadIntentService(this);
    }
    
    @Override
    protected void onHandleIntent(final Intent intent) {
        // A missing user id reads as -1 and is still used for the edit.
        final int intExtra = intent.getIntExtra("EXTRA_USER_ID", -1);
        final File file = (File)intent.getSerializableExtra("EXTRA_FILE");
        final String stringExtra = intent.getStringExtra("EXTRA_MIME_TYPE");
        final boolean booleanExtra = intent.getBooleanExtra("EXTRA_DELETE_FILE_AFTER_UPLOAD", false);
        Timber.d("Uploading photo for user %d...", intExtra);
        try {
            final SignedUrl.Response signedUrl = this.userStore.getSignedUrl(new SignedUrl.Request(file.getName()));
            this.fileUploadStore.uploadFile(signedUrl.getSignedRequest(), file, stringExtra);
            Timber.d("file successfully uploaded to: %s", signedUrl.getUrl());
            // A new User with only the photo URL set is passed as the edit for the given id.
            final User user = new User();
            user.setProfilePhotoUrl(signedUrl.getUrl());
            this.userStore.editUserBlocking(intExtra, user);
            Timber.d("User profile photo url successfully updated");
            this.eventBus.post(new UserUpdatedEvent());
        }
        catch (RetrofitError | IOException ex) {
            Timber.d(ex, "user profile photo upload failed");
        }
        // Deletion runs whether the upload succeeded or failed; for example, a failed upload with
        // the delete flag true still removes the file.
        if (booleanExtra) {
            if (file.delete()) {
                Timber.e("%s deleted", file);
            }
            else {
                Timber.e("%s not deleted", file);
            }
        }
    }
}
