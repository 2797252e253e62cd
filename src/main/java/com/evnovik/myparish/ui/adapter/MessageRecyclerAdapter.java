/*
 * Shows a church's messages in a RecyclerView, one swipeable row per Message, and wires each row's
 * buttons to favorite, share, reply and delete actions. onBindViewHolder fills a row from
 * messages.get(position) and installs listeners that capture that Message. Each action updates the
 * Message, persists it through MessageStore and, for deletes, removes it from the shared messages
 * list before calling notifyDataSetChanged. The user given to setUser decides whether the left
 * swipe with the delete-all button is enabled; until setUser is called, user is null and that
 * swipe stays disabled.
 */
package com.evnovik.myparish.ui.adapter;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.swipe.SwipeLayout;
import com.evnovik.myparish.R;
import com.evnovik.myparish.components.MPTextView;
import com.evnovik.myparish.extension.DialogFragmentExt;
import com.evnovik.myparish.model.Church;
import com.evnovik.myparish.model.Message;
import com.evnovik.myparish.model.User;
import com.evnovik.myparish.store.MessageStore;
import com.evnovik.myparish.ui.fragment.ConfirmationDialogFragment;
import com.evnovik.myparish.ui.fragment.ReplyDialogFragment;
import com.evnovik.myparish.util.DateUtils;
import com.evnovik.myparish.util.Utils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class MessageRecyclerAdapter extends RecyclerView.Adapter<MessageRecyclerAdapter.MessageViewHolder> {
    private Church church;
    private FragmentActivity activity;
    /**
     * The caller's list itself, assigned without copying, so deletes here also remove entries from
     * the caller's list.
     */
    private List<Message> messages;
    /**
     * Null until setUser; onBindViewHolder checks for null before calling isAdminFor.
     */
    private User user;

    public MessageRecyclerAdapter(FragmentActivity fragmentActivity, Church church, List<Message> messages) {
        this.activity = fragmentActivity;
        this.church = church;
        this.messages = messages;
        // Stable ids let RecyclerView match rows by getItemId across the many notifyDataSetChanged
        // calls below.
        setHasStableIds(true);
    }

    /**
     * Shows a confirmation dialog, then deletes the message on the server through MessageStore.
     * Only a successful response marks the message as deleted both by the user and on the server,
     * saves it locally and drops it from the list. A network failure or a non-successful status
     * only logs and shows a toast, leaving the list and the message unchanged.
     */
    private void showDeleteConfirmation(Message message, MessageViewHolder holder, View view) {
        ConfirmationDialogFragment deleteDialog = new ConfirmationDialogFragment();
        deleteDialog.setTitle(activity.getString(R.string.alert_title_delete_message));
        deleteDialog.setMessage(activity.getString(R.string.alert_message_delete_message));
        deleteDialog.setPositiveButtonText(activity.getString(R.string.dialog_btn_ok));
        deleteDialog.setNegativeButtonText(activity.getString(R.string.dialog_btn_cancel));
        deleteDialog.setListener(new ConfirmationDialogFragment.OnButtonClicked() {
            @Override
            public void onPositiveClicked() {
                MessageStore.getInstance()
                    .deleteMessage(message, new Callback<ResponseBody>() {
                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                            Timber.e(throwable, "Message has not been deleted");
                            Toast.makeText(activity, activity.getString(R.string.toast_message_not_deleted), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (!response.isSuccessful()) {
                                Timber.e("Message has not been deleted: %d", response.code());
                                Toast.makeText(activity, activity.getString(R.string.toast_message_not_deleted), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            message.setWasDeletedByUser(true);
                            message.setWasDeletedOnServer(true);
                            MessageStore.getInstance().saveMessage(activity, message);
                            // remove matches through Message.equals; if the message is already
                            // gone the call does nothing and the success toast still shows.
                            messages.remove(message);
                            notifyDataSetChanged();
                            Toast.makeText(activity, activity.getString(R.string.toast_message_deleted), Toast.LENGTH_SHORT).show();
                        }
                    });
            }

            @Override
            public void onNeutralClicked() {

            }

            @Override
            public void onNegativeClicked() {

            }
        });
        deleteDialog.show(activity.getSupportFragmentManager(), ConfirmationDialogFragment.class.getSimpleName());
    }

    /**
     * Local-only delete: it flags the message as deleted by the user and saves it, but does not
     * contact the server or set the server-deleted flag, and it asks for no confirmation, unlike
     * showDeleteConfirmation.
     */
    private void deleteMessage(Message message, View view) {
        message.setWasDeletedByUser(true);
        MessageStore.getInstance().saveMessage(activity, message);
        messages.remove(message);
        notifyDataSetChanged();
        Toast.makeText(activity, activity.getString(R.string.toast_message_deleted), Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns -1 when the message is not in the list, following List.indexOf.
     */
    public int getPosition(Message message) {
        return messages.indexOf(message);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        Message message = messages.get(position);
        // Only an admin of this adapter's church gets the left swipe, which reveals the delete-all
        // button wired to the confirmed server delete.
        if (user != null && user.isAdminFor(church)) {
            holder.root.setLeftSwipeEnabled(true);
            //delete all button
            holder.deleteAll.setOnClickListener((View view) -> this.showDeleteConfirmation(message, holder, view));
        } else {
            holder.root.setLeftSwipeEnabled(false);
        }

        // Set link color
        holder.body.setLinkTextColor(church.getPrimaryColor());

        // Set message text
        holder.body.setText(message.getText());

        // Set message link
        if (message.getLink() != null && !message.getLink().equals("")) {
            // message has a correct link
            holder.link.setVisibility(View.VISIBLE);
            // The link becomes an anchor whose visible text is the localized click-here string, so
            // a link L renders as that string pointing to L. LinkMovementMethod makes the anchor
            // respond to taps.
            holder.link.setText(Html.fromHtml(String.format("<a href=\"%s\">%s</a>", message.getLink(), activity.getString(R.string.action_clickHere))));
            holder.link.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // message has an empty link field or no field
            holder.link.setVisibility(View.INVISIBLE);
        }

        // Set the date and category
        if (message.getPublishDate() == null) {
            // INVISIBLE rather than GONE keeps the date's space in the row, so rows with and
            // without a date keep the same layout.
            holder.date.setVisibility(View.INVISIBLE);
        } else {
            holder.date.setVisibility(View.VISIBLE);
            // Date and category are joined by two spaces, a bar and two spaces; a null category
            // prints as the word null through String.format.
            holder.date.setText(String.format("%s  |  %s", DateUtils.formatDateWithTime(activity, message.getPublishDate()), message.getCategory()));
        }

        if (message.isFavorite()) {
            holder.favorite.setImageResource(R.drawable.ic_icon_mp_v1_like_on);
        } else {
            holder.favorite.setImageResource(R.drawable.ic_icon_mp_v1_like_off);
        }

        holder.favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles and persists the flag, then redraws so the rebind picks the on or off
                // heart icon from the new state.
                message.setIsFavorite(!message.isFavorite());
                MessageStore.getInstance().saveMessage(activity, message);
                notifyDataSetChanged();
            }
        });

        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Subject is the raw text. Body is the text followed by " - ", then the publish
                // date as weekday, month, day and 12-hour time in the default locale followed by "
                // - ", then a fixed site address. With null or empty text the body starts at the
                // date.
                String subject = message.getText();
                String body = message.getText();
                // The null check on body comes first, so getText().equals is reached only with
                // non-null text.
                if (body == null || message.getText().equals("")) {
                    body = "";
                } else {
                    body += " - ";
                }

                if (message.getPublishDate() != null) {
                    String dateString = new SimpleDateFormat("EEE, MMM d, h:mm a", Locale.getDefault()).format(message.getPublishDate());
                    body += dateString + " - ";
                }
                body += "https://church-messages.example/";
                Utils.shareText(activity, activity.getString(R.string.action_share), subject, body);
            }
        });

        holder.reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog gets the message being replied to before DialogFragmentExt shows it.
                ReplyDialogFragment replyDialogFragment = new ReplyDialogFragment();
                replyDialogFragment.setMessage(message);
                DialogFragmentExt.showFragment(replyDialogFragment, activity);
            }
        });

        // Bound on every row whatever the user's role; it runs the local-only deleteMessage.
        holder.delete.setOnClickListener((View view) -> this.deleteMessage(message, view));
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // so the layout params resolve.
        View view = LayoutInflater.from(activity).inflate(R.layout.view_message_item, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is narrowed through intValue before being widened back to long, and a null
        // message id would throw here.
        return messages.get(position).getMessageId().intValue();
    }

    public void setUser(User user) {
        this.user = user;
        // Rebinds every row so the admin swipe state matches the new user.
        notifyDataSetChanged();
    }

    /**
     * Its fields are filled by ButterKnife.bind through
     * MessageRecyclerAdapter$MessageViewHolder_ViewBinding, which throws if any of the nine ids is
     * missing.
     */
    static class MessageViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.view_message_item_root) SwipeLayout root;
        @BindView(R.id.message_body) TextView body;
        @BindView(R.id.message_link) TextView link;
        @BindView(R.id.message_date) MPTextView date;
        @BindView(R.id.message_favorite) ImageView favorite;
        @BindView(R.id.message_share) ImageView share;
        @BindView(R.id.message_reply) ImageView reply;
        @BindView(R.id.delete) Button delete;
        @BindView(R.id.delete_all) Button deleteAll;

        MessageViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }
}
