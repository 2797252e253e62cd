/*
 * Builds the app's shared objects and puts them into instances passed to its inject methods, such
 * as activities, fragments, stores, services, receivers and adapters. create() makes a component
 * from new AndroidModule and AppModule instances, and the constructor wires every Provider field
 * in initialize before any inject call can run. DoubleCheck-wrapped providers keep the first
 * instance they build, while the others ask their factory again on each get. Populate methods mix
 * those memoized providers with private helpers that call module methods directly on every use, so
 * the event bus, stores and preferences are shared but HTTP clients, Retrofit objects and system
 * services are requested anew.
 */
package com.evnovik.myparish;

import android.accounts.AccountManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.commonsware.cwac.netsecurity.TrustManagerBuilder;
import com.google.gson.Gson;
import com.evnovik.myparish.authentication.AccountAuthenticator;
import com.evnovik.myparish.authentication.AccountAuthenticator_MembersInjector;
import com.evnovik.myparish.core.UserAgentProvider;
import com.evnovik.myparish.core.UserAgentProvider_Factory;
import com.evnovik.myparish.core.UserAgentProvider_MembersInjector;
import com.evnovik.myparish.database.DatabaseHelper;
import com.evnovik.myparish.http.RequestInterceptor;
import com.evnovik.myparish.http.RequestInterceptor_Factory;
import com.evnovik.myparish.http.RequestInterceptor_MembersInjector;
import com.evnovik.myparish.messaging.ClearGroupActivityService;
import com.evnovik.myparish.messaging.ClearGroupActivityService_MembersInjector;
import com.evnovik.myparish.messaging.MyFcmListenerService;
import com.evnovik.myparish.messaging.MyFcmListenerService_MembersInjector;
import com.evnovik.myparish.messaging.MyInstanceIDListenerService;
import com.evnovik.myparish.messaging.MyInstanceIDListenerService_MembersInjector;
import com.evnovik.myparish.store.AuthenticationStore;
import com.evnovik.myparish.store.AuthenticationStore_Factory;
import com.evnovik.myparish.store.AuthenticationStore_MembersInjector;
import com.evnovik.myparish.store.BaseStore_MembersInjector;
import com.evnovik.myparish.store.BulletinStore;
import com.evnovik.myparish.store.BulletinStore_MembersInjector;
import com.evnovik.myparish.store.ChurchDatesStore;
import com.evnovik.myparish.store.ChurchDatesStore_MembersInjector;
import com.evnovik.myparish.store.ChurchStore;
import com.evnovik.myparish.store.ChurchStore_MembersInjector;
import com.evnovik.myparish.store.CommentStore;
import com.evnovik.myparish.store.CommentStore_Factory;
import com.evnovik.myparish.store.CommentStore_MembersInjector;
import com.evnovik.myparish.store.ConfessionInfoStore;
import com.evnovik.myparish.store.ConfessionInfoStore_MembersInjector;
import com.evnovik.myparish.store.ContactStore;
import com.evnovik.myparish.store.ContactStore_MembersInjector;
import com.evnovik.myparish.store.DiscussionStore;
import com.evnovik.myparish.store.DiscussionStore_Factory;
import com.evnovik.myparish.store.DiscussionStore_MembersInjector;
import com.evnovik.myparish.store.EventStore;
import com.evnovik.myparish.store.EventStore_MembersInjector;
import com.evnovik.myparish.store.ExaminationsStore;
import com.evnovik.myparish.store.ExaminationsStore_MembersInjector;
import com.evnovik.myparish.store.ExternalCalendarStore;
import com.evnovik.myparish.store.ExternalCalendarStore_Factory;
import com.evnovik.myparish.store.ExternalCalendarStore_MembersInjector;
import com.evnovik.myparish.store.FileUploadStore;
import com.evnovik.myparish.store.FileUploadStore_Factory;
import com.evnovik.myparish.store.GroupStore;
import com.evnovik.myparish.store.GroupStore_Factory;
import com.evnovik.myparish.store.GroupStore_MembersInjector;
import com.evnovik.myparish.store.HomiliesStore;
import com.evnovik.myparish.store.HomiliesStore_MembersInjector;
import com.evnovik.myparish.store.MeetingStore;
import com.evnovik.myparish.store.MeetingStore_MembersInjector;
import com.evnovik.myparish.store.MessageCategoryStore;
import com.evnovik.myparish.store.MessageCategoryStore_MembersInjector;
import com.evnovik.myparish.store.MessageResponseStore;
import com.evnovik.myparish.store.MessageResponseStore_MembersInjector;
import com.evnovik.myparish.store.MessageStore;
import com.evnovik.myparish.store.MessageStore_MembersInjector;
import com.evnovik.myparish.store.PrayerStore;
import com.evnovik.myparish.store.PrayerStore_MembersInjector;
import com.evnovik.myparish.store.PreferenceStore;
import com.evnovik.myparish.store.PreferenceStore_Factory;
import com.evnovik.myparish.store.PreferenceStore_MembersInjector;
import com.evnovik.myparish.store.ReadingStore;
import com.evnovik.myparish.store.ReadingStore_MembersInjector;
import com.evnovik.myparish.store.ResourceCategoryStore;
import com.evnovik.myparish.store.ResourceCategoryStore_MembersInjector;
import com.evnovik.myparish.store.ResourceStore;
import com.evnovik.myparish.store.ResourceStore_MembersInjector;
import com.evnovik.myparish.store.UrlShortenerStore;
import com.evnovik.myparish.store.UrlShortenerStore_Factory;
import com.evnovik.myparish.store.UrlShortenerStore_MembersInjector;
import com.evnovik.myparish.store.UserStore;
import com.evnovik.myparish.store.UserStore_Factory;
import com.evnovik.myparish.store.UserStore_MembersInjector;
import com.evnovik.myparish.sync.church.ChurchSyncAdapter;
import com.evnovik.myparish.sync.church.ChurchSyncAdapter_MembersInjector;
import com.evnovik.myparish.sync.church.SyncChurchJob;
import com.evnovik.myparish.sync.church.SyncChurchJob_MembersInjector;
import com.evnovik.myparish.sync.rss.RssFeedSyncAdapter;
import com.evnovik.myparish.sync.rss.RssFeedSyncAdapter_MembersInjector;
import com.evnovik.myparish.ui.activity.BaseActivity;
import com.evnovik.myparish.ui.activity.BaseActivity_MembersInjector;
import com.evnovik.myparish.ui.activity.CreateAccountActivity;
import com.evnovik.myparish.ui.activity.CreateAccountActivity_MembersInjector;
import com.evnovik.myparish.ui.activity.DashboardActivity;
import com.evnovik.myparish.ui.activity.DashboardActivity_MembersInjector;
import com.evnovik.myparish.ui.activity.FindMyParishActivity;
import com.evnovik.myparish.ui.activity.FindMyParishActivity_MembersInjector;
import com.evnovik.myparish.ui.activity.LoginActivity;
import com.evnovik.myparish.ui.activity.LoginActivity_MembersInjector;
import com.evnovik.myparish.ui.activity.MyAccountActivity;
import com.evnovik.myparish.ui.activity.MyAccountActivity_MembersInjector;
import com.evnovik.myparish.ui.adapter.CalendarDayRecyclerAdapter;
import com.evnovik.myparish.ui.adapter.CommentRecyclerAdapter;
import com.evnovik.myparish.ui.adapter.CommentRecyclerAdapter_MembersInjector;
import com.evnovik.myparish.ui.adapter.DiscussionRecyclerAdapter;
import com.evnovik.myparish.ui.adapter.DiscussionRecyclerAdapter_MembersInjector;
import com.evnovik.myparish.ui.adapter.JoinedGroupRecyclerAdapter;
import com.evnovik.myparish.ui.adapter.JoinedGroupRecyclerAdapter_MembersInjector;
import com.evnovik.myparish.ui.fragment.BaseDialogFragment;
import com.evnovik.myparish.ui.fragment.BaseDialogFragment_MembersInjector;
import com.evnovik.myparish.ui.fragment.BaseOverlayFragment;
import com.evnovik.myparish.ui.fragment.BaseOverlayFragment_MembersInjector;
import com.evnovik.myparish.ui.fragment.CalendarFragment;
import com.evnovik.myparish.ui.fragment.CalendarFragment_MembersInjector;
import com.evnovik.myparish.ui.fragment.CommentReplyFragment;
import com.evnovik.myparish.ui.fragment.CommentReplyFragment_MembersInjector;
import com.evnovik.myparish.ui.fragment.CommentsFragment;
import com.evnovik.myparish.ui.fragment.CommentsFragment_MembersInjector;
import com.evnovik.myparish.ui.fragment.DiscussionsFragment;
import com.evnovik.myparish.ui.fragment.DiscussionsFragment_MembersInjector;
import com.evnovik.myparish.ui.fragment.EditAccountFragment;
import com.evnovik.myparish.ui.fragment.EditAccountFragment_MembersInjector;
import com.evnovik.myparish.ui.fragment.GroupsFragment;
import com.evnovik.myparish.ui.fragment.GroupsFragment_MembersInjector;
import com.evnovik.myparish.ui.fragment.LoginFragment;
import com.evnovik.myparish.ui.fragment.LoginFragment_MembersInjector;
import com.evnovik.myparish.ui.fragment.MessagesFragment;
import com.evnovik.myparish.ui.fragment.MessagesFragment_MembersInjector;
import com.evnovik.myparish.ui.fragment.MyAccountFragment;
import com.evnovik.myparish.ui.fragment.MyAccountFragment_MembersInjector;
import com.evnovik.myparish.ui.fragment.NewDiscussionFragment;
import com.evnovik.myparish.ui.fragment.NewDiscussionFragment_MembersInjector;
import com.evnovik.myparish.ui.fragment.NewsFragment;
import com.evnovik.myparish.ui.fragment.NewsFragment_MembersInjector;
import com.evnovik.myparish.ui.fragment.PasswordResetFragment;
import com.evnovik.myparish.ui.fragment.PasswordResetFragment_MembersInjector;
import com.evnovik.myparish.ui.fragment.ResourceDetailsDialogFragment;
import com.evnovik.myparish.ui.fragment.ResourceDetailsDialogFragment_MembersInjector;
import com.evnovik.myparish.ui.fragment.SelectParishDialogFragment;
import com.evnovik.myparish.ui.fragment.SelectParishDialogFragment_MembersInjector;
import com.evnovik.myparish.util.MeetingNotifications;
import com.evnovik.myparish.util.MeetingNotifications_MembersInjector;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import net.grandcentrix.tray.AppPreferences;
import net.grandcentrix.tray.TrayPreferences;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.greenrobot.eventbus.EventBus;

