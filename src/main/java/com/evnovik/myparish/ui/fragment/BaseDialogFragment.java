/*
 * Base dialog fragment that injects an EventBus and registers with it between onStart and onStop.
 * The title is removed, the theme comes from getThemeResId, and the instance is retained across
 * configuration changes. Back presses are routed through the overridable dismissDialog, and the
 * dialog is resized to the visible display frame on each layout pass. Subclasses store their
 * ButterKnife unbinder in unbinder; it is released in onDestroyView.
 */
package com.evnovik.myparish.ui.fragment;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.DialogFragment;

import butterknife.Unbinder;

import com.evnovik.myparish.App;
import com.evnovik.myparish.R;
import com.evnovik.myparish.event.DummyEvent;
import com.evnovik.myparish.util.Utils;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseDialogFragment extends DialogFragment {
    @Inject EventBus eventBus;

    protected Unbinder unbinder;

    /**
     * The default is plain dismiss. Subclasses override this to run their own steps first, and the
     * back-key handler calls it too.
     */
    public void dismissDialog() {
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must come before onStart, because onStart uses the injected eventBus.
        App.instance.getAppComponent().injectBaseDialogFragment(this);

        // getThemeResId is a virtual call, so subclass themes apply here.
        setStyle(STYLE_NO_TITLE, getThemeResId());
        setRetainInstance(true);
    }

    @Override
    public void onDestroyView() {
        // For a retained dialog this stops the dismiss message from being sent when the view is
        // destroyed on a configuration change, which would otherwise remove the fragment.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }

        super.onDestroyView();

        // Unbinding happens after super.onDestroyView. It is skipped when the subclass never bound
        // views.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        eventBus.register(this);
    }

    @Override
    public void onStop() {
        eventBus.unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void on(DummyEvent event){}

    @Override
    public void onViewCreated(final View v, Bundle savedInstanceState) {
        // Touches outside the dialog do not close it.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
                // Only the key-up of Back is consumed and sent to dismissDialog. Key-down returns
                // false, so it falls through to default handling.
                if ((keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        dismissDialog();

                        return true;
                    }
                }

                return false;
            }
        });

        // Size the dialog to the visible display frame minus a margin
        v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The isAdded check guards getActivity, which is null once the fragment is
                // detached.
                if (isAdded()) {
                    Rect r = new Rect();
                    getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                    ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                    // The same margin is taken from both sizes. For example, if dpToPx(30) gives
                    // 90 on a 1080 by 1920 frame, the view becomes 990 by 1830.
                    int height = r.height() - Utils.dpToPx(30);
                    int width = r.width() - Utils.dpToPx(30);
                    // Setting the params asks for another layout pass, so they are set only when
                    // the size changes; otherwise each pass would start the next one.
                    if (layoutParams.height != height || layoutParams.width != width) {
                        layoutParams.height = height;
                        layoutParams.width = width;
                        v.setLayoutParams(layoutParams);
                    }
                }
            }
        });
    }

    /**
     * Default theme; subclasses override it, and it is read once in onCreate.
     */
    public int getThemeResId() {
        return R.style.AlertDialogCustom;
    }
}
