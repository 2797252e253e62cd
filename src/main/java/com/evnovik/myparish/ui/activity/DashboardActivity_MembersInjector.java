/*
 * Fills in a DashboardActivity's injected fields from five providers given to the constructor.
 * injectMembers takes one value from each provider and assigns them in a fixed order. The event
 * bus and preference store go through BaseActivity_MembersInjector, then the user store, account
 * manager and Retrofit go through this class's static setters. Those setters write the fields
 * directly, so they can also be used without a provider.
 */
package com.evnovik.myparish.ui.activity;

import android.accounts.AccountManager;

import com.evnovik.myparish.store.PreferenceStore;
import com.evnovik.myparish.store.UserStore;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Retrofit;

public final class DashboardActivity_MembersInjector
    implements MembersInjector<DashboardActivity> {
  private final Provider<EventBus> eventBusProvider;

  private final Provider<PreferenceStore> preferenceStoreProvider;

  private final Provider<UserStore> userStoreProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<Retrofit> retrofitProvider;

  public DashboardActivity_MembersInjector(
      Provider<EventBus> eventBusProvider,
      Provider<PreferenceStore> preferenceStoreProvider,
      Provider<UserStore> userStoreProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<Retrofit> retrofitProvider) {
    this.eventBusProvider = eventBusProvider;
	  this.preferenceStoreProvider = preferenceStoreProvider;
	    this.userStoreProvider = userStoreProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public void injectMembers(DashboardActivity instance) {
    // get() is called on each provider once per injectMembers call. Whether that returns a shared
    // instance or a new one depends on the provider.
    BaseActivity_MembersInjector.injectEventBus(instance, eventBusProvider.get());
	BaseActivity_MembersInjector.injectPreferenceStore(instance, preferenceStoreProvider.get());
	setUserStore(instance, userStoreProvider.get());
    setAccountManager(instance, accountManagerProvider.get());
    setRetrofit(instance, retrofitProvider.get());
  }

  /**
   * Writes the given value, null included, straight into the activity's field.
   */
  public static void setAccountManager(
      DashboardActivity instance, AccountManager accountManager) {
	  instance.accountManager = accountManager;
  }

  public static void setRetrofit(
      DashboardActivity instance, Retrofit retrofit) {
	  instance.retrofit = retrofit;
  }
  
  public static void setUserStore(
          DashboardActivity instance, UserStore userStore) {
	  instance.userStore = userStore;
  }
}
