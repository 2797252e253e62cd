/*
 * Root Dagger component, scoped @Singleton and assembled from RootModule, so each @Singleton
 * binding it reaches is built once per component instance. Nearly every member is a void
 * members-injection method: activities, fragments, services, sync adapters, recycler adapters and
 * stores are constructed elsewhere, and the matching method fills their @Inject fields and methods
 * afterwards. The single provision method, rssClient, lets code pull the RSS OkHttpClient straight
 * from the component.
 */
package com.evnovik.myparish;

import com.evnovik.myparish.authentication.AccountAuthenticator;
import com.evnovik.myparish.http.RequestInterceptor;
import com.evnovik.myparish.messaging.ClearGroupActivityService;
import com.evnovik.myparish.messaging.MyFcmListenerService;
import com.evnovik.myparish.messaging.MyInstanceIDListenerService;
import com.evnovik.myparish.store.AuthenticationStore;
import com.evnovik.myparish.store.BulletinStore;
import com.evnovik.myparish.store.ChurchDatesStore;
import com.evnovik.myparish.store.ChurchStore;
import com.evnovik.myparish.store.CommentStore;
import com.evnovik.myparish.store.ConfessionInfoStore;
import com.evnovik.myparish.store.ContactStore;
import com.evnovik.myparish.store.DiscussionStore;
import com.evnovik.myparish.store.EventStore;
import com.evnovik.myparish.store.ExaminationsStore;
import com.evnovik.myparish.store.ExternalCalendarStore;
import com.evnovik.myparish.store.GroupStore;
import com.evnovik.myparish.store.HomiliesStore;
import com.evnovik.myparish.store.MeetingStore;
import com.evnovik.myparish.store.MessageCategoryStore;
import com.evnovik.myparish.store.MessageResponseStore;
import com.evnovik.myparish.store.MessageStore;
import com.evnovik.myparish.store.PrayerStore;
import com.evnovik.myparish.store.PreferenceStore;
import com.evnovik.myparish.store.ReadingStore;
import com.evnovik.myparish.store.ResourceCategoryStore;
import com.evnovik.myparish.store.ResourceStore;
import com.evnovik.myparish.store.UrlShortenerStore;
import com.evnovik.myparish.store.UserStore;
import com.evnovik.myparish.sync.church.ChurchSyncAdapter;
import com.evnovik.myparish.sync.church.SyncChurchJob;
import com.evnovik.myparish.sync.rss.RssFeedSyncAdapter;
import com.evnovik.myparish.ui.activity.BaseActivity;
import com.evnovik.myparish.ui.activity.CreateAccountActivity;
import com.evnovik.myparish.ui.activity.DashboardActivity;
import com.evnovik.myparish.ui.activity.FindMyParishActivity;
import com.evnovik.myparish.ui.activity.LoginActivity;
import com.evnovik.myparish.ui.activity.MyAccountActivity;
import com.evnovik.myparish.ui.adapter.CalendarDayRecyclerAdapter;
import com.evnovik.myparish.ui.adapter.CommentRecyclerAdapter;
import com.evnovik.myparish.ui.adapter.DiscussionRecyclerAdapter;
import com.evnovik.myparish.ui.adapter.JoinedGroupRecyclerAdapter;
import com.evnovik.myparish.ui.fragment.BaseDialogFragment;
import com.evnovik.myparish.ui.fragment.BaseOverlayFragment;
import com.evnovik.myparish.ui.fragment.CalendarFragment;
import com.evnovik.myparish.ui.fragment.CommentReplyFragment;
import com.evnovik.myparish.ui.fragment.CommentsFragment;
import com.evnovik.myparish.ui.fragment.DiscussionsFragment;
import com.evnovik.myparish.ui.fragment.EditAccountFragment;
import com.evnovik.myparish.ui.fragment.GroupsFragment;
import com.evnovik.myparish.ui.fragment.LoginFragment;
import com.evnovik.myparish.ui.fragment.MessagesFragment;
import com.evnovik.myparish.ui.fragment.MyAccountFragment;
import com.evnovik.myparish.ui.fragment.NewDiscussionFragment;
import com.evnovik.myparish.ui.fragment.NewsFragment;
import com.evnovik.myparish.ui.fragment.PasswordResetFragment;
import com.evnovik.myparish.ui.fragment.ResourceDetailsDialogFragment;
import com.evnovik.myparish.ui.fragment.SelectParishDialogFragment;
import com.evnovik.myparish.util.MeetingNotifications;

import dagger.Component;

import javax.inject.Named;
import javax.inject.Singleton;

import okhttp3.OkHttpClient;

@Singleton
@Component(modules = RootModule.class)
public interface AppComponent {
    void injectAccountAuthenticator(AccountAuthenticator accountAuthenticator);

    void injectAuthenticationStore(AuthenticationStore authenticationStore);

    void injectBaseActivity(BaseActivity baseActivity);

    void injectBaseDialogFragment(BaseDialogFragment baseDialogFragment);

    /**
     * As with BaseDialogFragment, only members visible on BaseOverlayFragment's own type are
     * injected.
     */
    void injectBaseOverlayFragment(BaseOverlayFragment baseOverlayFragment);

