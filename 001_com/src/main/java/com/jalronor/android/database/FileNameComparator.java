package com.jalronor.android.database;

import java.io.File;
import java.util.Comparator;

/**
 * Orders File objects by name, ignoring case.
 */
final class FileNameComparator
    implements Comparator
{

    FileNameComparator()
    {
    }

    @Override
    public final int compare(Object obj, Object obj1)
    {
        obj = (File)obj;
        obj1 = (File)obj1;
        int i;
        // If either side is null, the result is always -1.
        if(obj != null && obj1 != null)
            i = ((File) (obj)).getName().toLowerCase().compareTo(((File) (obj1)).getName().toLowerCase());
        else
            i = -1;
        return i;
    }
}
