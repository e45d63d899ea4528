/*
 * Static string helpers for word capitalisation, null-tolerant emptiness and equality checks,
 * length capping with an optional ellipsis, and accent removal; each method stands alone and none
 * keeps state.
 */
package com.allefen.core_commons.base.utils;

import java.text.Normalizer;

@SuppressWarnings("unused")
public class StringUtils {

    /**
     * Splits on single spaces and drops empty pieces, so runs of spaces collapse to one; with
     * fullCamelCase false only element 0 is recased, e.g. "hello WORLD" gives "Hello WORLD", but "
     * hello" leaves element 0 empty and gives "hello".
     */
    public static String toCamelCase(String init, boolean fullCamelCase) {
        if (init == null) {
            return null;
        }

        final StringBuilder ret = new StringBuilder(init.length());
        String[] elements = init.split(" ");
        for (int i = 0; i < elements.length; i++) {
            String word = elements[i];
            if (!word.isEmpty()) {
                if (ret.length() > 0) {
                    ret.append(" ");
                }
                if (fullCamelCase || i == 0) {
                    ret.append(word.substring(0, 1).toUpperCase());
                    ret.append(word.substring(1).toLowerCase());
                } else {
                    ret.append(word);
                }
            }
        }

        return ret.toString();
    }

    public static boolean isEmpty(final String string) {
        return (string == null || string.length() == 0);
    }

    /**
     * Null and "" count as equal, so isEqual(null, "") is true through the third clause.
     */
    public static boolean isEqual(final String stringOne, final String stringTwo){
        return ( stringOne == null && stringTwo == null )
                || ( stringOne != null && stringOne.equals( stringTwo ) )
                || ( isEmpty( stringOne ) && isEmpty( stringTwo ) );
    }

    /**
     * With endEllipsis the result still has exactly maxSize chars, e.g. "abcdef" with 4 keeps
     * "abc" and appends the ellipsis character.
     */
    public static String maxSize(String original, int maxSize, boolean endEllipsis){
        if(original == null || original.isEmpty() || maxSize == 0) {
            return "";
        }
        if(original.length() > maxSize) {
            if (endEllipsis) {
                original = original.substring(0, maxSize - 1);
                original = original + "\u2026";
            } else {
                original = original.substring(0, maxSize);
            }
        }
        return original;
    }

    /**
     * NFKD splits accented letters into a base letter plus combining marks, which the regex then
     * removes, so "café" becomes "cafe".
     */
    public static String stripAccents(String searchTerm) {
        return Normalizer.normalize(searchTerm, Normalizer.Form.NFKD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

}
