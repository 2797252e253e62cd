package com.evnovik.myparish.messaging

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import androidx.core.app.NotificationCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.evnovik.myparish.App
import com.evnovik.myparish.R
import com.evnovik.myparish.event.CommentActivityEvent
import com.evnovik.myparish.event.DiscussionActivityEvent
import com.evnovik.myparish.extension.CharSequenceKt
import com.evnovik.myparish.model.GroupActivity
import com.evnovik.myparish.model.Message
import com.evnovik.myparish.store.PreferenceStore
import com.evnovik.myparish.store.UserStore
import com.evnovik.myparish.sync.church.SyncChurchJob
import com.evnovik.myparish.ui.activity.DashboardActivity
import java.util.Date
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

/**
 * A service class used to handle FCM push notifications
 */
class MyFcmListenerService : FirebaseMessagingService() {
  @Inject lateinit var notificationManager: NotificationManager
  @Inject lateinit var gson: Gson
  @Inject lateinit var eventBus: EventBus
  @Inject lateinit var userStore: UserStore
  @Inject lateinit var preferenceStore: PreferenceStore

  init {
    // The lateinit fields must be injected before any callback runs, which is why this happens in
    // the initializer.
    App.getInstance().appComponent.injectMyFcmListenerService(this)
  }

  /** This function handles incoming push notifications and routes them to the appropriate handling function.  */
  override fun onMessageReceived(remoteMessage: RemoteMessage) {
    val from = remoteMessage.from
    val data = remoteMessage.data
    Timber.i("Push notification received from: %s", from)

    // Parse the type
    val type = remoteMessage.data["type"]
    // A missing or blank type cannot be routed, so the push is dropped.
    if (type == null || type.isBlank()) {
      Timber.i("Push notification has no type!")
      return
    }
    Timber.i("Push notification type = $type")

    when (type) {
      "message" -> handleSyncMessages(data)
      "group" -> handleSyncGroups(data)
      else -> {
        // Get church id
        val churchIdString: String? = data["church_id"]
        // An absent church_id is passed on as -1.
        val churchId = when (churchIdString) {
          null -> -1
          else -> Integer.parseInt(churchIdString)
        }

        // Sync the type
        SyncChurchJob.scheduleSync(type, churchId)
      }
    }
  }

  /**
   * The "message" entry holds a Message as JSON. Malformed JSON is logged and no notification is
   * shown.
   */
  private fun handleSyncMessages(data: Map<String, String?>) {
    try {
      val message = gson.fromJson(data["message"], Message::class.java)
      showMessageNotification(message)
    } catch (e: JsonSyntaxException) {
      Timber.e(e, "Could not parse push message as Message")
    }
  }

  /**
   * The "activity" entry holds a GroupActivity as JSON.
   */
  private fun handleSyncGroups(data: Map<String, String?>) {
    try {
      val activity = gson.fromJson(data["activity"], GroupActivity::class.java)
      // The notification is shown before the event is broadcast.
      showGroupActivityNotification(activity)
      val comment = activity.comment
      val discussion = activity.discussion
      val group = activity.group
      // A comment takes precedence: its event already carries the discussion. A discussion event
      // is sent only when there is no comment.
      if (comment != null) {
        // Broadcast event
        eventBus.post(CommentActivityEvent(group, discussion, comment))
      } else if (discussion != null) {
        // Broadcast event
        eventBus.post(DiscussionActivityEvent(group, discussion))
      }
    } catch (e: JsonSyntaxException) {
      Timber.e("Could not parse push message as GroupActivity")
    }
  }

