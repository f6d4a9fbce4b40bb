/*
 * Arranges visible components left to right at their preferred sizes, starting a new row before
 * each component added with the Integer constraint NEXT_LINE. A single routine measures and
 * places: preferredLayoutSize runs it without moving anything, and layoutContainer runs it again
 * and sets bounds, so the reported size matches the positions applied. Components and constraints
 * are kept in two parallel vectors in the order they were added. Minimum and maximum sizes are the
 * fixed 640x480 dimension.
 */
package com.wn.retail.jpos113base.jcleditor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.Vector;

public class LineLayout implements LayoutManager2
    {
    /**
     * Set from the "LineLayout.debug" system property in the static block below.
     */
    private static boolean debug = false;
    
    private int hgap = 0;
    private int vgap = 0;
    /**
     * Only the NEXT_LINE bit is tested. During layoutContainer it gives every component the
     * parent's font.
     */
    protected int flag = 0;
    public static final int NEXT_LINE = 1;// use that at the constraints
    
    private boolean invalidated = true;
    
    private Vector VComponents = new Vector();
    private Vector VConstraints = new Vector();
    Dimension D = new Dimension( 640, 480); // guessing .. Standard VGA for all necessary components
    
    static { try { debug = Boolean.getBoolean( "LineLayout.debug"); } catch (SecurityException se) { System.out.println( "cannot get system property 'LineLayout.debug', running in browser"); } }

    /**
     * creates layout without gaps and flags
     */
    public LineLayout() 
        {
        this(0, 0, 0);
        }

    public LineLayout( int hgap, int vgap, int flag) 
        {
        this.hgap = hgap;
        this.vgap = vgap;
        this.flag = flag;
        }

    public LineLayout( int hgap, int vgap) 
        {
        this( hgap, vgap, 0);
        }

    //--------------------------------------------------------------------
    public void addLayoutComponent( Component comp, Object constraints)
        {
        if( debug)
            System.out.println( "LineLayout.addLayoutComponent(" + comp + ") called.");
        
        // The constraint must be an Integer or null, because preferredLayoutSize0 casts it; any
        // other type throws ClassCastException during layout.
        VComponents.addElement( comp);
        VConstraints.addElement( constraints);
        }

    public Dimension maximumLayoutSize(Container target) 
        {
        if( debug)
            System.out.println( "LineLayout.maximumLayoutSize(" + target + ") called.");
        return D;
        }

    public float getLayoutAlignmentX(Container target) 
        {
        return 0.5F;
        }

    public float getLayoutAlignmentY(Container target) 
        {
        return 0.5F;
        }

    public void invalidateLayout( Container target)
        {
        invalidated = true;
        }
    
    //--------------------------------------------------------------------
    public void addLayoutComponent( String name, Component comp)
        {
        // Components added by name are not recorded, so they are never sized or placed.
        if( debug)
            System.out.println( "LineLayout.addLayoutComponent(" + comp + ") called.ERROR NOT ALLOWED!!");
        }

    //--------------------------------------------------------------------
    public void removeLayoutComponent( Component comp)
        {
        if( debug)
            System.out.println( "LineLayout.removeLayoutComponent(" + comp + ") called.");
        // Removing the same index from both vectors keeps each constraint paired with its
        // component.
        int i = VComponents.indexOf( comp);
        if( i >= 0)
            {
            VComponents.removeElementAt( i);
            VConstraints.removeElementAt( i);
            }
        }

    public Dimension preferredLayoutSize( Container parent) 
        {
        return preferredLayoutSize0( parent, false);
        }
    
    private Dimension preferredLayoutSize0(Container parent, boolean withLocate) 
        {
        Insets insets = parent.getInsets();
        int xmax = 0;
        int ymax = 0;
        // Rows and columns start one gap in from the insets; between neighbours there are two
        // gaps.
        int x0 = hgap, i;
        int y0 = vgap, y0max = 0;
        boolean doit;
        
        if( debug)
            System.out.println( "LineLayout.preferredLayoutSize0(" + parent + ") called.");
        Dimension Dret = new Dimension(0,0);
        int max = VComponents.size();
            
        for( i = 0; i < max ; i++)
            {
            Integer c = (Integer) VConstraints.elementAt( i);
            Component C = (Component) VComponents.elementAt( i);

            // flag bit NEXT_LINE also means: take the font from the parent
            if( withLocate && (flag & NEXT_LINE) != 0)
                {
                if( debug)
                    System.out.println( "LineLayout.preferredLayoutSize0() set Parent Font");
                C.setFont( parent.getFont());
                }

            Dimension Di = C.getPreferredSize();
            // Invisible components take no space and start no new row, even when their constraint
            // is NEXT_LINE.
            doit = C.isVisible();
            if( doit)
                {
                if( c != null && c.intValue() == NEXT_LINE)
                    {
                    // The next row starts below the tallest component of the previous row. For
                    // example, with gaps of 5, a row of 40x20 and 60x30 components at y=5 moves
                    // the next row to 5 + 30 + 10 = 45.
                    y0 += y0max + 2 * vgap;
                    y0max = 0;
                    x0 = hgap;
                    }
                if( withLocate)
                    {
                    C.setBounds( insets.left + x0, insets.top + y0, Di.width, Di.height);
                    if( debug)
                        System.out.println( "LineLayout.preferredLayoutSize0(set x=" + (insets.left + x0) + ", y=" + (insets.top + y0) + ", C=" + C);
                    }
                // In that example the second component is placed at x=55, and x0 then becomes 55 +
                // 60 + 10 = 125.
                x0 += Di.width + 2 * hgap;
                if( y0max <= Di.height)
                    y0max = Di.height;
                // The size reaches to where a next component or row would start.
                if( x0 > xmax)
                    xmax = x0;
                if( y0 + y0max + 2 * vgap > ymax)
                    ymax = y0 + y0max + 2 * vgap;
                }
            }
        // For the single two-component row above, this gives 125x45 before the insets are added.
        Dret.width = xmax;
        Dret.height = ymax;
        
        Dret.width += insets.left + insets.right;
        Dret.height += insets.top + insets.bottom;
        return Dret;
        }

    /**
     * Returns the fixed minimum size dimensions for the specified container.
     * @param parent the component to be laid out
     * @see #preferredLayoutSize
     */
    public Dimension minimumLayoutSize(Container parent) 
        {
        if( debug)
            System.out.println( "LineLayout.minimumLayoutSize(" + parent + ") called.");
        // The same fixed 640x480 object is returned whatever the components are.
        return D;
        }

    public void layoutContainer(Container parent) 
        {
        // The returned size is discarded; only the bounds set along the way matter here.
        preferredLayoutSize0( parent, true);
        }


    }
