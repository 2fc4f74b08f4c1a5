/*
 * Holds two kinds of fixed integers: int constants with small values from 0 to 126, and int arrays
 * of large id values, each array listed in ascending order. Nothing here computes anything; the
 * small values fit the position range of the arrays, and every one of them is a valid position in
 * attrGroupExtended. A position stays meaningful only while its array keeps its length and order,
 * because inserting an id shifts every later entry. Each int constant is a compile-time constant,
 * so Java copies its value into every class that reads it, and changing one here does not reach
 * those classes until they are recompiled.
 */
package app.resources;

// Attribute resource ids grouped per styleable, and the indices into those groups.
public final class AttrIds {
  /**
   * Values repeat across names: attrConstA and attrConstA1 are both 2. A value alone therefore
   * does not tell which constant produced it, and a switch using both names as case labels would
   * fail to compile as a duplicate label.
   */
  public static final int attrConstA = 2;

  /**
   * The uppercase names ending in 1 step by one per letter, from 2 here to 22 at attrConstU1, so a
   * letter added in the middle of that run means renumbering every later one.
   */
  public static final int attrConstA1 = 2;

  public static final int attrConstA2 = 0;

  public static final int attrConstB = 3;

  public static final int attrConstB0 = 0;

  public static final int attrConstB1 = 3;

  public static final int attrConstB2 = 1;

  public static final int attrConstB3 = 0;

  public static final int attrConstC = 4;

  public static final int attrConstC0 = 1;

  public static final int attrConstC1 = 4;

  public static final int attrConstC2 = 2;

  public static final int attrConstC3 = 1;

  public static final int attrConstD = 5;

  /**
   * 86 is larger than every length except one: attrGroupExtended is the only array here with more
   * than 30 entries, so it is the only one this value can index without an
   * ArrayIndexOutOfBoundsException.
   */
  public static final int attrConstD0 = 86;

  public static final int attrConstD1 = 5;

  public static final int attrConstD2 = 3;

  public static final int attrConstD3 = 2;

  /**
   * From here the uppercase names ending in 0 climb by one, 116 up to 126 at attrConstO0, and 126
   * is exactly the last position of the 127-entry attrGroupExtended.
   */
  public static final int attrConstE0 = 116;

  public static final int attrConstE1 = 6;

  public static final int attrConstE2 = 4;

  public static final int attrConstF = 0;

  public static final int attrConstF0 = 117;

  public static final int attrConstF1 = 7;

  public static final int attrConstF3 = 0;

  public static final int attrConstG = 1;

  public static final int attrConstG0 = 118;

  public static final int attrConstG1 = 8;

  public static final int attrConstG3 = 1;

  public static final int attrConstH0 = 119;

  public static final int attrConstH1 = 9;

  public static final int attrConstH2 = 0;

  public static final int attrConstH3 = 2;

  public static final int attrConstI = 0;

  public static final int attrConstI0 = 120;

  public static final int attrConstI1 = 10;

  public static final int attrConstI2 = 1;

  public static final int attrConstJ = 1;

  public static final int attrConstJ0 = 121;

  public static final int attrConstJ1 = 11;

  public static final int attrConstJ2 = 2;

  public static final int attrConstK = 2;

  public static final int attrConstK0 = 122;

  public static final int attrConstK1 = 12;

  public static final int attrConstK2 = 3;

  public static final int attrConstL = 3;

  public static final int attrConstL0 = 123;

  public static final int attrConstL1 = 13;

  public static final int attrConstL2 = 4;

  public static final int attrConstM = 4;

  public static final int attrConstM0 = 124;

  public static final int attrConstM1 = 14;

  public static final int attrConstM2 = 5;

  public static final int attrConstN = 5;

  public static final int attrConstN0 = 125;

  public static final int attrConstN1 = 15;

