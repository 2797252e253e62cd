/*
 * Reports whether a character sequence holds any non-whitespace text; null, empty and blank input
 * all give false.
 */
package com.evnovik.myparish.extension;

import kotlin.text.StringsKt;

public final class CharSequenceKt {
   public static final boolean hasText(CharSequence sequence) {
      boolean result;
      if (sequence != null && !StringsKt.isBlank(sequence)) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }
}
