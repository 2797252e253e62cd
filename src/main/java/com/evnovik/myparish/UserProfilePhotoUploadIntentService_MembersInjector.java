/*
 * Sets the EventBus, UserStore and FileUploadStore fields of UserProfilePhotoUploadIntentService
 * from their providers. injectMembers resolves the bus, then the user store, then the file upload
 * store, each through a static inject method that assigns the package-visible field directly;
 * those static methods also accept values already at hand.
 */
package com.evnovik.myparish;

import com.evnovik.myparish.store.FileUploadStore;
import com.evnovik.myparish.store.UserStore;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class UserProfilePhotoUploadIntentService_MembersInjector implements MembersInjector<UserProfilePhotoUploadIntentService>
{
    /**
     * Held unresolved; nothing is fetched until injectMembers runs.
     */
    private final Provider<EventBus> eventBusProvider;
    private final Provider<FileUploadStore> fileUploadStoreProvider;
    private final Provider<UserStore> userStoreProvider;
    
    /**
     * Argument order is bus, user store, file upload store, which differs from the field
     * declaration order.
     */
    public UserProfilePhotoUploadIntentService_MembersInjector(final Provider<EventBus> eventBusProvider, final Provider<UserStore> userStoreProvider, final Provider<FileUploadStore> fileUploadStoreProvider) {
        this.eventBusProvider = eventBusProvider;
        this.userStoreProvider = userStoreProvider;
        this.fileUploadStoreProvider = fileUploadStoreProvider;
    }
    
    public static void injectEventBus(final UserProfilePhotoUploadIntentService userProfilePhotoUploadIntentService, final EventBus eventBus) {
        userProfilePhotoUploadIntentService.eventBus = eventBus;
    }
    
    public static void injectFileUploadStore(final UserProfilePhotoUploadIntentService userProfilePhotoUploadIntentService, final FileUploadStore fileUploadStore) {
        userProfilePhotoUploadIntentService.fileUploadStore = fileUploadStore;
    }
    
    public static void injectUserStore(final UserProfilePhotoUploadIntentService userProfilePhotoUploadIntentService, final UserStore userStore) {
        userProfilePhotoUploadIntentService.userStore = userStore;
    }
    
    @Override
    public void injectMembers(final UserProfilePhotoUploadIntentService userProfilePhotoUploadIntentService) {
        // Each injection resolves all three providers again, in the same order as the constructor
        // arguments.
        injectEventBus(userProfilePhotoUploadIntentService, this.eventBusProvider.get());
        injectUserStore(userProfilePhotoUploadIntentService, this.userStoreProvider.get());
        injectFileUploadStore(userProfilePhotoUploadIntentService, this.fileUploadStoreProvider.get());
    }
}
