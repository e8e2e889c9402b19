/*
 * Marker interface with no methods; implementing it adds no behavior.
 */
package com.jaltanex.angela.interfaces;

public interface OnGiftSelected {
}
