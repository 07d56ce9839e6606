/*
 * Draws a panel border as eight pressable bands: four sides and four corners, each beveled and
 * marked with a double arrowhead. It also maps mouse points back to those bands. paintBorder
 * recomputes every hit rectangle and arrow point from the painted size, then paints each direction
 * in turn. getDirectionAt tests points against the rectangles from the last paint, so before the
 * first paint every rectangle is empty and it returns 0. The state mask given at construction
 * decides which bands look pressed and is never changed, so showing a different pressed set takes
 * a new border.
 */
package nn.pp.common.ui.bevel;

import static nn.pp.common.ui.bevel.DirectionFlags.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;

import javax.swing.border.BevelBorder;

public class DirectionalBevelBorder extends BevelBorder {
    /**
     * thickness sets the band depth (thickness + 4 pixels) and the insets; state is an OR of
     * DirectionFlags whose bands paint pressed.
     */
    private int thickness, state;
    /**
     * Fixes the order in which directions are hit-tested and painted, clockwise from T.
     */
    private static final int DIRECTIONS[] = { T, TR, R, BR, D, BL, L, TL };
    private Hashtable<Integer, Rectangle[]> regions;
    private Hashtable<Integer, Point[]> points;

    public DirectionalBevelBorder(int thickness, int state) {
        super(LOWERED);
        this.thickness = thickness;
        this.state = state;
        regions = new Hashtable<Integer, Rectangle[]>();
        points = new Hashtable<Integer, Point[]>();
        // Preallocate the rectangles and arrow points of every direction;
        // they are reused each time the border is laid out.
        initRegion(T, 1);
        initRegion(TR, 2);
        initRegion(R, 1);
        initRegion(BR, 2);
        initRegion(D, 1);
        initRegion(BL, 2);
        initRegion(L, 1);
        initRegion(TL, 2);
    }

    /**
     * Sides get one rectangle and corners two, which together form an L; every direction gets six
     * arrow points, enough for two arrowheads of three points each.
     */
    private void initRegion(int direction, int maxRects) {
        Rectangle rects[] = new Rectangle[maxRects];
        for (int i = 0; i < maxRects; i++)
            rects[i] = new Rectangle();
        regions.put(direction, rects);
        Point pts[] = new Point[6];
        for (int i=0; i<pts.length; i++)
            pts[i] = new Point();
        points.put(direction, pts);
    }
    
    /**
     * A direction with no stored rectangles answers false; otherwise any one of its rectangles
     * containing p is enough.
     */
    public boolean containsPoint(Point p, int direction) {
        Rectangle rects[] = regions.get(direction);
        if (rects == null)
            return false;
        for (Rectangle r : rects) {
            if (r.contains(p))
                return true;
        }
        return false;
    }

    /**
     * Returns an OR of every direction whose region holds p, or 0 when none does; where bands
     * overlap, more than one bit can be set.
     */
    public int getDirectionAt(Point p) {
        int set = 0;
        for (int dir : DIRECTIONS) {
            if (containsPoint(p, dir))
                set |= dir;
        }
        return set;
    }
    
