/*
 * Holds twelve public static int arrays of different lengths and a set of small int fields. Every
 * one is non-final and the class has no methods, so all use is by name from other code. The array
 * elements are mutable, so a write to any element changes what every reader sees. Each array keeps
 * its entries in ascending order. The small fields are non-negative, from 0 to 50.
 */
package app.ids;

public abstract class StyleableIds {
    /**
     * Every array here lists its entries in ascending order. For example styleableC puts 16843173,
     * 16843551 and 16844359 before 2130968625 and 2130969218, and a new entry must go in its
     * sorted place to keep that pattern.
     */
    public static int[] styleableA = {
            2130969539
    };
    public static int[] styleableB = {
            2130969523,
            2130969575
    };
    public static int[] styleableC = {
            16843173,
            16843551,
            16844359,
            2130968625,
            2130969218
    };
    /**
     * All fourteen entries of styleableD also appear in styleableW, and all twenty-three of
     * styleableW appear in styleableX. styleableD, styleableW, styleableX and styleableA0 all open
     * with 2130968617 and 2130968618.
     */
    public static int[] styleableD = {
            2130968617,
            2130968618,
            2130968683,
            2130968684,
            2130968738,
            2130969506,
            2130969507,
            2130969550,
            2130969551,
            2130969552,
            2130969553,
            2130969554,
            2130969815,
            2130969839
    };
    /**
     * The seven entries are consecutive, 2130969113 through 2130969119.
     */
    public static int[] styleableS = {
            2130969113,
            2130969114,
            2130969115,
            2130969116,
            2130969117,
            2130969118,
            2130969119
    };
    /**
     * Five values between 16844082 and 16844144 come first, ahead of five from 2130969111 upward,
     * following the ascending order.
     */
    public static int[] styleableT = {
            16844082,
            16844083,
            16844095,
            16844143,
            16844144,
            2130969111,
            2130969120,
            2130969121,
            2130969122,
            2130969838
    };
    /**
     * All twelve entries are below 16844052. styleableV repeats 16843173, which is also the first
     * entry of styleableC.
     */
    public static int[] styleableU = {
            16843165,
            16843166,
            16843169,
            16843170,
            16843171,
            16843172,
            16843265,
            16843275,
            16844048,
            16844049,
            16844050,
            16844051
    };
    public static int[] styleableV = {
            16843173,
            16844052
    };
    public static int[] styleableW = {
            2130968617,
            2130968618,
            2130968683,
            2130968684,
            2130968738,
            2130968917,
            2130969506,
            2130969507,
            2130969538,
            2130969550,
            2130969551,
            2130969552,
            2130969553,
            2130969554,
            2130969587,
            2130969588,
            2130969589,
            2130969590,
            2130969591,
            2130969593,
            2130969783,
            2130969815,
            2130969839
    };
    /**
     * Of these forty-two entries, 2130969587 through 2130969590 are missing from styleableA0, so
     * this array is not a subset of styleableA0 even though the two share most values.
     */
    public static int[] styleableX = {
            2130968617,
            2130968618,
            2130968632,
            2130968683,
            2130968684,
            2130968738,
            2130968917,
            2130969075,
            2130969127,
            2130969128,
            2130969463,
            2130969494,
            2130969505,
            2130969506,
            2130969507,
            2130969518,
            2130969535,
            2130969536,
            2130969537,
            2130969538,
            2130969541,
            2130969550,
            2130969551,
            2130969552,
            2130969553,
            2130969554,
            2130969587,
            2130969588,
            2130969589,
            2130969590,
            2130969591,
            2130969592,
            2130969593,
            2130969594,
            2130969596,
            2130969597,
            2130969654,
            2130969655,
            2130969783,
            2130969815,
            2130969839,
            2130969851
    };
    /**
     * At fifty-two entries, indexed 0 to 51, this is the longest array here. It contains
     * styleableA's only entry, 2130969539.
     */
    public static int[] styleableA0 = {
            2130968617,
            2130968618,
            2130968632,
            2130968638,
            2130968651,
            2130968683,
            2130968684,
            2130968738,
            2130968917,
            2130968970,
            2130969075,
            2130969127,
            2130969128,
            2130969145,
            2130969146,
            2130969169,
            2130969214,
            2130969463,
            2130969494,
            2130969505,
            2130969506,
            2130969507,
            2130969508,
            2130969518,
            2130969535,
            2130969536,
            2130969537,
            2130969538,
            2130969539,
            2130969541,
            2130969550,
            2130969551,
            2130969552,
            2130969553,
            2130969554,
            2130969586,
            2130969591,
            2130969592,
            2130969593,
            2130969594,
            2130969596,
            2130969597,
            2130969598,
            2130969654,
            2130969655,
            2130969660,
            2130969783,
            2130969815,
            2130969839,
            2130969843,
            2130969844,
            2130969851
    };
    /**
     * Three values below 16843000 come first, followed by five consecutive values, 2130969070 to
     * 2130969074, and then four larger ones.
     */
    public static int[] styleableQ0 = {
            16842948,
            16842987,
            16842993,
            2130969070,
            2130969071,
            2130969072,
            2130969073,
            2130969074,
            2130969228,
            2130969540,
            2130969614,
            2130969620
    };
    /**
     * attrLowerB0 through attrLowerP0 increase with the letter, from 3 to 50, and each is below
     * 52, the length of styleableA0.
     */
    public static int attrLowerB0 = 3;
    public static int attrLowerC0 = 4;
    public static int attrLowerD0 = 9;
    public static int attrLowerE0 = 13;
    public static int attrLowerF0 = 14;
    public static int attrLowerG0 = 15;
    public static int attrLowerH0 = 16;
    public static int attrLowerI0 = 22;
    public static int attrLowerJ0 = 28;
    public static int attrLowerK0 = 35;
    public static int attrLowerL0 = 38;
    public static int attrLowerM0 = 42;
    public static int attrLowerN0 = 45;
    public static int attrLowerO0 = 49;
    public static int attrLowerP0 = 50;
    /**
     * The fields from attrLowerE to attrLowerR take 0 to 13, one value each in letter order.
     * attrLowerZ (6) and attrLowerY (2) repeat the values of attrLowerK and attrLowerG.
     */
    public static int attrLowerZ = 6;
    public static int attrLowerQ = 12;
    /**
     * With no initializer this field holds Java's default of 0, the first value of the E-to-R run.
     */
    public static int attrLowerE;
    public static int attrLowerY = 2;
    public static int attrLowerI = 4;
    public static int attrLowerF = 1;
    /**
     * The upper-case fields are declared out of order, but their values rise with the letter, from
     * attrUpperA (7) to attrUpperZ (41). They skip 13 and 14 after F (12), skip 21 to 25 after L
     * (20), and jump from Y (38) to Z (41).
     */
    public static int attrUpperB = 8;
    public static int attrUpperG = 15;
    public static int attrUpperH = 16;
    public static int attrUpperD = 10;
    public static int attrUpperS = 32;
    public static int attrUpperT = 33;
    public static int attrUpperK = 19;
    public static int attrUpperX = 37;
    public static int attrUpperI = 17;
    public static int attrUpperP = 29;
    public static int attrUpperM = 26;
    public static int attrUpperN = 27;
    public static int attrUpperE = 11;
    public static int attrLowerR = 13;
    public static int attrUpperC = 9;
    public static int attrUpperV = 35;
    public static int attrUpperU = 34;
    public static int attrUpperY = 38;
    public static int attrUpperO = 28;
    public static int attrUpperW = 36;
    public static int attrUpperJ = 18;
    public static int attrLowerL = 7;
    public static int attrLowerJ = 5;
    public static int attrUpperF = 12;
    public static int attrLowerK = 6;
    public static int attrUpperA = 7;
    public static int attrLowerH = 3;
    public static int attrUpperR = 31;
    public static int attrUpperQ = 30;
    public static int attrUpperL = 20;
    public static int attrLowerM = 8;
    public static int attrUpperZ = 41;
    public static int attrLowerG = 2;
    public static int attrLowerO = 10;
    public static int attrLowerP = 11;
    public static int attrLowerN = 9;
}
