/*
 * Swing panel that draws a rectangular frame of LineSize nested one-pixel lines and an optional
 * title in its top-left corner. Its reported insets (xins, yinsTop, yinsBottom) keep children
 * clear of the frame and title, while lxins and lyins set where the frame lines start. The
 * constructors choose which of these values CalcDynInsets derives from the font, and setFont
 * repeats that calculation so the insets follow font changes. The preferred size equals the
 * minimum size, which is widened to fit the title.
 */
package com.wn.retail.jpos113base.jcleditor;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/** JPanel with frame ...
 *
 *
 */
public class FramePanel extends JPanel
{
  public final int LEFT = 1;
  public final int RIGHT = 2;
  public final int CENTER = 3;
  
  private int LineSize = 1;
  private int xins = 1;
  private int yinsTop = 1;
  private int yinsBottom = 1;
  private int lxins = 1;
  private int lyins = 1;
  private String Title = "";
  /**
   * When true, CalcDynInsets replaces xins, yinsTop and yinsBottom with font-based values;
   * IsDynLIns likewise derives lxins and lyins from them.
   */
  private boolean IsDynIns = false;
  private boolean IsDynLIns = false;
  /**
   * Font size used as the title height, as the title's left offset and for its baseline in paint;
   * 12 when no font is set.
   */
  private int FontHeight = 0;
  
  
  /** sets frame title */
  public void setTitle(String NewTitle)
  { Title  = NewTitle;
  }
  
  /** returns frame title */
  public String getTitle()
  { return Title;
  }
  
  /** Constructs FramePanel with default layout manager, with dynamic indents */
  public FramePanel()
  { super();
    IsDynIns = true;
    IsDynLIns = true;
    CalcDynInsets();
  }
  
  /** Constructs FramePanel with dynamic indents */
  public FramePanel(LayoutManager L)
  { super(L);
    IsDynIns = true;
    IsDynLIns = true;
    CalcDynInsets();
  }
  
  /** Constructs FramePanel with dynamic indents */
  public FramePanel(LayoutManager L, int LineSize)
  { super(L);
    this.LineSize = LineSize;
    IsDynIns = true;
    IsDynLIns = true;
    CalcDynInsets();
  }
  
  
  /** Constructs FramePanel with given line indents */
  public FramePanel(LayoutManager L, int lxins, int lyins)
  { super(L);
    this.lxins = lxins;
    this.lyins = lyins;
    IsDynIns = true;
    IsDynLIns = false;
    CalcDynInsets();
  }
  
  
  /** Constructs FramePanel with given line indents */
  public FramePanel(LayoutManager L, int lxins, int lyins, int LineSize)
  { super(L);
    this.LineSize = LineSize;
    this.lxins = lxins;
    this.lyins = lyins;
    IsDynIns = true;
    IsDynLIns = false;
    CalcDynInsets();
  }
  
  
  /** Constructs FramePanel */
  public FramePanel(LayoutManager L, int lxins, int lyins, int LineSize, int xins, int yins)
  { this(L, lxins, lyins, LineSize, xins, yins, yins, true);
  }
  
  
  /** Constructs FramePanel */
  public FramePanel(LayoutManager L, int lxins, int lyins, int LineSize, int xins, int yinsTop, int yinsBottom)
  { this(L, lxins, lyins, LineSize, xins, yinsTop, yinsBottom, true);
  }
  
  
  /** Constructs FramePanel */
  private FramePanel(LayoutManager L, int lxins, int lyins, int LineSize, int xins, int yinsTop, int yinsBottom, boolean DoCalc)
  { super(L);
    this.xins = xins;
    this.yinsTop = yinsTop;
    this.yinsBottom = yinsBottom;
    this.lxins = lxins;
    this.lyins = lyins;
    this.LineSize = LineSize;
    // With DoCalc true both dynamic flags are cleared, so CalcDynInsets only records FontHeight,
    // which paint still needs, and the explicit insets are kept.
    if(DoCalc)
    { IsDynIns = false;
      IsDynLIns = false;
      CalcDynInsets();
    }
  }

