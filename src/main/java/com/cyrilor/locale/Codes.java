/*
 * Declares a flat table of integer constants and nothing else: a run from 1 to 5, a run from 0 to
 * 164, then ten hexadecimal values from 0xE0 to 0xEB. Interface fields are implicitly public,
 * static and final, and these have constant initializers, so each value is copied into every class
 * that reads it when that class is compiled; a changed number here only reaches callers once they
 * are recompiled.
 */
package com.cyrilor.locale;

/**
 * No methods are declared, so a class can implement this interface just to use the names
 * unqualified. Several names share a value, so such names cannot all appear as labels in one
 * switch, because duplicate case constants do not compile.
 */
public interface Codes {
    /**
     * CODE_1 to CODE_5 hold 1 through 5, the same values that CODE_8 to CODE_12 hold further down,
     * so an int read back cannot tell which of the two names produced it.
     */
    public final int CODE_1 = 1;
    public final int CODE_2 =2;
    public final int CODE_3 =3;
    public final int CODE_4 =4;
    public final int CODE_5 =5;
    /**
     * CODE_6 is 0, the same as CODE_7, which breaks the one-step counting of the first run.
     */
    public final int CODE_6 =0;
    /**
     * From here each name is seven above its value, CODE_n holding n - 7: CODE_7 is 0, CODE_107 is
     * 100 and CODE_171 is 164, with no gaps. Inserting or removing a name in this run would shift
     * that offset for every name after it.
     */
    public final int CODE_7 =0;
    public final int CODE_8 =1;
    public final int CODE_9 =2;
    public final int CODE_10 =3;
    public final int CODE_11 =4;
    public final int CODE_12 =5;
    public final int CODE_13 =6;
    public final int CODE_14 =7;
    public final int CODE_15 =8;
    public final int CODE_16 =9;
    public final int CODE_17 =10;
    public final int CODE_18 =11;
    public final int CODE_19 =12;
    public final int CODE_20 =13;
    public final int CODE_21 =14;
    public final int CODE_22 =15;
    public final int CODE_23 =16;
    public final int CODE_24 =17;
    public final int CODE_25 =18;
    public final int CODE_26 =19;
    public final int CODE_27 =20;
    public final int CODE_28 =21;
    public final int CODE_29 =22;
    public final int CODE_30 =23;
    public final int CODE_31 =24;
    public final int CODE_32 =25;
    public final int CODE_33 =26;
    public final int CODE_34 =27;
    public final int CODE_35 =28;
    public final int CODE_36 =29;
    public final int CODE_37 =30;
    public final int CODE_38 =31;
    public final int CODE_39 =32;
    public final int CODE_40 =33;
    public final int CODE_41 =34;
    public final int CODE_42 =35;
    public final int CODE_43 =36;
    public final int CODE_44 =37;
    public final int CODE_45 =38;
    public final int CODE_46 =39;
    public final int CODE_47 =40;
    public final int CODE_48 =41;
    public final int CODE_49 =42;
    public final int CODE_50 =43;
    public final int CODE_51 =44;
    public final int CODE_52 =45;
    public final int CODE_53 =46;
    public final int CODE_54 =47;
    public final int CODE_55 =48;
    public final int CODE_56 =49;
    public final int CODE_57 =50;
    public final int CODE_58 =51;
    public final int CODE_59 =52;
    public final int CODE_60 =53;
    public final int CODE_61 =54;
    public final int CODE_62 =55;
    public final int CODE_63 =56;
    public final int CODE_64 =57;
    public final int CODE_65 =58;
    public final int CODE_66 =59;
    public final int CODE_67 =60;
    public final int CODE_68 =61;
    public final int CODE_69 =62;
    public final int CODE_70 =63;
    public final int CODE_71 =64;
    public final int CODE_72 =65;
    public final int CODE_73 =66;
    public final int CODE_74 =67;
    public final int CODE_75 =68;
    public final int CODE_76 =69;
    public final int CODE_77 =70;
    public final int CODE_78 =71;
    public final int CODE_79 =72;
    public final int CODE_80 =73;
    public final int CODE_81 =74;
    public final int CODE_82 =75;
    public final int CODE_83 =76;
    public final int CODE_84 =77;
    public final int CODE_85 =78;
    public final int CODE_86 =79;
    public final int CODE_87 =80;
    public final int CODE_88 =81;
    public final int CODE_89 =82;
    public final int CODE_90 =83;
    public final int CODE_91 =84;
    public final int CODE_92 =85;
    public final int CODE_93 =86;
    public final int CODE_94 =87;
    public final int CODE_95 =88;
    public final int CODE_96 =89;
    public final int CODE_97 =90;
    public final int CODE_98 =91;
    public final int CODE_99 =92;
    public final int CODE_100 =93;
    public final int CODE_101 =94;
    public final int CODE_102 =95;
    public final int CODE_103 =96;
    public final int CODE_104 =97;
    public final int CODE_105 =98;
    public final int CODE_106 =99;
    public final int CODE_107= 100;
    public final int CODE_108 =101;
    public final int CODE_109 =102;
    public final int CODE_110 =103;
    public final int CODE_111 =104;
    public final int CODE_112 =105;
    public final int CODE_113 =106;
    public final int CODE_114 =107;
    public final int CODE_115 =108;
    public final int CODE_116 =109;
    public final int CODE_117 =110;
    public final int CODE_118 =111;
    public final int CODE_119 =112;
    public final int CODE_120 =113;
    public final int CODE_121 =114;
    public final int CODE_122 =115;
    public final int CODE_123 =116;
    public final int CODE_124 =117;
    public final int CODE_125 =118;
    public final int CODE_126 =119;
    public final int CODE_127 =120;
    public final int CODE_128 =121;
    public final int CODE_129 =122;
    public final int CODE_130 =123;
    public final int CODE_131 =124;
    public final int CODE_132 =125;
    public final int CODE_133 =126;
    public final int CODE_134 =127;
    /**
     * CODE_135 is 128, the first value in the table above 127, the largest Java byte. Casting it
     * or any later constant to byte wraps it to a negative number, for example 128 to -128 and
     * 0xE0 to -32.
     */
    public final int CODE_135 =128;
    public final int CODE_136 =129;
    public final int CODE_137 =130;
    public final int CODE_138 =131;
    public final int CODE_139 =132;
    public final int CODE_140 =133;
    public final int CODE_141 =134;
    public final int CODE_142 =135;
    public final int CODE_143 =136;
    public final int CODE_144 =137;
    public final int CODE_145 =138;
    public final int CODE_146 =139;
    public final int CODE_147= 140;
    public final int CODE_148 =141;
    public final int CODE_149 =142;
    public final int CODE_150 =143;
    public final int CODE_151 =144;
    public final int CODE_152 =145;
    public final int CODE_153 =146;
    public final int CODE_154 =147;
    public final int CODE_155 =148;
    public final int CODE_156 =149;
    public final int CODE_157 =150;
    public final int CODE_158 =151;
    public final int CODE_159 =152;
    public final int CODE_160 =153;
    public final int CODE_161 =154;
    public final int CODE_162 =155;
    public final int CODE_163 =156;
    public final int CODE_164 =157;
    public final int CODE_165 =158;
    public final int CODE_166 =159;
    public final int CODE_167 =160;
    public final int CODE_168= 161;
    public final int CODE_169= 162;
    public final int CODE_170 =163;
    public final int CODE_171 =164;
    
	/**
	 * The hexadecimal run starts at 0xE0, which is 224 in decimal, above CODE_171's 164, so none
	 * of these ten values equals any earlier one.
	 */
	public static final int CODE_172 = 0xE0;
	public static final int CODE_173 = 0xE1;
	public static final int CODE_174 = 0xE2;
	public static final int CODE_175 = 0xE3;
	public static final int CODE_176 = 0xE4;
	public static final int CODE_177 = 0xE5;
	public static final int CODE_178 = 0xE6;
	public static final int CODE_179 = 0xE7;
	/**
	 * The run skips 0xE8 and 0xE9, so CODE_180 is 0xEA (234), three above CODE_179's 0xE7 (231)
	 * and not one. Adding an index to CODE_172 gives the right constant only from CODE_172 through
	 * CODE_179.
	 */
	public static final int CODE_180 = 0xEA;
	/**
	 * CODE_181, 0xEB or 235, is the largest value declared here.
	 */
	public static final int CODE_181 = 0xEB;
    
}
