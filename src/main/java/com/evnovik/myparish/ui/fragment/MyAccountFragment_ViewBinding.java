/*
 * Connects MyAccountFragment to its inflated layout. The constructor looks up nine views by id and
 * stores them in the fragment's fields. It also attaches click listeners to three views, which
 * forward to profileInfoClicked, deleteUserClicked and signOutClicked. The lookups use
 * ButterKnife's required-view helpers, so a missing id or a view of the wrong type fails while
 * binding, not later. unbind undoes everything and can run only once.
 */
package com.evnovik.myparish.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnovik.myparish.R;

public class MyAccountFragment_ViewBinding implements Unbinder
{
    private MyAccountFragment fragment;
    /**
     * These three views are kept only so that unbind can remove their click listeners.
     */
    private View profileInfoView;
    private View deleteUserView;
    private View signOutView;

    public MyAccountFragment_ViewBinding(final MyAccountFragment target, View source)
    {
        this.fragment = target;

        target.textView_name = Utils.findRequiredViewAsType(source, R.id.textView_name, "field 'textView_name'", TextView.class);
        target.textView_email = Utils.findRequiredViewAsType(source, R.id.textView_email, "field 'textView_email'", TextView.class);
        target.textView_password = Utils.findRequiredViewAsType(source, R.id.textView_password, "field 'textView_password'", TextView.class);
        target.textView_birthday = Utils.findRequiredViewAsType(source, R.id.textView_birthday, "field 'textView_birthday'", TextView.class);
        target.imageView_profilePicture = Utils.findRequiredViewAsType(source, R.id.imageView_profilePicture, "field 'imageView_profilePicture'", ImageView.class);
        target.progressSpinner_profileInfo = Utils.findRequiredViewAsType(source, R.id.progressSpinner_profileInfo, "field 'progressSpinner_profileInfo'", ProgressBar.class);
        target.recyclerView_groupList = Utils.findRequiredViewAsType(source, R.id.recyclerView_groupList, "field 'recyclerView_groupList'", RecyclerView.class);
        target.progressSpinner_groupList = Utils.findRequiredViewAsType(source, R.id.progressSpinner_groupList, "field 'progressSpinner_groupList'", ProgressBar.class);
        target.textView_noJoinedGroups = Utils.findRequiredViewAsType(source, R.id.textView_noJoinedGroups, "field 'textView_noJoinedGroups'", TextView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.linearLayout_profileInfo, "method 'profileInfoClicked'");
        profileInfoView = view;
        // ButterKnife's debouncing listener ignores repeat clicks that arrive before it re-enables
        // itself, so a quick double tap triggers the fragment method once.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.profileInfoClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.button_deleteUser, "method 'deleteUserClicked'");
        deleteUserView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.deleteUserClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.linearLayout_signOut, "method 'signOutClicked'");
        signOutView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.signOutClicked();
            }
        });
    }

    @Override
    public void unbind()
    {
        // The fragment reference doubles as a one-shot flag: after the first unbind it is null,
        // and any later call throws.
        MyAccountFragment target = this.fragment;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.fragment = null;

        // Nulling the fields lets the fragment detect a torn-down view, as NewDiscussionFragment
        // does with its null check on the image view.
        target.textView_name = null;
        target.textView_email = null;
        target.textView_password = null;
        target.textView_birthday = null;
        target.imageView_profilePicture = null;
        target.progressSpinner_profileInfo = null;
        target.recyclerView_groupList = null;
        target.progressSpinner_groupList = null;
        target.textView_noJoinedGroups = null;

        // Removing the listeners drops the views' references to this binding and, through the
        // anonymous listeners, to the fragment.
        profileInfoView.setOnClickListener(null);
        profileInfoView = null;

        deleteUserView.setOnClickListener(null);
        deleteUserView = null;

        signOutView.setOnClickListener(null);
        signOutView = null;
    }
}
