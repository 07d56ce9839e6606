// Stand-in for the device's virtual media service: the MSP session of a drive slot (version,
// challenge, log-in, redirect, then it reads and writes the lent medium as a target would and
// prints what it got), and on the KVM session the drive slots, the remote images and their mounts.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import nn.pp.core.io.Session;
import nn.pp.talretro.TalreTro;
import nn.pp.talretro.VirtualMediaException;
import nn.pp.talretro.impl.msp.handshake.Greeting;
import nn.pp.talretro.impl.msp.handshake.ServerVersion;
import obmevex.impl.rfb.RfbConstants;
import platform.core.Codes;
import talretro.impl.msp.MspHandler;

/**
 * Settings (system properties): device.media_version (01.04, or 01.02: the MSP version it
 * announces), device.media_slots (0,1: the drive slot of the CD-ROM/ISO images, then that of the
 * drives, -1 for none; sent from 01.26 on), device.media_images (files:/images/tools.iso,
 * files:/images/install.iso: the remote images as host:image, comma separated; sent to all
 * versions but 01.22).
 */
public class MediaStandIn implements KvmDeviceStandIn.Service {

    /** The first eleven bytes of the client's greeting, as the client's own writer makes them. */
    static final String GREETING = greeting();
    /** What the device writes to sector 1 of a drive. */
    static final String WRITTEN = "written by the device stand-in";

    private final KvmDeviceStandIn device;
    private volatile String version = "01.04";
    private volatile int[] slots = { 0, 1 };
    private volatile String images = "files:/images/tools.iso,files:/images/install.iso";
    private volatile boolean quit;

    MediaStandIn(KvmDeviceStandIn device) {
        this.device = device;
    }

