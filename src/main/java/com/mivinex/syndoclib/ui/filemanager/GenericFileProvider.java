/*
 * A FileProvider subclass that adds no behavior of its own.
 */
package com.mivinex.syndoclib.ui.filemanager;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
