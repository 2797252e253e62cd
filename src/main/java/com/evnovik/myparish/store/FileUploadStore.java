/*
 * Uploads a local file with a blocking HTTP PUT to a URL the caller supplies. It uses its own
 * OkHttp client instead of the Retrofit instance the other stores use.
 */
package com.evnovik.myparish.store;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import timber.log.Timber;

@Singleton
public class FileUploadStore {

    @Inject
    public FileUploadStore() {}

    /**
     * Blocks the calling thread until the server answers; on Android, network calls on the main
     * thread throw. Network errors and any non-2xx status reach the caller as IOException.
     */
    public void uploadFile(String constructedUrl, File fileToUpload, String contentType) throws IOException {

        // One content type string sets both the request header and the body's media type.
        Request request = new Request.Builder()
                .header("Content-Type", contentType)
                .url(constructedUrl)
                .put(RequestBody.create(MediaType.parse(contentType), fileToUpload))
                .build();

        // A new client with OkHttp's default settings is built for each upload.
        OkHttpClient httpClient = new OkHttpClient();
        Response response = httpClient.newCall(request).execute();
        Timber.d("upload file response code: %d", response.code());

        // An unsuccessful status is logged and reaches the caller as an IOException.
        if(!response.isSuccessful()) {
            Timber.e("file upload request was unsuccessful. response body: %s", response.body().string());
            response.body().close();
            throw new IOException("file upload failed with code " + response.code());
        }
        // Successful responses are closed without reading the body.
        response.close();
    }
}
