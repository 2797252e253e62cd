/*
 * Declares an empty final class whose type is its only content.
 */
package com.evnovik.myparish.event;

public final class MeetingsUpdatedEvent { }
