/*
 * Declares an empty public class with no fields or methods.
 */
package com.evnovik.myparish.http;

public class RestError {
}
