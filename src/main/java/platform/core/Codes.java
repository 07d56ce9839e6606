/*
 * Declares a flat set of public int constants, each named after the decimal form of its own
 * hexadecimal value. The class has no state and no methods, so callers read the fields directly.
 * Because the fields are static final with constant initialisers, the compiler inlines each value
 * at every use site. Each value has the same layout: a leading byte, a second byte, and a low
 * 16-bit counter. The declarations are grouped by those leading bytes.
 */
package platform.core;

public class Codes {
    /**
     * The name matches the value: 0x10000001 is 268435457 in decimal. The next two fields step
     * only the low 16 bits, to 2 and 3.
     */
    public static final int code268435457 = 0x10000001;
    public static final int code268435458 = 0x10000002;
    public static final int code268435459 = 0x10000003;

    /**
     * The low 16 bits are zero here, and the leading bytes are 0x1201 rather than 0x1000, so
     * 0x12010000 is 302055424.
     */
    public static final int code302055424 = 0x12010000;

    /**
     * This run keeps the leading bytes 0x1001 and counts the low 16 bits from 1 to 8. For example,
     * 0x10010008 is 268501000.
     */
    public static final int code268500993 = 0x10010001;
    public static final int code268500994 = 0x10010002;
    public static final int code268500995 = 0x10010003;
    public static final int code268500996 = 0x10010004;
    public static final int code268500997 = 0x10010005;
    public static final int code268500998 = 0x10010006;
    public static final int code268500999 = 0x10010007;
    public static final int code268501000 = 0x10010008;

    /**
     * The low counter carries on from 9 to 0xC after the 0x1001 run stopped at 8, but these values
     * use the leading bytes 0x1201.
     */
    public static final int code302055433 = 0x12010009;
    public static final int code302055434 = 0x1201000A;
    public static final int code302055435 = 0x1201000B;
    public static final int code302055436 = 0x1201000C;

    public static final int code285278221 = 0x1101000D;

    public static final int code268566529 = 0x10020001;
    public static final int code268566530 = 0x10020002;
    public static final int code268566531 = 0x10020003;
    public static final int code268566532 = 0x10020004;
    public static final int code268566533 = 0x10020005;
    public static final int code268566534 = 0x10020006;
    /**
     * Inside this 0x1002 run, the low counter reaches 7 and 9 under leading byte 0x11 and 0xB
     * under 0x12. The neighbouring values keep 0x10, and 0x11020007 is 285343751.
     */
    public static final int code285343751 = 0x11020007;
    public static final int code285343753 = 0x11020009;
    public static final int code268566538 = 0x1002000A;
    public static final int code302120971 = 0x1202000B;
    public static final int code268566540 = 0x1002000C;

    public static final int code268894209 = 0x10070001;
    public static final int code285671426 = 0x11070002;
    public static final int code268894211 = 0x10070003;

    public static final int code268697601 = 0x10040001;
    public static final int code268697602 = 0x10040002;
    public static final int code268697603 = 0x10040003;
    public static final int code268697604 = 0x10040004;
    public static final int code268697605 = 0x10040005;
    public static final int code268828673 = 0x10060001;
    public static final int code302383106 = 0x12060002;

    /**
     * The leading byte becomes 0x30 here. The top bit of the int is still clear, so these values
     * stay positive: 0x30000001 is 805306369.
     */
    public static final int code805306369 = 0x30000001;
    public static final int code805306370 = 0x30000002;
    public static final int code805306371 = 0x30000003;
    public static final int code805306372 = 0x30000004;

    public static final int code805371905 = 0x30010001;
    public static final int code805371906 = 0x30010002;
    public static final int code805371907 = 0x30010003;
    public static final int code805371908 = 0x30010004;
    public static final int code805371909 = 0x30010005;
    public static final int code805371910 = 0x30010006;
    public static final int code805371911 = 0x30010007;
    public static final int code805371912 = 0x30010008;
    public static final int code805371913 = 0x30010009;

    public static final int code838991872 = 0x32020000;

    public static final int code805437441 = 0x30020001;
    public static final int code805437442 = 0x30020002;

    public static final int code838991875 = 0x32020003;
    public static final int code838991876 = 0x32020004;

    public static final int code822214661 = 0x31020005;

    /**
     * 0x70000001 is 1879048193, which is still below Integer.MAX_VALUE (0x7FFFFFFF), so this group
     * is positive too.
     */
    public static final int code1879048193 = 0x70000001;
    public static final int code1879048194 = 0x70000002;