import retrofit.RestAdapter;
import retrofit.client.Client;

import retrofit2.Retrofit;

public final class DaggerAppComponent {
  /**
   * No instance of this outer class can be made from outside; callers go through create(), and the
   * class itself holds no state.
   */
  private DaggerAppComponent() {}

  /**
   * Each call returns a new component with its own set of providers, so anything memoized by
   * DoubleCheck is shared only among users of the same component; whether two components hand out
   * equal objects then depends on the module methods alone.
   */
  public static AppComponent create() {
    return new Builder().build();
  }

  /**
   * Holds the two modules until build(); its constructor is private, so within this code only
   * create() makes one.
   */
  public static final class Builder {
    /**
     * Null until build(), which fills it with a new module if it is still unset.
     */
    private AndroidModule androidModule;

    private AppModule appModule;

    private Builder() {}

    public AppComponent build() {
      // A module still null at build time is replaced by a new default instance, so the component
      // never receives a null module; on the create() path both fields are null here, so both
      // modules are made fresh.
      if (androidModule == null) {
        this.androidModule = new AndroidModule();
      }
      if (appModule == null) {
        this.appModule = new AppModule();
      }
      // The modules are passed on so the component can call their methods directly from its helper
      // methods as well as through the factories.
      return new AppComponentImpl(androidModule, appModule);
    }
  }

  /**
   * Keeps the two modules and one Provider field per shared dependency; the fields are written
   * only in initialize and then read by the populate methods, so once the constructor returns they
   * do not change.
   */
  private static final class AppComponentImpl implements AppComponent {
    private final AndroidModule androidModule;

    private final AppModule appModule;

    private final AppComponentImpl component = this;

    /**
     * Memoized, so every populate method that takes an event bus gets the same instance; in
     * populateLoginActivity, for example, the base-activity injector and LoginActivity's own
     * injector both receive this one object.
     */
    private Provider<EventBus> provideEventBusProvider;

    /**
     * Memoized application context; every module call in this class that needs a Context gets it
     * from here, both in the factories and in helpers such as accountManager() and packageInfo().
     */
    private Provider<Context> appContextProvider;

    /**
     * Not memoized; in this class it only feeds factories inside initialize, while populate
     * methods get their account manager through accountManager() instead.
     */
    private Provider<AccountManager> provideAccountManagerProvider;

    private Provider<Cache> provideCacheProvider;

    private Provider<HttpLoggingInterceptor> provideHttpLoggingInterceptorProvider;

    private Provider<PackageInfo> providePackageInfoProvider;

    /**
     * Not memoized, so each get asks UserAgentProvider_Factory for a fresh instance built from the
     * package-info provider, which is not memoized either.
     */
    private Provider<UserAgentProvider> userAgentProvider;

    /**
     * Separate memoized OkHttpClient built only from the context and user agent providers, not
     * from the cache, logging interceptor, request interceptor and trust manager builder that the
     * main client takes.
     */
    private Provider<OkHttpClient> provideRssHttpClientProvider;

    private Provider<AppPreferences> provideTrayAppPreferencesProvider;

    private Provider<TrayPreferences> provideTrayAppPreferencesExcludedFromBackupProvider;

    private Provider<Gson> provideGsonProvider;

    /**
     * Memoized, so the preference store injected into activities, stores, services, sync adapters
     * and the request interceptor is one object for the whole component.
     */
    private Provider<PreferenceStore> preferenceStoreProvider;

    /**
     * Memoized request interceptor; both provideOkHttpClientProvider and okHttpClient() read this
     * field, so clients built on either path carry the same interceptor instance.
     */
    private Provider<RequestInterceptor> requestInterceptorProvider;

    private Provider<TrustManagerBuilder> provideTrustManagerBuilderProvider;

    /**
     * Not memoized; each get calls the module again, and its only readers are the Retrofit
     * provider and the URL-shortener Retrofit provider.
     */
    private Provider<OkHttpClient> provideOkHttpClientProvider;

    /**
     * Not memoized; it reaches the user, comment, discussion, group and external calendar stores
     * built by their providers, and since those store providers are memoized each store is built
     * once with whatever this provider handed over at that time.
     */
    private Provider<Retrofit> provideRetrofitProvider;

    private Provider<UserStore> userStoreProvider;

    private Provider<FileUploadStore> fileUploadStoreProvider;

    private Provider<AuthenticationStore> authenticationStoreProvider;

    /**
     * Memoized database helper; the stores built in initialize and every populate method that
     * injects a database helper share this one instance.
     */
    private Provider<DatabaseHelper> provideDatabaseHelperProvider;

    private Provider<CommentStore> commentStoreProvider;

    private Provider<DiscussionStore> discussionStoreProvider;

    private Provider<GroupStore> groupStoreProvider;

    private Provider<ExternalCalendarStore> externalCalendarStoreProvider;

    /**
     * Typed as Retrofit but built by the module's URL-shortener method; only
     * urlShortenerStoreProvider reads it.
     */
    private Provider<Retrofit> provideUrlShortenerRestAdapterProvider;

    private Provider<UrlShortenerStore> urlShortenerStoreProvider;

    /**
     * Both modules are kept in fields because the helper methods call module methods directly
     * rather than through the Provider fields.
     */
    private AppComponentImpl(AndroidModule androidModule, AppModule appModule) {
      this.androidModule = androidModule;
      this.appModule = appModule;
      // initialize runs inside the constructor, so no inject method can ever see a Provider field
      // that is still null.
      initialize(androidModule, appModule);
    }

