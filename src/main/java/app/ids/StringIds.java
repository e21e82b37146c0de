/*
 * Holds thirty-one named integer values as public, non-final static fields, declared as a short
 * upper group followed by a longer lower group.
 */
package app.ids;

public abstract class StringIds {
    /**
     * The five upper values are consecutive, 2131951850 to 2131951854, and start one past
     * stringLowerZ (2131951849), so the two groups never share a value.
     */
    public static int stringUpperA = 2131951850;
    public static int stringUpperB = 2131951851;
    public static int stringUpperC = 2131951852;
    public static int stringUpperD = 2131951853;
    public static int stringUpperE = 2131951854;
    /**
     * The lower values rise from 2131951801 to 2131951849 but skip numbers, for example
     * stringLowerB is 2131951802 and stringLowerC is 2131951805.
     */
    public static int stringLowerA = 2131951801;
    public static int stringLowerB = 2131951802;
    public static int stringLowerC = 2131951805;
    public static int stringLowerD = 2131951806;
    public static int stringLowerE = 2131951807;
    public static int stringLowerF = 2131951811;
    public static int stringLowerG = 2131951812;
    public static int stringLowerH = 2131951813;
    public static int stringLowerI = 2131951815;
    public static int stringLowerJ = 2131951816;
    public static int stringLowerK = 2131951817;
    public static int stringLowerL = 2131951821;
    public static int stringLowerM = 2131951822;
    public static int stringLowerN = 2131951823;
    public static int stringLowerO = 2131951836;
    public static int stringLowerP = 2131951837;
    public static int stringLowerQ = 2131951838;
    public static int stringLowerR = 2131951839;
    public static int stringLowerS = 2131951840;
    public static int stringLowerT = 2131951841;
    public static int stringLowerU = 2131951842;
    public static int stringLowerV = 2131951843;
    public static int stringLowerW = 2131951844;
    public static int stringLowerX = 2131951845;
    public static int stringLowerY = 2131951846;
    public static int stringLowerZ = 2131951849;
}
