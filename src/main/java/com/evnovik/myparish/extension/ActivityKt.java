/*
 * Null-safe checks for whether an activity, or a context that is an activity, can still be used
 * for UI work.
 */
package com.evnovik.myparish.extension;

import android.app.Activity;
import android.content.Context;

public final class ActivityKt {
   /**
    * True only for a non-null activity that is neither destroyed nor finishing, so one that has
    * called finish() but is not yet destroyed yields false.
    */
   public static final boolean isActivityAlive(Activity activity) {
      boolean result;
      if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   /**
    * A plain application context yields false, since only Activity instances pass the instanceof
    * test.
    */
   public static final boolean isActivityContextAlive(Context context) {
      boolean result;
      if (context != null && context instanceof Activity && isActivityAlive((Activity)context)) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }
}
