/*
 * Holds five named, non-final static integers; layoutA and layoutB are consecutive, then layoutC
 * jumps ahead by five.
 */
package app.ids;

public abstract class LayoutIds {
    public static int layoutA = 2131558648;
    public static int layoutB = 2131558649;
    public static int layoutC = 2131558654;
    public static int layoutD = 2131558655;
    public static int layoutE = 2131558656;
}
