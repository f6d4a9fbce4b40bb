/*
 * Calls the static helpers of Utils directly with small hand-built inputs and pins their exact
 * outputs: geometry argument parsing, entry and property-name ordering, numbered property keys,
 * mask formatting and vendor-name matching.
 */
package com.wn.retail.jpos113base.jcleditor;

import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.junit.Test;

import jpos.config.JposEntry;
import jpos.config.simple.SimpleEntry;

public class UtilsTest
    {
    /**
     * Builds an entry with a logical name, an optional deviceCategory, and each extra name as a
     * property holding its own name.
     */
    static JposEntry entry( String name, String category, String... more)
        {
        JposEntry e = new SimpleEntry();
        e.addProperty( "logicalName", name);
        if( category != null)
            e.addProperty( "deviceCategory", category);
        for( String s : more)
            e.addProperty( s, s);
        return e;
        }

    @Test
    public void checkGeometryReadsSizeAndOffsets()
        {
        Rectangle r = new Rectangle( 1, 2, 3, 4);
        // The return value is the count of arguments used: 2 for -geometry and its value, 0 when
        // the option or its value is missing.
        assertEquals( 2, Utils.checkGeometry( new String[] { "-geometry", "640x480+10+20", "more" }, r));
        assertEquals( new Rectangle( 10, 20, 640, 480), r);
        r = new Rectangle( 1, 2, 3, 4);
        // Minus offsets give the same position as plus offsets.
        Utils.checkGeometry( new String[] { "-geometry", "640x480-10-20" }, r);
        assertEquals( new Rectangle( 10, 20, 640, 480), r);
        r = new Rectangle( 1, 2, 3, 4);
        // Parts left out keep their old values: only height and x change.
        Utils.checkGeometry( new String[] { "-geometry", "x300+5" }, r);
        assertEquals( new Rectangle( 5, 2, 3, 300), r);
        r = new Rectangle( 1, 2, 3, 4);
        // An unreadable value still uses both arguments but leaves the rectangle as it was.
        assertEquals( 2, Utils.checkGeometry( new String[] { "-geometry", "wide" }, r));
        assertEquals( 0, Utils.checkGeometry( new String[] { "-size", "640x480" }, r));
        assertEquals( 0, Utils.checkGeometry( new String[] { "-geometry" }, r));
        assertEquals( new Rectangle( 1, 2, 3, 4), r);
        }

    @Test
    public void sortEntriesByCategoryThenNameWithoutCategoryAfterUpperCaseOnes()
        {
        Vector v = new Vector( Arrays.asList( entry( "S1", "Scanner"), entry( "D2", "CashDrawer"), entry( "R1", null),
            entry( "D1", "CashDrawer"), entry( "M1", "misc")));
        Vector sorted = Utils.sortEntries( v);
        String[] names = new String[sorted.size()];
        for( int i = 0; i < names.length; i++)
            names[i] = ( (JposEntry) sorted.get( i)).getLogicalName();
        // Category order, then name; the lower-case category misc comes after the entry without a
        // category.
        assertArrayEquals( new String[] { "D1", "D2", "S1", "R1", "M1" }, names);
        // The input vector keeps its order, so sortEntries returns a different vector.
        assertEquals( "S1", ( (JposEntry) v.get( 0)).getLogicalName());
        }

    @Test
    public void sortPropertyNamesPutsTheStandardOnesFirstAndNumbersByValue()
        {
        JposEntry e = entry( "P1", "POSPrinter", "b", "10", "productURL", "2", "a", "serviceClass", "100");
        // Standard names first, then numeric names by value (2, 10, 100, not text order), then the
        // rest alphabetically.
        assertEquals( Arrays.asList( "logicalName", "deviceCategory", "serviceClass", "productURL", "2", "10", "100", "a", "b"),
            Arrays.asList( Utils.sortPropertyNames( e)));
        }

    @Test
    public void getPropertyArrayReadsUpToTheFirstGapAndTrims()
        {
        Properties p = new Properties();
        p.setProperty( "key1", " x ");
        p.setProperty( "key2", "y");
        p.setProperty( "key4", "z");
        // key3 is missing, so key4 is never read; values come back trimmed.
        assertArrayEquals( new String[] { "x", "y" }, Utils.getPropertyArray( p, "key"));
        assertEquals( 0, Utils.getPropertyArray( p, "other").length);
        assertEquals( "", Utils.getPropertyValue( p, "other"));
        }

    @Test
    public void formatStringFillsTheMaskFromTheRight()
        {
        // Digits fill the mask from the right: & always shows a digit, zero when none is left,
        // while # shows a blank.
        assertEquals( "  1,234.567", Utils.formatString( "##&,&&&.&&&", 1234567, 3));
        assertEquals( "  0,012.345", Utils.formatString( "##&,&&&.&&&", 12345, 3));
        // A number longer than the mask is printed in full.
        assertEquals( "12345", Utils.formatString( "&&", 12345, 0));
        // The minus sign takes the blank left of the first digit.
        assertEquals( " -5", Utils.formatString( "##&", -5, 0));
        // % fills an unused place with an asterisk.
        assertEquals( "*42", Utils.formatString( "%%%", 42, 0));
        }

    @Test
    public void getJPOSVendorTypeMatchesNamesIgnoringCase()
        {
        List<String> vendors = Arrays.asList( null, "my wincor", "SEIKO EPSON", "axiohm", "TransAct", "NCR", "Other");
        StringBuilder types = new StringBuilder();
        for( String v : vendors)
            types.append( Utils.getJPOSVendorType( v));
        // Each vendor string adds one character; null and an unmatched name give 0.
        assertEquals( "0WEAAN0", types.toString());
        }
    }
