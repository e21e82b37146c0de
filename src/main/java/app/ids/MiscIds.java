/*
 * Holds one public, non-final static integer, miscId, that any code can read or reassign.
 */
package app.ids;

public abstract class MiscIds {
    public static int miscId = 2131099803;
}
