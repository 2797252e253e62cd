/*
 * Declares an empty class with no fields or methods.
 */
package com.evnovik.myparish.core;

public class ImageUtils {
}
