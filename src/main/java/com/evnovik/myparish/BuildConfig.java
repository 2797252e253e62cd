package com.evnovik.myparish;

public final class BuildConfig
{
    /**
     * The one setting that points the app's fixed hosts at a stand-in server on this machine: the system
     * property myparish.server (for example http://127.0.0.1:8080) turns https://host/path into
     * http://127.0.0.1:8080/host/path. Unset, the URL stays as given.
     */
    public static String url(String url)
    {
        String server = System.getProperty("myparish.server");
        return server == null ? url : server + "/" + url.substring(url.indexOf("://") + 3);
    }
}
