package org.renrafen.meteosix.mobile.util;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable wrapper around a list. This class just uses a single List
 * object variable.
 *
 */
public class ListWrapper<I> implements Serializable {

    /**
     * Fixed so previously serialized instances stay readable after the class changes.
     */
    private static final long serialVersionUID = -9202899075104634912L;

    /**
     * Serialization succeeds only if this list and its elements are Serializable.
     */
    private List<I> items;

    public ListWrapper(List<I> items) {
        this.items = items;
    }

    public List<I> getItems() {
        return items;
    }

}
