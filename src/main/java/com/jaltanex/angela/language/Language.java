/*
 * Empty class with no fields or methods, holding no state.
 */
package com.jaltanex.angela.language;

public class Language {
}
