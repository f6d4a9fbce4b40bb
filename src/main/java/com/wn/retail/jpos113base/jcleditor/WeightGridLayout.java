/*
 * Lays out components on a fixed grid of columnMax by rowMax equal cells that divide the parent's
 * area inside its insets. Each component is kept with a copy of its WeightGridConstraints in two
 * vectors at the same index, in the order it was added. layoutContainer turns a component's cell
 * and span into a rectangle and shrinks it by the margins. The rectangle is filled, or the
 * component's maximum or preferred size is placed inside it, depending on sizeType. The minimum
 * and maximum sizes are a fixed 640x480, and the preferred size comes from the largest single
 * component.
 */
package com.wn.retail.jpos113base.jcleditor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.Vector;

public class WeightGridLayout implements LayoutManager2 
{

  /**
   * Read once from the WeightGridLayout.debug system property; if the property cannot be read it
   * stays false and a message is printed instead.
   */
  private static boolean debug = false;

  private int columnMax = 0;
  private int rowMax    = 0;
  private boolean invalidated = true;

  /**
   * Parallel to VConstraints: index i in both vectors refers to the same component, so adds and
   * removes must change both together.
   */
  private Vector   VComponents  = new Vector();
  private Vector   VConstraints = new Vector();
  /**
   * Returned as both the minimum and maximum layout size, which is the same Dimension object each
   * time.
   */
  Dimension D = new Dimension( 640, 480);

  static
  { 
    try 
    { 
      debug = (Boolean.getBoolean("WeightGridLayout.debug")); 
    }
    catch(SecurityException se) 
    { 
      System.out.println("cannot get system property 'WeightGridLayout.debug', running in browser");  
    }
  } 

  /**
   * Both counts are used as divisors when laying out, so they must be positive.
   */
  public WeightGridLayout( int columnMax, int rowMax) 
  {
    this.rowMax    = rowMax;
    this.columnMax = columnMax;
  }

  /**
   * The constraints object must be a WeightGridConstraints. A copy is stored, so changing the
   * caller's object afterwards does not move the component.
   */
  public void addLayoutComponent( Component comp, Object constraints) 
  {
    if( debug) System.out.println( "addLayoutComponent("+comp+") called.");
    VComponents.add( comp);
    VConstraints.add( new WeightGridConstraints( (WeightGridConstraints)constraints));
    return;
  }

  public Dimension maximumLayoutSize(Container   target) 
  {
    if( debug) 
    {
      System.out.println( "maximumLayoutSize("+target+") called.");
    }
    return D;
  }

  public float getLayoutAlignmentX(Container target) 
  {
    return 0.5f;
  }

  public float getLayoutAlignmentY(Container target)
  {
    return 0.5f;
  }

  public void invalidateLayout(Container target)
  {
    this.invalidated = true;
  }

  /**
   * Components added without a constraints object are not recorded here, so layoutContainer never
   * places them.
   */
  public void addLayoutComponent(String name, Component comp) 
  {
    if( debug) System.out.println( "addLayoutComponent("+comp+") called."+
                                   "ERROR NOT ALLOWED!!");
    return;
  }

  /**
   * Removes the component and its constraints at the same index so the two vectors stay aligned;
   * an unknown component is ignored.
   */
  public void removeLayoutComponent(Component comp) 
  {
    if( debug) System.out.println( "removeLayoutComponent("+comp+") called.");
    int i = VComponents.indexOf( comp);
    if( i >= 0)
    {
      VComponents.remove( i);
      VConstraints.remove(i);
    }
  }

  public Dimension preferredLayoutSize(Container parent) 
  {
    Insets insets = parent.getInsets();
    if( debug) System.out.println( "preferredLayoutSize("+parent+") called.");
    WeightGridConstraints c;
    Dimension Dret = new Dimension( 0, 0);
    Dimension Di;
    int max = this.VComponents.size();
    Component C;
    for( int i=0; i < max; i++)
    {
      c = (WeightGridConstraints) this.VConstraints.elementAt( i);
      C = (Component) this.VComponents.elementAt( i);
      Di = C.getPreferredSize();

      // The size is the largest single component's preferred size times its span plus its margins,
      // not a sum over cells. Example: height 20, ysize 2 and margins 3+3 give 46.
      int tmpi = Di.height * c.ysize + (c.I.top+c.I.bottom);
      if( Dret.height < tmpi)
      { 
        Dret.height = tmpi;
      }
      tmpi = Di.width * c.xsize + (c.I.left+c.I.right);
      
      if( Dret.width < tmpi)
      { 
        Dret.width = tmpi;
      }
    }
    Dret.width  += (insets.left + insets.right);
    Dret.height += (insets.top + insets.bottom);
    
    return Dret;
  }