  /**
   * The uppercase names ending in 2 jump here from 5 at attrConstM2 to 10, so 6 to 9 are not used
   * by that run; neighbours in this sequence cannot be used to infer a missing value.
   */
  public static final int attrConstN2 = 10;

  public static final int attrConstO = 6;

  public static final int attrConstO0 = 126;

  public static final int attrConstO1 = 16;

  public static final int attrConstO2 = 11;

  public static final int attrConstP = 7;

  public static final int attrConstP1 = 17;

  public static final int attrConstP2 = 12;

  /**
   * The uppercase names ending in 0 restart at 0 here after reaching 126 at attrConstO0, so the
   * suffix digit alone does not fix a range.
   */
  public static final int attrConstQ0 = 0;

  public static final int attrConstQ1 = 18;

  public static final int attrConstQ2 = 13;

  public static final int attrConstR1 = 19;

  public static final int attrConstR2 = 14;

  public static final int attrConstS = 1;

  public static final int attrConstS0 = 0;

  public static final int attrConstS1 = 20;

  public static final int attrConstS2 = 15;

  public static final int attrConstT = 2;

  public static final int attrConstT0 = 1;

  public static final int attrConstT1 = 21;

  public static final int attrConstU = 3;

  public static final int attrConstU0 = 2;

  public static final int attrConstU1 = 22;

  public static final int attrConstU2 = 0;

  public static final int attrConstV0 = 3;

  public static final int attrConstV2 = 2;

  public static final int attrConstW = 0;

  public static final int attrConstW1 = 1;

  public static final int attrConstW2 = 3;

  public static final int attrConstX = 1;

  public static final int attrConstX0 = 0;

  public static final int attrConstX1 = 5;

  public static final int attrConstX2 = 4;

  public static final int attrConstY = 2;

  public static final int attrConstY0 = 1;

  public static final int attrConstY1 = 7;

  public static final int attrConstY2 = 5;

  public static final int attrConstZ = 3;

  public static final int attrConstZ0 = 2;

  public static final int attrConstZ1 = 8;

  public static final int attrConstZ2 = 6;

  public static final int attrConsta1 = 3;

  public static final int attrConsta3 = 7;

  public static final int attrConstb = 0;

  public static final int attrConstb0 = 0;

  public static final int attrConstb2 = 0;

  public static final int attrConstb3 = 8;

  public static final int attrConstc = 1;

  public static final int attrConstc0 = 1;

  public static final int attrConstc2 = 2;

  public static final int attrConstc3 = 9;

  public static final int attrConstd = 2;

  public static final int attrConstd0 = 2;

  public static final int attrConstd1 = 0;

  public static final int attrConstd3 = 10;

  public static final int attrConste = 3;

  public static final int attrConste0 = 3;

  public static final int attrConste1 = 1;

  public static final int attrConste3 = 11;

  /**
   * The bare lowercase names skip values: attrConste is 3, this one is 7 and attrConstg is 9,
   * rising unevenly up to 28 at attrConsts, which is the last position of the 29-entry
   * attrGroupMain.
   */
  public static final int attrConstf = 7;

  public static final int attrConstf0 = 4;

  public static final int attrConstf1 = 2;

  public static final int attrConstf2 = 0;

  public static final int attrConstf3 = 12;

  public static final int attrConstg = 9;

  public static final int attrConstg0 = 5;

  public static final int attrConstg1 = 3;

  public static final int attrConstg2 = 1;

  public static final int attrConstg3 = 13;

  public static final int attrConsth = 10;

  public static final int attrConsth0 = 6;

  public static final int attrConsth1 = 4;

  public static final int attrConsth3 = 14;

  public static final int attrConsti = 12;

  public static final int attrConsti1 = 5;

  /**
   * attrConstg2 is also 1, another pair of names sharing one value within the same suffix run.
   */
  public static final int attrConsti2 = 1;

  public static final int attrConsti3 = 15;

  public static final int attrConstj = 13;

  public static final int attrConstj0 = 1;

  public static final int attrConstj1 = 6;