    void injectBulletinStore(BulletinStore bulletinStore);

    void injectCalendarDayRecyclerAdapter(CalendarDayRecyclerAdapter calendarDayRecyclerAdapter);

    void injectCalendarFragment(CalendarFragment calendarFragment);

    void injectChurchDatesStore(ChurchDatesStore churchDatesStore);

    void injectChurchStore(ChurchStore churchStore);

    /**
     * Sync adapters and the church sync job get their dependencies from this same component, so
     * they share its singleton instances with the UI code.
     */
    void injectChurchSyncAdapter(ChurchSyncAdapter churchSyncAdapter);

    void injectClearGroupActivityService(ClearGroupActivityService clearGroupActivityService);

    void injectCommentReplyFragment(CommentReplyFragment commentReplyFragment);

    void injectCommentRecyclerAdapter(CommentRecyclerAdapter commentRecyclerAdapter);

    void injectCommentStore(CommentStore commentStore);

    void injectCommentsFragment(CommentsFragment commentsFragment);

    void injectConfessionInfoStore(ConfessionInfoStore confessionInfoStore);

    void injectContactStore(ContactStore contactStore);

    void injectCreateAccountActivity(CreateAccountActivity createAccountActivity);

    void injectDashboardActivity(DashboardActivity dashboardActivity);

    void injectDiscussionRecyclerAdapter(DiscussionRecyclerAdapter discussionRecyclerAdapter);

    void injectNewDiscussionFragment(NewDiscussionFragment newDiscussionFragment);

    void injectDiscussionStore(DiscussionStore discussionStore);

    void injectDiscussionsFragment(DiscussionsFragment discussionsFragment);

    void injectEditAccountFragment(EditAccountFragment editAccountFragment);

    void injectEventStore(EventStore eventStore);

    void injectExaminationsStore(ExaminationsStore examinationsStore);

    void injectExternalCalendarStore(ExternalCalendarStore externalCalendarStore);

    void injectFindMyParishActivity(FindMyParishActivity findMyParishActivity);

    /**
     * GeocoderIntentService, LocaleChangeReceiver and UserProfilePhotoUploadIntentService are in
     * this component's own package, which is why they need no import.
     */
    void injectGeocoderIntentService(GeocoderIntentService geocoderIntentService);

    void injectGroupStore(GroupStore groupStore);

    void injectGroupsFragment(GroupsFragment groupsFragment);

    void injectHomiliesStore(HomiliesStore homiliesStore);

    void injectJoinedGroupRecyclerAdapter(JoinedGroupRecyclerAdapter joinedGroupRecyclerAdapter);

    void injectLocaleChangeReceiver(LocaleChangeReceiver localeChangeReceiver);

    void injectLoginActivity(LoginActivity loginActivity);

    void injectLoginFragment(LoginFragment loginFragment);

    void injectMeetingNotifications(MeetingNotifications meetingNotifications);

    void injectMeetingStore(MeetingStore meetingStore);

    void injectMessageCategoryStore(MessageCategoryStore messageCategoryStore);

    void injectMessageResponseStore(MessageResponseStore messageResponseStore);

    void injectMessageStore(MessageStore messageStore);

    void injectMessagesFragment(MessagesFragment messagesFragment);

    void injectMyAccountActivity(MyAccountActivity myAccountActivity);

    void injectMyAccountFragment(MyAccountFragment myAccountFragment);

    void injectMyFcmListenerService(MyFcmListenerService myFcmListenerService);

    void injectMyInstanceIDListenerService(MyInstanceIDListenerService myInstanceIDListenerService);

    void injectNewsFragment(NewsFragment newsFragment);

    void injectPasswordResetFragment(PasswordResetFragment passwordResetFragment);

    void injectPrayerStore(PrayerStore prayerStore);

    void injectPreferenceStore(PreferenceStore preferenceStore);

    void injectReadingStore(ReadingStore readingStore);

    void injectRequestInterceptor(RequestInterceptor requestInterceptor);

    void injectResourceCategoryStore(ResourceCategoryStore resourceCategoryStore);

    void injectResourceDetailsDialogFragment(ResourceDetailsDialogFragment resourceDetailsDialogFragment);

    void injectResourceStore(ResourceStore resourceStore);

    void injectRssFeedSyncAdapter(RssFeedSyncAdapter rssFeedSyncAdapter);

    @Named("RSS_CLIENT")
    OkHttpClient rssClient();

    void injectSelectParishDialogFragment(SelectParishDialogFragment selectParishDialogFragment);

    void injectSyncChurchJob(SyncChurchJob syncChurchJob);

    void injectUrlShortenerStore(UrlShortenerStore urlShortenerStore);

    void injectUserProfilePhotoUploadIntentService(UserProfilePhotoUploadIntentService userProfilePhotoUploadIntentService);

    /**
     * Each injectable type needs its own method here. A class with no method of its own can only
     * be injected through a method for one of its supertypes, which leaves its own fields unset.
     */
    void injectUserStore(UserStore userStore);
}
