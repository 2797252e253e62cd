/*
 * Holds stateless helpers for text spans and the soft keyboard; each method is static and works
 * only on the arguments it is given.
 */
package com.evnovik.myparish.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.evnovik.myparish.core.CustomTypefaceSpan;

/**
 * Various UI-related utility methods.
 *
 */
public class UIUtils {

  /**
   * Swaps every plain bold StyleSpan over the whole text for a CustomTypefaceSpan with the given
   * typeface on the same range. Bold-italic and other styles are left alone because the style must
   * equal BOLD exactly.
   */
  public static void replaceBoldSpans(final Spannable spannable, final Typeface typeface) {
    final int start = 0;
    final int end = spannable.length();
    // getSpans returns an array, so adding and removing spans inside the loop does not disturb the
    // iteration.
    final StyleSpan[] spans = spannable.getSpans(start, end, StyleSpan.class);
    for (final StyleSpan span : spans) {
      if (span.getStyle() != Typeface.BOLD) {
        continue;
      }
      final int spanStart = spannable.getSpanStart(span);
      final int spanEnd = spannable.getSpanEnd(span);
      spannable.setSpan(
          new CustomTypefaceSpan(typeface),
          spanStart,
          spanEnd,
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      spannable.removeSpan(span);
    }
  }

  public static void hideKeyboard(final Activity activity) {
    if (activity == null) {
      return;
    }
    final InputMethodManager immi =
        (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    // Without a focused view that has a window token there is no window to hide the keyboard from,
    // so nothing happens.
    if (activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
      immi.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }
  }

  public static void showKeyboard(final Context context, final View view) {
    if (context == null || view == null) {
      return;
    }
    // toggleSoftInput toggles, so if the keyboard is already showing this call can hide it instead
    // of showing it.
    view.requestFocus();
    ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
        .toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
  }
}
