/*
 * Lays out plain Canvas boxes of fixed preferred size in a Panel of known bounds and checks the
 * exact rectangle each custom layout manager assigns, then the panel's preferred size. Each test
 * calls doLayout directly, so no window has to be shown.
 */
package com.wn.retail.jpos113base.jcleditor;

import static org.junit.Assert.*;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Panel;
import java.awt.Rectangle;

import org.junit.Test;

public class LayoutTest
    {
    /**
     * A box with the given preferred size and a maximum of 1000x1000, larger than any cell here.
     */
    static Component box( int w, int h)
        {
        Canvas c = new Canvas();
        c.setPreferredSize( new Dimension( w, h));
        c.setMaximumSize( new Dimension( 1000, 1000));
        return c;
        }

    @Test
    public void weightGridPlacesComponentsByCellsMarginsAndSizeType()
        {
        // Three columns by two rows on 200x100: as the bounds below show, cells start at x 0, 66
        // and 133 and at y 0 and 50.
        Panel p = new Panel( new WeightGridLayout( 3, 2));
        p.setBounds( 0, 0, 200, 100);
        WeightGridConstraints wg = new WeightGridConstraints();
        Component max = box( 5, 5);
        Component margin = box( 5, 5);
        Component preferred = box( 20, 10);
        Component topLeft = box( 20, 10);
        Component min = box( 5, 5);
        p.add( max, wg.setConstraints( 0, 0, 1, 1));
        // Two columns from cell (1,0) with margins 2 and 2, so the box starts at 68,2, two pixels
        // inside its cells.
        p.add( margin, wg.setConstraints( 1, 0, 2, 1, 2, 2, WeightGridConstraints.MAX));
        wg.setConstraints( 0, 1, 1, 1, WeightGridConstraints.PREFERRED);
        p.add( preferred, wg);
        wg.alignType = 7;
        p.add( topLeft, wg.setIndividualConstraints( 2, 1));
        p.add( min, wg.setConstraints( 1, 1, 1, 1, WeightGridConstraints.MIN));
        // Changing wg after the adds must move nothing; the bounds below still follow the
        // constraints given at each add.
        wg.setIndividualConstraints( 0, 0, 3, 2);
        p.doLayout();
        assertEquals( new Rectangle( 0, 0, 66, 50), max.getBounds());
        assertEquals( new Rectangle( 68, 2, 129, 46), margin.getBounds());
        // PREFERRED keeps 20x10 centred in cell (0,1): x=(66-20)/2=23, y=50+(50-10)/2=70.
        assertEquals( new Rectangle( 23, 70, 20, 10), preferred.getBounds());
        // alignType 7 puts the box at the top left of cell (2,1), at 133,50.
        assertEquals( new Rectangle( 133, 50, 20, 10), topLeft.getBounds());
        assertEquals( new Rectangle( 66, 50, 66, 50), min.getBounds());
        // the largest single component: 20x10; margin, two columns by one row, needs 14x9
        assertEquals( new Dimension( 20, 10), p.getPreferredSize());
        }

    @Test
    public void lineLayoutPlacesVisibleComponentsInRows()
        {
        Panel p = new Panel( new LineLayout( 5, 5));
        p.setBounds( 0, 0, 300, 200);
        Component a = box( 30, 10);
        Component hidden = box( 100, 100);
        Component b = box( 40, 20);
        Component c = box( 50, 15);
        hidden.setVisible( false);
        p.add( a);
        // The hidden box is skipped together with its NEXT_LINE, so b stays on the first row.
        p.add( hidden, Integer.valueOf( LineLayout.NEXT_LINE));
        p.add( b);
        p.add( c, Integer.valueOf( LineLayout.NEXT_LINE));
        p.doLayout();
        // Rows start 5 in from the edges; b begins 10 after a ends (35+10=45) and c 10 below the
        // first row's tallest box (5+20+10=35).
        assertEquals( new Rectangle( 5, 5, 30, 10), a.getBounds());
        assertEquals( new Rectangle( 45, 5, 40, 20), b.getBounds());
        assertEquals( new Rectangle( 5, 35, 50, 15), c.getBounds());
        // up to where a next component (after b) or a next row (below c) would start
        assertEquals( new Dimension( 95, 60), p.getPreferredSize());
        }
    }
