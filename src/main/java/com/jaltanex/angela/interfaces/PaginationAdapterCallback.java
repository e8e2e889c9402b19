/*
 * Callback asking the implementer to retry loading a page, taking no arguments.
 */
package com.jaltanex.angela.interfaces;

public interface PaginationAdapterCallback {
    void retryPageLoad();
}
