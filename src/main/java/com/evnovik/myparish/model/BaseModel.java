package com.evnovik.myparish.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * Base of the stored models: holds the primary key, which is the server's "id".
 */
public abstract class BaseModel {

    @DatabaseField(id = true, canBeNull = false)
    private int id;

    public int getId() {
        return id;
    }
}