    /**
     * Assigns each Provider field in dependency order: a factory receives the current value of
     * each field passed to it, so moving a line above the assignment of one of its inputs would
     * hand that factory null. For example, requestInterceptorProvider has to be set before
     * provideOkHttpClientProvider, and appContextProvider before every factory that takes a
     * context.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final AndroidModule androidModule, final AppModule appModule) {
      // Only some providers are wrapped in DoubleCheck.provider. The unwrapped ones (account manager,
      // logging interceptor, package info, trust manager builder, OkHttp client, Retrofit, Gson,
      // tray preferences) are passed as they are into the wrapped ones.
      this.provideEventBusProvider =
          DoubleCheck.provider(AppModule_ProvideEventBusFactory.create(appModule));
      // Set early because nearly every later factory takes a context; wrapping it means the
      // module's context method runs at most once per component.
      this.appContextProvider =
          DoubleCheck.provider(AndroidModule_ProvideAppContextFactory.create(androidModule));
      // Unwrapped, so each get calls the module method again with the one memoized context.
      this.provideAccountManagerProvider =
          AndroidModule_ProvideAccountManagerFactory.create(androidModule, appContextProvider);
      // One cache per component; it reaches OkHttp clients built through
      // provideOkHttpClientProvider as well as those built through okHttpClient().
      this.provideCacheProvider =
          DoubleCheck.provider(AppModule_ProvideCacheFactory.create(appModule, appContextProvider));
      this.provideHttpLoggingInterceptorProvider =
          AppModule_ProvideHttpLoggingInterceptorFactory.create(appModule);
      this.providePackageInfoProvider =
          AndroidModule_ProvidePackageInfoFactory.create(androidModule, appContextProvider);
      // Receives the package-info provider rather than a value, so nothing is built at this point;
      // package info is requested only when a UserAgentProvider is made.
      this.userAgentProvider = UserAgentProvider_Factory.create(providePackageInfoProvider);
      // Made with new rather than a static create method; it depends only on the context and user
      // agent providers, so it can be built before the preference store and request interceptor
      // exist.
      this.provideRssHttpClientProvider =
          DoubleCheck.provider(new AppModule_ProvideRssHttpClientFactory(appModule, appContextProvider, userAgentProvider));
      // Two tray preference providers, one for the backed-up preferences and one excluded from
      // backup, both unwrapped; the memoized PreferenceStore below is built from them at most
      // once.
      this.provideTrayAppPreferencesProvider =
          AppModule_ProvideTrayAppPreferencesFactory.create(appModule, appContextProvider);
      this.provideTrayAppPreferencesExcludedFromBackupProvider =
          AppModule_ProvideTrayAppPreferencesExcludedFromBackupFactory.create(
              appModule, appContextProvider);
      // Unwrapped, so each get calls the module's Gson method again; the helper-method paths skip
      // this provider and call AppModule_ProvideGsonFactory.provideGson directly.
      this.provideGsonProvider = AppModule_ProvideGsonFactory.create(appModule);
      this.preferenceStoreProvider =
          DoubleCheck.provider(
              PreferenceStore_Factory.create(
                  provideTrayAppPreferencesProvider,
                  provideTrayAppPreferencesExcludedFromBackupProvider,
                  provideGsonProvider));
      // All four of its inputs must already be assigned, and the preference store in particular is
      // set only one statement earlier; memoizing it gives every OkHttp client here the same
      // interceptor object.
      this.requestInterceptorProvider =
          DoubleCheck.provider(
              RequestInterceptor_Factory.create(
                  provideAccountManagerProvider,
                  userAgentProvider,
                  provideEventBusProvider,
                  preferenceStoreProvider));
      // Unwrapped; each get calls the module with the application context, and it feeds both the
      // OkHttp client provider and AuthenticationStore.
      this.provideTrustManagerBuilderProvider =
          AppModule_ProvideTrustManagerBuilderFactory.create(appModule, appContextProvider);
      // Each get pairs the shared cache and request interceptor with a logging interceptor and
      // trust manager builder freshly requested from their unwrapped providers.
      this.provideOkHttpClientProvider =
          AppModule_ProvideOkHttpClientFactory.create(
              appModule,
              provideCacheProvider,
              provideHttpLoggingInterceptorProvider,
              requestInterceptorProvider,
              provideTrustManagerBuilderProvider);
      // Each get asks provideOkHttpClientProvider and the Gson provider again, since neither input
      // is memoized.
      this.provideRetrofitProvider =
          AppModule_ProvideRetrofitFactory.create(
              appModule, provideOkHttpClientProvider, provideGsonProvider);
      // The memoized UserStore keeps the Retrofit it was built with; every populate method that
      // injects a UserStore gets this same instance.
      this.userStoreProvider =
          DoubleCheck.provider(
              UserStore_Factory.create(
                  provideEventBusProvider, provideAccountManagerProvider, provideRetrofitProvider));
      // Has no inputs; memoized, so the photo-upload service receives the same FileUploadStore
      // each time it is injected.
      this.fileUploadStoreProvider = DoubleCheck.provider(FileUploadStore_Factory.create());
      // Takes only the Gson and trust manager builder providers; this memoized store goes to the
      // login activity and fragment, password reset, edit account and account authenticator.
      this.authenticationStoreProvider =
          DoubleCheck.provider(
              AuthenticationStore_Factory.create(
                  provideGsonProvider, provideTrustManagerBuilderProvider));
      // Memoized, so the comment, discussion and group stores built below and every populate
      // method that injects a database helper share one helper.
      this.provideDatabaseHelperProvider =
          DoubleCheck.provider(AppModule_ProvideDatabaseHelperFactory.create(appModule, appContextProvider));
      // Comment and discussion stores take the shared database helper together with the unwrapped
      // Retrofit provider, so each captures whatever Retrofit that provider builds on its first
      // get.
      this.commentStoreProvider =
          DoubleCheck.provider(
              CommentStore_Factory.create(
                  provideDatabaseHelperProvider, provideRetrofitProvider));
      this.discussionStoreProvider =
          DoubleCheck.provider(
              DiscussionStore_Factory.create(
                  provideDatabaseHelperProvider, provideRetrofitProvider));
      // Adds the account manager provider to the database helper and Retrofit inputs that the
      // comment and discussion stores also take.
      this.groupStoreProvider =
          DoubleCheck.provider(
              GroupStore_Factory.create(
                  provideDatabaseHelperProvider,
                  provideRetrofitProvider,
                  provideAccountManagerProvider));
      // Built only from Retrofit; CalendarFragment receives this memoized store, while
      // injectExternalCalendarStore fills whatever instance it is passed from retrofit() instead.
      this.externalCalendarStoreProvider =
          DoubleCheck.provider(ExternalCalendarStore_Factory.create(provideRetrofitProvider));
      // Uses the same OkHttp client and Gson providers as the main Retrofit but the module's
      // URL-shortener method, so its client also carries the shared cache and request interceptor.
      this.provideUrlShortenerRestAdapterProvider =
          AppModule_ProvideUrlShortenerRestAdapterFactory.create(
              appModule, provideOkHttpClientProvider, provideGsonProvider);
      // Last assignment because it depends on the shortener Retrofit provider just above;
      // ResourceDetailsDialogFragment is its only receiver in this class.
      this.urlShortenerStoreProvider =
          DoubleCheck.provider(
              UrlShortenerStore_Factory.create(provideUrlShortenerRestAdapterProvider));
    }

    /**
     * Each inject method forwards the caller's instance to a populate method that sets its fields
     * and returns it; the return value is dropped, so callers see only the fields change on the
     * object they passed.
     */
    @Override
    public void injectFindMyParishActivity(FindMyParishActivity arg0) {
      populateFindMyParishActivity(arg0);
    }

    @Override
    public void injectGeocoderIntentService(GeocoderIntentService arg0) {
      populateGeocoderIntentService(arg0);
    }

