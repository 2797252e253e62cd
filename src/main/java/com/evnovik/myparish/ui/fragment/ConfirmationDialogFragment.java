/*
 * Builds an AlertDialog whose title, message and up to three buttons come from setters called
 * before it is shown, and reports button presses through OnButtonClicked. The instance is retained
 * across configuration changes, which keeps those unsaved fields alive, and onDestroyView stops
 * the retained dialog from being dismissed when its view is torn down. Cancelling the dialog is
 * reported the same way as the negative button.
 */
package com.evnovik.myparish.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.evnovik.myparish.util.Strings;

public class ConfirmationDialogFragment extends DialogFragment {

    /**
     * Plain fields not saved in a Bundle; they survive recreation only because the instance is
     * retained.
     */
    private String title;
    private String message;
    private String positiveButtonText;
    private String negativeButtonText;
    private String neutralButtonText;
    /**
     * May be null; every callback checks it before calling.
     */
    private OnButtonClicked listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with its texts and listener, when the activity is recreated.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
            .setTitle(title)
            .setMessage(message);

        // A button is added only when its text is non-empty, so setting only the positive and
        // negative texts yields a two-button dialog, and setting none yields a dialog with no
        // buttons.
        if (Strings.isNotEmpty(positiveButtonText)) {
            builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onPositiveClicked();
                    }
                }
            });
        }

        if (Strings.isNotEmpty(negativeButtonText)) {
            builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onNegativeClicked();
                    }
                }
            });
        }

        if (Strings.isNotEmpty(neutralButtonText)) {
            builder.setNeutralButton(neutralButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onNeutralClicked();
                    }
                }
            });
        }

        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        if (listener != null) {
            listener.onNegativeClicked();
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing the dismiss message keeps the retained dialog from being dismissed when its
        // view is destroyed during recreation; the null check covers a dialog that was never
        // created.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }

        super.onDestroyView();
    }

    public void setListener(OnButtonClicked listener) {
        this.listener = listener;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNegativeButtonText(String negativeButtonText) {
        this.negativeButtonText = negativeButtonText;
    }

    public void setNeutralButtonText(String neutralButtonText) {
        this.neutralButtonText = neutralButtonText;
    }

    public void setPositiveButtonText(String positiveButtonText) {
        this.positiveButtonText = positiveButtonText;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * All three methods must be implemented, even when the dialog shows fewer buttons.
     */
    public interface OnButtonClicked {
        void onNeutralClicked();

        void onPositiveClicked();

        void onNegativeClicked();
    }
}
