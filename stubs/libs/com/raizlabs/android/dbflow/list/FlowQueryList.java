/* Stand-in for DBFlow's FlowQueryList: the models a query returned, read by position. The rows are
 * read at once, so no cursor stays open and close() has nothing to release. */
package com.raizlabs.android.dbflow.list;

import java.util.AbstractList;
import java.util.List;

public class FlowQueryList<T> extends AbstractList<T> {

    private final List<T> models;

    public FlowQueryList(List<T> models) {
        this.models = models;
    }

    @Override
    public T get(int index) {
        return models.get(index);
    }

    @Override
    public int size() {
        return models.size();
    }

    public void close() {
    }
}
