package com.evnovik.myparish;

public final class BuildConfig
{
}