  /** returns Insets for FramePanel */
  public Insets getInsets()
  { Insets i = super.getInsets();
    // Only the clone's four values are changed, and all of them come from this panel's fields, so
    // any border insets of the superclass are replaced rather than added.
    Insets n = (Insets)i.clone();
    n.top = yinsTop;
    n.bottom = yinsBottom;
    n.left = xins;
    n.right = xins;
    return n;
  }

  /** Sets new font for FramePanel */
  public synchronized void setFont(Font f)
  { super.setFont(f);
    CalcDynInsets();
  }
  
  
  
  /** Calculated Insets, if IsDynIns is set*/
  private void CalcDynInsets()
  { Font f = getFont();
    FontHeight = 12;
    if(f!=null)
      FontHeight = f.getSize();
    // Example: font size 12 gives xins 2, yinsTop 14 and yinsBottom 2, leaving room above the
    // children for the title.
    if(IsDynIns)
    { xins = 2;
      yinsTop = FontHeight + 2;
      yinsBottom = 2;
    }
    if(IsDynLIns)
    { lxins = (xins-LineSize)/2;
      if(lxins<0) lxins=0;
      lyins = (yinsBottom-LineSize)/2;
      if(lyins<0) lyins=0;
    }
  }
  
  
  /** returns minimal dimensions of FramePanel */
  public Dimension getMinimumSize()
  {
    if(Title==null) return super.getMinimumSize();
    if(Title.length()==0) return super.getMinimumSize();
    
    int TitleLen = 0;
    Font f = getFont();
    if(f!=null)
    {
      FontMetrics fm = getFontMetrics(f);
      TitleLen = fm.stringWidth(Title==null?"":Title);
    }
    
    // The title plus the left and right insets, e.g. a 60-pixel title with xins 2 needs 64 pixels;
    // the height is left to the superclass.
    TitleLen += 2*xins;
    
    int width;
    if((width=super.getMinimumSize().width)<TitleLen) width = TitleLen;
    int height = super.getMinimumSize().height;
    
    Dimension d = new Dimension(width,height);
    return d;
  }
  
  
  /** returns preferred dimensions of FramePanel */
  public Dimension getPreferredSize()
  { return getMinimumSize();
  }
  
  
  /** painting FramePanel */
  public void paint(Graphics g)
  { super.paint(g);
    
    if(LineSize>0)
    { Insets i = super.getInsets();
      Dimension d = super.getSize();
      int cwidth = d.width-i.left-i.right;
      int cheight = d.height-i.top-i.bottom;
      // Each pass draws one rectangle one pixel further in: with a content width of 100, lxins 0
      // and LineSize 2, the widths are 99 and 97, and the right edge lies at cwidth-1-j whatever
      // lxins is.
      for(int j=0;j<LineSize;j++)
        g.drawRect(lxins+j,lyins+j,cwidth-lxins-1-2*j,cheight-lyins-1-2*j);
    }
    
    if(Title==null) return;
    if(Title.length()==0) return;
    
    int TitleLen = 0;
    Font f = getFont();
    if(f!=null)
    {
      FontMetrics fm = g.getFontMetrics(f);
      TitleLen = fm.stringWidth(Title==null?"":Title);
    }
    
    // Erases the frame line behind the title in a box FontHeight tall, starting FontHeight pixels
    // from the left, before the text is drawn; e.g. FontHeight 12 puts the text at x 12 with its
    // baseline at 12*90/100 = 10.
    if((FontHeight>0)&&(TitleLen>0))
      g.clearRect(FontHeight,0,TitleLen,FontHeight);
    g.drawString(Title,FontHeight,FontHeight*90/100);
    
    return;
  }
  
}
