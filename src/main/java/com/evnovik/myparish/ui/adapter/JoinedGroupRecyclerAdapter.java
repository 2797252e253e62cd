/*
 * Shows the user's joined groups and turns each row's two controls into server calls through the
 * injected GroupStore. The constructor fills groupStore and accountManager from the app component,
 * and setItems hands over the list; until then the count is zero. Switch changes go straight into
 * the subscriptions map, which binding reads before the group's own flag, and any failed request
 * writes the opposite value back and rebinds. Leaving goes through a confirmation dialog, then a
 * user id lookup, then the removal call, and the group leaves the list only on a successful reply.
 */
package com.evnovik.myparish.ui.adapter;

import android.accounts.AccountManager;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evnovik.myparish.App;
import com.evnovik.myparish.R;
import com.evnovik.myparish.authentication.AccountUtils;
import com.evnovik.myparish.model.Group;
import com.evnovik.myparish.store.GroupStore;
import com.evnovik.myparish.ui.fragment.ConfirmationDialogFragment;

import java.util.ArrayList;

import javax.inject.Inject;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the groups the user has joined (My Account). Each row turns the group's notifications on or
 * off and lets the user leave the group.
 */
public class JoinedGroupRecyclerAdapter extends RecyclerView.Adapter<JoinedGroupRecyclerAdapter.ViewHolder> {

  @Inject
  GroupStore groupStore;

  @Inject
  AccountManager accountManager;

  private final FragmentActivity activity;
  /**
   * Null until setItems. It is the same list object the caller passed, so a successful leave also
   * removes the group from the caller's list.
   */
  private ArrayList<Group> items;
  // Subscription changes made here, by group id; the loaded groups keep the server's state.
  private final SparseBooleanArray subscriptions = new SparseBooleanArray();

  public JoinedGroupRecyclerAdapter(FragmentActivity activity) {
    this.activity = activity;
    // Must run before any row can be clicked, since the switch and leave handlers use the injected
    // fields.
    App.instance.getAppComponent().injectJoinedGroupRecyclerAdapter(this);
  }

  public void setItems(ArrayList<Group> items) {
    this.items = items;
    notifyDataSetChanged();
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(activity).inflate(R.layout.list_item_joined_group, parent, false);
    return new ViewHolder(v);
  }

  @Override
  public void onBindViewHolder(final ViewHolder holder, int position) {
    final Group group = items.get(position);
    holder.textView_groupName.setText(group.getName());

    // The listener is cleared before the state is set, so binding a recycled row sends no request.
    holder.switch_notifications.setOnCheckedChangeListener(null);
    // Example: a group loaded as subscribed that was switched off here binds unchecked, even after
    // its row scrolls away and comes back.
    holder.switch_notifications.setChecked(subscriptions.get(group.getId(), group.isSubscribed()));
    holder.switch_notifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // Stored before the request goes out, so a rebind while the call is pending keeps the new
        // position.
        subscriptions.put(group.getId(), isChecked);
        groupStore.setSubscription(group.getId(), isChecked, new Callback<ResponseBody>() {
          @Override
          public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            if (!response.isSuccessful()) {
              // A reply outside the 2xx range is treated as a failure; onFailure does not read the
              // throwable, so null is passed.
              onFailure(call, null);
            }
          }

          @Override
          public void onFailure(Call<ResponseBody> call, Throwable t) {
            // Writes the opposite of the attempted value rather than the server's flag. The rebind
            // detaches the listener before setChecked, so this revert sends no new request.
            subscriptions.put(group.getId(), !isChecked);
            notifyDataSetChanged();
            Toast.makeText(activity, R.string.oops, Toast.LENGTH_SHORT).show();
          }
        });
      }
    });

    holder.imageView_leaveGroup.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        confirmLeave(group);
      }
    });
  }

  private void confirmLeave(final Group group) {
    ConfirmationDialogFragment dialogFragment = new ConfirmationDialogFragment();
    dialogFragment.setTitle(activity.getString(R.string.leave_group));
    dialogFragment.setMessage(group.getName());
    dialogFragment.setPositiveButtonText(activity.getString(R.string.yes));
    dialogFragment.setNegativeButtonText(activity.getString(R.string.cancel));
    dialogFragment.setListener(new ConfirmationDialogFragment.OnButtonClicked() {
      @Override
      public void onPositiveClicked() {
        // Only the positive button acts; the other two do nothing.
        leave(group);
      }

      @Override
      public void onNegativeClicked() {
      }

      @Override
      public void onNeutralClicked() {
      }
    });
    dialogFragment.show(activity.getSupportFragmentManager(), JoinedGroupRecyclerAdapter.class.getSimpleName());
  }

  private void leave(final Group group) {
    AccountUtils.fetchUserId(accountManager, new AccountUtils.UserIdCallback() {
      @Override
      public void onUserId(Integer userId) {
        // A null id ends the leave with a toast and no server call.
        if (userId == null) {
          Toast.makeText(activity, R.string.oops, Toast.LENGTH_SHORT).show();
          return;
        }
        groupStore.removeMember(group.getId(), userId, new Callback<ResponseBody>() {
          @Override
          public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            if (response.isSuccessful()) {
              // List.remove(Object) matches by equals; the group captured at bind time is an
              // element of this same list.
              items.remove(group);
              notifyDataSetChanged();
            } else {
              Toast.makeText(activity, R.string.oops, Toast.LENGTH_SHORT).show();
            }
          }

          @Override
          public void onFailure(Call<ResponseBody> call, Throwable t) {
            Toast.makeText(activity, R.string.oops, Toast.LENGTH_SHORT).show();
          }
        });
      }
    });
  }

  @Override
  public int getItemCount() {
    return items == null ? 0 : items.size();
  }

  static class ViewHolder extends RecyclerView.ViewHolder {
    TextView textView_groupName;
    CompoundButton switch_notifications;
    View imageView_leaveGroup;

    ViewHolder(View itemView) {
      super(itemView);
      textView_groupName = itemView.findViewById(R.id.textView_groupName);
      switch_notifications = itemView.findViewById(R.id.switch_notifications);
      imageView_leaveGroup = itemView.findViewById(R.id.imageView_leaveGroup);
    }
  }
}
