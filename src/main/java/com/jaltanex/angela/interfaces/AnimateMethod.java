/*
 * Method marker kept only in source; the compiler discards it, so runtime reflection cannot see
 * it.
 */
package com.jaltanex.angela.interfaces;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.METHOD)
public @interface AnimateMethod {
}
