/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.evnovik.myparish;

public final class EmptyPlaceholderB {
}