  public static final int attrConstj2 = 2;

  public static final int attrConstj3 = 16;

  public static final int attrConstk = 14;

  public static final int attrConstk0 = 2;

  public static final int attrConstk1 = 7;

  public static final int attrConstk2 = 5;

  public static final int attrConstk3 = 17;

  public static final int attrConstl = 15;

  public static final int attrConstl0 = 3;

  public static final int attrConstl1 = 8;

  public static final int attrConstl2 = 6;

  public static final int attrConstl3 = 18;

  public static final int attrConstm = 17;

  public static final int attrConstm0 = 4;

  public static final int attrConstm2 = 10;

  public static final int attrConstm3 = 19;

  public static final int attrConstn = 20;

  public static final int attrConstn0 = 5;

  public static final int attrConstn2 = 11;

  public static final int attrConstn3 = 20;

  public static final int attrConsto = 22;

  public static final int attrConsto0 = 6;

  public static final int attrConsto1 = 0;

  public static final int attrConsto2 = 12;

  public static final int attrConsto3 = 21;

  public static final int attrConstp = 25;

  public static final int attrConstp0 = 7;

  public static final int attrConstp1 = 1;

  public static final int attrConstp2 = 13;

  public static final int attrConstp3 = 22;

  public static final int attrConstq = 26;

  public static final int attrConstq0 = 8;

  public static final int attrConstq2 = 16;

  public static final int attrConstq3 = 23;

  public static final int attrConstr = 27;

  public static final int attrConstr0 = 9;

  public static final int attrConstr1 = 0;

  public static final int attrConstr2 = 17;

  public static final int attrConstr3 = 24;

  public static final int attrConsts = 28;

  public static final int attrConsts0 = 10;

  public static final int attrConsts1 = 1;

  public static final int attrConsts2 = 18;

  public static final int attrConsts3 = 25;

  public static final int attrConstt0 = 11;

  public static final int attrConstt1 = 2;

  public static final int attrConstt2 = 19;

  public static final int attrConstt3 = 26;

  public static final int attrConstu = 0;

  public static final int attrConstu0 = 12;

  public static final int attrConstu1 = 3;

  public static final int attrConstu2 = 20;

  public static final int attrConstu3 = 27;

  public static final int attrConstv0 = 13;

  public static final int attrConstv1 = 4;

  public static final int attrConstv2 = 21;

  public static final int attrConstv3 = 28;

  public static final int attrConstw = 0;

  public static final int attrConstw0 = 14;

  public static final int attrConstw1 = 5;

  public static final int attrConstw2 = 23;

  /**
   * 29 is one past the last position of attrGroupMain, so it fits only the arrays with at least 30
   * entries: attrGroupPanel, which holds exactly 30 ids and ends at position 29, and
   * attrGroupExtended.
   */
  public static final int attrConstw3 = 29;

  public static final int attrConstx0 = 15;

  public static final int attrConstx2 = 24;

  /**
   * The lowercase names ending in 0 run 0 to 15 one step per letter up to attrConstx0, then jump
   * to 18 here and 19 at attrConstz0.
   */
  public static final int attrConsty0 = 18;

  public static final int attrConsty1 = 0;

  public static final int attrConsty2 = 26;

  /**
   * After attrConstw3 reaches 29, the run ending in 3 restarts at 0 here and attrConstz3 is 4.
   */
  public static final int attrConsty3 = 0;

  public static final int attrConstz = 0;

  public static final int attrConstz0 = 19;

  public static final int attrConstz1 = 1;

  public static final int attrConstz3 = 4;

