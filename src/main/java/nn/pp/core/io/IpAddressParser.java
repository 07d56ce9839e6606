/*
 * Converts textual IPv4 and IPv6 addresses into network-order byte arrays and returns null instead
 * of throwing when the text is malformed. parseIpv4 accepts one to four dot-separated decimal
 * parts, where the last part fills all remaining bytes. parseIpv6 reads hex groups and records
 * where a double colon sits. It passes a dotted tail to parseIpv4 and moves the groups after the
 * gap to the end of the 16 bytes. Last, extractMappedIpv4 reduces ::ffff:a.b.c.d to its 4 bytes,
 * so callers get either 4 or 16 bytes. isIpv4 and isIpv6 only test those results for null.
 */
package nn.pp.core.io;

public class IpAddressParser
{
    private static final int IPV4_BYTES = 4;
    private static final int IPV6_BYTES = 16;
    private static final int GROUP_BYTES = 2;

    /**
     * parses an IPv4 address string
     *
     * @param address an IPv4 address string
     * @return a 4-byte network-order IPv4 address array, or null if invalid
     */
    public static byte[] parseIpv4(String address)
    {
        if(address.length() == 0) return null;
        final byte[] result = new byte[IPV4_BYTES];
        // Limit -1 keeps trailing empty parts, so "1.2.3." splits into four parts and fails on the
        // empty one instead of passing as three.
        final String[] parts = address.split("\\.", -1);
        try
        {
            long n;
            switch(parts.length)
            {
                // The part is the whole address: 3232235777 becomes 192.168.1.1.
                case 1: // single part value (can be 0 to 2^32-1)
                    n = Long.parseLong(parts[0]);
                    if(n < 0 || n > 0xffffFFFFL) return null;
                    result[0] = (byte)((n >> (8 * 3)) & 0xff);
                    result[1] = (byte)(((n & 0xffffff) >> (8 * 2)) & 0xff);
                    result[2] = (byte)(((n & 0xffff) >> (8 * 1)) & 0xff);
                    result[3] = (byte)(n & 0xff);
                    break;
                case 2: // two parts value (first is one byte, second is 0 to 2^24-1)
                    n = Integer.parseInt(parts[0]);
                    if(n < 0 || n > 0xff) return null;
                    result[0] = (byte)(n & 0xff);
                    n = Integer.parseInt(parts[1]);
                    if(n < 0 || n > 0xffffff) return null;
                    result[1] = (byte)((n >> (8 * 2)) & 0xff);
                    result[2] = (byte)(((n & 0xffff) >> (8 * 1)) & 0xff);
                    result[3] = (byte)(n & 0xff);
                    break;
                case 3: // three parts value (two single bytes, third is 0 to 2^16-1)
                    for(int i = 0; i < 2; i++)
                    {
                        n = Integer.parseInt(parts[i]);
                        if(n < 0 || n > 0xff) return null;
                        result[i] = (byte)(n & 0xff);
                    }
                    n = Integer.parseInt(parts[2]);
                    if(n < 0 || n > 0xffff) return null;
                    result[2] = (byte)((n >> (8 * 1)) & 0xff);
                    result[3] = (byte)((n >> (8 * 0)) & 0xff);
                    break;
                case 4: // four part value (one byte each)
                    for(int i = 0; i < 4; i++)
                    {
                        n = Integer.parseInt(parts[i]);
                        if(n < 0 || n > 0xff) return null;
                        result[i] = (byte)(n & 0xff);
                    }
                    break;
                default:
                    return null;
            }
        }
        catch(NumberFormatException e)
        {
            // Empty, non-numeric and out-of-range-for-int parts all end here.
            return null;
        }
        return result;
    }