    // Lays out the hit regions of every direction from the border thickness
    private void layoutRectangles(int x, int y, int width, int height) {
        // Corners take a fifth of each side. With width 300, height 200 and thickness 10,
        // cornerWidth is 60, cornerHeight is 40 and each band is 14 deep, so T spans 180 pixels
        // starting 60 in, and TR is a 60x14 strip plus a 14x40 strip.
        int cornerWidth, cornerHeight;
        
        cornerWidth  = width/5;
        cornerHeight = height/5;
        setRegion(T, 0, x + cornerWidth, y,
                  width - 2 * cornerWidth, thickness + 4);
        setRegion(TR, 0, x + width - cornerWidth, y,
                  cornerWidth, thickness + 4);
        setRegion(TR, 1, x + width - thickness - 4, y,
                  thickness + 4, cornerHeight);
        setRegion(R, 0, x + width - thickness - 4, y + cornerHeight,
                  thickness + 4, height - 2 * cornerHeight);
        setRegion(BR, 0, x + width - thickness - 4, y + height - cornerHeight,
                  thickness + 4, cornerHeight);
        setRegion(BR, 1, x + width - cornerWidth, y + height - thickness - 4,
                  cornerWidth, thickness + 4);
        setRegion(D, 0, x + cornerWidth, y + height - thickness - 4,
                  width - 2 * cornerWidth, thickness + 4);
        setRegion(BL, 0, 0, y + height - thickness - 4,
                  cornerWidth, thickness + 4);
        setRegion(BL, 1, 0, y + height - cornerHeight, thickness + 4,
                  cornerHeight);
        setRegion(L, 0, 0, y + cornerHeight,
                  thickness + 4, height - 2 * cornerHeight);
        setRegion(TL, 0, 0, 0, cornerWidth, thickness + 4);
        setRegion(TL, 1, 0, 0, thickness + 4, cornerHeight);
    }

    /**
     * The assert runs only with assertions enabled; without it, a bad index fails with
     * ArrayIndexOutOfBoundsException on the next line.
     */
    private void setRegion(int dir, int idx, int x, int y, int w, int h) {
        Rectangle rects[] = regions.get(dir);
        assert rects != null && rects.length > idx;
        rects[idx].x = x;
        rects[idx].y = y;
        rects[idx].width = w;
        rects[idx].height = h;
    }
    
    private void layoutPoints(int x, int y, int width, int height) {
    	// Each call gives an apex and three pairs of factors: two stroke directions and the shift
    	// to the second arrowhead. For T with thickness 10, the apex (width/2, 3) gets strokes to
    	// (-6, +6) and (+6, +6), an upward caret, and a copy one pixel lower.
    	setPoints(T, new Point(width/2, 3), -1, 1, 1, 1, 0, 1);
    	setPoints(TR, new Point(width-4-thickness/2, 2+thickness/2), -1, 0, 0, 1, 1, -1);
    	setPoints(R, new Point(width-5, height/2), -1, -1, -1, 1, -1, 0);
    	setPoints(BR, new Point(width-4-thickness/2, height-4-thickness/2), -1,0,0,-1,1,1);
    	setPoints(D, new Point(width/2, height-4), -1,-1,1,-1,0,-1);
    	setPoints(BL, new Point(3+thickness/2, height-4-thickness/2), 1,0,0,-1,-1,1);
    	setPoints(L, new Point(3, height/2), 1,-1,1,1,1,0);
    	setPoints(TL, new Point(3+thickness/2, 2+thickness/2), 1,0,0,1,-1,-1);
    }
    
    /**
     * The apex is pts[0]. pts[1] and pts[2] end its two strokes, offset by the factors times
     * (thickness - 4), so at thickness 4 both strokes collapse onto the apex. pts[3..5] repeat the
     * shape shifted by the displacement.
     */
    private void setPoints(int dir, Point startingPoint, int xFactor, int yFactor, int x2Factor, int y2Factor, int xDisplacement, int yDisplacement) {
    	Point pts[] = points.get(dir);
    	if (pts == null)
    		return;
    	
    	// Below thickness 2, the points from the previous layout, or the zero points from
    	// initRegion, stay in place.
    	if (thickness < 2) return;
    		
    	int xOffset = xFactor*(thickness-4);
    	int yOffset = yFactor*(thickness-4);
    	int x2Offset = x2Factor*(thickness-4);
    	int y2Offset = y2Factor*(thickness-4);
    	
    	// The slots are replaced with new Point objects rather than updated, and startingPoint is
    	// stored as given.
    	pts[0] = startingPoint;
    	pts[1] = new Point(pts[0].x+xOffset, pts[0].y+yOffset);
    	pts[2] = new Point(pts[0].x+x2Offset, pts[0].y+y2Offset);
    	pts[3] = new Point(pts[0].x + xDisplacement, pts[0].y + yDisplacement);
    	pts[4] = new Point(pts[1].x + xDisplacement, pts[1].y + yDisplacement);
    	pts[5] = new Point(pts[2].x + xDisplacement, pts[2].y + yDisplacement);
    }