    @Override
    public void injectUserProfilePhotoUploadIntentService(
        UserProfilePhotoUploadIntentService arg0) {
      populateUserProfilePhotoUploadIntentService(arg0);
    }

    @Override
    public void injectLocaleChangeReceiver(LocaleChangeReceiver arg0) {
      populateLocaleChangeReceiver(arg0);
    }

    /**
     * SyncChurchJob gets only the shared event bus and user store, nothing requested per call.
     */
    @Override
    public void injectSyncChurchJob(SyncChurchJob arg0) {
      populateSyncChurchJob(arg0);
    }

    @Override
    public void injectCreateAccountActivity(CreateAccountActivity arg0) {
      populateCreateAccountActivity(arg0);
    }

    @Override
    public void injectAccountAuthenticator(AccountAuthenticator arg0) {
      populateAccountAuthenticator(arg0);
    }

    @Override
    public void injectClearGroupActivityService(ClearGroupActivityService arg0) {
      populateClearGroupActivityService(arg0);
    }

    @Override
    public void injectMyAccountActivity(MyAccountActivity arg0) {
      populateMyAccountActivity(arg0);
    }

    @Override
    public void injectJoinedGroupRecyclerAdapter(JoinedGroupRecyclerAdapter arg0) {
      populateJoinedGroupRecyclerAdapter(arg0);
    }

    @Override
    public void injectExaminationsStore(ExaminationsStore arg0) {
      populateExaminationsStore(arg0);
    }

    @Override
    public void injectRssFeedSyncAdapter(RssFeedSyncAdapter arg0) {
      populateRssFeedSyncAdapter(arg0);
    }

    /**
     * The only override here that returns an object rather than filling one; it hands back the
     * memoized RSS client on every call.
     */
    @Override
    public OkHttpClient rssClient() {
      return rssHttpClient();
    }

    @Override
    public void injectChurchStore(ChurchStore arg0) {
      populateChurchStore(arg0);
    }

    /**
     * Fills only the two base-activity fields; the subclass populate methods set these same two
     * before their own.
     */
    @Override
    public void injectBaseActivity(BaseActivity arg0) {
      populateBaseActivity(arg0);
    }

    @Override
    public void injectContactStore(ContactStore arg0) {
      populateContactStore(arg0);
    }

    @Override
    public void injectDiscussionRecyclerAdapter(DiscussionRecyclerAdapter arg0) {
      populateDiscussionRecyclerAdapter(arg0);
    }

    @Override
    public void injectCommentReplyFragment(CommentReplyFragment arg0) {
      populateCommentReplyFragment(arg0);
    }

    @Override
    public void injectSelectParishDialogFragment(SelectParishDialogFragment arg0) {
      populateSelectParishDialogFragment(arg0);
    }

    @Override
    public void injectEditAccountFragment(EditAccountFragment arg0) {
      populateEditAccountFragment(arg0);
    }

    @Override
    public void injectPrayerStore(PrayerStore arg0) {
      populatePrayerStore(arg0);
    }

    @Override
    public void injectPasswordResetFragment(PasswordResetFragment arg0) {
      populatePasswordResetFragment(arg0);
    }

    @Override
    public void injectMyAccountFragment(MyAccountFragment arg0) {
      populateMyAccountFragment(arg0);
    }

    @Override
    public void injectCommentsFragment(CommentsFragment arg0) {
      populateCommentsFragment(arg0);
    }

    @Override
    public void injectEventStore(EventStore arg0) {
      populateEventStore(arg0);
    }

    @Override
    public void injectMeetingStore(MeetingStore arg0) {
      populateMeetingStore(arg0);
    }

    @Override
    public void injectMessageStore(MessageStore arg0) {
      populateMessageStore(arg0);
    }

    @Override
    public void injectLoginFragment(LoginFragment arg0) {
      populateLoginFragment(arg0);
    }

    @Override
    public void injectCalendarFragment(CalendarFragment arg0) {
      populateCalendarFragment(arg0);
    }

    @Override
    public void injectHomiliesStore(HomiliesStore arg0) {
      populateHomiliesStore(arg0);
    }

    @Override
    public void injectMeetingNotifications(MeetingNotifications arg0) {
      populateMeetingNotifications(arg0);
    }

    @Override
    public void injectMessageResponseStore(MessageResponseStore arg0) {
      populateMessageResponseStore(arg0);
    }

    @Override
    public void injectMessagesFragment(MessagesFragment arg0) {
      populateMessagesFragment(arg0);
    }

    @Override
    public void injectReadingStore(ReadingStore arg0) {
      populateReadingStore(arg0);
    }

    @Override
    public void injectGroupStore(GroupStore arg0) {
      populateGroupStore(arg0);
    }

    @Override
    public void injectDiscussionsFragment(DiscussionsFragment arg0) {
      populateDiscussionsFragment(arg0);
    }

    @Override
    public void injectChurchSyncAdapter(ChurchSyncAdapter arg0) {
      populateChurchSyncAdapter(arg0);
    }

    /**
     * Fills a UserStore passed in, separate from the memoized one in userStoreProvider; its
     * Retrofit and account manager come from the helper methods, so they are requested anew on
     * each call.
     */
    @Override
    public void injectUserStore(UserStore arg0) {
      populateUserStore(arg0);
    }

    @Override
    public void injectResourceCategoryStore(ResourceCategoryStore arg0) {
      populateResourceCategoryStore(arg0);
    }

    @Override
    public void injectExternalCalendarStore(ExternalCalendarStore arg0) {
      populateExternalCalendarStore(arg0);
    }

    @Override
    public void injectCalendarDayRecyclerAdapter(CalendarDayRecyclerAdapter arg0) {
      // Nothing to inject.
    }

    @Override
    public void injectResourceStore(ResourceStore arg0) {
      populateResourceStore(arg0);
    }

    @Override
    public void injectNewDiscussionFragment(NewDiscussionFragment arg0) {
      populateNewDiscussionFragment(arg0);
    }

    /**
     * Works on whichever instance is passed; the interceptor inside every OkHttp client here comes
     * from requestInterceptorProvider and is built through its factory, not through this method.
     */
    @Override
    public void injectRequestInterceptor(RequestInterceptor arg0) {
      populateRequestInterceptor(arg0);
    }

    @Override
    public void injectConfessionInfoStore(ConfessionInfoStore arg0) {
      populateConfessionInfoStore(arg0);
    }

    @Override
    public void injectBulletinStore(BulletinStore arg0) {
      populateBulletinStore(arg0);
    }

    @Override
    public void injectMessageCategoryStore(MessageCategoryStore arg0) {
      populateMessageCategoryStore(arg0);
    }

    @Override
    public void injectGroupsFragment(GroupsFragment arg0) {
      populateGroupsFragment(arg0);
    }

    @Override
    public void injectResourceDetailsDialogFragment(ResourceDetailsDialogFragment arg0) {
      populateResourceDetailsDialogFragment(arg0);
    }

    @Override
    public void injectBaseOverlayFragment(BaseOverlayFragment arg0) {
      populateBaseOverlayFragment(arg0);
    }

    @Override
    public void injectBaseDialogFragment(BaseDialogFragment arg0) {
      populateBaseDialogFragment(arg0);
    }

    @Override
    public void injectMyFcmListenerService(MyFcmListenerService arg0) {
      populateMyFcmListenerService(arg0);
    }

    @Override
    public void injectUrlShortenerStore(UrlShortenerStore arg0) {
      populateUrlShortenerStore(arg0);
    }

    @Override
    public void injectChurchDatesStore(ChurchDatesStore arg0) {
      populateChurchDatesStore(arg0);
    }

    @Override
    public void injectLoginActivity(LoginActivity arg0) {
      populateLoginActivity(arg0);
    }

    @Override
    public void injectAuthenticationStore(AuthenticationStore arg0) {
      populateAuthenticationStore(arg0);
    }

    @Override
    public void injectMyInstanceIDListenerService(MyInstanceIDListenerService arg0) {
      populateMyInstanceIDListenerService(arg0);
    }