    /**
     * parses an IPv6 address string
     *
     * @param src an IPv6 address string
     * @return a 16-byte network-order IPv6 address array, the 4-byte IPv4 address
     *         for an IPv4-mapped address, or null if invalid
     */
    public static byte[] parseIpv6(String src)
    {
        if(src.length() < 2) return null;
        final char[] srcbChars = src.toCharArray();
        final byte[] dstb = new byte[IPV6_BYTES];
        int srcbLength = srcbChars.length;
        // A zone suffix after the first '%' is cut off and ignored, but a '%' at the very end is
        // rejected.
        int pc = src.indexOf("%");
        if(pc == srcbLength - 1) return null;
        if(pc != -1) srcbLength = pc;
        // Byte offset in dstb where "::" appeared, or -1; a second "::" fails.
        int prevChar = -1;
        int saw_xdigit = 0;
        int val = 0;
        char ch;
        int srcb_i = 0;
        int dstb_i = 0;
        // Start index of the current group, used to cut out an embedded dotted IPv4 tail.
        int curtok = srcb_i;
        // A leading colon must be doubled; the first is skipped so the loop sees only the second
        // and records a gap at offset 0.
        if(srcbChars[srcb_i] == ':')
        {
            if(srcbChars[ ++ srcb_i] != ':') return null;
        }
        while(srcb_i < srcbLength)
        {
            ch = srcbChars[srcb_i++];
            int chval = Character.digit(ch, 16);
            if(chval != -1)
            {
                val <<= 4;
                val |= chval;
                // The limit is on the value, not the digit count: "12345" fails, but "0ffff"
                // passes.
                if(val > 0xffff) return null;
                saw_xdigit = 1;
                continue;
            }
            if(ch == ':')
            {
                curtok = srcb_i;
                // A colon with no digits pending marks a "::" gap.
                if(saw_xdigit == 0)
                {
                    if(prevChar != -1) return null;
                    prevChar = dstb_i;
                    continue;
                }
                // A group followed by a colon that ends the input, such as "1:", is rejected.
                if(srcb_i == srcbLength) return null;
                if(dstb_i + GROUP_BYTES > IPV6_BYTES) return null;
                dstb[dstb_i++] = (byte)((val >> 8) & 0xff);
                dstb[dstb_i++] = (byte)(val & 0xff);
                saw_xdigit = 0;
                val = 0;
                continue;
            }
            // A dot means the current group starts an IPv4 tail, which needs four free bytes; it
            // is parsed as decimal from curtok to the end, and the scan stops.
            if(ch == '.' && dstb_i + IPV4_BYTES <= IPV6_BYTES)
            {
                String ia4 = src.substring(curtok, srcbLength);
                int dot_count = 0, index = 0;
                while((index = ia4.indexOf('.', index)) != -1)
                {
                    dot_count ++;
                    index ++;
                }

                // Here only full dotted quads pass, though parseIpv4 on its own also accepts
                // shorter forms.
                if(dot_count != IPV4_BYTES - 1) return null;
                byte[] v4addr = parseIpv4(ia4);
                if(v4addr == null) return null;

                for(int i = 0; i < IPV4_BYTES; i++)
                {
                    dstb[dstb_i++] = v4addr[i];
                }
                // Cleared so the hex digits read before the dot are not stored again as a group.
                saw_xdigit = 0;
                break;
            }
            return null;
        }
        // Stores the last group, which has no colon after it.
        if(saw_xdigit != 0)
        {
            if(dstb_i + GROUP_BYTES > IPV6_BYTES) return null;
            dstb[dstb_i++] = (byte)((val >> 8) & 0xff);
            dstb[dstb_i++] = (byte)(val & 0xff);
        }
        // The n bytes written after the gap move to the end and their old places are zeroed: for
        // "1::2", prevChar is 2 and dstb_i is 4, so bytes 2..3 move to 14..15.
        if(prevChar != -1)
        {
            int n = dstb_i - prevChar;
            // A gap in an address that already has eight groups is rejected.
            if(dstb_i == IPV6_BYTES) return null;
            for(int i = 1; i <= n; i++)
            {
                dstb[IPV6_BYTES - i] = dstb[prevChar + n - i];
                dstb[prevChar + n - i] = 0;
            }
            dstb_i = IPV6_BYTES;
        }
        // Without a gap, the address must have exactly eight groups, or six groups plus an IPv4
        // tail.
        if(dstb_i != IPV6_BYTES) return null;

        byte[] v4addr = extractMappedIpv4(dstb);
        if(v4addr != null) return v4addr;
        return dstb;
    }

    public static boolean isIpv4(String address)
    {
        return parseIpv4(address) != null;
    }

    public static boolean isIpv6(String address)
    {
        return parseIpv6(address) != null;
    }

    /**
     * extract the IPv4 part from an IPv4-mapped IPv6 address
     *
     * @param ipv6Address a 16-byte IPv6 address array
     * @return a 4-byte network-order IPv4 address array, or null if not found
     */
    public static byte[] extractMappedIpv4(byte[] ipv6Address)
    {
        if(isIpv4Mapped(ipv6Address))
        {
            final byte[] ipv4Address = new byte[IPV4_BYTES];
            // Bytes 12..15 of ::ffff:a.b.c.d hold the IPv4 address.
            System.arraycopy(ipv6Address, 12, ipv4Address, 0, 4);
            return ipv4Address;
        }
        return null;
    }

    /**
     * is the address matching pattern ::ffff:ipv4
     *
     * @param ipv6Address a 16-byte IPv6 address array
     * @return true if the address is an IPv4-mapped IPv6 address
     */
    private static boolean isIpv4Mapped(byte[] ipv6Address)
    {
        if(ipv6Address.length < 16) return false;

        // Ten zero bytes followed by two 0xff bytes form the ::ffff prefix.
        if((ipv6Address[0] == 0x00) && (ipv6Address[1] == 0x00) &&
           (ipv6Address[2] == 0x00) && (ipv6Address[3] == 0x00) &&
           (ipv6Address[4] == 0x00) && (ipv6Address[5] == 0x00) &&
           (ipv6Address[6] == 0x00) && (ipv6Address[7] == 0x00) &&
           (ipv6Address[8] == 0x00) && (ipv6Address[9] == 0x00) &&
           (ipv6Address[10] == (byte)0xff) && (ipv6Address[11] == (byte)0xff))
        {
            return true;
        }
        return false;
    }

}
