package com.evnovik.myparish.store;

import com.j256.ormlite.dao.Dao;
import com.evnovik.myparish.database.DatabaseHelper;
import com.evnovik.myparish.model.BaseModel;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Subclasses must extend this class directly with concrete type arguments, because the model class
 * is read from that declaration.
 */
public abstract class BaseStore<T extends BaseModel, ID> implements CRUDInterface<T, ID> {
    @Inject
    DatabaseHelper databaseHelper;
    private Class<T> modelClass;
    private Dao<T, ID> dao = null;

    /**
     * Retrieves the actual class type of the generic parameter (T) to BaseStore.
     */
    @SuppressWarnings("unchecked")
    public BaseStore() {
        // For CommentStore extends BaseStore<Comment, Integer>, argument 0 is Comment.class. A raw
        // subclass fails the ParameterizedType cast.
        Type type = getClass().getGenericSuperclass();
        ParameterizedType parameterizedType = (ParameterizedType)type;
        modelClass = (Class<T>)parameterizedType.getActualTypeArguments()[0];
    }

    /**
     * Creates or updates T in the database
     * @param t Valid T
     * @throws SQLException Error indicating database insert or update failure
     */
    public Dao.CreateOrUpdateStatus createOrUpdate2(T t) throws SQLException {
        return getDao().createOrUpdate(t);
    }

    /**
     * Retrieves a single T by its ID
     * @param id Primary key of T
     * @return The object if found or null
     */
    public T getById(ID id) {
        try {
            return getDao().queryForId(id);
        } catch (SQLException e) {
            Timber.e(e);

            // Null here means a database error as well as no matching row.
            return null;
        }
    }

    /**
     * Returns the Dao instance for this class.
     * @return Dao<T, ID> where T and ID are the concrete types for this class
     * @throws SQLException Error from the Dao
     */
    public Dao<T, ID> getDao() throws SQLException {
        // The Dao is fetched once and then reused. databaseHelper must be injected before the
        // first call.
        if (dao != null) {
            return dao;
        }

        dao = databaseHelper.getDao(modelClass);

        return dao;
    }

    /**
     * Retrieves a list of all instances of T in the database.
     * @return List of T
     */
    @Override
    public List<T> getList() {
        try {
            return getDao().queryForAll();
        } catch (SQLException e) {
            Timber.e(e);

            // An empty list is returned on error as well as for an empty table.
            return new ArrayList<>();
        }
    }
}