    private static String greeting() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            new Greeting().writeGreeting(new Session(bytes));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new String(bytes.toByteArray(), 0, 11, StandardCharsets.ISO_8859_1);
    }

    /** Takes the settings given as system properties. */
    void configure() {
        setVersion(System.getProperty("device.media_version", version));
        String setting = System.getProperty("device.media_slots");
        if (setting != null) {
            String[] parts = setting.split(",");
            setSlots(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
        }
        setImages(System.getProperty("device.media_images", images));
    }

    /** The MSP version, 01.02 or 01.04. */
    public void setVersion(String version) {
        this.version = version;
    }

    public void setSlots(int cd, int drive) {
        slots = new int[] { cd, drive };
    }

    /** Quits the media sessions once the device has read the medium, or no longer. */
    public void setQuit(boolean quit) {
        this.quit = quit;
    }

    /** The remote images, as host:image, comma separated; empty: none. */
    public void setImages(String images) {
        this.images = images;
    }

    private List<String[]> images() {
        List<String[]> list = new ArrayList<String[]>();
        for (String entry : images.split(",")) {
            int colon = entry.indexOf(':');
            if (colon > 0) {
                list.add(new String[] { entry.substring(0, colon).trim(), entry.substring(colon + 1).trim() });
            }
        }
        return list;
    }

    private boolean isLegacy() {
        return version.compareTo("01.04") < 0;
    }

    /**
     * One MSP session: after the log-in and the redirect the device reads the medium (an ISO
     * image's volume descriptor, else the first sector), tries to write sector 1 of a drive, and
     * waits for the client's quit.
     */
    public void serve(DataInputStream in, DataOutputStream o) throws IOException {
        readBytes(in, 8);
        new ServerVersion().writeVersion(new Session(o),
                Integer.parseInt(version.substring(0, 2)), Integer.parseInt(version.substring(3)));
        readBytes(in, 16);
        byte[] challenge = new byte[64];
        new SecureRandom().nextBytes(challenge);
        o.write(0x80);
        // the challenge's prefix is the protocol's name from the greeting, then "CHAL="
        o.write((GREETING.substring(6, 10) + "CHAL=").getBytes(StandardCharsets.ISO_8859_1));
        o.write(challenge);
        o.flush();
        readBytes(in, 2);
        int userLength = in.readUnsignedShort();
        int secretLength = in.readUnsignedShort();
        String user = text(readBytes(in, userLength));
        String secret = text(readBytes(in, secretLength));
        readBytes(in, 2);
        String answer = text(readBytes(in, in.readUnsignedShort()));
        boolean ok;
        try {
            ok = device.accepts(user, secret) && MspHandler.answer(challenge, secret).equals(answer);
        } catch (VirtualMediaException e) {
            throw new IOException(e);
        }
        o.write(0x80);
        status(o, ok, Codes.code805306369);
        device.print("media login " + user + (ok ? " ok" : " failed"));
        if (!ok) {
            return;
        }
        in.readUnsignedByte();
        int type = in.readUnsignedByte();
        in.readUnsignedByte();
        boolean writable = in.readUnsignedByte() != 0;
        int drive = in.readUnsignedByte();
        in.readUnsignedByte();
        int sectorSize = in.readUnsignedShort();
        long sectors = in.readInt() & 0xffffffffL;
        if (!isLegacy()) {
            in.readInt();
        }
        boolean cd = type == TalreTro.DriveType.CDROM.ordinal();
        device.print("media redirect slot " + drive + " " + TalreTro.DriveType.values()[type] + " "
                + (writable ? "read-write" : "read-only") + " " + sectors + " sectors of " + sectorSize);
        o.write(MspHandler.STATUS);
        status(o, true, 0);
        byte[] data = read(in, o, drive, cd ? 16 : 0, sectorSize);
        if (data == null) {
            device.print("media read failed");
        } else if (cd) {
            device.print("media volume " + text(data).substring(40, 72).trim());
        } else {
            device.print("media sector 0 " + text(data).substring(0, 16).replaceAll("[^\\x20-\\x7e]", "."));
            write(in, o, drive, sectorSize);
        }
        if (quit) {
            // the device cancels: 01.02 gives the entry of the code, later versions the code
            o.write(MspHandler.QUIT);
            if (isLegacy()) {
                o.write(Codes.code838991876 & 0xff);
            } else {
                o.write(0);
                o.writeShort(0);
                o.writeInt(Codes.code838991876);
            }
            o.flush();
            device.print("media cancelled");
            return;
        }
        while (in.readUnsignedByte() != MspHandler.QUIT) {
            // nothing else is sent unasked
        }
        device.print("media quit");
    }

    /** A status: its flag and, for 01.02, the entry of the code's group, else the code. */
    private void status(DataOutputStream o, boolean ok, int failure) throws IOException {
        o.write(ok ? 1 : 0);
        if (isLegacy()) {
            o.write(ok ? 0 : failure & 0xff);
        } else {
            o.writeShort(0);
            o.writeInt(ok ? Codes.code838991872 : failure);
        }
        o.flush();
    }

    /** Reads one sector; null when the client has none to give. */
    private static byte[] read(DataInputStream in, DataOutputStream o, int drive, int sector, int size)
            throws IOException {
        o.write(MspHandler.READ);
        o.write(drive);
        o.writeShort(1);
        o.writeInt(sector);
        o.flush();
        in.readUnsignedByte();
        in.readUnsignedByte();
        int count = in.readUnsignedShort();
        int length = in.readUnsignedShort();
        readBytes(in, 6);
        byte[] data = readBytes(in, count * length);
        return count == 1 && length == size ? data : null;
    }

    /** Writes sector 1 of a drive; the client answers with the count it wrote. */
    private void write(DataInputStream in, DataOutputStream o, int drive, int size) throws IOException {
        byte[] data = new byte[size];
        System.arraycopy(WRITTEN.getBytes(StandardCharsets.ISO_8859_1), 0, data, 0, WRITTEN.length());
        o.write(MspHandler.WRITE);
        o.write(drive);
        o.writeShort(1);
        o.writeShort(size);
        o.writeShort(0);
        o.writeInt(1);
        o.write(data);
        o.flush();
        in.readUnsignedByte();
        in.readUnsignedByte();
        int count = in.readUnsignedShort();
        readBytes(in, 8);
        device.print(count == 1 ? "media wrote sector 1: " + WRITTEN : "media write refused");
    }

    /**
     * After a KVM log-in: the drive slots (01.26 on) and the remote images (not 01.22, whose
     * client takes none; from 01.27 on without the first, unused text).
     */
    void loggedIn(DataOutputStream o, int minor) throws IOException {
        if (minor >= 26) {
            slots(o);
        }
        if (minor == 22) {
            return;
        }
        List<String[]> offered = images();
        o.write(RfbConstants.SET1_CODE_161);
        o.write(offered.size());
        for (String[] image : offered) {
            byte[] host = image[0].getBytes(StandardCharsets.ISO_8859_1);
            byte[] path = image[1].getBytes(StandardCharsets.ISO_8859_1);
            if (minor < 27) {
                o.write(0);
            }
            o.write(path.length);
            o.write(host.length);
            o.write(path);
            o.write(host);
        }
    }

    /** The drive slots, as the KVM session carries them (01.26 on). */
    void slots(DataOutputStream o) throws IOException {
        o.write(RfbConstants.SET1_CODE_170);
        o.write(2);
        o.write(slots[0]);
        o.write(slots[1]);
    }

    /**
     * A mount request (option 1) of a listed image succeeds, of another fails; an unmount
     * (option 0) succeeds. The answer carries the option, the slot and the code.
     */
    void mount(DataInputStream in, DataOutputStream o) throws IOException {
        int option = in.readUnsignedByte();
        int slot = in.readUnsignedByte();
        int[] lengths = { in.readUnsignedByte(), in.readUnsignedByte(), in.readUnsignedByte(), in.readUnsignedByte() };
        in.readUnsignedByte();
        String user = text(readBytes(in, lengths[0]));
        readBytes(in, lengths[1]);
        String host = text(readBytes(in, lengths[2]));
        String image = text(readBytes(in, lengths[3]));
        boolean listed = false;
        for (String[] offered : images()) {
            listed |= offered[0].equals(host) && offered[1].equals(image);
        }
        boolean ok = option == 0 || listed;
        device.print((option == 0 ? "unmount " : "mount ") + host + ":" + image + " slot " + slot + " as " + user
                + (ok ? " ok" : " failed"));
        synchronized (o) {
            o.write(RfbConstants.SET1_CODE_162);
            o.write(option);
            o.write(slot);
            o.write(0);
            o.writeInt(ok ? Codes.code838991872 : Codes.code805371905);
            o.flush();
        }
    }

    private static String text(byte[] bytes) {
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }

    private static byte[] readBytes(DataInputStream in, int length) throws IOException {
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        return bytes;
    }
}
