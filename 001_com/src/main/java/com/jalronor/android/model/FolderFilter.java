/*
 * FileFilter that accepts a File only when it is a directory.
 */
package com.jalronor.android.model;

import java.io.File;
import java.io.FileFilter;

final class FolderFilter
  implements FileFilter
{
  @Override
  public final boolean accept(File file)
  {
    return file.isDirectory();
  }
}
