/*
 * Shows the selected church's messages in a swipe-to-refresh list and lets church admins open a
 * dialog to post a new message. onViewCreated loads messages from MessageStore into a list that
 * the adapter displays, scrolls to initialItemId when it matches a message, and clears the
 * new-messages flag. Swipe refreshes and sent messages start a store sync. That sync and
 * MessagesUpdatedEvent end in updateMessageList, which refills the list in place. Login and logout
 * events re-run loadCurrentUser, which fetches the user and shows the add button only to admins of
 * the church.
 */
package com.evnovik.myparish.ui.fragment

import android.accounts.AccountManager
import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.view.View
import android.widget.Toast

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentActivity

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.evnovik.myparish.App
import com.evnovik.myparish.R
import com.evnovik.myparish.authentication.AccountUtils
import com.evnovik.myparish.event.MessagesUpdatedEvent
import com.evnovik.myparish.event.UserLoginEvent
import com.evnovik.myparish.event.UserLogoutEvent
import com.evnovik.myparish.extension.showFragment
import com.evnovik.myparish.model.Church
import com.evnovik.myparish.model.Message
import com.evnovik.myparish.model.User
import com.evnovik.myparish.store.ChurchStore
import com.evnovik.myparish.store.MessageStore
import com.evnovik.myparish.store.UserStore
import com.evnovik.myparish.ui.adapter.MessageRecyclerAdapter
import com.evnovik.myparish.ui.listener.OnDatabaseSyncListener
import com.evnovik.myparish.ui.view.ScrollAwareFABBehavior
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import java.util.ArrayList

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_messages.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

/**
 * Acts as the dialog's NewMessageListener, so a sent message triggers a sync and a dismissal
 * detaches the listener.
 */
class MessagesFragment : BaseOverlayFragment(), NewMessageDialogFragment.NewMessageListener {

    /**
     * Injected in onCreate and used by loadCurrentUser to fetch the signed-in user's record.
     */
    @Inject
    lateinit var userStore: UserStore

    @Inject
    lateinit var accountManager: AccountManager
    /**
     * Kept so onDialogDismissed can clear the listener on the dialog it opened.
     */
    private var newMessageDialog: NewMessageDialogFragment? = null
    /**
     * Stays null until onViewCreated reads the selected church, and onSwipeRefresh refuses to sync
     * while it is null.
     */
    private var church: Church? = null
    /**
     * The adapter holds this list object, so updateMessageList clears and refills it rather than
     * replacing it.
     */
    private var messages: MutableList<Message> = ArrayList()
    /**
     * loadCurrentUser can run before this is assigned, so its signed-out branch checks
     * isInitialized first.
     */
    private lateinit var messagesAdapter: MessageRecyclerAdapter
    private var layoutManager: androidx.recyclerview.widget.LinearLayoutManager? = null

    override fun getAnalyticsName(context: android.content.Context): String = "Messages"

    override fun getTitle(context: android.content.Context): String = context.resources.getString(R.string.messages)

