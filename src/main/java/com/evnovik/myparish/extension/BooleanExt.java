/*
 * Turns a possibly null Boolean into a primitive, reading null as false.
 */
package com.evnovik.myparish.extension;

public final class BooleanExt {
   public static final boolean unboxOrFalse(Boolean value) {
      boolean result;
      if (value != null) {
         result = value;
      } else {
         result = false;
      }

      return result;
   }
}
