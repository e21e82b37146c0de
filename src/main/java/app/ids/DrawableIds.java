/*
 * Holds nineteen named integer values as public static fields of an abstract class, read through
 * the class name without making an instance.
 */
package app.ids;

public abstract class DrawableIds {
    /**
     * None of these fields is final, so none is a compile-time constant: a switch case label
     * cannot use one, and any code may reassign it, which every later reader then sees.
     */
    public static int drawableA = 2131231146;
    /**
     * After drawableA the values climb from 2131231203 to 2131231226 but skip numbers, for example
     * drawableB is 2131231203 while drawableC is 2131231206.
     */
    public static int drawableB = 2131231203;
    public static int drawableC = 2131231206;
    public static int drawableD = 2131231207;
    public static int drawableE = 2131231208;
    public static int drawableF = 2131231211;
    public static int drawableG = 2131231212;
    public static int drawableH = 2131231213;
    public static int drawableI = 2131231214;
    public static int drawableJ = 2131231215;
    public static int drawableK = 2131231216;
    public static int drawableL = 2131231219;
    public static int drawableM = 2131231220;
    public static int drawableN = 2131231221;
    public static int drawableO = 2131231222;
    public static int drawableP = 2131231223;
    public static int drawableQ = 2131231224;
    public static int drawableR = 2131231225;
    public static int drawableS = 2131231226;
}
