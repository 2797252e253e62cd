/*
 * Combines AndroidModule and AppModule into one module with no bindings of its own.
 */
package com.evnovik.myparish;

@dagger.Module(includes = { AndroidModule.class, AppModule.class })
public class RootModule
{
}
