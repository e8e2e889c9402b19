/*
 * Empty class; it declares no keys, fields or methods.
 */
package com.jaltanex.angela.utils;

public class FirebaseEventTrackKeys {
}
