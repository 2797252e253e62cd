/*
 * Declares an empty final class with no fields or methods.
 */
package com.evnovik.myparish.extension;

public final class RestAdapterKt {
}
