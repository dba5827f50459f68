/*
 * Compiles the regex on every call and returns the first match as an array sized groupCount plus
 * one, where index 0 is the whole match and index i is group i.
 */
package com.belnovio.videoparser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RegexUtil {
    public static String[] findGroups(String pattern, String content) {
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(content);
        int groupCount = m.groupCount();
        // The result of find is not checked, so content with no match makes group throw
        // IllegalStateException.
        m.find();
        String[] result = new String[groupCount + 1];
        for (int i = 0; i < groupCount + 1; i++) {
            result[i] = m.group(i);
        }
        return result;
    }

    public static String[] findGroupsOrEmpty(String pattern, String content) {
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(content);
        int groupCount = m.groupCount();
        String[] result = new String[groupCount + 1];
        // With no match, every slot is "", so callers can read index 1 without a check. A group
        // that took no part in a found match is still null.
        if (!m.find()) {
            for (int i = 0; i < groupCount + 1; i++) {
                result[i] = "";
            }
        } else {
            for (int i = 0; i < groupCount + 1; i++) {
                result[i] = m.group(i);
            }
        }
        return result;
    }
}
