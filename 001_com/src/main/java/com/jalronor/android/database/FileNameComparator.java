/*
 * Orders File objects by their name alone, ignoring case, so equal names in different folders
 * compare as 0; if either file is null the result is -1.
 */
package com.jalronor.android.database;

import java.io.File;
import java.util.Comparator;

final class FileNameComparator
    implements Comparator
{

    FileNameComparator()
    {
    }

    @Override
    public final int compare(Object left, Object right)
    {
        File leftFile = (File)left;
        File rightFile = (File)right;
        int result;
        if(leftFile != null && rightFile != null)
            result = leftFile.getName().toLowerCase().compareTo(rightFile.getName().toLowerCase());
        else
            result = -1;
        return result;
    }
}
