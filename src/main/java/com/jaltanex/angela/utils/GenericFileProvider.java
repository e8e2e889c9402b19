/*
 * Subclass of FileProvider that adds nothing and keeps all inherited behaviour.
 */
package com.jaltanex.angela.utils;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