    @Override
    public void injectDashboardActivity(DashboardActivity arg0) {
      populateDashboardActivity(arg0);
    }

    @Override
    public void injectNewsFragment(NewsFragment arg0) {
      populateNewsFragment(arg0);
    }

    /**
     * Fills a passed PreferenceStore from helper methods that call the tray modules again, whereas
     * the memoized store in preferenceStoreProvider was built once through its factory.
     */
    @Override
    public void injectPreferenceStore(PreferenceStore arg0) {
      populatePreferenceStore(arg0);
    }

    @Override
    public void injectCommentRecyclerAdapter(CommentRecyclerAdapter arg0) {
      populateCommentRecyclerAdapter(arg0);
    }

    @Override
    public void injectDiscussionStore(DiscussionStore arg0) {
      populateDiscussionStore(arg0);
    }

    @Override
    public void injectCommentStore(CommentStore arg0) {
      populateCommentStore(arg0);
    }

    /**
     * Stores come from memoized providers and the account manager from accountManager(), so two
     * adapters share their comment and user stores but each gets its account manager from its own
     * module call.
     */
    private CommentRecyclerAdapter populateCommentRecyclerAdapter(CommentRecyclerAdapter instance) {
      CommentRecyclerAdapter_MembersInjector.injectCommentStore(instance, commentStoreProvider.get());
      CommentRecyclerAdapter_MembersInjector.injectUserStore(instance, userStoreProvider.get());
      CommentRecyclerAdapter_MembersInjector.injectAccountManager(instance, accountManager());
      return instance;
    }

    /**
     * Same construction as retrofit() apart from the module method, so it too sits on a client
     * that okHttpClient() requests anew on each call.
     */
    private Retrofit urlShortenerRetrofit() {
      return AppModule_ProvideUrlShortenerRestAdapterFactory.provideUrlShortenerRestAdapter(appModule, okHttpClient(), AppModule_ProvideGsonFactory.provideGson(appModule));
    }

    private CommentReplyFragment populateCommentReplyFragment(CommentReplyFragment instance) {
      BaseOverlayFragment_MembersInjector.injectEventBus(instance, provideEventBusProvider.get());
      CommentReplyFragment_MembersInjector.injectUserStore(instance, userStoreProvider.get());
      CommentReplyFragment_MembersInjector.injectDiscussionStore(instance, discussionStoreProvider.get());
      CommentReplyFragment_MembersInjector.injectCommentStore(instance, commentStoreProvider.get());
      CommentReplyFragment_MembersInjector.injectAccountManager(instance, accountManager());
      return instance;
    }

    /**
     * Requested from the module on each call with the memoized application context;
     * populateMyFcmListenerService is its only caller.
     */
    private NotificationManager notificationManager() {
      return AndroidModule_ProvideNotificationManagerFactory.proxyProvideNotificationManager(androidModule, appContextProvider.get());
    }

    /**
     * Sets the BaseStore part first and then the CommentStore part; the database helper is shared,
     * while retrofit() goes through the modules each time.
     */
    private CommentStore populateCommentStore(CommentStore instance) {
      BaseStore_MembersInjector.injectDatabaseHelper(instance, provideDatabaseHelperProvider.get());
      CommentStore_MembersInjector.injectRetrofit(instance, retrofit());
      return instance;
    }

    /**
     * The request interceptor and the cache are the only inputs here taken from stored providers.
     * Logging interceptor and trust manager builder are requested from the module again on each call.
     * Every Retrofit, URL-shortener Retrofit and retrofit 1 client obtained through these helper
     * methods sits on a client from this method, so all of them get their interceptor from
     * requestInterceptorProvider.
     */
    private OkHttpClient okHttpClient() {
      return AppModule_ProvideOkHttpClientFactory.provideOkHttpClient(appModule, cache(), AppModule_ProvideHttpLoggingInterceptorFactory.provideHttpLoggingInterceptor(appModule),
          requestInterceptorProvider.get(), trustManagerBuilder());
    }

    /**
     * The event bus is set through BaseOverlayFragment's injector, and the discussion and user
     * stores are the memoized ones, so this fragment holds the same store objects as
     * CommentReplyFragment.
     */
    private CommentsFragment populateCommentsFragment(CommentsFragment instance) {
      BaseOverlayFragment_MembersInjector.injectEventBus(instance, provideEventBusProvider.get());
      CommentsFragment_MembersInjector.setDiscussionStore(instance, discussionStoreProvider.get());
      CommentsFragment_MembersInjector.setUserStore(instance, userStoreProvider.get());
      CommentsFragment_MembersInjector.setAccountManager(instance, accountManager());
      return instance;
    }

    /**
     * Feeds only populateUserAgentProvider; the Provider path reads package info through
     * providePackageInfoProvider instead.
     */
    private PackageInfo packageInfo() {
      return AndroidModule_ProvidePackageInfoFactory.proxyProvidePackageInfo(androidModule, appContextProvider.get());
    }

    private ConfessionInfoStore populateConfessionInfoStore(ConfessionInfoStore instance) {
      ConfessionInfoStore_MembersInjector.injectRetrofit(instance, retrofit());
      return instance;
    }

    /**
     * Three layers per call: okHttpClient() builds a client, retrofit1Client() wraps it as a
     * retrofit.client.Client, and the module builds the RestAdapter with a fresh Gson;
     * ResourceStore and ChurchStore are its callers.
     */
    private RestAdapter restAdapter() {
      return AppModule_ProvideRestAdapterFactory.provideRestAdapter(appModule, retrofit1Client(), AppModule_ProvideGsonFactory.provideGson(appModule));
    }

    private ContactStore populateContactStore(ContactStore instance) {
      ContactStore_MembersInjector.injectRetrofit(instance, retrofit());
      return instance;
    }

    /**
     * Calls okHttpClient() and the Gson module method on every call; LoginActivity and
     * DashboardActivity, for example, each get a Retrofit from their own chain of module calls,
     * though both chains share the cache and request interceptor.
     */
    private Retrofit retrofit() {
      return AppModule_ProvideRetrofitFactory.provideRetrofit(appModule, okHttpClient(), AppModule_ProvideGsonFactory.provideGson(appModule));
    }

    /**
     * Base-class fields are filled before the subclass's own, the same order the other activity
     * populate methods use.
     */
    private CreateAccountActivity populateCreateAccountActivity(CreateAccountActivity instance) {
      BaseActivity_MembersInjector.injectEventBus(instance, provideEventBusProvider.get());
      BaseActivity_MembersInjector.injectPreferenceStore(instance, preferenceStoreProvider.get());
      CreateAccountActivity_MembersInjector.setUserStore(instance, userStoreProvider.get());
      return instance;
    }

    /**
     * Only populatePreferenceStore uses this; the memoized store takes its backup-excluded
     * preferences through the Provider path instead.
     */
    private TrayPreferences trayAppPreferencesExcludedFromBackup() {
      return AppModule_ProvideTrayAppPreferencesExcludedFromBackupFactory.provideTrayAppPreferencesExcludedFromBackup(appModule, appContextProvider.get());
    }

    /**
     * Besides the two base fields, gets the shared user store plus an account manager and a
     * Retrofit requested for this call.
     */
    private DashboardActivity populateDashboardActivity(DashboardActivity instance) {
      BaseActivity_MembersInjector.injectEventBus(instance, provideEventBusProvider.get());
      BaseActivity_MembersInjector.injectPreferenceStore(instance, preferenceStoreProvider.get());
      DashboardActivity_MembersInjector.setUserStore(instance, userStoreProvider.get());
      DashboardActivity_MembersInjector.setAccountManager(instance, accountManager());
      DashboardActivity_MembersInjector.setRetrofit(instance, retrofit());
      return instance;
    }

    /**
     * Requested anew on each call; okHttpClient() and populateAuthenticationStore are its callers,
     * so every call of either makes its own module call.
     */
    private TrustManagerBuilder trustManagerBuilder() {
      return AppModule_ProvideTrustManagerBuilderFactory.provideTrustManagerBuilder(appModule, appContextProvider.get());
    }

