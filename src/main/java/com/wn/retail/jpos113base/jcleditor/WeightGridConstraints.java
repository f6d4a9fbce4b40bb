package com.wn.retail.jpos113base.jcleditor;

import java.awt.Insets;

public class WeightGridConstraints
{

  /**
   * Sizing modes tested by the layout: MAX fills the cell area, MIN uses the component's maximum
   * size limited to the cell, and PREFERRED uses its preferred size limited to the cell and
   * aligned by alignType.
   */
  public static final int MAX         = 0;
  public static final int MIN         = 1;
  public static final int PREFERRED   = 2;
  
  // the possible values are MAX, MIN (default=MAX), PREFERRED
  public int   sizeType   = MAX;
  // alignment laid out like a numeric keypad: 7/8/9 top row, 4/5/6 middle row,
  // 1/2/3 bottom row; the default 5 is centered.
  // this value is only used, if sizeType is PREFERRED
  public int   alignType  = 5;  
  public int   x          = 0, y = 0;             // top left position
  public int   xsize      = 1, ysize=1;           // size 
  /**
   * Margins inside the cell area; every setter builds them symmetric, using the x offset for left
   * and right and the y offset for top and bottom.
   */
  public Insets I;
  
  /**
   * Copies all layout values and makes a new Insets, so later changes to either object do not
   * affect the other.
   */
  public WeightGridConstraints( WeightGridConstraints o)
  {
    this.x = o.x;
    this.y = o.y;
    this.xsize = o.xsize;
    this.ysize = o.ysize;
    this.sizeType  = o.sizeType;
    this.alignType = o.alignType;
    this.I = new Insets( o.I.top, o.I.left, o.I.bottom, o.I.right);
  }
  
  public WeightGridConstraints( int x, int y)
  {
    setConstraints( x, y);
  }

  /**
   * Via setConstraints(0, 0) this gives cell (0,0), span 1x1, a 1-pixel margin on each side and
   * MAX.
   */
  public WeightGridConstraints()
  {
    setConstraints( 0, 0);
  }

  /**
   * Unlike the two-argument form, this sets all margins to 0.
   */
  public WeightGridConstraints( int x, int y, int xsize, int ysize)
  {
    setConstraints( x, y, xsize, ysize);
  }

  public WeightGridConstraints( int x, int y, 
                                int xsize, int ysize, 
                                int xoffset, int yoffset)
  {
    setConstraints( x, y, xsize, ysize, xoffset, yoffset, MAX);
  }

  /**
   * Sets every value except alignType, which keeps its current value, and returns this so calls
   * can be chained.
   */
  public WeightGridConstraints setConstraints( int x, int y, 
                                               int xsize, int ysize, 
                                               int xoffset, int yoffset,
                                               int sizeType)
  {
    this.x  = x;
    this.y  = y;
    this.xsize = xsize;
    this.ysize = ysize;
    this.sizeType   = sizeType;
    I = new Insets( yoffset, xoffset, yoffset, xoffset);
    return this;
  } 

  public WeightGridConstraints setConstraints( int x, int y, 
                                               int xsize, int ysize)
  {
    setConstraints( x, y, 
                    xsize, ysize, 
                    0, 0,
                    MAX);
    return this;
  } 

  public WeightGridConstraints setConstraints( int x, int y, 
                                               int xsize, int ysize,
                                               int sizeType)
  {
    setConstraints( x, y, 
                    xsize, ysize, 
                    0, 0,
                    sizeType);
    return this;
  } 

  /**
   * Keeps the current span, which is 1x1 when called from a constructor because the field
   * initializers run first, and resets the margins to 1 and sizeType to MAX.
   */
  public WeightGridConstraints setConstraints( int x, int y)
  {
    setConstraints( x, y,
                    xsize, ysize, 
                    1, 1,
                    MAX);
    return this;
  } 

  /**
   * Leaves the margins and alignType unchanged.
   */
  public WeightGridConstraints setIndividualConstraints( int x, int y, 
                                                         int xsize, int ysize, 
                                                         int sizeType)
  {
    this.x          = x;
    this.y          = y;
    this.xsize      = xsize;
    this.ysize      = ysize;
    this.sizeType   = sizeType;
    return this;
  } 

  public WeightGridConstraints setIndividualConstraints( int x, int y, 
                                                         int xsize, int ysize)
  {
    this.x          = x;
    this.y          = y;
    this.xsize      = xsize;
    this.ysize      = ysize;
    return this;
  } 

  public WeightGridConstraints setIndividualConstraints( int x, int y)
  {
    this.x          = x;
    this.y          = y;
    return this;
  } 

  public WeightGridConstraints setIndividualConstraints( int x, int y, 
                                                         int xsize, int ysize, 
                                                         int xoffset, int yoffset)
  {
    this.x          = x;
    this.y          = y;
    this.xsize      = xsize;
    this.ysize      = ysize;
    I = new Insets( yoffset, xoffset, yoffset, xoffset);
    return this;
  } 

  /**
   * Shows only position and span, not sizeType, alignType or margins.
   */
  public String toString()
  {
    return( "WeightGridConstraints("+
            "x="+x+", y="+y+", "+
            "xsize="+xsize+","+
            "ysize="+ysize+")");
  }

}
