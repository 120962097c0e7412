/*
 * The class holds no logic, only static constants: int[] tables of attribute ids, and int
 * constants that give positions inside some of those tables. The only link between members is that
 * STYLEABLE_n_INDEX_k is a position inside STYLEABLE_n, and it means nothing when used on any
 * other table. Every INDEX constant in the class is written in hex and equals the k in its own
 * name. Every non-empty table lists its ids in strictly ascending order. Inserting or removing an
 * id in a table shifts every later position that its INDEX constants or any literal index rely on,
 * so a table and its constants must be edited together.
 */
package app.res;

/**
 * Attribute id arrays for styled attributes. Each STYLEABLE_n_INDEX_k holds the
 * position k of an attribute inside the array STYLEABLE_n.
 */
public final class ResourceIds {
    /**
     * This table has 29 ids and no INDEX constants, so reads from it need literal positions 0 to
     * 28. As in every table here, the values rise strictly from first to last. So no id repeats
     * inside one table, and java.util.Arrays.binarySearch can find an id's position. The final
     * modifier fixes only the field's reference, not the elements. Every reader shares this one
     * instance, so the named positions hold only while no code writes into or reorders these
     * arrays.
     */
    public static final int[] STYLEABLE_1 = new int[]{2130968647, 2130968655, 2130968656, 2130968857, 2130968858,
            2130968859, 2130968860, 2130968861, 2130968862, 2130968900, 2130968925, 2130968926, 2130968959,
            2130969072, 2130969079, 2130969085, 2130969086, 2130969090, 2130969111, 2130969134, 2130969258,
            2130969379, 2130969437, 2130969456, 2130969457, 2130969575, 2130969579, 2130969713, 2130969726};
    /**
     * This table has one id at position 0. Any index of 1 or more throws
     * ArrayIndexOutOfBoundsException. STYLEABLE_40, STYLEABLE_65 and STYLEABLE_96 open with the
     * same id, but each is a separate array object, so == between any two of them is false even
     * where the values match.
     */
    public static final int[] STYLEABLE_2 = new int[]{16842931};
    /**
     * This table has one id, 16843071. The same id also sits inside STYLEABLE_25 at position 0,
     * STYLEABLE_35 at 11, STYLEABLE_125 at 3 and STYLEABLE_128 at 4. This is why a position found
     * in one table is never reused on another.
     */
    public static final int[] STYLEABLE_3 = new int[]{16843071};
    /**
     * This table has length zero, so it has no valid position. Any index into it throws
     * ArrayIndexOutOfBoundsException, and a loop over it runs zero times. No INDEX constant refers
     * to it.
     */
    public static final int[] STYLEABLE_4 = new int[0];
    /**
     * This table has six ids. Its first two, 2130968647 and 2130968655, are also the first two of
     * STYLEABLE_1. At position 2 the tables diverge (2130968794 here, 2130968656 there), so
     * positions from one cannot be used on the other past that point.
     */
    public static final int[] STYLEABLE_5 = new int[]{2130968647, 2130968655, 2130968794, 2130969072, 2130969579,
            2130969726};
    /**
     * This table has two ids and no named positions. Only positions 0 and 1 are valid.
     */
    public static final int[] STYLEABLE_6 = new int[]{2130968985, 2130969117};
    /**
     * This table has eight ids at positions 0 to 7, with no named positions. Any literal index
     * used on it depends on this order staying as it is.
     */
    public static final int[] STYLEABLE_7 = new int[]{16842994, 2130968709, 2130968710, 2130969247, 2130969248,
            2130969375, 2130969519, 2130969524};
    /**
     * This table holds the same six ids, in the same order, as STYLEABLE_116, but the two are
     * separate array objects. Arrays.equals on them returns true while == returns false.
     */
    public static final int[] STYLEABLE_8 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * The second id here, 16843161, is the first id of STYLEABLE_10 and the only id of
     * STYLEABLE_117. So the same id sits at position 1 here and at position 0 in those two tables.
     */
    public static final int[] STYLEABLE_9 = new int[]{16842960, 16843161};
    /**
     * This table has four ids at positions 0 to 3, with no named positions.
     */
    public static final int[] STYLEABLE_10 = new int[]{16843161, 16843849, 16843850, 16843851};
    /**
     * This table has eight ids at positions 0 to 7, and each position has its own constant below,
     * so every STYLEABLE_11_INDEX_k stays in bounds. For example, STYLEABLE_11_INDEX_3 is
     * 0x00000003, which reads 2130968959.
     */
    public static final int[] STYLEABLE_11 = new int[]{16842964, 16843919, 16844096, 2130968959, 2130968986,
            2130969237, 2130969238, 2130969562};
    /**
     * These hex literals are plain positions: 0x00000000 to 0x00000007 are 0 to 7, matching the
     * number after INDEX_ in each name.
     */
    public static final int STYLEABLE_11_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_11_INDEX_1 = 0x00000001;
    public static final int STYLEABLE_11_INDEX_2 = 0x00000002;
    public static final int STYLEABLE_11_INDEX_3 = 0x00000003;
    public static final int STYLEABLE_11_INDEX_4 = 0x00000004;
    public static final int STYLEABLE_11_INDEX_5 = 0x00000005;
    public static final int STYLEABLE_11_INDEX_6 = 0x00000006;
    public static final int STYLEABLE_11_INDEX_7 = 0x00000007;
    /**
     * This table has four ids and no named positions, unlike the tables just before and just after
     * it.
     */
    public static final int[] STYLEABLE_12 = new int[]{2130969556, 2130969557, 2130969559, 2130969560};
    /**
     * This table has three ids, each with a constant below. STYLEABLE_13_INDEX_2 is 2 and reads
     * the last id, 2130969234. Position 3 would be past the end of a length-3 array.
     */
    public static final int[] STYLEABLE_13 = new int[]{2130969232, 2130969233, 2130969234};
    public static final int STYLEABLE_13_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_13_INDEX_1 = 0x00000001;
    public static final int STYLEABLE_13_INDEX_2 = 0x00000002;
    /**
     * This table has four ids at positions 0 to 3, with no named positions.
     */
    public static final int[] STYLEABLE_14 = new int[]{16843033, 2130969547, 2130969711, 2130969712};
    /**
     * This table has four ids and no named positions. Its first id, 16843074, is not shared with
     * STYLEABLE_14, so the two tables have nothing in common at position 0.
     */
    public static final int[] STYLEABLE_15 = new int[]{16843074, 2130969707, 2130969708, 2130969709};
    /**
     * This table has seven ids and no named positions. Its first id, 16842804, also opens
     * STYLEABLE_17, STYLEABLE_26, STYLEABLE_81, STYLEABLE_126 and STYLEABLE_128. Sharing a first
     * id does not make tables interchangeable past position 0.
     */
    public static final int[] STYLEABLE_16 = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666,
            16843667};
    /**
     * This table has 22 ids at positions 0 to 21, with no named positions. The id 2130969048 sits
     * at position 16 here but at position 12 in STYLEABLE_123, where STYLEABLE_123_INDEX_12 names
     * it. This shows one id needing a different index per table.
     */
    public static final int[] STYLEABLE_17 = new int[]{16842804, 2130968641, 2130968642, 2130968643, 2130968644,
            2130968645, 2130968938, 2130968939, 2130968940, 2130968941, 2130968943, 2130968944, 2130968945,
            2130968946, 2130968963, 2130969017, 2130969048, 2130969057, 2130969161, 2130969240, 2130969627,
            2130969682};
    /**
     * This table has 127 ids at positions 0 to 126, making it the longest table in the class, and
     * it has no named positions. Any read from it relies on literal indexes. Adding or removing
     * one id moves every later entry by one place.
     */
    public static final int[] STYLEABLE_18 = new int[]{16842839, 16842926, 2130968578, 2130968579, 2130968580,
            2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588,
            2130968589, 2130968590, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597,
            2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605,
            2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968615, 2130968618, 2130968619,
            2130968620, 2130968621, 2130968640, 2130968684, 2130968702, 2130968703, 2130968704, 2130968705,
            2130968706, 2130968712, 2130968713, 2130968741, 2130968751, 2130968807, 2130968808, 2130968809,
            2130968811, 2130968812, 2130968813, 2130968814, 2130968831, 2130968833, 2130968844, 2130968872,
            2130968916, 2130968921, 2130968922, 2130968928, 2130968933, 2130968950, 2130968951, 2130968955,
            2130968956, 2130968958, 2130969085, 2130969104, 2130969243, 2130969244, 2130969245, 2130969246,
            2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256,
            2130969257, 2130969412, 2130969413, 2130969414, 2130969436, 2130969438, 2130969464, 2130969466,
            2130969467, 2130969468, 2130969492, 2130969497, 2130969499, 2130969500, 2130969535, 2130969536,
            2130969591, 2130969650, 2130969652, 2130969653, 2130969654, 2130969656, 2130969657, 2130969658,
            2130969659, 2130969670, 2130969671, 2130969728, 2130969729, 2130969731, 2130969732, 2130969785,
            2130969800, 2130969801, 2130969802, 2130969803, 2130969804, 2130969805, 2130969806, 2130969807,
            2130969808, 2130969809};
    /**
     * This table has twelve ids, and every position from 0 to 11 has a constant below. As a trace,
     * STYLEABLE_19_INDEX_10 is 0x0000000a, which is 10, and reads 2130969783. INDEX_11 reads the
     * last id, 2130969784.
     */
    public static final int[] STYLEABLE_19 = new int[]{2130968649, 2130968659, 2130968660, 2130968662, 2130968663,
            2130968664, 2130969087, 2130969088, 2130969324, 2130969386, 2130969783, 2130969784};
    /**
     * Positions above 9 are written in hex, so the 0x0000000a and 0x0000000b further down are
     * decimal 10 and 11. By contrast, 0x10 would be 16.
     */
    public static final int STYLEABLE_19_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_19_INDEX_1 = 0x00000001;
    public static final int STYLEABLE_19_INDEX_2 = 0x00000002;
    public static final int STYLEABLE_19_INDEX_3 = 0x00000003;
    public static final int STYLEABLE_19_INDEX_4 = 0x00000004;
    public static final int STYLEABLE_19_INDEX_5 = 0x00000005;
    public static final int STYLEABLE_19_INDEX_6 = 0x00000006;
    public static final int STYLEABLE_19_INDEX_7 = 0x00000007;
    public static final int STYLEABLE_19_INDEX_8 = 0x00000008;
    public static final int STYLEABLE_19_INDEX_9 = 0x00000009;
    public static final int STYLEABLE_19_INDEX_10 = 0x0000000a;
    public static final int STYLEABLE_19_INDEX_11 = 0x0000000b;
    /**
     * This table has nine ids. The constants below name only positions 1 to 8, so the id at
     * position 0, 16843065, is reached only by a literal 0. STYLEABLE_20_INDEX_8 is 8 and reads
     * the last id, 2130969745.
     */
    public static final int[] STYLEABLE_20 = new int[]{16843065, 2130969077, 2130969112, 2130969336, 2130969511,
            2130969513, 2130969740, 2130969743, 2130969745};
    /**
     * The first constant for this table is INDEX_1. Each constant is tied to its position by the
     * number in its name, not by the order in which it is declared.
     */
    public static final int STYLEABLE_20_INDEX_1 = 0x00000001;
    public static final int STYLEABLE_20_INDEX_2 = 0x00000002;
    public static final int STYLEABLE_20_INDEX_3 = 0x00000003;
    public static final int STYLEABLE_20_INDEX_4 = 0x00000004;
    public static final int STYLEABLE_20_INDEX_5 = 0x00000005;
    public static final int STYLEABLE_20_INDEX_6 = 0x00000006;
    public static final int STYLEABLE_20_INDEX_7 = 0x00000007;
    public static final int STYLEABLE_20_INDEX_8 = 0x00000008;
    /**
     * This table has twelve ids, all named below. Its last three ids, 2130969405, 2130969407 and
     * 2130969408, sit at positions 9 to 11 here, at 16 to 18 in STYLEABLE_23, and at 3 to 5 in
     * STYLEABLE_57. So the constant to use depends on which table is being read.
     */
    public static final int[] STYLEABLE_21 = new int[]{2130968657, 2130968959, 2130969003, 2130969004, 2130969005,
            2130969006, 2130969007, 2130969080, 2130969378, 2130969405, 2130969407, 2130969408};
    /**
     * As with STYLEABLE_19, INDEX_10 and INDEX_11 use the hex digits a and b. That makes these
     * twelve constants exactly 0 to 11.
     */
    public static final int STYLEABLE_21_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_21_INDEX_1 = 0x00000001;
    public static final int STYLEABLE_21_INDEX_2 = 0x00000002;
    public static final int STYLEABLE_21_INDEX_3 = 0x00000003;
    public static final int STYLEABLE_21_INDEX_4 = 0x00000004;
    public static final int STYLEABLE_21_INDEX_5 = 0x00000005;
    public static final int STYLEABLE_21_INDEX_6 = 0x00000006;
    public static final int STYLEABLE_21_INDEX_7 = 0x00000007;
    public static final int STYLEABLE_21_INDEX_8 = 0x00000008;
    public static final int STYLEABLE_21_INDEX_9 = 0x00000009;
    public static final int STYLEABLE_21_INDEX_10 = 0x0000000a;
    public static final int STYLEABLE_21_INDEX_11 = 0x0000000b;
    /**
     * This table has two ids, both named. STYLEABLE_22_INDEX_1 is 1 and reads 2130969128.
     */
    public static final int[] STYLEABLE_22 = new int[]{16843072, 2130969128};
    public static final int STYLEABLE_22_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_22_INDEX_1 = 0x00000001;
    /**
     * This table has 22 ids at positions 0 to 21. The constants below run from 0 to 20, so the
     * last id, 2130969507, has no named position. The id just before it, 2130969504, is named by
     * INDEX_20. Positions 13 to 19 hold, in order, the same seven ids as STYLEABLE_57.
     */
    public static final int[] STYLEABLE_23 = new int[]{16843039, 16843040, 16843840, 2130968657, 2130968671,
            2130968672, 2130968673, 2130968674, 2130968675, 2130968677, 2130968678, 2130968679, 2130969065,
            2130969281, 2130969282, 2130969283, 2130969405, 2130969407, 2130969408, 2130969411, 2130969504,
            2130969507};
    /**
     * Each constant's hex value equals the number in its name. For example, 0x00000010 is 16 and
     * reads 2130969405, and 0x00000014 is 20.
     */
    public static final int STYLEABLE_23_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_23_INDEX_1 = 0x00000001;
    public static final int STYLEABLE_23_INDEX_2 = 0x00000002;
    public static final int STYLEABLE_23_INDEX_3 = 0x00000003;
    public static final int STYLEABLE_23_INDEX_4 = 0x00000004;
    public static final int STYLEABLE_23_INDEX_5 = 0x00000005;
    public static final int STYLEABLE_23_INDEX_6 = 0x00000006;
    public static final int STYLEABLE_23_INDEX_7 = 0x00000007;
    public static final int STYLEABLE_23_INDEX_8 = 0x00000008;
    public static final int STYLEABLE_23_INDEX_9 = 0x00000009;
    public static final int STYLEABLE_23_INDEX_10 = 0x0000000a;
    public static final int STYLEABLE_23_INDEX_11 = 0x0000000b;
    public static final int STYLEABLE_23_INDEX_12 = 0x0000000c;
    public static final int STYLEABLE_23_INDEX_13 = 0x0000000d;
    public static final int STYLEABLE_23_INDEX_14 = 0x0000000e;
    public static final int STYLEABLE_23_INDEX_15 = 0x0000000f;
    public static final int STYLEABLE_23_INDEX_16 = 0x00000010;
    public static final int STYLEABLE_23_INDEX_17 = 0x00000011;
    public static final int STYLEABLE_23_INDEX_18 = 0x00000012;
    public static final int STYLEABLE_23_INDEX_19 = 0x00000013;
    public static final int STYLEABLE_23_INDEX_20 = 0x00000014;
    /**
     * This table has one id at position 0, with no named position.
     */
    public static final int[] STYLEABLE_24 = new int[]{2130968625};
    /**
     * This table has 13 ids. Only position 3, which holds id 2130968718, has a named constant
     * below. Any other position needs a literal index.
     */
    public static final int[] STYLEABLE_25 = new int[]{16843071, 16843072, 2130968717, 2130968718, 2130968719,
            2130968721, 2130968722, 2130968723, 2130968863, 2130968864, 2130968866, 2130968867, 2130968869};
    public static final int STYLEABLE_25_INDEX_3 = 0x00000003;
    /**
     * This table has 42 ids at positions 0 to 41. The named positions below skip 2 and 38, which
     * hold 16842904 and 2130969507. Position 37, which holds 2130969504, is named.
     */
    public static final int[] STYLEABLE_26 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087,
            16843237, 2130968744, 2130968745, 2130968749, 2130968750, 2130968752, 2130968753, 2130968754,
            2130968756, 2130968757, 2130968758, 2130968759, 2130968760, 2130968761, 2130968762, 2130968767,
            2130968768, 2130968769, 2130968771, 2130968787, 2130968788, 2130968789, 2130968790, 2130968791,
            2130968792, 2130968793, 2130968975, 2130969078, 2130969091, 2130969096, 2130969479, 2130969504,
            2130969507, 2130969515, 2130969672, 2130969688};
    /**
     * The constants go from INDEX_1 straight to INDEX_3. Position 2 is reachable only through a
     * literal index.
     */
    public static final int STYLEABLE_26_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_26_INDEX_1 = 0x00000001;
    public static final int STYLEABLE_26_INDEX_3 = 0x00000003;
    public static final int STYLEABLE_26_INDEX_4 = 0x00000004;
    public static final int STYLEABLE_26_INDEX_5 = 0x00000005;
    public static final int STYLEABLE_26_INDEX_6 = 0x00000006;
    public static final int STYLEABLE_26_INDEX_7 = 0x00000007;
    public static final int STYLEABLE_26_INDEX_8 = 0x00000008;
    public static final int STYLEABLE_26_INDEX_9 = 0x00000009;
    public static final int STYLEABLE_26_INDEX_10 = 0x0000000a;
    public static final int STYLEABLE_26_INDEX_11 = 0x0000000b;
    public static final int STYLEABLE_26_INDEX_12 = 0x0000000c;
    public static final int STYLEABLE_26_INDEX_13 = 0x0000000d;
    public static final int STYLEABLE_26_INDEX_14 = 0x0000000e;
    public static final int STYLEABLE_26_INDEX_15 = 0x0000000f;
    public static final int STYLEABLE_26_INDEX_16 = 0x00000010;
    public static final int STYLEABLE_26_INDEX_17 = 0x00000011;
    public static final int STYLEABLE_26_INDEX_18 = 0x00000012;
    public static final int STYLEABLE_26_INDEX_19 = 0x00000013;
    public static final int STYLEABLE_26_INDEX_20 = 0x00000014;
    public static final int STYLEABLE_26_INDEX_21 = 0x00000015;
    public static final int STYLEABLE_26_INDEX_22 = 0x00000016;
    public static final int STYLEABLE_26_INDEX_23 = 0x00000017;
    public static final int STYLEABLE_26_INDEX_24 = 0x00000018;
    public static final int STYLEABLE_26_INDEX_25 = 0x00000019;
    public static final int STYLEABLE_26_INDEX_26 = 0x0000001a;
    public static final int STYLEABLE_26_INDEX_27 = 0x0000001b;
    public static final int STYLEABLE_26_INDEX_28 = 0x0000001c;
    public static final int STYLEABLE_26_INDEX_29 = 0x0000001d;
    public static final int STYLEABLE_26_INDEX_30 = 0x0000001e;
    public static final int STYLEABLE_26_INDEX_31 = 0x0000001f;
    public static final int STYLEABLE_26_INDEX_32 = 0x00000020;
    public static final int STYLEABLE_26_INDEX_33 = 0x00000021;
    public static final int STYLEABLE_26_INDEX_34 = 0x00000022;
    public static final int STYLEABLE_26_INDEX_35 = 0x00000023;
    public static final int STYLEABLE_26_INDEX_36 = 0x00000024;
    public static final int STYLEABLE_26_INDEX_37 = 0x00000025;
    /**
     * After INDEX_37 comes INDEX_39, which is 0x27 or 39. INDEX_41 is 0x29 or 41, the last
     * position of this 42-element table, so it reads 2130969688.
     */
    public static final int STYLEABLE_26_INDEX_39 = 0x00000027;
    public static final int STYLEABLE_26_INDEX_40 = 0x00000028;
    public static final int STYLEABLE_26_INDEX_41 = 0x00000029;
    /**
     * This table has seven ids, all named. Its ids 2130969501 and 2130969527 sit at positions 4
     * and 6 here, but at 1 and 2 in STYLEABLE_72.
     */
    public static final int[] STYLEABLE_27 = new int[]{2130968743, 2130968763, 2130968764, 2130968765, 2130969501,
            2130969525, 2130969527};
    public static final int STYLEABLE_27_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_27_INDEX_1 = 0x00000001;
    public static final int STYLEABLE_27_INDEX_2 = 0x00000002;
    public static final int STYLEABLE_27_INDEX_3 = 0x00000003;
    public static final int STYLEABLE_27_INDEX_4 = 0x00000004;
    public static final int STYLEABLE_27_INDEX_5 = 0x00000005;
    public static final int STYLEABLE_27_INDEX_6 = 0x00000006;
    /**
     * This table has three ids, all named. STYLEABLE_28_INDEX_2 is 2 and reads the last valid
     * position. An index of 3 would throw.
     */
    public static final int[] STYLEABLE_28 = new int[]{2130969113, 2130969115, 2130969116};
    public static final int STYLEABLE_28_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_28_INDEX_1 = 0x00000001;
    public static final int STYLEABLE_28_INDEX_2 = 0x00000002;
    /**
     * This table has two ids, both named, at positions 0 and 1.
     */
    public static final int[] STYLEABLE_29 = new int[]{2130968783, 2130968786};
    public static final int STYLEABLE_29_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_29_INDEX_1 = 0x00000001;
    /**
     * This table has three ids, all named. Its middle id, 2130969312, is the only id of
     * STYLEABLE_102, where it sits at position 0 instead of 1.
     */
    public static final int[] STYLEABLE_30 = new int[]{2130968784, 2130969312, 2130969502};
    public static final int STYLEABLE_30_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_30_INDEX_1 = 0x00000001;
    public static final int STYLEABLE_30_INDEX_2 = 0x00000002;
    /**
     * This table has 23 ids, and every position from 0 to 22 is named below. STYLEABLE_31_INDEX_22
     * is 0x16, which is 22, and reads the last id, 2130969727.
     */
    public static final int[] STYLEABLE_31 = new int[]{2130968798, 2130968799, 2130968800, 2130968870, 2130968988,
            2130968989, 2130968990, 2130968991, 2130968992, 2130968993, 2130968994, 2130968995, 2130969002,
            2130969059, 2130969327, 2130969487, 2130969489, 2130969563, 2130969713, 2130969715, 2130969716,
            2130969723, 2130969727};
    public static final int STYLEABLE_31_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_31_INDEX_1 = 0x00000001;
    public static final int STYLEABLE_31_INDEX_2 = 0x00000002;
    public static final int STYLEABLE_31_INDEX_3 = 0x00000003;
    public static final int STYLEABLE_31_INDEX_4 = 0x00000004;
    public static final int STYLEABLE_31_INDEX_5 = 0x00000005;
    public static final int STYLEABLE_31_INDEX_6 = 0x00000006;
    public static final int STYLEABLE_31_INDEX_7 = 0x00000007;
    public static final int STYLEABLE_31_INDEX_8 = 0x00000008;
    public static final int STYLEABLE_31_INDEX_9 = 0x00000009;
    public static final int STYLEABLE_31_INDEX_10 = 0x0000000a;
    public static final int STYLEABLE_31_INDEX_11 = 0x0000000b;
    public static final int STYLEABLE_31_INDEX_12 = 0x0000000c;
    public static final int STYLEABLE_31_INDEX_13 = 0x0000000d;
    public static final int STYLEABLE_31_INDEX_14 = 0x0000000e;
    public static final int STYLEABLE_31_INDEX_15 = 0x0000000f;
    public static final int STYLEABLE_31_INDEX_16 = 0x00000010;
    public static final int STYLEABLE_31_INDEX_17 = 0x00000011;
    public static final int STYLEABLE_31_INDEX_18 = 0x00000012;
    public static final int STYLEABLE_31_INDEX_19 = 0x00000013;
    public static final int STYLEABLE_31_INDEX_20 = 0x00000014;
    public static final int STYLEABLE_31_INDEX_21 = 0x00000015;
    public static final int STYLEABLE_31_INDEX_22 = 0x00000016;
    /**
     * This table has two ids, both named.
     */
    public static final int[] STYLEABLE_32 = new int[]{2130969170, 2130969171};
    public static final int STYLEABLE_32_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_32_INDEX_1 = 0x00000001;
    /**
     * This table has five ids at positions 0 to 4, with no named positions.
     */
    public static final int[] STYLEABLE_33 = new int[]{16843173, 16843551, 16844359, 2130968626, 2130969157};
    /**
     * This table has four ids at positions 0 to 3, with no named positions.
     */
    public static final int[] STYLEABLE_34 = new int[]{16843015, 2130968707, 2130968714, 2130968715};
    /**
     * This table has 124 ids and no named positions. Compared with STYLEABLE_38, it lacks 16843189
     * and 16843190 right after 16843072. From that point on its positions trail by two: 2130968630
     * is at position 27 here and at 29 in STYLEABLE_38.
     */
    public static final int[] STYLEABLE_35 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999,
            16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553,
            16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770,
            16843840, 2130968630, 2130968631, 2130968666, 2130968667, 2130968668, 2130968736, 2130968852,
            2130968853, 2130968937, 2130969028, 2130969029, 2130969030, 2130969031, 2130969032, 2130969033,
            2130969034, 2130969035, 2130969036, 2130969037, 2130969038, 2130969039, 2130969040, 2130969042,
            2130969043, 2130969044, 2130969045, 2130969046, 2130969068, 2130969172, 2130969173, 2130969174,
            2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182,
            2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190,
            2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198,
            2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206,
            2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214,
            2130969215, 2130969216, 2130969217, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223,
            2130969224, 2130969225, 2130969226, 2130969227, 2130969230, 2130969235, 2130969369, 2130969370,
            2130969420, 2130969428, 2130969434, 2130969458, 2130969459, 2130969460, 2130969748, 2130969750,
            2130969752, 2130969790};
    /**
     * This table has 115 ids and no named positions. It shares long runs of ids with STYLEABLE_35,
     * STYLEABLE_38 and STYLEABLE_63, but the entries between those runs differ, so positions do
     * not line up across these tables.
     */
    public static final int[] STYLEABLE_36 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969,
            16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040,
            16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968666,
            2130968667, 2130968668, 2130968736, 2130968775, 2130968776, 2130968777, 2130968778, 2130968779,
            2130968849, 2130968852, 2130968853, 2130969028, 2130969029, 2130969030, 2130969031, 2130969032,
            2130969033, 2130969034, 2130969035, 2130969036, 2130969037, 2130969038, 2130969039, 2130969040,
            2130969042, 2130969043, 2130969044, 2130969045, 2130969046, 2130969068, 2130969164, 2130969172,
            2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180,
            2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188,
            2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196,
            2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204,
            2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212,
            2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969219, 2130969220, 2130969221,
            2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969230, 2130969231,
            2130969235};
    /**
     * This table has two ids and no named positions.
     */
    public static final int[] STYLEABLE_37 = new int[]{2130968855, 2130969433};
    /**
     * This table has 122 ids and no named positions. Within its run from 2130969172 to 2130969212
     * it skips 2130969190, and after that run it skips 2130969213, while STYLEABLE_35 has both. So
     * its later positions shift again relative to that table.
     */
    public static final int[] STYLEABLE_38 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999,
            16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551,
            16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701,
            16843702, 16843770, 16843840, 2130968630, 2130968631, 2130968666, 2130968667, 2130968668, 2130968736,
            2130968848, 2130968852, 2130968853, 2130968915, 2130968937, 2130969028, 2130969029, 2130969030,
            2130969031, 2130969032, 2130969033, 2130969034, 2130969035, 2130969036, 2130969037, 2130969038,
            2130969039, 2130969040, 2130969042, 2130969043, 2130969044, 2130969045, 2130969046, 2130969068,
            2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179,
            2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187,
            2130969188, 2130969189, 2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196,
            2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204,
            2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212,
            2130969214, 2130969215, 2130969216, 2130969217, 2130969219, 2130969220, 2130969221, 2130969222,
            2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969230, 2130969235, 2130969369,
            2130969370, 2130969420, 2130969428, 2130969434, 2130969460, 2130969750, 2130969752};
    /**
     * This table has two ids and no named positions.
     */
    public static final int[] STYLEABLE_39 = new int[]{2130969156, 2130969561};
    /**
     * This table has seven ids and no named positions. Its first id is the same one that
     * STYLEABLE_2 holds alone.
     */
    public static final int[] STYLEABLE_40 = new int[]{16842931, 2130969167, 2130969168, 2130969169, 2130969218,
            2130969228, 2130969229};
    /**
     * This table has eleven ids at positions 0 to 10, with no named positions.
     */
    public static final int[] STYLEABLE_41 = new int[]{2130968638, 2130968894, 2130968895, 2130968896, 2130968897,
            2130968898, 2130968899, 2130968901, 2130968902, 2130968903, 2130969333};
    /**
     * This table has eight ids at positions 0 to 7, with no named positions.
     */
    public static final int[] STYLEABLE_42 = new int[]{2130968636, 2130968637, 2130968665, 2130968806, 2130968942,
            2130969063, 2130969534, 2130969695};
    /**
     * This table has one id, 2130968959. The same id sits at position 1 in STYLEABLE_21 and
     * STYLEABLE_44, at 3 in STYLEABLE_11, and at 4 in STYLEABLE_46.
     */
    public static final int[] STYLEABLE_43 = new int[]{2130968959};
    /**
     * This table has six ids. The constants below name positions 0 and 2 to 5 but not 1, which
     * holds 2130968959.
     */
    public static final int[] STYLEABLE_44 = new int[]{2130968797, 2130968959, 2130968996, 2130969078, 2130969515,
            2130969521};
    public static final int STYLEABLE_44_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_44_INDEX_2 = 0x00000002;
    public static final int STYLEABLE_44_INDEX_3 = 0x00000003;
    public static final int STYLEABLE_44_INDEX_4 = 0x00000004;
    public static final int STYLEABLE_44_INDEX_5 = 0x00000005;
    /**
     * This table has two ids, both named. STYLEABLE_47 holds only the first of them, so both
     * tables read 2130968669 at position 0.
     */
    public static final int[] STYLEABLE_45 = new int[]{2130968669, 2130968670};
    public static final int STYLEABLE_45_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_45_INDEX_1 = 0x00000001;
    /**
     * This table has 17 ids at positions 0 to 16. Positions 0 to 12, 15 and 16 are named below.
     * Positions 13 and 14, which hold 2130969504 and 2130969507, are not named.
     */
    public static final int[] STYLEABLE_46 = new int[]{16842766, 2130968657, 2130968658, 2130968683, 2130968959,
            2130968975, 2130969008, 2130969009, 2130969078, 2130969089, 2130969326, 2130969454, 2130969479,
            2130969504, 2130969507, 2130969515, 2130969776};
    public static final int STYLEABLE_46_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_46_INDEX_1 = 0x00000001;
    public static final int STYLEABLE_46_INDEX_2 = 0x00000002;
    public static final int STYLEABLE_46_INDEX_3 = 0x00000003;
    public static final int STYLEABLE_46_INDEX_4 = 0x00000004;
    public static final int STYLEABLE_46_INDEX_5 = 0x00000005;
    public static final int STYLEABLE_46_INDEX_6 = 0x00000006;
    public static final int STYLEABLE_46_INDEX_7 = 0x00000007;
    public static final int STYLEABLE_46_INDEX_8 = 0x00000008;
    public static final int STYLEABLE_46_INDEX_9 = 0x00000009;
    public static final int STYLEABLE_46_INDEX_10 = 0x0000000a;
    public static final int STYLEABLE_46_INDEX_11 = 0x0000000b;
    public static final int STYLEABLE_46_INDEX_12 = 0x0000000c;
    /**
     * The constants jump from INDEX_12 to INDEX_15. INDEX_16 is 0x10, which is 16, and reads the
     * last id, 2130969776.
     */
    public static final int STYLEABLE_46_INDEX_15 = 0x0000000f;
    public static final int STYLEABLE_46_INDEX_16 = 0x00000010;
    /**
     * This table has one id, named at position 0.
     */
    public static final int[] STYLEABLE_47 = new int[]{2130968669};
    public static final int STYLEABLE_47_INDEX_0 = 0x00000000;
    /**
     * This table has two ids, both named.
     */
    public static final int[] STYLEABLE_48 = new int[]{2130969145, 2130969241};
    public static final int STYLEABLE_48_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_48_INDEX_1 = 0x00000001;
    /**
     * This table has seven consecutive ids, 2130969049 to 2130969055, with no named positions.
     */
    public static final int[] STYLEABLE_49 = new int[]{2130969049, 2130969050, 2130969051, 2130969052, 2130969053,
            2130969054, 2130969055};
    /**
     * This table has ten ids at positions 0 to 9, with no named positions.
     */
    public static final int[] STYLEABLE_50 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969047,
            2130969056, 2130969057, 2130969058, 2130969757};
    /**
     * This table has three ids, all named. STYLEABLE_51_INDEX_2 reads 2130969060.
     */
    public static final int[] STYLEABLE_51 = new int[]{16843017, 16843264, 2130969060};
    public static final int STYLEABLE_51_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_51_INDEX_1 = 0x00000001;
    public static final int STYLEABLE_51_INDEX_2 = 0x00000002;
    /**
     * This table has three ids. STYLEABLE_53 drops the middle one, so 16842961 sits at position 2
     * here and at 1 there.
     */
    public static final int[] STYLEABLE_52 = new int[]{16842755, 16842960, 16842961};
    public static final int[] STYLEABLE_53 = new int[]{16842755, 16842961};
    /**
     * This table has twelve ids at positions 0 to 11, with no named positions.
     */
    public static final int[] STYLEABLE_54 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172,
            16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    /**
     * This table has two ids and no named positions.
     */
    public static final int[] STYLEABLE_55 = new int[]{16843173, 16844052};
    /**
     * This table has 14 ids at positions 0 to 13, with no named positions.
     */
    public static final int[] STYLEABLE_56 = new int[]{2130968628, 2130968680, 2130968701, 2130968871, 2130968891,
            2130969105, 2130969106, 2130969107, 2130969108, 2130969398, 2130969481, 2130969482, 2130969483,
            2130969792};
    /**
     * This table has seven ids that match, in order, positions 13 to 19 of STYLEABLE_23. Only
     * positions 3 to 5 are named below. So STYLEABLE_57_INDEX_3, which is 3, reads 2130969405,
     * while STYLEABLE_23 reads that same id through STYLEABLE_23_INDEX_16.
     */
    public static final int[] STYLEABLE_57 = new int[]{2130969281, 2130969282, 2130969283, 2130969405, 2130969407,
            2130969408, 2130969411};
    public static final int STYLEABLE_57_INDEX_3 = 0x00000003;
    public static final int STYLEABLE_57_INDEX_4 = 0x00000004;
    public static final int STYLEABLE_57_INDEX_5 = 0x00000005;
    /**
     * This table has 19 ids and no named positions. Its first ten ids are the consecutive run
     * 16843551 to 16843560.
     */
    public static final int[] STYLEABLE_58 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
            16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968893, 2130969062, 2130969369,
            2130969371, 2130969748, 2130969750, 2130969752};
    /**
     * STYLEABLE_59 and STYLEABLE_61 each hold 21 ids and agree on the first 16. This table ends
     * with 2130969794 to 2130969798, while STYLEABLE_61 ends with 2130969793 to 2130969797. So
     * 2130969794 is at position 16 here and at 17 there.
     */
    public static final int[] STYLEABLE_59 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558,
            16843559, 16843560, 16843770, 16843840, 2130968893, 2130969062, 2130969369, 2130969371, 2130969750,
            2130969752, 2130969794, 2130969795, 2130969796, 2130969797, 2130969798};
    /**
     * This table has twelve ids and no named positions.
     */
    public static final int[] STYLEABLE_60 = new int[]{2130968893, 2130968937, 2130969062, 2130969154, 2130969371,
            2130969420, 2130969422, 2130969423, 2130969424, 2130969425, 2130969528, 2130969750};
    /**
     * This table has 21 ids and no named positions. From position 16 onward its entries are offset
     * by one from STYLEABLE_59.
     */
    public static final int[] STYLEABLE_61 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558,
            16843559, 16843560, 16843770, 16843840, 2130968893, 2130969062, 2130969369, 2130969371, 2130969750,
            2130969752, 2130969793, 2130969794, 2130969795, 2130969796, 2130969797};
    /**
     * This table has 13 ids and no named positions.
     */
    public static final int[] STYLEABLE_62 = new int[]{2130969062, 2130969371, 2130969372, 2130969373, 2130969388,
            2130969390, 2130969391, 2130969754, 2130969755, 2130969756, 2130969787, 2130969788, 2130969789};
    /**
     * This table has no named positions. Unlike STYLEABLE_35 and STYLEABLE_38, it skips 2130969206
     * in its run starting at 2130969172, so positions in that run differ from both.
     */
    public static final int[] STYLEABLE_63 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001,
            16843002, 16843701, 16843702, 2130968666, 2130968667, 2130968668, 2130968736, 2130968852, 2130968853,
            2130969068, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178,
            2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186,
            2130969187, 2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194,
            2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202,
            2130969203, 2130969204, 2130969205, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211,
            2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969219, 2130969220,
            2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969230,
            2130969235, 2130969325, 2130969329, 2130969335, 2130969339};
    /**
     * This table has nine ids and no named positions.
     */
    public static final int[] STYLEABLE_64 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130968926,
            2130968931, 2130969330, 2130969514};
    /**
     * This table has four ids and no named positions. It opens with the same id as STYLEABLE_2.
     */
    public static final int[] STYLEABLE_65 = new int[]{16842931, 16842996, 16842997, 16843137};
    /**
     * This table has two ids, both named.
     */
    public static final int[] STYLEABLE_66 = new int[]{2130969110, 2130969114};
    public static final int STYLEABLE_66_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_66_INDEX_1 = 0x00000001;
    /**
     * This table has two ids and no named positions.
     */
    public static final int[] STYLEABLE_67 = new int[]{16843436, 16843437};
    /**
     * This table has four ids and no named positions.
     */
    public static final int[] STYLEABLE_68 = new int[]{2130968650, 2130968651, 2130968652, 2130968653};
    /**
     * This table has six consecutive ids and no named positions.
     */
    public static final int[] STYLEABLE_69 = new int[]{2130969284, 2130969285, 2130969286, 2130969287, 2130969288,
            2130969289};
    /**
     * This table has three ids, all named.
     */
    public static final int[] STYLEABLE_70 = new int[]{16843296, 2130969522, 2130969523};
    public static final int STYLEABLE_70_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_70_INDEX_1 = 0x00000001;
    public static final int STYLEABLE_70_INDEX_2 = 0x00000002;
    /**
     * This table has 21 ids at positions 0 to 20. Positions 0 to 16, 19 and 20 are named.
     * Positions 17 and 18, which hold 2130969504 and 2130969507, are not named.
     */
    public static final int[] STYLEABLE_71 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237,
            2130968657, 2130968658, 2130968879, 2130968959, 2130969090, 2130969092, 2130969093, 2130969094,
            2130969097, 2130969098, 2130969479, 2130969504, 2130969507, 2130969564, 2130969567};
    public static final int STYLEABLE_71_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_71_INDEX_1 = 0x00000001;
    public static final int STYLEABLE_71_INDEX_2 = 0x00000002;
    public static final int STYLEABLE_71_INDEX_3 = 0x00000003;
    public static final int STYLEABLE_71_INDEX_4 = 0x00000004;
    public static final int STYLEABLE_71_INDEX_5 = 0x00000005;
    public static final int STYLEABLE_71_INDEX_6 = 0x00000006;
    public static final int STYLEABLE_71_INDEX_7 = 0x00000007;
    public static final int STYLEABLE_71_INDEX_8 = 0x00000008;
    public static final int STYLEABLE_71_INDEX_9 = 0x00000009;
    public static final int STYLEABLE_71_INDEX_10 = 0x0000000a;
    public static final int STYLEABLE_71_INDEX_11 = 0x0000000b;
    public static final int STYLEABLE_71_INDEX_12 = 0x0000000c;
    public static final int STYLEABLE_71_INDEX_13 = 0x0000000d;
    public static final int STYLEABLE_71_INDEX_14 = 0x0000000e;
    public static final int STYLEABLE_71_INDEX_15 = 0x0000000f;
    public static final int STYLEABLE_71_INDEX_16 = 0x00000010;
    /**
     * After INDEX_16 the next constant is INDEX_19, which is 0x13 or 19 and reads 2130969564.
     * INDEX_20 is 0x14 and reads the last id, 2130969567.
     */
    public static final int STYLEABLE_71_INDEX_19 = 0x00000013;
    public static final int STYLEABLE_71_INDEX_20 = 0x00000014;
    /**
     * This table has three ids, all named.
     */
    public static final int[] STYLEABLE_72 = new int[]{2130968742, 2130969501, 2130969527};
    public static final int STYLEABLE_72_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_72_INDEX_1 = 0x00000001;
    public static final int STYLEABLE_72_INDEX_2 = 0x00000002;
    /**
     * This table has ten ids. Positions 1 to 4 and 6 to 9 are named. Position 0 (16843277) and
     * position 5 (2130969385) are not named.
     */
    public static final int[] STYLEABLE_73 = new int[]{16843277, 2130968904, 2130968905, 2130968906, 2130968907,
            2130969385, 2130969465, 2130969810, 2130969811, 2130969812};
    public static final int STYLEABLE_73_INDEX_1 = 0x00000001;
    public static final int STYLEABLE_73_INDEX_2 = 0x00000002;
    public static final int STYLEABLE_73_INDEX_3 = 0x00000003;
    public static final int STYLEABLE_73_INDEX_4 = 0x00000004;
    /**
     * The constants resume at INDEX_6 after INDEX_4. INDEX_9 is 9 and reads the last id,
     * 2130969812.
     */
    public static final int STYLEABLE_73_INDEX_6 = 0x00000006;
    public static final int STYLEABLE_73_INDEX_7 = 0x00000007;
    public static final int STYLEABLE_73_INDEX_8 = 0x00000008;
    public static final int STYLEABLE_73_INDEX_9 = 0x00000009;
    /**
     * This table has ten ids, all named. Its first four ids are positions 1 to 4 of STYLEABLE_71.
     * So STYLEABLE_74_INDEX_0 and STYLEABLE_71_INDEX_1 read the same id, each from its own table.
     */
    public static final int[] STYLEABLE_74 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969126,
            2130969138, 2130969139, 2130969146, 2130969147, 2130969151};
    public static final int STYLEABLE_74_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_74_INDEX_1 = 0x00000001;
    public static final int STYLEABLE_74_INDEX_2 = 0x00000002;
    public static final int STYLEABLE_74_INDEX_3 = 0x00000003;
    public static final int STYLEABLE_74_INDEX_4 = 0x00000004;
    public static final int STYLEABLE_74_INDEX_5 = 0x00000005;
    public static final int STYLEABLE_74_INDEX_6 = 0x00000006;
    public static final int STYLEABLE_74_INDEX_7 = 0x00000007;
    public static final int STYLEABLE_74_INDEX_8 = 0x00000008;
    public static final int STYLEABLE_74_INDEX_9 = 0x00000009;
    /**
     * This table has 13 ids. Positions 0 to 7, 11 and 12 are named. Positions 8, 9 and 10, which
     * hold 2130969504, 2130969507 and 2130969558, are not named.
     */
    public static final int[] STYLEABLE_75 = new int[]{16843237, 2130968720, 2130968744, 2130968746, 2130968747,
            2130968748, 2130968749, 2130969479, 2130969504, 2130969507, 2130969558, 2130969564, 2130969567};
    public static final int STYLEABLE_75_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_75_INDEX_1 = 0x00000001;
    public static final int STYLEABLE_75_INDEX_2 = 0x00000002;
    public static final int STYLEABLE_75_INDEX_3 = 0x00000003;
    public static final int STYLEABLE_75_INDEX_4 = 0x00000004;
    public static final int STYLEABLE_75_INDEX_5 = 0x00000005;
    public static final int STYLEABLE_75_INDEX_6 = 0x00000006;
    public static final int STYLEABLE_75_INDEX_7 = 0x00000007;
    /**
     * INDEX_11 (0x0b) and INDEX_12 (0x0c) read 2130969564 and 2130969567. STYLEABLE_71 names the
     * same pair at 19 and 20, and STYLEABLE_110 names it at 9 and 10.
     */
    public static final int STYLEABLE_75_INDEX_11 = 0x0000000b;
    public static final int STYLEABLE_75_INDEX_12 = 0x0000000c;
    /**
     * This table has three ids, all named. The id 2130969777 is at position 2 here, at 1 in
     * STYLEABLE_78 and at 0 in STYLEABLE_120, and each table names it with its own constant.
     */
    public static final int[] STYLEABLE_76 = new int[]{2130968714, 2130968735, 2130969777};
    public static final int STYLEABLE_76_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_76_INDEX_1 = 0x00000001;
    public static final int STYLEABLE_76_INDEX_2 = 0x00000002;
    /**
     * This table has five ids. Positions 0 to 3 are named, while position 4, which holds
     * 2130969162, is not.
     */
    public static final int[] STYLEABLE_77 = new int[]{2130968927, 2130968929, 2130968930, 2130968932, 2130969162};
    public static final int STYLEABLE_77_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_77_INDEX_1 = 0x00000001;
    public static final int STYLEABLE_77_INDEX_2 = 0x00000002;
    public static final int STYLEABLE_77_INDEX_3 = 0x00000003;
    /**
     * This table has two ids, both named. It is STYLEABLE_76 without its middle id, so 2130969777
     * moves from position 2 to position 1.
     */
    public static final int[] STYLEABLE_78 = new int[]{2130968714, 2130969777};
    public static final int STYLEABLE_78_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_78_INDEX_1 = 0x00000001;
    /**
     * This table holds just the pair 2130969504 and 2130969507, and names both. Larger tables that
     * contain the same pair, such as STYLEABLE_46, STYLEABLE_71, STYLEABLE_96, STYLEABLE_110 and
     * STYLEABLE_125, declare no constants for its positions.
     */
    public static final int[] STYLEABLE_79 = new int[]{2130969504, 2130969507};
    public static final int STYLEABLE_79_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_79_INDEX_1 = 0x00000001;
    /**
     * STYLEABLE_80 and STYLEABLE_81 differ only at position 0, which holds 16843958 here and
     * 16842804 there. Positions 1 and 2 hold the same ids in both, so each table's INDEX_1 and
     * INDEX_2 read equal values from either table.
     */
    public static final int[] STYLEABLE_80 = new int[]{16843958, 16844159, 2130969240};
    public static final int STYLEABLE_80_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_80_INDEX_1 = 0x00000001;
    public static final int STYLEABLE_80_INDEX_2 = 0x00000002;
    public static final int[] STYLEABLE_81 = new int[]{16842804, 16844159, 2130969240};
    public static final int STYLEABLE_81_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_81_INDEX_1 = 0x00000001;
    public static final int STYLEABLE_81_INDEX_2 = 0x00000002;
    /**
     * This table has two ids, both named.
     */
    public static final int[] STYLEABLE_82 = new int[]{2130968785, 2130969155};
    public static final int STYLEABLE_82_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_82_INDEX_1 = 0x00000001;
    /**
     * This table has five ids, all named. Its middle id, 2130969378, is read here with
     * STYLEABLE_83_INDEX_2 and in STYLEABLE_21 at position 8.
     */
    public static final int[] STYLEABLE_83 = new int[]{2130969259, 2130969261, 2130969378, 2130969576, 2130969714};
    public static final int STYLEABLE_83_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_83_INDEX_1 = 0x00000001;
    public static final int STYLEABLE_83_INDEX_2 = 0x00000002;
    public static final int STYLEABLE_83_INDEX_3 = 0x00000003;
    public static final int STYLEABLE_83_INDEX_4 = 0x00000004;
    /**
     * This table has six ids and no named positions.
     */
    public static final int[] STYLEABLE_84 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    /**
     * This table has 23 ids and no named positions. The first four ids of STYLEABLE_84 appear here
     * too, but at positions 1, 2, 4 and 5 rather than 0 to 3.
     */
    public static final int[] STYLEABLE_85 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230,
            16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611,
            2130968613, 2130968627, 2130968856, 2130969097, 2130969098, 2130969387, 2130969512, 2130969734};
    /**
     * This table has nine ids and no named positions.
     */
    public static final int[] STYLEABLE_86 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056,
            16843057, 2130969453, 2130969569};
    /**
     * This table has six consecutive ids and no named positions.
     */
    public static final int[] STYLEABLE_87 = new int[]{2130969340, 2130969341, 2130969342, 2130969343, 2130969344,
            2130969345};
    /**
     * This table has ten ids and no named positions.
     */
    public static final int[] STYLEABLE_88 = new int[]{2130968630, 2130968631, 2130968937, 2130969368, 2130969370,
            2130969420, 2130969458, 2130969459, 2130969460, 2130969750};
    /**
     * This table has two ids and no named positions.
     */
    public static final int[] STYLEABLE_89 = new int[]{2130969389, 2130969392};
    /**
     * This table has six ids and no named positions.
     */
    public static final int[] STYLEABLE_90 = new int[]{2130968634, 2130968892, 2130969164, 2130969346, 2130969369,
            2130969516};
    /**
     * This table has two ids and no named positions.
     */
    public static final int[] STYLEABLE_91 = new int[]{2130968908, 2130969165};
    /**
     * This table has three consecutive ids and no named positions.
     */
    public static final int[] STYLEABLE_92 = new int[]{2130969624, 2130969625, 2130969626};
    /**
     * This table has five ids, all named. STYLEABLE_93_INDEX_4 reads the last id, 2130969504.
     */
    public static final int[] STYLEABLE_93 = new int[]{16843093, 16843097, 16843173, 2130969280, 2130969504};
    public static final int STYLEABLE_93_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_93_INDEX_1 = 0x00000001;
    public static final int STYLEABLE_93_INDEX_2 = 0x00000002;
    public static final int STYLEABLE_93_INDEX_3 = 0x00000003;
    public static final int STYLEABLE_93_INDEX_4 = 0x00000004;
    /**
     * This table has 14 ids, all named. STYLEABLE_94_INDEX_13 is 0x0d, which is 13, and reads the
     * last id, 2130969331.
     */
    public static final int[] STYLEABLE_94 = new int[]{2130968657, 2130968959, 2130969124, 2130969125, 2130969130,
            2130969131, 2130969135, 2130969136, 2130969137, 2130969149, 2130969150, 2130969151, 2130969160,
            2130969331};
    public static final int STYLEABLE_94_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_94_INDEX_1 = 0x00000001;
    public static final int STYLEABLE_94_INDEX_2 = 0x00000002;
    public static final int STYLEABLE_94_INDEX_3 = 0x00000003;
    public static final int STYLEABLE_94_INDEX_4 = 0x00000004;
    public static final int STYLEABLE_94_INDEX_5 = 0x00000005;
    public static final int STYLEABLE_94_INDEX_6 = 0x00000006;
    public static final int STYLEABLE_94_INDEX_7 = 0x00000007;
    public static final int STYLEABLE_94_INDEX_8 = 0x00000008;
    public static final int STYLEABLE_94_INDEX_9 = 0x00000009;
    public static final int STYLEABLE_94_INDEX_10 = 0x0000000a;
    public static final int STYLEABLE_94_INDEX_11 = 0x0000000b;
    public static final int STYLEABLE_94_INDEX_12 = 0x0000000c;
    public static final int STYLEABLE_94_INDEX_13 = 0x0000000d;
    /**
     * This table has five ids, all named. Its ids 2130969405 and 2130969411 sit at positions 3 and
     * 4 here, and at 16 and 19 in STYLEABLE_23.
     */
    public static final int[] STYLEABLE_95 = new int[]{2130969071, 2130969133, 2130969332, 2130969405, 2130969411};
    public static final int STYLEABLE_95_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_95_INDEX_1 = 0x00000001;
    public static final int STYLEABLE_95_INDEX_2 = 0x00000002;
    public static final int STYLEABLE_95_INDEX_3 = 0x00000003;
    public static final int STYLEABLE_95_INDEX_4 = 0x00000004;
    /**
     * This table has 35 ids at positions 0 to 34. Positions 0 to 27 and 30 to 34 are named.
     * Positions 28 and 29, which hold 2130969504 and 2130969507, are not named.
     */
    public static final int[] STYLEABLE_96 = new int[]{16842931, 16842964, 16842973, 16843039, 2130968686,
            2130968929, 2130968930, 2130968948, 2130968959, 2130969071, 2130969125, 2130969127, 2130969129,
            2130969130, 2130969131, 2130969132, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141,
            2130969142, 2130969143, 2130969144, 2130969148, 2130969151, 2130969152, 2130969331, 2130969504,
            2130969507, 2130969570, 2130969571, 2130969572, 2130969573, 2130969735};
    public static final int STYLEABLE_96_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_96_INDEX_1 = 0x00000001;
    public static final int STYLEABLE_96_INDEX_2 = 0x00000002;
    public static final int STYLEABLE_96_INDEX_3 = 0x00000003;
    public static final int STYLEABLE_96_INDEX_4 = 0x00000004;
    public static final int STYLEABLE_96_INDEX_5 = 0x00000005;
    public static final int STYLEABLE_96_INDEX_6 = 0x00000006;
    public static final int STYLEABLE_96_INDEX_7 = 0x00000007;
    public static final int STYLEABLE_96_INDEX_8 = 0x00000008;
    public static final int STYLEABLE_96_INDEX_9 = 0x00000009;
    public static final int STYLEABLE_96_INDEX_10 = 0x0000000a;
    public static final int STYLEABLE_96_INDEX_11 = 0x0000000b;
    public static final int STYLEABLE_96_INDEX_12 = 0x0000000c;
    public static final int STYLEABLE_96_INDEX_13 = 0x0000000d;
    public static final int STYLEABLE_96_INDEX_14 = 0x0000000e;
    public static final int STYLEABLE_96_INDEX_15 = 0x0000000f;
    public static final int STYLEABLE_96_INDEX_16 = 0x00000010;
    public static final int STYLEABLE_96_INDEX_17 = 0x00000011;
    public static final int STYLEABLE_96_INDEX_18 = 0x00000012;
    public static final int STYLEABLE_96_INDEX_19 = 0x00000013;
    public static final int STYLEABLE_96_INDEX_20 = 0x00000014;
    public static final int STYLEABLE_96_INDEX_21 = 0x00000015;
    public static final int STYLEABLE_96_INDEX_22 = 0x00000016;
    public static final int STYLEABLE_96_INDEX_23 = 0x00000017;
    public static final int STYLEABLE_96_INDEX_24 = 0x00000018;
    public static final int STYLEABLE_96_INDEX_25 = 0x00000019;
    public static final int STYLEABLE_96_INDEX_26 = 0x0000001a;
    public static final int STYLEABLE_96_INDEX_27 = 0x0000001b;
    /**
     * INDEX_30 is 0x1e, which is 30, and follows INDEX_27. INDEX_34 is 0x22, which is 34, and
     * reads the last id, 2130969735.
     */
    public static final int STYLEABLE_96_INDEX_30 = 0x0000001e;
    public static final int STYLEABLE_96_INDEX_31 = 0x0000001f;
    public static final int STYLEABLE_96_INDEX_32 = 0x00000020;
    public static final int STYLEABLE_96_INDEX_33 = 0x00000021;
    public static final int STYLEABLE_96_INDEX_34 = 0x00000022;
    /**
     * This table has two ids and no named positions.
     */
    public static final int[] STYLEABLE_97 = new int[]{2130968782, 2130969623};
    /**
     * This table has 19 ids and no named positions.
     */
    public static final int[] STYLEABLE_98 = new int[]{2130968639, 2130968934, 2130968935, 2130968936, 2130969239,
            2130969321, 2130969328, 2130969374, 2130969383, 2130969394, 2130969480, 2130969542, 2130969543,
            2130969544, 2130969545, 2130969546, 2130969736, 2130969737, 2130969738};
    /**
     * This table has three ids and no named positions.
     */
    public static final int[] STYLEABLE_99 = new int[]{16843126, 16843465, 2130969397};
    /**
     * This table has one id and no named position.
     */
    public static final int[] STYLEABLE_100 = new int[]{2130969555};
    /**
     * This table has five ids and no named positions.
     */
    public static final int[] STYLEABLE_101 = new int[]{16842972, 16843551, 2130969206, 2130969369, 2130969790};
    /**
     * This table has one id, 2130969312, named at position 0.
     */
    public static final int[] STYLEABLE_102 = new int[]{2130969312};
    public static final int STYLEABLE_102_INDEX_0 = 0x00000000;
    /**
     * This table has two ids, both named.
     */
    public static final int[] STYLEABLE_103 = new int[]{2130969337, 2130969779};
    public static final int STYLEABLE_103_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_103_INDEX_1 = 0x00000001;
    /**
     * This table has two ids and no named positions.
     */
    public static final int[] STYLEABLE_104 = new int[]{2130969404, 2130969410};
    /**
     * This table has twelve ids and no named positions.
     */
    public static final int[] STYLEABLE_105 = new int[]{16842948, 16842987, 16842993, 2130969010, 2130969011,
            2130969012, 2130969013, 2130969014, 2130969166, 2130969478, 2130969533, 2130969548};
    /**
     * This table has one id, named at position 0.
     */
    public static final int[] STYLEABLE_106 = new int[]{2130969119};
    public static final int STYLEABLE_106_INDEX_0 = 0x00000000;
    /**
     * This table has one id, named at position 0.
     */
    public static final int[] STYLEABLE_107 = new int[]{2130968676};
    public static final int STYLEABLE_107_INDEX_0 = 0x00000000;
    /**
     * This table has 17 ids and no named positions.
     */
    public static final int[] STYLEABLE_108 = new int[]{16842970, 16843039, 16843296, 16843364, 2130968787,
            2130968847, 2130968909, 2130969066, 2130969099, 2130969163, 2130969461, 2130969462, 2130969490,
            2130969491, 2130969574, 2130969583, 2130969791};
    /**
     * This table has ten ids, all named. STYLEABLE_109_INDEX_9 reads the last id, 2130968884.
     */
    public static final int[] STYLEABLE_109 = new int[]{2130968874, 2130968875, 2130968876, 2130968877, 2130968878,
            2130968880, 2130968881, 2130968882, 2130968883, 2130968884};
    public static final int STYLEABLE_109_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_109_INDEX_1 = 0x00000001;
    public static final int STYLEABLE_109_INDEX_2 = 0x00000002;
    public static final int STYLEABLE_109_INDEX_3 = 0x00000003;
    public static final int STYLEABLE_109_INDEX_4 = 0x00000004;
    public static final int STYLEABLE_109_INDEX_5 = 0x00000005;
    public static final int STYLEABLE_109_INDEX_6 = 0x00000006;
    public static final int STYLEABLE_109_INDEX_7 = 0x00000007;
    public static final int STYLEABLE_109_INDEX_8 = 0x00000008;
    public static final int STYLEABLE_109_INDEX_9 = 0x00000009;
    /**
     * This table has eleven ids. Positions 0 to 6, 9 and 10 are named. Positions 7 and 8, which
     * hold 2130969504 and 2130969507, are not named.
     */
    public static final int[] STYLEABLE_110 = new int[]{2130968863, 2130968864, 2130968865, 2130968866, 2130968867,
            2130968868, 2130968869, 2130969504, 2130969507, 2130969564, 2130969567};
    public static final int STYLEABLE_110_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_110_INDEX_1 = 0x00000001;
    public static final int STYLEABLE_110_INDEX_2 = 0x00000002;
    public static final int STYLEABLE_110_INDEX_3 = 0x00000003;
    public static final int STYLEABLE_110_INDEX_4 = 0x00000004;
    public static final int STYLEABLE_110_INDEX_5 = 0x00000005;
    public static final int STYLEABLE_110_INDEX_6 = 0x00000006;
    /**
     * The constants jump from INDEX_6 to INDEX_9, which reads 2130969564.
     */
    public static final int STYLEABLE_110_INDEX_9 = 0x00000009;
    public static final int STYLEABLE_110_INDEX_10 = 0x0000000a;
    /**
     * This table has 22 ids at positions 0 to 21. Every position except 1 is named, and position 1
     * holds 16842788.
     */
    public static final int[] STYLEABLE_111 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487,
            2130969069, 2130969070, 2130969158, 2130969159, 2130969696, 2130969697, 2130969698, 2130969699,
            2130969700, 2130969704, 2130969705, 2130969706, 2130969710, 2130969740, 2130969741, 2130969742,
            2130969744};
    /**
     * INDEX_0 is followed directly by INDEX_2. INDEX_21 is 0x15, which is 21, and reads the last
     * id, 2130969744.
     */
    public static final int STYLEABLE_111_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_111_INDEX_2 = 0x00000002;
    public static final int STYLEABLE_111_INDEX_3 = 0x00000003;
    public static final int STYLEABLE_111_INDEX_4 = 0x00000004;
    public static final int STYLEABLE_111_INDEX_5 = 0x00000005;
    public static final int STYLEABLE_111_INDEX_6 = 0x00000006;
    public static final int STYLEABLE_111_INDEX_7 = 0x00000007;
    public static final int STYLEABLE_111_INDEX_8 = 0x00000008;
    public static final int STYLEABLE_111_INDEX_9 = 0x00000009;
    public static final int STYLEABLE_111_INDEX_10 = 0x0000000a;
    public static final int STYLEABLE_111_INDEX_11 = 0x0000000b;
    public static final int STYLEABLE_111_INDEX_12 = 0x0000000c;
    public static final int STYLEABLE_111_INDEX_13 = 0x0000000d;
    public static final int STYLEABLE_111_INDEX_14 = 0x0000000e;
    public static final int STYLEABLE_111_INDEX_15 = 0x0000000f;
    public static final int STYLEABLE_111_INDEX_16 = 0x00000010;
    public static final int STYLEABLE_111_INDEX_17 = 0x00000011;
    public static final int STYLEABLE_111_INDEX_18 = 0x00000012;
    public static final int STYLEABLE_111_INDEX_19 = 0x00000013;
    public static final int STYLEABLE_111_INDEX_20 = 0x00000014;
    public static final int STYLEABLE_111_INDEX_21 = 0x00000015;
    /**
     * This table has three ids and no named positions.
     */
    public static final int[] STYLEABLE_112 = new int[]{2130969530, 2130969531, 2130969532};
    /**
     * This table has eight ids, all named. STYLEABLE_113_INDEX_7 reads the last id, 2130969322.
     */
    public static final int[] STYLEABLE_113 = new int[]{16843039, 2130968612, 2130968632, 2130968654, 2130968657,
            2130968658, 2130968959, 2130969322};
    public static final int STYLEABLE_113_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_113_INDEX_1 = 0x00000001;
    public static final int STYLEABLE_113_INDEX_2 = 0x00000002;
    public static final int STYLEABLE_113_INDEX_3 = 0x00000003;
    public static final int STYLEABLE_113_INDEX_4 = 0x00000004;
    public static final int STYLEABLE_113_INDEX_5 = 0x00000005;
    public static final int STYLEABLE_113_INDEX_6 = 0x00000006;
    public static final int STYLEABLE_113_INDEX_7 = 0x00000007;
    /**
     * This table has five ids and no named positions.
     */
    public static final int[] STYLEABLE_114 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969437};
    /**
     * This table has two ids and no named positions. Its second id, 2130968854, is the first id of
     * STYLEABLE_131.
     */
    public static final int[] STYLEABLE_115 = new int[]{16842960, 2130968854};
    /**
     * This table holds the same ids as STYLEABLE_8, but in a separate array object.
     */
    public static final int[] STYLEABLE_116 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * This table has one id and no named position.
     */
    public static final int[] STYLEABLE_117 = new int[]{16843161};
    /**
     * This table has one id and no named position.
     */
    public static final int[] STYLEABLE_118 = new int[]{2130968910};
    /**
     * This table has 14 ids and no named positions.
     */
    public static final int[] STYLEABLE_119 = new int[]{16843044, 16843045, 16843074, 2130969518, 2130969541,
            2130969587, 2130969588, 2130969592, 2130969701, 2130969702, 2130969703, 2130969739, 2130969746,
            2130969747};
    /**
     * This table has one id, 2130969777, named at position 0.
     */
    public static final int[] STYLEABLE_120 = new int[]{2130969777};
    public static final int STYLEABLE_120_INDEX_0 = 0x00000000;
    /**
     * This table has three ids and no named positions.
     */
    public static final int[] STYLEABLE_121 = new int[]{16842754, 16842994, 16843087};
    /**
     * This table has 26 ids, all named. STYLEABLE_122_INDEX_25 is 0x19, which is 25, and reads the
     * last id, 2130969622.
     */
    public static final int[] STYLEABLE_122 = new int[]{2130969595, 2130969596, 2130969597, 2130969598, 2130969599,
            2130969600, 2130969601, 2130969602, 2130969603, 2130969604, 2130969605, 2130969606, 2130969607,
            2130969608, 2130969609, 2130969610, 2130969611, 2130969612, 2130969613, 2130969614, 2130969615,
            2130969616, 2130969618, 2130969620, 2130969621, 2130969622};
    public static final int STYLEABLE_122_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_122_INDEX_1 = 0x00000001;
    public static final int STYLEABLE_122_INDEX_2 = 0x00000002;
    public static final int STYLEABLE_122_INDEX_3 = 0x00000003;
    public static final int STYLEABLE_122_INDEX_4 = 0x00000004;
    public static final int STYLEABLE_122_INDEX_5 = 0x00000005;
    public static final int STYLEABLE_122_INDEX_6 = 0x00000006;
    public static final int STYLEABLE_122_INDEX_7 = 0x00000007;
    public static final int STYLEABLE_122_INDEX_8 = 0x00000008;
    public static final int STYLEABLE_122_INDEX_9 = 0x00000009;
    public static final int STYLEABLE_122_INDEX_10 = 0x0000000a;
    public static final int STYLEABLE_122_INDEX_11 = 0x0000000b;
    public static final int STYLEABLE_122_INDEX_12 = 0x0000000c;
    public static final int STYLEABLE_122_INDEX_13 = 0x0000000d;
    public static final int STYLEABLE_122_INDEX_14 = 0x0000000e;
    public static final int STYLEABLE_122_INDEX_15 = 0x0000000f;
    public static final int STYLEABLE_122_INDEX_16 = 0x00000010;
    public static final int STYLEABLE_122_INDEX_17 = 0x00000011;
    public static final int STYLEABLE_122_INDEX_18 = 0x00000012;
    public static final int STYLEABLE_122_INDEX_19 = 0x00000013;
    public static final int STYLEABLE_122_INDEX_20 = 0x00000014;
    public static final int STYLEABLE_122_INDEX_21 = 0x00000015;
    public static final int STYLEABLE_122_INDEX_22 = 0x00000016;
    public static final int STYLEABLE_122_INDEX_23 = 0x00000017;
    public static final int STYLEABLE_122_INDEX_24 = 0x00000018;
    public static final int STYLEABLE_122_INDEX_25 = 0x00000019;
    /**
     * This table has 16 ids at positions 0 to 15. Positions 0 to 10, 12 and 14 are named.
     */
    public static final int[] STYLEABLE_123 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907,
            16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969048, 2130969057, 2130969627,
            2130969682};
    public static final int STYLEABLE_123_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_123_INDEX_1 = 0x00000001;
    public static final int STYLEABLE_123_INDEX_2 = 0x00000002;
    public static final int STYLEABLE_123_INDEX_3 = 0x00000003;
    public static final int STYLEABLE_123_INDEX_4 = 0x00000004;
    public static final int STYLEABLE_123_INDEX_5 = 0x00000005;
    public static final int STYLEABLE_123_INDEX_6 = 0x00000006;
    public static final int STYLEABLE_123_INDEX_7 = 0x00000007;
    public static final int STYLEABLE_123_INDEX_8 = 0x00000008;
    public static final int STYLEABLE_123_INDEX_9 = 0x00000009;
    public static final int STYLEABLE_123_INDEX_10 = 0x0000000a;
    /**
     * INDEX_12 (0x0c) reads 2130969048, and INDEX_14 (0x0e) reads 2130969627. Positions 11, 13 and
     * 15 have no constant, so reaching the last id needs a literal 15.
     */
    public static final int STYLEABLE_123_INDEX_12 = 0x0000000c;
    public static final int STYLEABLE_123_INDEX_14 = 0x0000000e;
    /**
     * This table has one id, named at position 0.
     */
    public static final int[] STYLEABLE_124 = new int[]{2130969677};
    public static final int STYLEABLE_124_INDEX_0 = 0x00000000;
    /**
     * This table has 67 ids at positions 0 to 66. Every position is named except 57 and 58, which
     * hold 2130969504 and 2130969507.
     */
    public static final int[] STYLEABLE_125 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 16843095,
            16843098, 2130968690, 2130968691, 2130968692, 2130968693, 2130968694, 2130968695, 2130968696,
            2130968697, 2130968698, 2130968699, 2130968700, 2130968885, 2130968886, 2130968887, 2130968888,
            2130968889, 2130968890, 2130968967, 2130968968, 2130968969, 2130968970, 2130968971, 2130968972,
            2130968978, 2130968979, 2130968980, 2130968981, 2130968982, 2130968983, 2130968984, 2130968987,
            2130969073, 2130969074, 2130969075, 2130969076, 2130969081, 2130969082, 2130969083, 2130969084,
            2130969415, 2130969416, 2130969417, 2130969418, 2130969419, 2130969430, 2130969431, 2130969432,
            2130969450, 2130969451, 2130969452, 2130969504, 2130969507, 2130969550, 2130969551, 2130969552,
            2130969553, 2130969554, 2130969580, 2130969581, 2130969582};
    public static final int STYLEABLE_125_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_125_INDEX_1 = 0x00000001;
    public static final int STYLEABLE_125_INDEX_2 = 0x00000002;
    public static final int STYLEABLE_125_INDEX_3 = 0x00000003;
    public static final int STYLEABLE_125_INDEX_4 = 0x00000004;
    public static final int STYLEABLE_125_INDEX_5 = 0x00000005;
    public static final int STYLEABLE_125_INDEX_6 = 0x00000006;
    public static final int STYLEABLE_125_INDEX_7 = 0x00000007;
    public static final int STYLEABLE_125_INDEX_8 = 0x00000008;
    public static final int STYLEABLE_125_INDEX_9 = 0x00000009;
    public static final int STYLEABLE_125_INDEX_10 = 0x0000000a;
    public static final int STYLEABLE_125_INDEX_11 = 0x0000000b;
    public static final int STYLEABLE_125_INDEX_12 = 0x0000000c;
    public static final int STYLEABLE_125_INDEX_13 = 0x0000000d;
    public static final int STYLEABLE_125_INDEX_14 = 0x0000000e;
    public static final int STYLEABLE_125_INDEX_15 = 0x0000000f;
    public static final int STYLEABLE_125_INDEX_16 = 0x00000010;
    public static final int STYLEABLE_125_INDEX_17 = 0x00000011;
    public static final int STYLEABLE_125_INDEX_18 = 0x00000012;
    public static final int STYLEABLE_125_INDEX_19 = 0x00000013;
    public static final int STYLEABLE_125_INDEX_20 = 0x00000014;
    public static final int STYLEABLE_125_INDEX_21 = 0x00000015;
    public static final int STYLEABLE_125_INDEX_22 = 0x00000016;
    public static final int STYLEABLE_125_INDEX_23 = 0x00000017;
    public static final int STYLEABLE_125_INDEX_24 = 0x00000018;
    public static final int STYLEABLE_125_INDEX_25 = 0x00000019;
    public static final int STYLEABLE_125_INDEX_26 = 0x0000001a;
    public static final int STYLEABLE_125_INDEX_27 = 0x0000001b;
    public static final int STYLEABLE_125_INDEX_28 = 0x0000001c;
    public static final int STYLEABLE_125_INDEX_29 = 0x0000001d;
    public static final int STYLEABLE_125_INDEX_30 = 0x0000001e;
    public static final int STYLEABLE_125_INDEX_31 = 0x0000001f;
    public static final int STYLEABLE_125_INDEX_32 = 0x00000020;
    public static final int STYLEABLE_125_INDEX_33 = 0x00000021;
    public static final int STYLEABLE_125_INDEX_34 = 0x00000022;
    public static final int STYLEABLE_125_INDEX_35 = 0x00000023;
    public static final int STYLEABLE_125_INDEX_36 = 0x00000024;
    public static final int STYLEABLE_125_INDEX_37 = 0x00000025;
    public static final int STYLEABLE_125_INDEX_38 = 0x00000026;
    public static final int STYLEABLE_125_INDEX_39 = 0x00000027;
    public static final int STYLEABLE_125_INDEX_40 = 0x00000028;
    public static final int STYLEABLE_125_INDEX_41 = 0x00000029;
    public static final int STYLEABLE_125_INDEX_42 = 0x0000002a;
    public static final int STYLEABLE_125_INDEX_43 = 0x0000002b;
    public static final int STYLEABLE_125_INDEX_44 = 0x0000002c;
    public static final int STYLEABLE_125_INDEX_45 = 0x0000002d;
    public static final int STYLEABLE_125_INDEX_46 = 0x0000002e;
    public static final int STYLEABLE_125_INDEX_47 = 0x0000002f;
    public static final int STYLEABLE_125_INDEX_48 = 0x00000030;
    public static final int STYLEABLE_125_INDEX_49 = 0x00000031;
    public static final int STYLEABLE_125_INDEX_50 = 0x00000032;
    public static final int STYLEABLE_125_INDEX_51 = 0x00000033;
    public static final int STYLEABLE_125_INDEX_52 = 0x00000034;
    public static final int STYLEABLE_125_INDEX_53 = 0x00000035;
    public static final int STYLEABLE_125_INDEX_54 = 0x00000036;
    public static final int STYLEABLE_125_INDEX_55 = 0x00000037;
    public static final int STYLEABLE_125_INDEX_56 = 0x00000038;
    /**
     * The constants jump from INDEX_56 to INDEX_59, which is 0x3b or 59. INDEX_66 is 0x42, which
     * is 66, the last position, and reads 2130969582.
     */
    public static final int STYLEABLE_125_INDEX_59 = 0x0000003b;
    public static final int STYLEABLE_125_INDEX_60 = 0x0000003c;
    public static final int STYLEABLE_125_INDEX_61 = 0x0000003d;
    public static final int STYLEABLE_125_INDEX_62 = 0x0000003e;
    public static final int STYLEABLE_125_INDEX_63 = 0x0000003f;
    public static final int STYLEABLE_125_INDEX_64 = 0x00000040;
    public static final int STYLEABLE_125_INDEX_65 = 0x00000041;
    public static final int STYLEABLE_125_INDEX_66 = 0x00000042;
    /**
     * This table has three ids, all named.
     */
    public static final int[] STYLEABLE_126 = new int[]{16842804, 2130968973, 2130968974};
    public static final int STYLEABLE_126_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_126_INDEX_1 = 0x00000001;
    public static final int STYLEABLE_126_INDEX_2 = 0x00000002;
    /**
     * This table has 30 ids and no named positions. Its run 2130968857 to 2130968862 sits at
     * positions 5 to 10 here, and at 3 to 8 in STYLEABLE_1.
     */
    public static final int[] STYLEABLE_127 = new int[]{16842927, 16843072, 2130968708, 2130968795, 2130968796,
            2130968857, 2130968858, 2130968859, 2130968860, 2130968861, 2130968862, 2130969258, 2130969260,
            2130969323, 2130969331, 2130969376, 2130969377, 2130969437, 2130969575, 2130969577, 2130969578,
            2130969713, 2130969717, 2130969718, 2130969719, 2130969720, 2130969721, 2130969722, 2130969724,
            2130969725};
    /**
     * This table has eight ids, all named. STYLEABLE_128_INDEX_7 reads the last id, 2130968657.
     */
    public static final int[] STYLEABLE_128 = new int[]{16842804, 16842904, 16842965, 16842998, 16843071, 16843072,
            16843087, 2130968657};
    public static final int STYLEABLE_128_INDEX_0 = 0x00000000;
    public static final int STYLEABLE_128_INDEX_1 = 0x00000001;
    public static final int STYLEABLE_128_INDEX_2 = 0x00000002;
    public static final int STYLEABLE_128_INDEX_3 = 0x00000003;
    public static final int STYLEABLE_128_INDEX_4 = 0x00000004;
    public static final int STYLEABLE_128_INDEX_5 = 0x00000005;
    public static final int STYLEABLE_128_INDEX_6 = 0x00000006;
    public static final int STYLEABLE_128_INDEX_7 = 0x00000007;
    /**
     * This table has twelve ids and no named positions.
     */
    public static final int[] STYLEABLE_129 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557,
            16843558, 16843559, 16843560, 16843770, 16843840, 2130969748};
    /**
     * This table has eleven ids and no named positions.
     */
    public static final int[] STYLEABLE_130 = new int[]{16842960, 2130968646, 2130968850, 2130968851, 2130968953,
            2130969165, 2130969366, 2130969420, 2130969549, 2130969749, 2130969751};
    /**
     * This table has five ids and no named positions. Its first id, 2130968854, is at position 1
     * in STYLEABLE_115.
     */
    public static final int[] STYLEABLE_131 = new int[]{2130968854, 2130969474, 2130969475, 2130969476, 2130969477};
    /**
     * This table has five ids and no named positions.
     */
    public static final int[] STYLEABLE_132 = new int[]{16842752, 16842970, 2130969406, 2130969409, 2130969693};
    /**
     * This table has three ids and no named positions.
     */
    public static final int[] STYLEABLE_133 = new int[]{16842964, 2130968657, 2130968658};
    /**
     * This table has one id and no named position.
     */
    public static final int[] STYLEABLE_134 = new int[]{16842948};
    /**
     * This table has three ids and no named positions.
     */
    public static final int[] STYLEABLE_135 = new int[]{16842960, 16842994, 16842995};
}
