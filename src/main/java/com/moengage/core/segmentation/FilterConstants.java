/*
 * Declares an interface that has no members at all.
 */
package com.moengage.core.segmentation;

public interface FilterConstants {}