    private DiscussionRecyclerAdapter populateDiscussionRecyclerAdapter(
        DiscussionRecyclerAdapter instance) {
      DiscussionRecyclerAdapter_MembersInjector.injectDiscussionStore(instance, discussionStoreProvider.get());
      return instance;
    }

    /**
     * Shares its name with the Provider field. The field feeds requestInterceptorProvider and the
     * RSS client through UserAgentProvider_Factory.create. This method serves
     * populateRequestInterceptor. Both paths take package info from the same module method with the
     * application context.
     */
    private UserAgentProvider userAgentProvider() {
      // Creates the instance through the factory's no-argument path and then sets package info by
      // member injection, so the result is complete only after populateUserAgentProvider returns.
      return populateUserAgentProvider(UserAgentProvider_Factory.newUserAgentProvider());
    }

    private DiscussionStore populateDiscussionStore(DiscussionStore instance) {
      BaseStore_MembersInjector.injectDatabaseHelper(instance, provideDatabaseHelperProvider.get());
      DiscussionStore_MembersInjector.injectRetrofit(instance, retrofit());
      return instance;
    }

    private DiscussionsFragment populateDiscussionsFragment(DiscussionsFragment instance) {
      BaseOverlayFragment_MembersInjector.injectEventBus(instance, provideEventBusProvider.get());
      DiscussionsFragment_MembersInjector.injectGroupStore(instance, groupStoreProvider.get());
      DiscussionsFragment_MembersInjector.injectDiscussionStore(instance, discussionStoreProvider.get());
      return instance;
    }

    private EditAccountFragment populateEditAccountFragment(EditAccountFragment instance) {
      EditAccountFragment_MembersInjector.injectUserStore(instance, userStoreProvider.get());
      EditAccountFragment_MembersInjector.injectAccountManager(instance, accountManager());
      EditAccountFragment_MembersInjector.injectAuthenticationStore(instance, authenticationStoreProvider.get());
      EditAccountFragment_MembersInjector.injectRetrofit(instance, retrofit());
      return instance;
    }

    /**
     * Unlike the BaseStore-based stores, EventStore takes its database helper through its own
     * injector and after Retrofit; it also gets the shared preference store.
     */
    private EventStore populateEventStore(EventStore instance) {
      EventStore_MembersInjector.injectRetrofit(instance, retrofit());
      EventStore_MembersInjector.injectDatabaseHelper(instance, provideDatabaseHelperProvider.get());
      EventStore_MembersInjector.injectPreferenceStore(instance, preferenceStoreProvider.get());
      return instance;
    }

    private ExaminationsStore populateExaminationsStore(ExaminationsStore instance) {
      ExaminationsStore_MembersInjector.injectRetrofit(instance, retrofit());
      return instance;
    }

    private ExternalCalendarStore populateExternalCalendarStore(ExternalCalendarStore instance) {
      ExternalCalendarStore_MembersInjector.injectRetrofit(instance, retrofit());
      return instance;
    }

    private FindMyParishActivity populateFindMyParishActivity(FindMyParishActivity instance) {
      BaseActivity_MembersInjector.injectEventBus(instance, provideEventBusProvider.get());
      BaseActivity_MembersInjector.injectPreferenceStore(instance, preferenceStoreProvider.get());
      FindMyParishActivity_MembersInjector.setAccountManager(instance, accountManager());
      return instance;
    }

    private GeocoderIntentService populateGeocoderIntentService(GeocoderIntentService instance) {
      GeocoderIntentService_MembersInjector.injectEventBus(instance, provideEventBusProvider.get());
      return instance;
    }

    /**
     * A GroupStore passed here gets the shared helper but a Retrofit and account manager from this
     * call, while the memoized GroupStore in groupStoreProvider was built from its factory.
     */
    private GroupStore populateGroupStore(GroupStore instance) {
      BaseStore_MembersInjector.injectDatabaseHelper(instance, provideDatabaseHelperProvider.get());
      GroupStore_MembersInjector.setRetrofit(instance, retrofit());
      GroupStore_MembersInjector.setAccountManager(instance, accountManager());
      return instance;
    }

    private GroupsFragment populateGroupsFragment(GroupsFragment instance) {
      BaseOverlayFragment_MembersInjector.injectEventBus(instance, provideEventBusProvider.get());
      GroupsFragment_MembersInjector.setGroupStore(instance, groupStoreProvider.get());
      GroupsFragment_MembersInjector.setAccountManager(instance, accountManager());
      return instance;
    }

    private HomiliesStore populateHomiliesStore(HomiliesStore instance) {
      HomiliesStore_MembersInjector.setRetrofit(instance, retrofit());
      return instance;
    }

    private JoinedGroupRecyclerAdapter populateJoinedGroupRecyclerAdapter(
        JoinedGroupRecyclerAdapter instance) {
      JoinedGroupRecyclerAdapter_MembersInjector.injectGroupStore(instance, groupStoreProvider.get());
      JoinedGroupRecyclerAdapter_MembersInjector.injectAccountManager(instance, accountManager());
      return instance;
    }

    /**
     * LocaleChangeReceiver gets the two shared stores and nothing requested per call.
     */
    private LocaleChangeReceiver populateLocaleChangeReceiver(LocaleChangeReceiver instance) {
      LocaleChangeReceiver_MembersInjector.injectUserStore(instance, userStoreProvider.get());
      LocaleChangeReceiver_MembersInjector.injectPreferenceStore(instance, preferenceStoreProvider.get());
      return instance;
    }

    /**
     * The event bus and preference store are set twice, once through BaseActivity's injector and
     * once through LoginActivity's; both times they come from memoized providers, so both setters
     * receive the same two objects.
     */
    private LoginActivity populateLoginActivity(LoginActivity instance) {
      BaseActivity_MembersInjector.injectEventBus(instance, provideEventBusProvider.get());
      BaseActivity_MembersInjector.injectPreferenceStore(instance, preferenceStoreProvider.get());
      LoginActivity_MembersInjector.injectUserStore(instance, userStoreProvider.get());
      LoginActivity_MembersInjector.injectEventBus(instance, provideEventBusProvider.get());
      LoginActivity_MembersInjector.injectPreferenceStore(instance, preferenceStoreProvider.get());
      LoginActivity_MembersInjector.injectAuthenticationStore(instance, authenticationStoreProvider.get());
      LoginActivity_MembersInjector.injectAccountManager(instance, accountManager());
      LoginActivity_MembersInjector.injectRetrofit(instance, retrofit());
      return instance;
    }

    private LoginFragment populateLoginFragment(LoginFragment instance) {
      LoginFragment_MembersInjector.injectAuthenticationStore(instance, authenticationStoreProvider.get());
      return instance;
    }

    private MeetingNotifications populateMeetingNotifications(MeetingNotifications instance) {
      MeetingNotifications_MembersInjector.injectUserStore(instance, userStoreProvider.get());
      return instance;
    }

    /**
     * Database helper and event bus are the shared instances, while Retrofit comes from a fresh
     * retrofit() call.
     */
    private MeetingStore populateMeetingStore(MeetingStore instance) {
      MeetingStore_MembersInjector.setDatabaseHelper(instance, provideDatabaseHelperProvider.get());
      MeetingStore_MembersInjector.setRetrofit(instance, retrofit());
      MeetingStore_MembersInjector.setEventBus(instance, provideEventBusProvider.get());
      return instance;
    }

    private MessageCategoryStore populateMessageCategoryStore(MessageCategoryStore instance) {
      MessageCategoryStore_MembersInjector.injectRetrofit(instance, retrofit());
      return instance;
    }

    private MessageResponseStore populateMessageResponseStore(MessageResponseStore instance) {
      MessageResponseStore_MembersInjector.injectRetrofit(instance, retrofit());
      return instance;
    }