    override fun getIcon(context: android.content.Context): android.graphics.drawable.Drawable? = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_tab_messages)

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen before onViewCreated, because loadCurrentUser there uses userStore
        // and accountManager.
        App.getInstance().appComponent.injectMessagesFragment(this)
    }

    override fun onCreateView(inflater: android.view.LayoutInflater, container: android.view.ViewGroup?, savedInstanceState: android.os.Bundle?): android.view.View? = inflater.inflate(R.layout.fragment_messages, container, false)

    override fun onViewCreated(view: android.view.View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This method loads the list itself, so any pending sticky update is dropped rather than
        // handled again.
        eventBus.removeStickyEvent(MessagesUpdatedEvent::class.java)
        // Starts the user lookup early; its network reply arrives after the adapter below is set.
        loadCurrentUser()
        // Without a host activity nothing is bound and the list stays empty.
        val context = activity ?: return
        val adapter = MessageRecyclerAdapter(context, this.church, messages).also { this.messagesAdapter = it }
        val decor = HorizontalDividerItemDecoration.Builder(context).colorResId(R.color.DividerColor).color(0).build()
        messageRecyclerView.addItemDecoration(decor)
        val layoutManager = androidx.recyclerview.widget.LinearLayoutManager(getContext()).also { this.layoutManager = it }
        messageRecyclerView.layoutManager = this.layoutManager
        messageRecyclerView.adapter = messagesAdapter
        swipeRefresh.setOnRefreshListener(::onSwipeRefresh)
        val church = ChurchStore.instance.selectedChurch.also { this.church = it }
        swipeRefresh.setColorSchemeColors(church.primaryColor, church.secondaryColor)
        addMessageFab.backgroundTintList = ColorStateList.valueOf(church.primaryColor)
        updateMessageList()
        val messages = MessageStore.getInstance().getMessages2(context, this.church, true).also { this.messages = it }
        messagesAdapter = MessageRecyclerAdapter(context, this.church, messages)
        messageRecyclerView.adapter = messagesAdapter
        // Each message whose id equals initialItemId gets a scroll request, posted so it runs
        // after the RecyclerView has laid out.
        initialItemId?.let {
            for (message in messages) {
                if (message.messageId == it) {
                    messageRecyclerView.post { scrollToMessage(adapter, message, layoutManager, context) }
                }
            }
        }
        // Cleared only after the messages have been loaded for display.
        MessageStore.clearNewMessagesFlag(context)
        addMessageFab.setOnClickListener { this.onAddMessageClicked(context, it) }
    }

    /**
     * When detached or without a church no sync runs, so the spinner is stopped here; otherwise
     * updateMessageList stops it.
     */
    private fun onSwipeRefresh() {
        if (!isAdded || church == null) {
            swipeRefresh.isRefreshing = false
            return
        }
        syncMessages()
    }

    /**
     * The adapter position decides the outcome: 0 or more scrolls that item to the top with no
     * offset, and a negative value shows an error toast.
     */
    private fun scrollToMessage(adapter: MessageRecyclerAdapter, message: Message, layoutManager: androidx.recyclerview.widget.LinearLayoutManager, context: android.content.Context) {
        if (!isAdded) {
            return
        }
        val position = adapter.getPosition(message)
        if (position >= 0) {
            layoutManager.scrollToPositionWithOffset(position, 0)
        } else {
            android.widget.Toast.makeText(context, R.string.message_error_unknown, android.widget.Toast.LENGTH_LONG).show()
        }
    }

    private fun onAddMessageClicked(context: FragmentActivity, view: View) {
        // A new dialog is made on each click and given the current church; this fragment becomes
        // its listener so onMessageSent fires after a send.
        newMessageDialog = NewMessageDialogFragment().apply { setChurch(church) }
        newMessageDialog?.setNewMessageListener(this)
        newMessageDialog?.showFragment(context)
    }

    /**
     * Guarded by isAdded because sync callbacks and bus events can arrive after the view is gone.
     */
    private fun updateMessageList() {
        if (!isAdded) {
            return
        }
        messages.clear()
        val messages = MessageStore.getInstance().getMessages2(activity, church, true)
        this.messages.addAll(messages)
        // An empty result shows the placeholder text instead of the list.
        if (this.messages.isEmpty()) {
            noMessagesText.visibility = android.view.View.VISIBLE
        } else {
            noMessagesText.visibility = android.view.View.GONE
        }
        messagesAdapter.notifyDataSetChanged()
        // Ends any swipe-refresh spinner, whichever path triggered the update.
        swipeRefresh.isRefreshing = false
    }

    /**
     * Login and logout both re-check who the user is, which also decides whether the add button
     * shows.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    fun on(event: UserLoginEvent) {
        loadCurrentUser()
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    fun on(event: UserLogoutEvent) {
        loadCurrentUser()
    }

    private fun loadCurrentUser() {
        // The church is captured when the call is made, and the admin check later uses that value.
        val church = ChurchStore.instance.selectedChurch
        AccountUtils.fetchUserId(accountManager) {
            // Without a stored user id (signed out), no one is an admin: the adapter drops the
            // user and the FAB hides. The first call comes before the adapter is made.
            if (it == null) {
                if (::messagesAdapter.isInitialized) messagesAdapter.setUser(null)
                showFab(false)
                return@fetchUserId
            } else {
                userStore.fetchUserById(it, object: Callback<User> {
                    override fun onResponse(call: Call<User>, response: Response<User>) {
                        if (!isAdded) {
                            return
                        }
                        // Only an HTTP 200 counts as success; any other code hides the button.
                        if (response.code() == 200) {
                            val user = response.body()
                            messagesAdapter.setUser(user)
                            // The layout params are assigned back so that the scroll-aware
                            // behaviour takes effect.
                            val params = addMessageFab.layoutParams as CoordinatorLayout.LayoutParams
                            params.behavior = ScrollAwareFABBehavior()
                            addMessageFab.layoutParams = params
                            showFab(user!!.isAdminFor(church))
                        } else {
                            Timber.e("getUser() filed")
                            showFab(false)
                        }
                    }

                    // A network failure hides the button, the same as a non-200 reply.
                    override fun onFailure(call: Call<User>, t: Throwable) {
                        Timber.d(t, "getUser() filed")
                        showFab(false)
                    }
                })
            }
        }
    }

    /**
     * Hiding animates first; the listener then sets INVISIBLE, which keeps the button's space in
     * the layout, unlike GONE.
     */
    private fun showFab(visible: Boolean) {
        if (!isAdded) {
            return
        }
        if (visible) {
            addMessageFab.show()
        } else {
            addMessageFab.hide(object: FloatingActionButton.OnVisibilityChangedListener() {
                @SuppressLint("RestrictedApi")
                override fun onHidden(fab: FloatingActionButton?) {
                    super.onHidden(fab)
                    fab?.visibility = View.INVISIBLE
                }
            })
        }
    }

    /**
     * Sticky delivery means an update posted before registration still arrives. It is removed here
     * so that it is not delivered again.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN, sticky = true)
    fun on(event: MessagesUpdatedEvent) {
        eventBus.removeStickyEvent(event)
        updateMessageList()
    }

    /**
     * A sync is run so that the newly posted message reaches the local list.
     */
    override fun onMessageSent() {
        syncMessages()
    }

    override fun onDialogDismissed() {
        // Detaches this fragment so the dismissed dialog no longer calls back into it.
        newMessageDialog?.setNewMessageListener(null)
    }

    /**
     * The list refreshes when the sync starts and again when it completes. The start toast is
     * shown only while the fragment is attached.
     */
    private fun syncMessages() {
        MessageStore.getInstance().syncMessages(activity, church, object : OnDatabaseSyncListener {
            override fun onSyncStarted() {
                updateMessageList()
                if (isAdded) {
                    Toast.makeText(activity, R.string.messages_synced, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onSyncComplete() {
                updateMessageList()
            }
        })
    }
}
