/*
 * Click callback reporting two int positions plus an arbitrary payload object.
 */
package com.jaltanex.angela.interfaces;

public interface ClickItemPosition {

    void onItemClick2(int mPosition, int fPosition, Object object);
}
