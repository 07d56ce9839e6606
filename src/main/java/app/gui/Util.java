package app.gui;

import java.util.Locale;

import javax.swing.Icon;

import nn.pp.common.ResourceLoader;
import nn.pp.obmevex.IKvmPort.KvmPermission;
import nn.pp.obmevex.IKvmPort.VmPermission;
import platform.core.Messages;

/**
 * Helpers shared by the launchers and dialogs.
 */
public class Util {
    /**
     * Memory one more port needs: its frame buffer and its rendered image, 32 bits a pixel at
     * 1920x1200.
     */
    private static final long PORT_MEMORY = 2L * 1920 * 1200 * 4;

    public static Icon busyIndicator = ResourceLoader.loadImageIcon("Common_Busy.gif");

    /**
     * Message texts of the virtual media dialog; their wording is not part of this source.
     */
    public static Object connectedMessage, warningMessage, disconnectedMessage;

    public enum VMImageConnectionType {
        NONE, CD, LOCAL_ISO, REMOTE_ISO
    }

    /**
     * Selects the message language for the locale: Simplified or Traditional Chinese, Japanese,
     * otherwise English.
     */
    public static void setLocale(Locale locale) {
        String language = "en";
        // Chinese must match the whole locale, zh_CN or zh_TW; zh_HK falls to English. Japanese
        // matches on the language alone, whatever the country.
        if (Locale.SIMPLIFIED_CHINESE.equals(locale)) {
            language = "zhs";
        } else if (Locale.TRADITIONAL_CHINESE.equals(locale)) {
            language = "zht";
        } else if (Locale.JAPANESE.getLanguage().equals(locale.getLanguage())) {
            language = "ja";
        }
        Messages.setLanguage(language);
    }

    /**
     * Whether the heap has room for the given number of further ports.
     */
    public static boolean canOpenPorts(int count) {
        Runtime rt = Runtime.getRuntime();
        // Room still left to grow the heap: the maximum less what is in use now. Long arithmetic,
        // so count × PORT_MEMORY does not overflow.
        long free = rt.maxMemory() - (rt.totalMemory() - rt.freeMemory());
        return free >= count * PORT_MEMORY;
    }

    public static String joinNames(String[] names) {
        return String.join(", ", names);
    }

    /**
     * The version, then the build in brackets when there is one; an extended version is marked
     * with "+".
     */
    public static String formatVersion(String version, boolean extended, String build) {
        String result = extended ? version + "+" : version;
        // Null and "" both leave the brackets out; "2.1", true, "345" gives "2.1+ (345)".
        if (build != null && build.length() > 0) {
            result += " (" + build + ")";
        }
        return result;
    }

    /**
     * Dotted form of an IPv4 address held in a long, most significant byte first.
     */
    public static String longToIpAddress(long address) {
        return ((address >> 24) & 0xff) + "." + ((address >> 16) & 0xff) + "." + ((address >> 8) & 0xff) + "."
                + (address & 0xff);
    }

    /**
     * "c" is control, "r" view, anything else no access.
     */
    public static KvmPermission parseKvmPermission(String permission) {
        // Null matches neither letter and so gives DENY.
        if ("c".equalsIgnoreCase(permission)) {
            return KvmPermission.CONTROL;
        } else if ("r".equalsIgnoreCase(permission)) {
            return KvmPermission.VIEW;
        }
        return KvmPermission.DENY;
    }

    /**
     * "c" is read-write, "r" read-only, anything else no access.
     */
    public static VmPermission parseVmPermission(String permission) {
        if ("c".equalsIgnoreCase(permission)) {
            return VmPermission.READWRITE;
        } else if ("r".equalsIgnoreCase(permission)) {
            return VmPermission.READONLY;
        }
        return VmPermission.DENY;
    }

    /**
     * The least of the permissions; the enum lists them from least to most.
     */
    public static KvmPermission mostRestrictiveKvmPermission(KvmPermission[] permissions) {
        // An empty array gives the most permissive value, CONTROL.
        KvmPermission result = KvmPermission.CONTROL;
        for (KvmPermission p : permissions) {
            if (p.compareTo(result) < 0) {
                result = p;
            }
        }
        return result;
    }

    public static VmPermission mostRestrictiveVmPermission(VmPermission[] permissions) {
        // An empty array gives READWRITE.
        VmPermission result = VmPermission.READWRITE;
        for (VmPermission p : permissions) {
            if (p.compareTo(result) < 0) {
                result = p;
            }
        }
        return result;
    }
}
