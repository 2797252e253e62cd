/*
 * Supplies FileUploadStore objects for Dagger. It needs no providers, so create always returns the
 * one factory held lazily in InstanceHolder, while get still builds a new store on every call.
 */
package com.evnovik.myparish.store;

import dagger.internal.Factory;

public final class FileUploadStore_Factory implements Factory<FileUploadStore> {

    @Override
    public FileUploadStore get() {
        return newInstance();
    }

    public static FileUploadStore_Factory create() {
        return InstanceHolder.getInstance();
    }

    public static FileUploadStore newInstance() {
        return new FileUploadStore();
    }

    private static final class InstanceHolder {

        private static final FileUploadStore_Factory instance = new FileUploadStore_Factory();

        static FileUploadStore_Factory getInstance() {
            return instance;
        }
    }
}