  /**
   * 29 ids, positions 0 to 28. Several ids here appear in other arrays too: 2130969475 is at
   * position 22 here, 4 in attrGroupAnimation and 17 in attrGroupPanel, so a position only
   * identifies an id together with the array it was read from.
   */
  public static final int[] attrGroupMain = { 2130968645, 2130968652, 2130968653, 2130968867, 2130968868, 2130968869, 2130968870, 2130968871, 2130968872, 2130968940, 2130968959, 2130968960, 2130968991, 2130969110, 2130969118, 2130969124, 2130969125, 2130969129, 2130969148, 2130969170, 2130969298, 2130969427, 2130969475, 2130969482, 2130969483, 2130969614, 2130969618, 2130969749, 2130969763 };

  /**
   * One entry, so only position 0 is valid and any other index throws
   * ArrayIndexOutOfBoundsException; the same id also opens attrGroupSpacing at position 0.
   */
  public static final int[] attrGroupBackground = { 16842931 };

  public static final int[] attrGroupPadding = { 16843071 };

  /**
   * Zero length: a loop over it runs no iterations and any indexed read throws
   * ArrayIndexOutOfBoundsException, but the array itself is a non-null object.
   */
  public static final int[] attrGroupEmpty = { };

  public static final int[] attrGroupLayout = { 2130968645, 2130968652, 2130968801, 2130969110, 2130969618, 2130969763 };

  public static final int[] attrGroupCompact = { 2130969018, 2130969154 };

  public static final int[] attrGroupFrame = { 16842994, 2130968709, 2130968712, 2130969286, 2130969287, 2130969423, 2130969558, 2130969566 };

  /**
   * Also zero length, but a separate array object from attrGroupEmpty, so comparing the two with
   * == gives false while Arrays.equals gives true.
   */
  public static final int[] attrGroupUnused = { };

  public static final int[] attrGroupSelector = { 16843033, 2130969584, 2130969746, 2130969747 };

  public static final int[] attrGroupShadow = { 16843074, 2130969742, 2130969743, 2130969744 };

  public static final int[] attrGroupMisc = { 16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667 };

  /**
   * 22 ids; its first id, 16842804, also opens attrGroupMisc and attrGroupStyle at position 0,
   * while its other ids sit at positions that differ from arrays sharing them.
   */
  public static final int[] attrGroupText = { 16842804, 2130968639, 2130968640, 2130968641, 2130968642, 2130968643, 2130968972, 2130968973, 2130968974, 2130968975, 2130968977, 2130968978, 2130968979, 2130968980, 2130968995, 2130969051, 2130969087, 2130969097, 2130969196, 2130969279, 2130969661, 2130969716 };

  /**
   * 127 ids, positions 0 to 126, the longest array here. Runs of consecutive ids alternate with
   * gaps, for example 2130968590 is followed by 2130968592, so an id's position cannot be derived
   * from its value; it has to be found by searching or counting the list.
   */
  public static final int[] attrGroupExtended = { 16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968614, 2130968616, 2130968617, 2130968618, 2130968619, 2130968637, 2130968682, 2130968701, 2130968702, 2130968703, 2130968704, 2130968705, 2130968714, 2130968715, 2130968748, 2130968759, 2130968814, 2130968815, 2130968816, 2130968818, 2130968819, 2130968820, 2130968821, 2130968840, 2130968842, 2130968853, 2130968882, 2130968956, 2130968957, 2130968958, 2130968962, 2130968967, 2130968984, 2130968985, 2130968988, 2130968989, 2130968990, 2130969124, 2130969142, 2130969282, 2130969283, 2130969284, 2130969285, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969452, 2130969453, 2130969454, 2130969474, 2130969476, 2130969490, 2130969492, 2130969493, 2130969494, 2130969531, 2130969532, 2130969533, 2130969534, 2130969576, 2130969577, 2130969626, 2130969684, 2130969686, 2130969687, 2130969688, 2130969690, 2130969691, 2130969692, 2130969693, 2130969704, 2130969705, 2130969766, 2130969767, 2130969769, 2130969770, 2130969815, 2130969829, 2130969830, 2130969831, 2130969832, 2130969833, 2130969834, 2130969835, 2130969836, 2130969837, 2130969838 };

  public static final int[] attrGroupSingle = { 2130968620 };

