/*
 * Holds one public, non-final static integer, styleA, that any code can read or reassign.
 */
package app.ids;

public abstract class StyleIds {
    public static int styleA = 2132017491;
}
