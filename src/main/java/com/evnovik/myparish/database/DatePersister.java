package com.evnovik.myparish.database;

import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.DateLongType;

import java.util.Date;

/**
 * ORMLite persister that stores a java.util.Date as its epoch milliseconds (a long column).
 */
public class DatePersister extends DateLongType {

    private static final DatePersister singleton = new DatePersister();

    public static DatePersister getSingleton() {
        return singleton;
    }

    private DatePersister() {
        super(SqlType.LONG, new Class<?>[] { Date.class });
    }
}