    public static final int code1879113729 = 0x70010001;
    public static final int code1879113730 = 0x70010002;
    public static final int code1879113731 = 0x70010003;
    public static final int code1879113732 = 0x70010004;
    public static final int code1879113733 = 0x70010005;
    public static final int code1879113734 = 0x70010006;
    public static final int code1879113735 = 0x70010007;

    public static final int code1912733696 = 0x72020000;

    public static final int code1879179265 = 0x70020001;
    public static final int code1879179266 = 0x70020002;

    public static final int code1912733699 = 0x72020003;
    public static final int code1912733700 = 0x72020004;

    /**
     * This value has a zero low counter under leading byte 0x62, giving 0x62000000, or 1644167168.
     */
    public static final int code1644167168 = 0x62000000;

    public static final int code1610612737 = 0x60000001;
    public static final int code1610612738 = 0x60000002;
    public static final int code1610612739 = 0x60000003;
    public static final int code1610612740 = 0x60000004;
    public static final int code1610612741 = 0x60000005;
    public static final int code1610612742 = 0x60000006;
    /**
     * The low counter stays in sequence at 7 here under leading byte 0x61, between 0x60000006 and
     * 0x60000008.
     */
    public static final int code1627389959 = 0x61000007;
    public static final int code1610612744 = 0x60000008;

    public static final int code1073741825 = 0x40000001;
    public static final int code1073741826 = 0x40000002;
    public static final int code1073807361 = 0x40010001;

    public static final int code1073807362 = 0x40010002;
    public static final int code1073807363 = 0x40010003;
    public static final int code1073807364 = 0x40010004;
    public static final int code1073807365 = 0x40010005;
    public static final int code1073807366 = 0x40010006;

    public static final int code1073872897 = 0x40020001;
    public static final int code1073872898 = 0x40020002;
    public static final int code1073872899 = 0x40020003;
    public static final int code1073872900 = 0x40020004;

    /**
     * From here on the top bit is set, so Java's two's-complement int makes these values negative,
     * which is why the names carry Neg. For example, 0x80000001 is 2147483649 unsigned, and
     * subtracting 2^32 gives -2147483647. Signed comparisons or sorts place every value from here
     * on below all the positive fields above.
     */
    public static final int codeNeg2147483647 = 0x80000001;
    public static final int codeNeg2147483646 = 0x80000002;
    public static final int codeNeg2147483645 = 0x80000003;
    /**
     * The same rule applies: 0x90000001 is 2415919105 unsigned, and subtracting 4294967296 gives
     * -1879048191.
     */
    public static final int codeNeg1879048191 = 0x90000001;
    public static final int codeNeg1879048190 = 0x90000002;
    public static final int codeNeg1878982655 = 0x90010001;
    public static final int codeNeg1878982654 = 0x90010002;
    public static final int codeNeg1878982653 = 0x90010003;
    public static final int codeNeg1878982652 = 0x90010004;
    public static final int codeNeg1878982651 = 0x90010005;
    public static final int codeNeg1878982650 = 0x90010006;
    public static final int codeNeg1878982649 = 0x90010007;
    /**
     * 0x92020000 has a zero low counter and converts to -1845362688 by the same subtraction of
     * 2^32.
     */
    public static final int codeNeg1845362688 = 0x92020000;
    public static final int codeNeg1878917119 = 0x90020001;
    public static final int codeNeg1878917118 = 0x90020002;
    public static final int codeNeg1845362685 = 0x92020003;
    public static final int codeNeg1845362684 = 0x92020004;
    public static final int codeNeg1862139899 = 0x91020005;
    public static final int codeNeg1845362682 = 0x92020006;
    public static final int codeNeg1845362681 = 0x92020007;
    public static final int codeNeg1845362680 = 0x92020008;
    public static final int codeNeg1845362679 = 0x92020009;
    /**
     * 0xa0000001 is 2684354561 unsigned, which becomes -1610612735 once 2^32 is subtracted.
     */
    public static final int codeNeg1610612735 = 0xa0000001;
    public static final int codeNeg1610612734 = 0xa0000002;
    public static final int codeNeg1576927232 = 0xa2020000;
    public static final int codeNeg1610481663 = 0xa0020001;
    public static final int codeNeg1610481662 = 0xa0020002;
    public static final int codeNeg1576927229 = 0xa2020003;
    public static final int codeNeg1576927228 = 0xa2020004;
}
