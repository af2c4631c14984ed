/*
 * Null-aware string helpers plus a fluent Builder that appends pieces only when they are
 * non-empty. Emptiness throughout means null or zero length, as isEmpty defines it, and every
 * conditional append in the Builder rests on that check.
 */
package app.util;

import java.util.Iterator;
import java.util.List;

public class StringUtils {

    
    public static Builder newBuilder() {
        return new Builder();
    }

    
    /**
     * Wraps a StringBuilder; the nullOnEmpty flag, once set by appendOrMarkNull, makes build and
     * toString return null whatever else was appended, and nothing clears it.
     */
    public static class Builder {
        public StringBuilder builder = new StringBuilder();

        public boolean nullOnEmpty;

        
        @Override
        public String toString() {
            return nullOnEmpty ? null : builder.toString();
        }

        public String build() {
            return toString();
        }

        /**
         * StringBuilder appends a null argument as the text null.
         */
        public Builder append(String string) {
            builder.append(string);
            return this;
        }

        
        public Builder appendOrMarkNull(String string) {
            if (StringUtils.isEmpty(string)) {
                nullOnEmpty = true;
            } else {
                builder.append(string);
            }
            return this;
        }

        
        public Builder appendIfNotEmpty(String string) {
            if (StringUtils.isNotEmpty(string)) {
                builder.append(string);
            }
            return this;
        }

        
        public Builder appendWithFallback(String string, String fallback) {
            if (StringUtils.isNotEmpty(string)) {
                builder.append(string);
            } else {
                builder.append(fallback);
            }
            return this;
        }

        
        /**
         * The prefix goes in only together with the string, so an empty value leaves no dangling
         * separator.
         */
        public Builder prependIfNotEmpty(String string, String prefix) {
            if (StringUtils.isNotEmpty(string)) {
                builder.append(prefix).append(string);
            }
            return this;
        }

        
        public Builder wrapIfNotEmpty(String string, String prefix, String postfix) {
            if (StringUtils.isNotEmpty(string)) {
                builder.append(prefix).append(string).append(postfix);
            }
            return this;
        }

        
        public Builder appendSuffixIfNotEmpty(String string, String postfix) {
            if (StringUtils.isNotEmpty(string)) {
                builder.append(string).append(postfix);
            }
            return this;
        }
    }

    
    public static Builder createBuilder() {
        return newBuilder();
    }

    
    public static String defaultIfEmpty(String string, String defaultString) {
        return isEmpty(string) ? defaultString : string;
    }

    
    public static boolean isEmpty(String string) {
        return string == null || string.length() == 0;
    }

    public static boolean equalsNullSafe(String string1, String string2) {
        if (string1 == null && string2 == null)
            return true;

        // Here at most one is null: a null string1 is false, and equals gives false for a null
        // string2.
        if (string1 == null)
            return false;

        return string1.equals(string2);
    }

    
    public static boolean equalsIgnoringEmpty(String string1, String string2) {
        if (isEmpty(string1) && isEmpty(string2))
            return true;

        // Null and the empty string count as equal; otherwise the plain equals test applies.
        return string1 != null && string1.equals(string2);
    }

    
    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    
    public static String join(final List list, final char ch) {
        if (list == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            // Elements go through String.valueOf, so a null element prints as null.
            builder.append(iterator.next());
            builder.append(ch);
        }

        // Each element was followed by ch, so the trailing one is removed; an empty list gives the
        // empty string.
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }

        return builder.toString();
    }
}
