/*
 * Bit flags for the eight border directions; OR them together to form a mask.
 */
package nn.pp.common.ui.bevel;

public interface DirectionFlags {
    int T  = 0x01;
    int TR = 0x02;
    int R  = 0x04;
    int BR = 0x08;
    int D  = 0x10;
    int BL = 0x20;
    int L  = 0x40;
    int TL = 0x80;
}
