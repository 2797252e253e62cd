/*
 * Loads a church's contact list from the server and keeps the last successful list in a JSON cache
 * file as a fallback. A lazily created singleton has Retrofit injected and builds the service
 * proxy in its constructor. loadContacts enqueues an asynchronous GET and reports one of three
 * outcomes through the ParishCallback: fresh contacts, cached contacts for the same church, or an
 * error.
 */
package com.evnovik.myparish.store;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.evnovik.myparish.App;
import com.evnovik.myparish.model.Church;
import com.evnovik.myparish.model.Contact;
import com.evnovik.myparish.ui.fragment.ParishInfoFragment;
import com.evnovik.myparish.util.Utils;

import java.lang.reflect.Type;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Path;

import timber.log.Timber;

public class ContactStore {

    /**
     * Shared instance, created on the first getInstance call and never reset here.
     */
    private static ContactStore instance;
    @Inject
    Retrofit retrofit;
    private ContactService contactService;

    private ContactStore() {
        // Injection must come first: retrofit is read on the next line to build the service proxy.
        App.instance.getAppComponent().injectContactStore(this);
        contactService = retrofit.create(ContactService.class);
    }

    public static ContactStore getInstance() {
        if (instance == null) {
            instance = new ContactStore();
        }
        return instance;
    }

    public void loadContacts(final Context context, final Church church, final ParishInfoFragment.ParishCallback callback) {
        Callback<Contact.Contacts> retrofitCallback = new Callback<Contact.Contacts>() {
            @Override
            public void onResponse(Call<Contact.Contacts> call, Response<Contact.Contacts> response) {
                // Only status 200 counts as success; any other code, including other 2xx codes,
                // falls back to the cache.
                if (response.code() == 200) {
                    List<Contact> contacts = response.body().getContacts();
                    // The TypeToken keeps the List<Contact> element type so the JSON can be
                    // written and read back as a typed list.
                    Type type = new TypeToken<List<Contact>>() {
                    }.getType();
                    // The cache is a single file, so each success replaces it with the contacts of
                    // the church fetched most recently.
                    Utils.writeJsonFileWithType(context, contacts, type, "CONTACTS_CACHE.JSON");

                    callback.onContactsLoaded(contacts);
                } else {
                    Type type = new TypeToken<List<Contact>>() {
                    }.getType();
                    List<Contact> contactsFromFile = (List<Contact>) Utils.readJsonFileWithType(context, type, "CONTACTS_CACHE.JSON");

                    // The cached list is used only if Utils.isNotEmpty accepts it and its first
                    // contact carries this church's id, so the first entry stands for the whole
                    // list.
                    if (Utils.isNotEmpty(contactsFromFile) &&
                            contactsFromFile.get(0).getChurchId().equals(church.getId())) {
                        callback.onContactsLoaded(contactsFromFile);
                    } else {
                        Timber.w("Cache file is for another church");
                        callback.onError(new Exception("Cache file is for another church"));
                    }
                }
            }

            @Override
            public void onFailure(Call<Contact.Contacts> call, Throwable t) {
                // A network failure runs the same cache check as a non-200 response, but forwards
                // the original Throwable instead of a new exception.
                Type type = new TypeToken<List<Contact>>() {
                }.getType();
                List<Contact> contactsFromFile = (List<Contact>) Utils.readJsonFileWithType(context, type, "CONTACTS_CACHE.JSON");

                if (Utils.isNotEmpty(contactsFromFile) &&
                        contactsFromFile.get(0).getChurchId().equals(church.getId())) {
                    callback.onContactsLoaded(contactsFromFile);
                } else {
                    Timber.w("Cache file is for another church");
                    callback.onError(t);
                }
            }
        };

        Call<Contact.Contacts> call = contactService.getContactListFromServer(church.getId());
        // The call is asynchronous, so loadContacts returns before the callback delivers any
        // result.
        call.enqueue(retrofitCallback);
    }

    /**
     * The church id fills the {church_id} segment; for example, id 42 requests
     * /churches/42/contacts.
     */
    interface ContactService {
        @GET("/churches/{church_id}/contacts")
        Call<Contact.Contacts> getContactListFromServer(@Path("church_id") Integer churchId);
    }
}