  public static final int[] attrGroupIcon = { 16843016, 2130968745, 2130968746, 2130968747 };

  public static final int[] attrGroupLabel = { 16843015, 2130968706, 2130968716, 2130968717 };

  public static final int[] attrGroupTint = { 2130968633, 2130968634, 2130968662, 2130968813, 2130968976, 2130969103, 2130969575, 2130969727 };

  /**
   * Nine ids, positions 0 to 8; 2130968960 appears here at position 5 and in attrGroupMain at
   * position 11.
   */
  public static final int[] attrGroupScroll = { 16842927, 16842948, 16843046, 16843047, 16843048, 2130968960, 2130968965, 2130969361, 2130969554 };

  public static final int[] attrGroupSpacing = { 16842931, 16842996, 16842997, 16843137 };

  public static final int[] attrGroupOffset = { 16843436, 16843437 };

  public static final int[] attrGroupGravity = { 16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };

  /**
   * 23 ids. Five of attrGroupGravity's six ids are here as well, but not 16843232, since this
   * array goes from 16843231 straight to 16843233, so positions taken from one of these two arrays
   * do not carry over to the other.
   */
  public static final int[] attrGroupMargin = { 16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613, 2130968622, 2130968866, 2130969135, 2130969136, 2130969434, 2130969552, 2130969772 };

  public static final int[] attrGroupColor = { 16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969480, 2130969608 };

  public static final int[] attrGroupDivider = { 16843126, 16843465, 2130969442 };

  public static final int[] attrGroupOrientation = { 2130969594 };

  public static final int[] attrGroupSize = { 2130969444, 2130969450 };

  /**
   * 27 ids, positions 0 to 26, seven small ids first and the larger ids after them, keeping the
   * ascending order every array here follows.
   */
  public static final int[] attrGroupStyle = { 16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968626, 2130968627, 2130968638, 2130968794, 2130968856, 2130968950, 2130969105, 2130969109, 2130969117, 2130969137, 2130969202, 2130969487, 2130969488, 2130969528, 2130969529, 2130969530, 2130969613, 2130969622, 2130969809, 2130969821 };

  public static final int[] attrGroupAnimation = { 16842930, 16843126, 16843131, 16843362, 2130969475 };

  public static final int[] attrGroupState = { 16843044, 16843045, 16843074, 2130969557, 2130969578, 2130969624, 2130969625, 2130969627, 2130969736, 2130969737, 2130969738, 2130969777, 2130969787, 2130969788 };

  /**
   * The last four ids here, 2130969087, 2130969097, 2130969661 and 2130969716, also end
   * attrGroupText, but that array has two more ids between them, so their positions differ.
   */
  public static final int[] attrGroupDrawable = { 16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969087, 2130969097, 2130969661, 2130969716 };

  /**
   * 30 ids, positions 0 to 29; it contains the six consecutive ids 2130968867 to 2130968872 that
   * also sit in attrGroupMain, at positions 5 to 10 here and 3 to 8 there.
   */
  public static final int[] attrGroupPanel = { 16842927, 16843072, 2130968707, 2130968802, 2130968803, 2130968867, 2130968868, 2130968869, 2130968870, 2130968871, 2130968872, 2130969298, 2130969300, 2130969354, 2130969362, 2130969424, 2130969425, 2130969475, 2130969614, 2130969616, 2130969617, 2130969749, 2130969753, 2130969754, 2130969755, 2130969756, 2130969757, 2130969758, 2130969760, 2130969761 };

  public static final int[] attrGroupHint = { 16842752, 16842970, 2130969446, 2130969449, 2130969726 };

  public static final int[] attrGroupPopup = { 16842964, 2130968654, 2130968655 };

  /**
   * Three ids, positions 0 to 2; its middle id 16842994 also opens attrGroupFrame at position 0.
   */
  public static final int[] attrGroupTrack = { 16842960, 16842994, 16842995 };
}
