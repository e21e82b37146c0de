/*
 * Holds forty-six named integer values as public, non-final static fields in an upper group and a
 * lower group. Together the two groups fill the range 2131362146 to 2131362195 except for four
 * skipped numbers.
 */
package app.ids;

public abstract class ViewIds {
    /**
     * The upper group runs from 2131362172 to 2131362195 but skips 2131362174, 2131362175,
     * 2131362186 and 2131362194, so its twenty values are not consecutive.
     */
    public static int viewIdUpperA = 2131362172;
    public static int viewIdUpperB = 2131362173;
    public static int viewIdUpperC = 2131362176;
    public static int viewIdUpperD = 2131362177;
    public static int viewIdUpperE = 2131362178;
    public static int viewIdUpperF = 2131362179;
    public static int viewIdUpperG = 2131362180;
    public static int viewIdUpperH = 2131362181;
    public static int viewIdUpperI = 2131362182;
    public static int viewIdUpperJ = 2131362183;
    public static int viewIdUpperK = 2131362184;
    public static int viewIdUpperL = 2131362185;
    public static int viewIdUpperM = 2131362187;
    public static int viewIdUpperN = 2131362188;
    public static int viewIdUpperO = 2131362189;
    public static int viewIdUpperP = 2131362190;
    public static int viewIdUpperQ = 2131362191;
    public static int viewIdUpperR = 2131362192;
    public static int viewIdUpperS = 2131362193;
    public static int viewIdUpperT = 2131362195;

    /**
     * The lower group is twenty-six consecutive values, from 2131362146 for viewIdLowerA to
     * 2131362171 for viewIdLowerZ. It ends one below viewIdUpperA, so no value is shared with the
     * upper group.
     */
    public static int viewIdLowerA = 2131362146;
    public static int viewIdLowerB = 2131362147;
    public static int viewIdLowerC = 2131362148;
    public static int viewIdLowerD = 2131362149;
    public static int viewIdLowerE = 2131362150;
    public static int viewIdLowerF = 2131362151;
    public static int viewIdLowerG = 2131362152;
    public static int viewIdLowerH = 2131362153;
    public static int viewIdLowerI = 2131362154;
    public static int viewIdLowerJ = 2131362155;
    public static int viewIdLowerK = 2131362156;
    public static int viewIdLowerL = 2131362157;
    public static int viewIdLowerM = 2131362158;
    public static int viewIdLowerN = 2131362159;
    public static int viewIdLowerO = 2131362160;
    public static int viewIdLowerP = 2131362161;
    public static int viewIdLowerQ = 2131362162;
    public static int viewIdLowerR = 2131362163;
    public static int viewIdLowerS = 2131362164;
    public static int viewIdLowerT = 2131362165;
    public static int viewIdLowerU = 2131362166;
    public static int viewIdLowerV = 2131362167;
    public static int viewIdLowerW = 2131362168;
    public static int viewIdLowerX = 2131362169;
    public static int viewIdLowerY = 2131362170;
    public static int viewIdLowerZ = 2131362171;
}