  private fun showMessageNotification(message: Message) {
    // Build the message intent
    val intent = Intent(this, DashboardActivity::class.java)
    intent.putExtra("EXTRA_SHOW_MESSAGES", true)
    intent.putExtra("EXTRA_INITIAL_ITEM_ID", message.messageId.toInt())
    message.churchId?.let { intent.putExtra("EXTRA_CHURCH_ID", it.toInt()) }
    message.dioceseId?.let { intent.putExtra("EXTRA_DIOCESE_ID", it.toInt()) }
    // CLEAR_TOP removes activities above an existing dashboard instead of stacking a new one. The
    // PendingIntent uses request code 0 with FLAG_UPDATE_CURRENT, so all message notifications
    // share it and carry the latest extras.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

    // Construct the message title
    val title = when {
      // Diocese messages are titled with the diocese name. Non-global parish messages are titled
      // with the church name. Everything else, or a missing name, gets the generic title.
      message.isDioceseMessage && CharSequenceKt.hasText(message.dioceseName) -> getString(R.string.from_format, message.dioceseName)
      !message.isDioceseMessage && !message.isGlobalMessage && CharSequenceKt.hasText(message.churchName) -> getString(R.string.from_format, message.churchName)
      else -> getString(R.string.parish_messages)
    }

    // The text content
    val content = when {
      // Blank or missing text falls back to a generic prompt to view the message.
      message.text != null && !message.text!!.isBlank() -> message.text
      else -> getString(R.string.action_view_message)
    }

    // Build the notification
    val notification = NotificationCompat.Builder(this, "MESSAGES_CHANNEL_ID")
        .setSmallIcon(R.drawable.ic_stat_notification)
        .setContentTitle(getString(R.string.app_name))
        .setAutoCancel(true)
        .setColor(Color.WHITE)
        .setSubText(title)
        .setContentText(content)
        .setTicker(content)
        .setStyle(NotificationCompat.BigTextStyle().bigText(content).setBigContentTitle(""))
        .setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))

    // Display the notification
    val id = Date().time.toInt()
    // Each message gets its own id from the low 32 bits of the current time in milliseconds, so
    // new messages stack instead of replacing each other. Two messages in the same millisecond
    // share an id.
    notificationManager.notify(id, notification.build())
  }

  /**
   * Stores the activity in the recent list, then shows either that single activity or all stored
   * ones. When there is no profile photo the notification is posted at once; otherwise it is
   * posted after the photo loads.
   */
  private fun showGroupActivityNotification(activity: GroupActivity) {
    // Retrieve the current set of activity
    val activities = preferenceStore.recentGroupActivities

    // Add the activity to recent group activity
    if (activity.isValid) {
      // The newest activity goes to index 0, so the inbox lists newest first. Only valid
      // activities are stored.
      activities.add(0, activity)
      preferenceStore.recentGroupActivities = activities
    }
    if (activities.isEmpty()) {
      Timber.w("Activity object was not valid, skipping...")
      return
    }

    // Build the notification object
    val notification = NotificationCompat.Builder(this, "GROUPS_CHANNEL_ID")
        .setSmallIcon(R.drawable.ic_stat_notification)
        .setContentTitle(getString(R.string.app_name))
        .setAutoCancel(true)
        .setColor(Color.WHITE)

    // The user's profile photo for this notification image
    var profilePhotoUrl: String? = null

    // The string we'll use for the summary
    val summaryContent = when {
      activities.size == 1 -> SpannableStringBuilder()
      else -> SpannableStringBuilder()
    }

    // Build the notification
    val style: NotificationCompat.Style
    // With exactly one stored activity, it is shown in full as BigText. Otherwise every stored
    // activity becomes one line of an InboxStyle.
    if (activities.size == 1) {
      // Validate the group activity
      if (activity.isValid == false) {
        Timber.w("Activity object was not valid, skipping...")
        return
      }

      // An empty expanded title hides the app name. It is replaced by the author's name when an
      // author is present.
      val bigTextStyle = NotificationCompat.BigTextStyle().setBigContentTitle("")
      val content = SpannableStringBuilder()
      when (activity.type) {
        "new_comment" -> {
          // Set the notification category
          notification.setSubText(getString(R.string.group_new_comment))

          // Add the discussion title
          val title = SpannableString(activity.discussion.title)
          // The span covers only this string, so the comment body appended after it stays plain.
          title.setSpan(StyleSpan(Typeface.ITALIC), 0, title.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
          content.append(title).append("\n")

          if (activity.comment.author != null) {
            // Store the profile photo URL so we can load it later
            profilePhotoUrl = activity.comment.author.profilePhotoUrl

            // Set the user's name as the BigContentTitle
            bigTextStyle.setBigContentTitle(activity.comment.author.displayName)
          }

          // Append the comment body
          content.append(activity.comment.body)

          // Set the summary text
          summaryContent.append(activity.comment.body)

          // Update the style
          bigTextStyle.bigText(content)
          style = bigTextStyle
        }
        "new_discussion" -> {
          // Set the notification category
          notification.setSubText(getString(R.string.group_new_discuss))

          if (activity.discussion.author != null) {
            // Store the profile photo URL so we can load it later
            profilePhotoUrl = activity.discussion.author.profilePhotoUrl

            // Set the user's name as the BigContentTitle
            bigTextStyle.setBigContentTitle(activity.discussion.author.displayName)
          }

          // Add the group title
          val title = SpannableString(activity.group.name)
          title.setSpan(StyleSpan(Typeface.BOLD), 0, title.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
          content.append(title).append("\n")

          // Add the discussion title
          val discussId = SpannableString(activity.discussion.title)
          discussId.setSpan(StyleSpan(Typeface.ITALIC), 0, discussId.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
          content.append(discussId)

          // Set the summary text
          summaryContent.append(discussId)

          // Update the style
          bigTextStyle.bigText(content)
          style = bigTextStyle
        }
        else -> {
          // Unknown type
          Timber.w("Unknown group activity type: %s", activity.type)
          // An unknown type still gets the style, but with no big text.
          style = bigTextStyle
        }
      }
      notification.setStyle(style)
    } else {
      // Set the notification category
      notification.setSubText(getString(R.string.group_new_activity))

      // Use the InboxStyle to show all notifications
      val inboxStyle = NotificationCompat.InboxStyle()
      inboxStyle.setBigContentTitle("")
      // Invalid entries already in the stored list are skipped here, not removed.
      for (act in activities) {
        // Validate the group activity
        if (act.isValid == false) {
          Timber.w("Activity object was not valid, skipping...")
          continue
        }

        // Build the styled text content of the notification
        val content = SpannableStringBuilder()
        when (act.type) {
          "new_comment" -> {
            if (act.comment.author != null) {
              val author = SpannableString(act.comment.author.displayName)
              author.setSpan(StyleSpan(Typeface.BOLD), 0, author.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
              content.append(author).append("  ")
            }
            content.append(act.comment.body)

            // Set the summary text
            if (summaryContent.isEmpty()) {
              summaryContent.append(content)
            }

            // Add the new line to the inbox
            inboxStyle.addLine(content)
          }
          "new_discussion" -> {
            if (act.discussion.author != null) {
              val author = SpannableString(act.discussion.author.displayName)
              author.setSpan(StyleSpan(Typeface.BOLD), 0, author.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
              content.append(author).append("  ")
            }
            content.append(act.discussion.title)

            // Set the summary text
            if (summaryContent.isEmpty()) {
              summaryContent.append(content)
            }

            // Add the new line to the inbox
            inboxStyle.addLine(content)
          }
          else -> {
            // Unknown type
            Timber.w("Unknown group activity type: %s", act.type)
          }
        }
      }
      style = inboxStyle
      notification.setStyle(style)
    }

    // Build the intent
    val intent = Intent(this, DashboardActivity::class.java)
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    intent.putExtra("EXTRA_SHOW_GROUPS", true)
    // Each id extra is added only when that part of the activity is present.
    if (activity.group != null) {
      intent.putExtra("EXTRA_SHOW_GROUPS_GROUP_ID", activity.group.id)
    }
    if (activity.discussion != null) {
      intent.putExtra("EXTRA_SHOW_GROUPS_DISCUSSION_ID", activity.discussion.id)
    }
    if (activity.comment != null) {
      intent.putExtra("EXTRA_SHOW_GROUPS_COMMENT_ID", activity.comment.id)
    }

    // Build the dismiss intent
    val deleteIntent = Intent(this, ClearGroupActivityService::class.java)

    // Complete the notification object
    notification
        .setContentText(summaryContent)
        .setTicker(summaryContent)
        .setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
        .setDeleteIntent(PendingIntent.getService(this, 0, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))

    // Display the notification
    // If we don't have any avatar, just show now
    if (profilePhotoUrl == null) {
      // Group activity always uses id 1000, so each new group notification replaces the previous
      // one. The stored list is what keeps the older entries visible.
      notificationManager.notify(1000, notification.build())
    } else {
      // Load the notification image on the main thread
      val self = this
      // Glide must be started on the main thread, but onMessageReceived runs on a background
      // thread, so the load is posted to the main looper.
      Handler(Looper.getMainLooper()).post { loadProfilePhotoNotification(self, profilePhotoUrl, notification) }
    }
  }

  /**
   * Async loads the specified profile photo for notifications
   *
   * @param service A reference to the push service
   * @param url     The profile photo URL
   * @param builder The notification object builder
   */
  private fun loadProfilePhotoNotification(service: MyFcmListenerService, url: String?, builder: NotificationCompat.Builder) {
    val metrics = service.applicationContext.resources.displayMetrics
    val imageSize = Math.round(64 * metrics.density)
    Glide.with(service.applicationContext)
        .asBitmap()
        .load(url)
        .apply(RequestOptions().circleCrop())
        .into(object : SimpleTarget<Bitmap>() {
          override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            // Set the ProfilePhoto
            builder.setLargeIcon(resource)

            // Display the notification
            service.notificationManager.notify(1000, builder.build())
          }

          // A failed load still posts the notification, just without the large icon.
          override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            service.notificationManager.notify(1000, builder.build())
          }

          // A cleared load still posts the notification, just without the large icon.
          override fun onLoadCleared(placeholder: Drawable?) {
            super.onLoadCleared(placeholder)
            service.notificationManager.notify(1000, builder.build())
          }
        })
  }

  companion object
}