    private MessageStore populateMessageStore(MessageStore instance) {
      MessageStore_MembersInjector.injectDatabaseHelper(instance, provideDatabaseHelperProvider.get());
      MessageStore_MembersInjector.injectRetrofit(instance, retrofit());
      MessageStore_MembersInjector.injectEventBus(instance, provideEventBusProvider.get());
      MessageStore_MembersInjector.injectPreferenceStore(instance, preferenceStoreProvider.get());
      return instance;
    }

    private MessagesFragment populateMessagesFragment(MessagesFragment instance) {
      BaseOverlayFragment_MembersInjector.injectEventBus(instance, provideEventBusProvider.get());
      MessagesFragment_MembersInjector.injectUserStore(instance, userStoreProvider.get());
      MessagesFragment_MembersInjector.injectAccountManager(instance, accountManager());
      return instance;
    }

    private MyAccountActivity populateMyAccountActivity(MyAccountActivity instance) {
      BaseActivity_MembersInjector.injectEventBus(instance, provideEventBusProvider.get());
      BaseActivity_MembersInjector.injectPreferenceStore(instance, preferenceStoreProvider.get());
      MyAccountActivity_MembersInjector.injectUserStore(instance, userStoreProvider.get());
      return instance;
    }

    /**
     * MyAccountFragment sets its event bus through its own injector rather than through
     * BaseOverlayFragment's, unlike the other overlay fragments here.
     */
    private MyAccountFragment populateMyAccountFragment(MyAccountFragment instance) {
      MyAccountFragment_MembersInjector.injectEventBus(instance, provideEventBusProvider.get());
      MyAccountFragment_MembersInjector.injectGroupStore(instance, groupStoreProvider.get());
      MyAccountFragment_MembersInjector.injectAccountManager(instance, accountManager());
      MyAccountFragment_MembersInjector.injectUserStore(instance, userStoreProvider.get());
      return instance;
    }

    private MyFcmListenerService populateMyFcmListenerService(MyFcmListenerService instance) {
      // The notification manager and Gson are requested from the modules for this call, while the
      // event bus, user store and preference store are the shared ones.
      MyFcmListenerService_MembersInjector.injectNotificationManager(instance, notificationManager());
      MyFcmListenerService_MembersInjector.injectGson(instance, AppModule_ProvideGsonFactory.provideGson(appModule));
      MyFcmListenerService_MembersInjector.injectEventBus(instance, provideEventBusProvider.get());
      MyFcmListenerService_MembersInjector.injectUserStore(instance, userStoreProvider.get());
      MyFcmListenerService_MembersInjector.injectPreferenceStore(instance, preferenceStoreProvider.get());
      return instance;
    }

    private MyInstanceIDListenerService populateMyInstanceIDListenerService(
        MyInstanceIDListenerService instance) {
      // The Retrofit for this service comes from its own okHttpClient() call, so it carries the
      // shared request interceptor and cache like the other Retrofit objects built here.
      MyInstanceIDListenerService_MembersInjector.injectRetrofit(instance, retrofit());
      MyInstanceIDListenerService_MembersInjector.injectUserStore(instance, userStoreProvider.get());
      return instance;
    }

    private NewDiscussionFragment populateNewDiscussionFragment(NewDiscussionFragment instance) {
      BaseOverlayFragment_MembersInjector.injectEventBus(instance, provideEventBusProvider.get());
      NewDiscussionFragment_MembersInjector.injectSetUserStore(instance, userStoreProvider.get());
      NewDiscussionFragment_MembersInjector.injectSetDiscussionStore(instance, discussionStoreProvider.get());
      NewDiscussionFragment_MembersInjector.injectSetAccountManager(instance, accountManager());
      return instance;
    }

    private NewsFragment populateNewsFragment(NewsFragment instance) {
      BaseOverlayFragment_MembersInjector.injectEventBus(instance, provideEventBusProvider.get());
      // Gets the memoized RSS client rather than a client from okHttpClient() or any Retrofit.
      NewsFragment_MembersInjector.injectSetRssClient(instance, rssHttpClient());
      return instance;
    }

    /**
     * No memoization: each call asks the module with the one application context, so, for example,
     * populateChurchStore and populateUserStore each make their own request.
     */
    private AccountManager accountManager() {
      return AndroidModule_ProvideAccountManagerFactory.proxyProvideAccountManager(androidModule, appContextProvider.get());
    }

    private PasswordResetFragment populatePasswordResetFragment(PasswordResetFragment instance) {
      PasswordResetFragment_MembersInjector.injectAuthenticationStore(instance, authenticationStoreProvider.get());
      return instance;
    }

    /**
     * Backed-up tray preferences for populatePreferenceStore; like its backup-excluded sibling, it
     * calls the module once per use.
     */
    private AppPreferences trayAppPreferences() {
      return AppModule_ProvideTrayAppPreferencesFactory.provideTrayAppPreferences(appModule, appContextProvider.get());
    }

    private PrayerStore populatePrayerStore(PrayerStore instance) {
      PrayerStore_MembersInjector.injectDatabaseHelper(instance, provideDatabaseHelperProvider.get());
      PrayerStore_MembersInjector.injectRetrofit(instance, retrofit());
      return instance;
    }

    /**
     * Only okHttpClient() calls this. Every Retrofit, shortener Retrofit and retrofit 1 client built
     * here shares the one cache that provideCacheProvider holds.
     */
    private Cache cache() {
      return provideCacheProvider.get();
    }

    /**
     * Three module calls per invocation: backed-up tray preferences into the preferences field,
     * the backup-excluded ones into the typed preferences field, and a fresh Gson.
     */
    private PreferenceStore populatePreferenceStore(PreferenceStore instance) {
      PreferenceStore_MembersInjector.injectPreferences(instance, trayAppPreferences());
      PreferenceStore_MembersInjector.injectTypedPreferences(instance, trayAppPreferencesExcludedFromBackup());
      PreferenceStore_MembersInjector.injectGson(instance, AppModule_ProvideGsonFactory.provideGson(appModule));
      return instance;
    }

    /**
     * Wraps a client from okHttpClient() for the retrofit.RestAdapter path; restAdapter() is its
     * only caller.
     */
    private Client retrofit1Client() {
      return AppModule_ProvideRetrofit1ClientFactory.provideRetrofit1Client(appModule, okHttpClient());
    }

    private ReadingStore populateReadingStore(ReadingStore instance) {
      ReadingStore_MembersInjector.injectDatabaseHelper(instance, provideDatabaseHelperProvider.get());
      return instance;
    }

    /**
     * Account manager and user agent are requested for this call, while the event bus and
     * preference store are the same shared instances the memoized interceptor got from these
     * providers.
     */
    private RequestInterceptor populateRequestInterceptor(RequestInterceptor instance) {
      RequestInterceptor_MembersInjector.injectAccountManager(instance, accountManager());
      RequestInterceptor_MembersInjector.injectUserAgentProvider(instance, userAgentProvider());
      RequestInterceptor_MembersInjector.injectEventBus(instance, provideEventBusProvider.get());
      RequestInterceptor_MembersInjector.injectPreferenceStore(instance, preferenceStoreProvider.get());
      return instance;
    }

    /**
     * Shared authentication and user stores are combined with an account manager and Retrofit
     * requested for this call.
     */
    private AccountAuthenticator populateAccountAuthenticator(AccountAuthenticator instance) {
      AccountAuthenticator_MembersInjector.injectAccountManager(instance, accountManager());
      AccountAuthenticator_MembersInjector.injectAuthenticationStore(instance, authenticationStoreProvider.get());
      AccountAuthenticator_MembersInjector.injectUserStore(instance, userStoreProvider.get());
      AccountAuthenticator_MembersInjector.injectRetrofit(instance, retrofit());
      return instance;
    }

    private ResourceCategoryStore populateResourceCategoryStore(ResourceCategoryStore instance) {
      ResourceCategoryStore_MembersInjector.injectRetrofit(instance, retrofit());
      return instance;
    }