    private void paintRegion(int dir, Component c, Graphics g) {
        Rectangle rects[] = regions.get(dir);
        // Only one- or two-rectangle regions are painted, matching what initRegion allocates.
        if (rects == null || rects.length == 0 || rects.length > 2)
            return;
        // Fill the region, shaded when it is pressed.
        Color shadeColor = c.getBackground().darker();
        Color color = c.getBackground();
        boolean depressed = (state & dir) != 0;
        g.setColor(depressed ? shadeColor : color);
        for (int i = 0; i < rects.length; i++) {
            g.fillRect(rects[i].x, rects[i].y,
                    rects[i].width, rects[i].height);
        }
        // Now paint the bevels.
        for (int i = 0; i < rects.length; i++) {
            if (depressed) {
                paintLoweredBevel(c, g, rects[i].x, rects[i].y,
                                  rects[i].width, rects[i].height);
            } else {
                paintRaisedBevel(c, g, rects[i].x, rects[i].y,
                                 rects[i].width, rects[i].height);
            }
        }
        // Repaint the interior of the regions in case its been painted outside
        // of the rect.
        g.setColor(depressed ? shadeColor : color);
        // Where the two arms of a corner L overlap, each arm's bevel has drawn edges inside the
        // other; refilling the intersection erases those edges.
        for (int i = 0; i < rects.length; i++) {
            for (int j = 0; j < rects.length; j++) {
                if (i != j) {
                    Rectangle ri = rects[i].intersection(rects[j]);
                    if (!ri.isEmpty()) {
                        g.fillRect(ri.x, ri.y, ri.width, ri.height);
                    }
                }
            }
        }
        // Paint a bounding region for the two rects if exists.
        if (rects.length == 2) {
            // A bevel around the bounding box of the L makes the corner read as one button.
            Rectangle r = rects[0].union(rects[1]);
            if (depressed) {
                paintLoweredBevel(c, g, r.x, r.y, r.width, r.height);
            } else {
                paintRaisedBevel(c, g, r.x, r.y, r.width, r.height);
            }
        }
        
        Point pts[] = points.get(dir);
        if (pts == null || pts.length != 6)
        	return;
        
        // Draw two arrowheads
        g.setColor(Color.BLACK);
        g.drawLine(pts[0].x, pts[0].y, pts[1].x, pts[1].y);
        g.drawLine(pts[0].x, pts[0].y, pts[2].x, pts[2].y);
        
        g.setColor(Color.BLACK);
        g.drawLine(pts[3].x, pts[3].y, pts[4].x, pts[4].y);
        g.drawLine(pts[3].x, pts[3].y, pts[5].x, pts[5].y);
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y,
            int width, int height) {
        // Layout depends on the size passed in, so it is redone on every paint; hit-testing
        // therefore follows the last painted size.
        layoutRectangles(x, y, width, height);
        layoutPoints(x, y, width, height);
        Color oldColor = g.getColor();
        for (int d : DIRECTIONS)
            paintRegion(d, c, g);
        g.setColor(oldColor);
    }

    @Override
    public Insets getBorderInsets(Component c) {
        // The inset equals the band depth, so content sits inside the bands.
        int n = thickness + 4;
        return new Insets(n, n, n, n);
    }

    @Override
	public Insets getBorderInsets(Component c, Insets insets) {
        // This overload fills and returns the caller's Insets instead of allocating one.
        int n = thickness + 4;
        insets.top = insets.bottom = insets.right = insets.left = n;
        return insets;
    }

    @Override
    public boolean isBorderOpaque() {
        return true;
    }
}
