package obmevex.impl.rfb;

/**
 * A buffer of byte rows of equal length, read and written
 * row by row.
 */
class RowBuffer
{
    /**
     * Every row has exactly ncol bytes; offset plus length must stay within it or arraycopy
     * throws.
     */
    public RowBuffer(int nrow, int ncol) {
        rows = new byte[nrow][];
        for (int y = 0; y < nrow; y++) {
            rows[y] = new byte[ncol];
        }
    }

    public void readRow(int row, int offset, int length, byte[] dst, int dof) {
        System.arraycopy(rows[row], offset, dst, dof, length);
    }

    public void writeRow(int row, int offset, int length, byte[] src, int sof) {
        System.arraycopy(src, sof, rows[row], offset, length);
    }

    private byte[][] rows;
}
