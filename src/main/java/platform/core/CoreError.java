package platform.core;

/**
 * A notification whose code tells its severity: the low four bits of the top byte are 0 for an
 * error, 1 for a warning and 2 for information, so 0x11020009 is a warning.
 */
public abstract class CoreError implements remote.console.core.ErrorCode, Cloneable {
    protected int category;
    protected int code;

    public CoreError(int category, int code) {
        this.category = category;
        this.code = code;
    }

    public int getErrorCode() {
        return code;
    }

    public int getCategory() {
        return category;
    }

    public abstract String getMessage();

    public Severity getSeverityType() {
        // Only bits 24 to 27 count, so a negative code still maps cleanly; 0x21000000 is INFO, and
        // nibbles 0 and 3 to 15 are all ERROR.
        switch ((code >> 24) & 0xF) {
        case 1:
            return Severity.WARNING;
        case 2:
            return Severity.INFO;
        default:
            return Severity.ERROR;
        }
    }

    public boolean isError() {
        return getSeverityType() == Severity.ERROR;
    }

    public boolean isWarning() {
        return getSeverityType() == Severity.WARNING;
    }

    public boolean isInfo() {
        return getSeverityType() == Severity.INFO;
    }

    /**
     * Entries 3 (client quit) and 4 (device cancelled) of the x202 groups in Codes, such as
     * 0x32020003 and 0x92020004, end a session.
     */
    public boolean isQuit() {
        // The mask drops only the top four bits, so the severity nibble must be 2: 0x31020003 does
        // not match.
        int entry = code & 0x0FFFFFFF;
        return entry == 0x02020003 || entry == 0x02020004;
    }

    public CoreError clone() {
        try {
            // The class implements Cloneable, so super.clone cannot throw here; the copy shares
            // nothing beyond the two int fields.
            return (CoreError) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }
}