    /**
     * Gson and trust manager builder are requested anew here, unlike the memoized store in
     * authenticationStoreProvider, which received them through its factory.
     */
    private AuthenticationStore populateAuthenticationStore(AuthenticationStore instance) {
      AuthenticationStore_MembersInjector.injectGson(instance, AppModule_ProvideGsonFactory.provideGson(appModule));
      AuthenticationStore_MembersInjector.injectTrustManagerBuilder(instance, trustManagerBuilder());
      return instance;
    }

    private ResourceDetailsDialogFragment populateResourceDetailsDialogFragment(
        ResourceDetailsDialogFragment instance) {
      // Gets the event bus through BaseDialogFragment's injector and the memoized URL shortener
      // store, whose Retrofit came from provideUrlShortenerRestAdapterProvider.
      BaseDialogFragment_MembersInjector.injectEventBus(instance, provideEventBusProvider.get());
      ResourceDetailsDialogFragment_MembersInjector.injectUrlShortenerStore(instance, urlShortenerStoreProvider.get());
      return instance;
    }

    private BaseActivity populateBaseActivity(BaseActivity instance) {
      BaseActivity_MembersInjector.injectEventBus(instance, provideEventBusProvider.get());
      BaseActivity_MembersInjector.injectPreferenceStore(instance, preferenceStoreProvider.get());
      return instance;
    }

    /**
     * Two client chains per call: restAdapter() and retrofit() each call okHttpClient(), so one
     * ResourceStore injection makes two OkHttp client requests, two trust manager builder requests
     * and two cache lookups that return the same cache.
     */
    private ResourceStore populateResourceStore(ResourceStore instance) {
      ResourceStore_MembersInjector.injectDatabaseHelper(instance, provideDatabaseHelperProvider.get());
      ResourceStore_MembersInjector.injectRestAdapter(instance, restAdapter());
      ResourceStore_MembersInjector.injectRetrofit(instance, retrofit());
      ResourceStore_MembersInjector.injectPreferenceStore(instance, preferenceStoreProvider.get());
      return instance;
    }

    private BaseDialogFragment populateBaseDialogFragment(BaseDialogFragment instance) {
      BaseDialogFragment_MembersInjector.injectEventBus(instance, provideEventBusProvider.get());
      return instance;
    }

    private RssFeedSyncAdapter populateRssFeedSyncAdapter(RssFeedSyncAdapter instance) {
      RssFeedSyncAdapter_MembersInjector.setRssClient(instance, rssHttpClient());
      return instance;
    }

    private BaseOverlayFragment populateBaseOverlayFragment(BaseOverlayFragment instance) {
      BaseOverlayFragment_MembersInjector.injectEventBus(instance, provideEventBusProvider.get());
      return instance;
    }

    private SelectParishDialogFragment populateSelectParishDialogFragment(
        SelectParishDialogFragment instance) {
      // Same event bus path as ResourceDetailsDialogFragment, plus the shared user and preference
      // stores and an account manager requested for this call.
      BaseDialogFragment_MembersInjector.injectEventBus(instance, provideEventBusProvider.get());
      SelectParishDialogFragment_MembersInjector.injectUserStore(instance, userStoreProvider.get());
      SelectParishDialogFragment_MembersInjector.injectAccountManager(instance, accountManager());
      SelectParishDialogFragment_MembersInjector.injectPreferenceStore(instance, preferenceStoreProvider.get());
      return instance;
    }

    private BulletinStore populateBulletinStore(BulletinStore instance) {
      BulletinStore_MembersInjector.injectRetrofit(instance, retrofit());
      return instance;
    }

    private SyncChurchJob populateSyncChurchJob(SyncChurchJob instance) {
      // Both values are the memoized ones, so this job and ChurchSyncAdapter use the same event
      // bus and user store.
      SyncChurchJob_MembersInjector.setEventBus(instance, provideEventBusProvider.get());
      SyncChurchJob_MembersInjector.setUserStore(instance, userStoreProvider.get());
      return instance;
    }

    private CalendarFragment populateCalendarFragment(CalendarFragment instance) {
      BaseOverlayFragment_MembersInjector.injectEventBus(instance, provideEventBusProvider.get());
      // Receives the memoized ExternalCalendarStore, not an instance filled by
      // populateExternalCalendarStore.
      CalendarFragment_MembersInjector.injectExternalCalendarStore(instance, externalCalendarStoreProvider.get());
      return instance;
    }

    private UrlShortenerStore populateUrlShortenerStore(UrlShortenerStore instance) {
      // The only populate method that uses urlShortenerRetrofit(), so a passed UrlShortenerStore
      // gets a shortener Retrofit on a newly requested client.
      UrlShortenerStore_MembersInjector.injectRetrofit(instance, urlShortenerRetrofit());
      return instance;
    }

    private ChurchDatesStore populateChurchDatesStore(ChurchDatesStore instance) {
      ChurchDatesStore_MembersInjector.injectRetrofit(instance, retrofit());
      return instance;
    }

    private UserAgentProvider populateUserAgentProvider(UserAgentProvider instance) {
      // Package info is the only field set; packageInfo() asks the module each time, so every user
      // agent instance made here reads package info separately.
      UserAgentProvider_MembersInjector.injectPackageInfo(instance, packageInfo());
      return instance;
    }

    /**
     * Like ResourceStore, gets both a retrofit.RestAdapter and a Retrofit, each from its own
     * okHttpClient() call, plus the shared user store and an account manager requested for this
     * call.
     */
    private ChurchStore populateChurchStore(ChurchStore instance) {
      ChurchStore_MembersInjector.injectRestAdapter(instance, restAdapter());
      ChurchStore_MembersInjector.injectRetrofit(instance, retrofit());
      ChurchStore_MembersInjector.injectUserStore(instance, userStoreProvider.get());
      ChurchStore_MembersInjector.injectAccountManager(instance, accountManager());
      return instance;
    }

    /**
     * Event bus, user store and file upload store all come from memoized providers, so nothing
     * here is requested per call.
     */
    private UserProfilePhotoUploadIntentService populateUserProfilePhotoUploadIntentService(
        UserProfilePhotoUploadIntentService instance) {
      UserProfilePhotoUploadIntentService_MembersInjector.injectEventBus(instance,
          provideEventBusProvider.get());
      UserProfilePhotoUploadIntentService_MembersInjector.injectUserStore(instance,
          userStoreProvider.get());
      UserProfilePhotoUploadIntentService_MembersInjector.injectFileUploadStore(instance,
          fileUploadStoreProvider.get());
      return instance;
    }

    private ChurchSyncAdapter populateChurchSyncAdapter(ChurchSyncAdapter instance) {
      ChurchSyncAdapter_MembersInjector.setEventBus(instance, provideEventBusProvider.get());
      ChurchSyncAdapter_MembersInjector.setUserStore(instance, userStoreProvider.get());
      ChurchSyncAdapter_MembersInjector.setPreferenceStore(instance, preferenceStoreProvider.get());
      return instance;
    }

    /**
     * Fills a passed UserStore with an account manager and Retrofit requested for this call; the
     * populate methods that need a UserStore read userStoreProvider rather than this path.
     */
    private UserStore populateUserStore(UserStore instance) {
      UserStore_MembersInjector.injectEventBus(instance, provideEventBusProvider.get());
      UserStore_MembersInjector.injectAccountManager(instance, accountManager());
      UserStore_MembersInjector.injectRetrofit(instance, retrofit());
      return instance;
    }

    /**
     * Only the shared preference store is set.
     */
    private ClearGroupActivityService populateClearGroupActivityService(
        ClearGroupActivityService instance) {
      ClearGroupActivityService_MembersInjector.injectPreferenceStore(instance, preferenceStoreProvider.get());
      return instance;
    }

    /**
     * Built from the application context and a user agent only. Unlike okHttpClient(), it is not
     * handed the request interceptor, cache or trust manager builder, so changes to those inputs
     * do not reach NewsFragment, RssFeedSyncAdapter or rssClient() through this path.
     */
    private OkHttpClient rssHttpClient() {
      // One client, and so one cache on rss.cache, for all of them.
      return provideRssHttpClientProvider.get();
    }
  }
}