  public Dimension minimumLayoutSize(Container parent)
  {
    if( debug) System.out.println( "minimumLayoutSize("+parent+") called.");
     return D;
  }

  public void layoutContainer(Container parent)
  {
    // Cell sizes are kept in thousandths of a pixel so fractional cell widths do not add up to
    // rounding errors across columns.
    final int PREC = 1000;
    if( debug) System.out.println( "layoutContainer("+parent+") called.");
    Rectangle R = parent.getBounds();
    Insets insets = parent.getInsets();
    if( debug) System.out.println("layoutContainer: Bounds are :"+R+
                                  "rowMax="+this.rowMax+", columnMax="+this.columnMax);
    //	calculate maximum component size and offset 
    WeightGridConstraints c;
    Dimension Di;
    int max = this.VComponents.size();
    Component C;
    // Example: an inner width of 602 and columnMax 4 give 150500, so column 2 starts at
    // 150500*2/1000 = 301 instead of 300.
    int gridCellSizeX = (PREC*(R.width -(insets.left+ insets.right)) / this.columnMax);
    int gridCellSizeY = (PREC*(R.height-(insets.top + insets.bottom)) / this.rowMax);
    
    for( int i=0; i < max; i++)
    {
      c = (WeightGridConstraints) this.VConstraints.elementAt(i);
      C = (Component)             this.VComponents.elementAt(i);

      // The span area minus the margins on both sides; for MAX this is the final size.
      int xmax = (gridCellSizeX*c.xsize/PREC) - (c.I.left+c.I.right);
      int ymax = (gridCellSizeY*c.ysize/PREC) - (c.I.top +c.I.bottom);


      if( c.sizeType == WeightGridConstraints.MAX)
      {
        C.setBounds( (gridCellSizeX*c.x/PREC) + c.I.left + insets.left, 
                     (gridCellSizeY*c.y/PREC) + c.I.top  + insets.top, 
                     xmax,   ymax);    
      }
      else if( c.sizeType == WeightGridConstraints.MIN)
      {
        // MIN uses the component's maximum size, limited to the span area, and places it at the
        // cell's top-left with no alignment offset.
        Di = C.getMaximumSize();
        if( Di.height > ymax) Di.height = ymax;
        if( Di.width  > xmax) Di.width  = xmax;
        C.setBounds( (gridCellSizeX*c.x/PREC) + c.I.left + insets.left, 
                     (gridCellSizeY*c.y/PREC) + c.I.top  + insets.top, 
                     Di.width,   Di.height);    
      }
      else // PREFERRED
      {
        // PREFERRED uses the preferred size limited to the span area and moves any spare room
        // according to the keypad-style alignType.
        int xoffs  = 0, yoffs  = 0;
        Di = C.getPreferredSize();
        if( Di.height > ymax) Di.height = ymax;
        else  // otherwise calculate offset in the current grid
        {
          int dist= ymax - Di.height;
          // Values 7 to 9 align to the top and 4 to 6 to the centre; any other value, including 1
          // to 3, aligns to the bottom. Example: ymax 100 and height 40 leave 60, giving offset 0,
          // 30 or 60.
          if( ((c.alignType>=7) && 
               (c.alignType<=9)))
          {
             yoffs = 0; // top row
          }
          else if( ((c.alignType>=4)  && 
                    (c.alignType<=6)))
          {
            yoffs = dist/2; // center
          }
          else
          {
            yoffs = dist; // bottom row
          }
        }
        
        if( Di.width  > xmax) Di.width  = xmax;
        else
        {
          int dist= xmax - Di.width;
          // Values 1, 4 and 7 align left and 2, 5 and 8 align centre; any other value aligns
          // right.
          if( ( c.alignType == 1)   ||
              (c.alignType == 4) ||
              (c.alignType == 7))
          {
            xoffs = 0; // left column
          }
          else if( ( c.alignType == 2) ||
                   (c.alignType == 5  ) ||
                   (c.alignType == 8 ))
          {
            xoffs = dist/2; // center column
          }
          else
          {
            xoffs = dist; // right column
          }
        }

        if( debug) System.out.println( "layoutContainer: PREFERRED selected for "+
                                       C+
                                       "(align="+c.alignType+(")")+
                                       ": "+
                                       "xoffs="+xoffs+", "+
                                       "yoffs="+yoffs);

        C.setBounds( (gridCellSizeX*c.x/PREC) + c.I.left + xoffs + insets.left, 
                     (gridCellSizeY*c.y/PREC) + c.I.top  + yoffs + insets.top, 
                     Di.width,   Di.height);    
      }
    }
  } 
  
} // public class WeightGridLayout implements LayoutManager2
