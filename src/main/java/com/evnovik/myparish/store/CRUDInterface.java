/*
 * Read contract for stores. BaseStore implements getList by querying all rows.
 */
package com.evnovik.myparish.store;

import java.util.List;

public interface CRUDInterface<T, ID> {
    List<T> getList();
}
