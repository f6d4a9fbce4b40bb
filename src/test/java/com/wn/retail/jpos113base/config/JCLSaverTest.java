/*
 * Checks JCLSaver's XML output by saving entries from the entry helper into temporary files and
 * reading the result back, either through the JavaPOS XML populator or as plain text. The save
 * helper removes the timestamped comment so that two saves can be compared as strings. propNames
 * pulls the name attribute from each prop line, which lets tests check the order in which
 * properties are written. The tests cover the three accepted input forms, the ordering of extra
 * properties, attribute escaping, and failure when a standard property is missing or is not a
 * String.
 */
package com.wn.retail.jpos113base.config;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jpos.config.JposEntry;
import jpos.config.simple.SimpleEntry;
import jpos.config.simple.xml.SimpleXmlRegPopulator;

public class JCLSaverTest
    {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Every entry starts with ten properties: logicalName, deviceCategory POSPrinter, jposVersion
     * 1.13 and seven standard ones, each set to its own name plus "-value". more is read as name,
     * value, name, value, so it must hold an even number of items.
     */
    static JposEntry entry( String name, Object... more)
        {
        JposEntry e = new SimpleEntry();
        String[] standard = { "vendorName", "vendorURL", "productName", "productDescription", "productURL",
            "serviceInstanceFactoryClass", "serviceClass" };
        e.addProperty( "logicalName", name);
        e.addProperty( "deviceCategory", "POSPrinter");
        e.addProperty( "jposVersion", "1.13");
        for( String s : standard)
            e.addProperty( s, s + "-value");
        for( int i = 0; i < more.length; i += 2)
            e.addProperty( (String) more[i], more[i + 1]);
        return e;
        }

    /**
     * Each call gets a new temporary file, so saves never overwrite one another; the whole file is
     * decoded as UTF-8 before the comment is stripped.
     */
    String save( JCLSaver saver) throws Exception
        {
        File f = tmp.newFile();
        saver.saveAsXML( f.getPath());
        // the comment line holds the time of saving
        return new String( Files.readAllBytes( f.toPath()), StandardCharsets.UTF_8).replaceAll( "<!-- Saved by .*-->", "");
        }

    /**
     * Relies on one prop element per line with name as its first attribute: the text between the
     * first and second quote of `<prop name="baudRate" type=...` gives baudRate.
     */
    static List<String> propNames( String xml)
        {
        List<String> names = new ArrayList<>();
        for( String line : xml.split( "\n"))
            if( line.trim().startsWith( "<prop name=\""))
                names.add( line.trim().split( "\"")[1]);
        return names;
        }

    @Test
    public void savesFromVectorEnumerationOrArrayAndTheXmlPopulatorLoadsIt() throws Exception
        {
        Vector v = new Vector();
        // The extras are String, Integer, Boolean, Long and Float values plus a non-ASCII string,
        // so the round trip checks type preservation and UTF-8 encoding.
        v.add( entry( "P1", "portName", "COM1", "baudRate", 9600, "usePowerNotify", Boolean.TRUE,
            "timeout", 5000L, "ratio", 1.5f, "note", "Kasse S\u00fcd"));
        File f = tmp.newFile( "jpos.xml");
        new JCLSaver( v).saveAsXML( f.getPath());

        SimpleXmlRegPopulator pop = new SimpleXmlRegPopulator();
        pop.load( f.getPath());
        // A null last-load exception means the populator parsed the file without recording an
        // error.
        assertNull( pop.getLastLoadException());
        Enumeration e = pop.getEntries();
        JposEntry loaded = (JposEntry) e.nextElement();
        assertFalse( e.hasMoreElements());
        assertEquals( "P1", loaded.getLogicalName());
        assertEquals( "POSPrinter", loaded.getPropertyValue( "deviceCategory"));
        assertEquals( 9600, loaded.getPropertyValue( "baudRate"));
        assertEquals( Boolean.TRUE, loaded.getPropertyValue( "usePowerNotify"));
        assertEquals( "COM1", loaded.getPropertyValue( "portName"));
        assertEquals( 5000L, loaded.getPropertyValue( "timeout"));
        assertEquals( 1.5f, loaded.getPropertyValue( "ratio"));
        assertEquals( "Kasse S\u00fcd", loaded.getPropertyValue( "note"));
        // 16 is the helper's 10 properties plus these 6 extras.
        assertEquals( 16, loaded.getPropertyCount());

        // The same single entry, given as a Vector, an Enumeration and an array, must produce
        // identical text once the time comment is removed.
        String fromVector = save( new JCLSaver( v));
        assertEquals( fromVector, save( new JCLSaver( v.elements())));
        assertEquals( fromVector, save( new JCLSaver( new JposEntry[] { (JposEntry) v.get( 0) })));
        }

    @Test
    public void otherPropertiesFollowThePreferredOrderThenSortNumericNamesByValue() throws Exception
        {
        // Names 10, 2 and 100 would sort as 10, 100, 2 as strings; the saver orders them by
        // numeric value instead and puts them before a, b, c. The ten standard properties are not
        // written as prop lines, so only these six names appear.
        JposEntry e = entry( "P1", "b", "1", "a", "2", "c", "3", "10", "4", "2", "5", "100", "6");
        JCLSaver saver = new JCLSaver( new JposEntry[] { e });
        assertEquals( List.of( "2", "10", "100", "a", "b", "c"), propNames( save( saver)));
        // A name absent from the entry (unknown) is skipped and a repeated one (c) is written
        // once; listed names come first, and the rest follow the default order: c, a, 2, 10, 100,
        // b.
        saver.setPreferredEntryOrder( new String[] { "c", "unknown", "a", "c" });
        assertEquals( List.of( "c", "a", "2", "10", "100", "b"), propNames( save( saver)));
        }

    @Test
    public void escapesAmpersandQuoteAndAngleBrackets() throws Exception
        {
        String xml = save( new JCLSaver( new JposEntry[] { entry( "A&B", "note", "x \"q\" <y> & 'z'") }));
        assertTrue( xml.contains( "<JposEntry logicalName=\"A&amp;B\">"));
        // The apostrophe stays unescaped because attribute values are enclosed in double quotes.
        assertTrue( xml.contains( "value=\"x &quot;q&quot; &lt;y&gt; &amp; 'z'\""));
        }

    @Test
    public void aMissingStandardPropertyLeavesTheFileUntouchedAndANonTextOneThrows() throws Exception
        {
        File f = tmp.newFile();
        // The file is pre-filled so the test can show that a failed save leaves it unchanged.
        Files.write( f.toPath(), "old".getBytes( StandardCharsets.UTF_8));
        JposEntry bad = entry( "P2");
        bad.removeProperty( "productURL");
        // P1 is valid and comes first, so the unchanged file proves the saver checks every entry
        // before writing anything.
        JCLSaver saver = new JCLSaver( new JposEntry[] { entry( "P1"), bad });
        try
            {
            saver.saveAsXML( f.getPath());
            fail( "saved an entry without productURL");
            }
        catch( Exception expected)
            {
            // The message must name the entry that lacks the property.
            assertTrue( expected.getMessage().contains( "P2"));
            }
        assertEquals( "old", new String( Files.readAllBytes( f.toPath()), StandardCharsets.UTF_8));

        JposEntry typed = entry( "P3");
        // The property exists but holds an Integer, so the saver's String cast throws instead of
        // reporting it as missing.
        typed.modifyPropertyValue( "productURL", 5);
        try
            {
            new JCLSaver( new JposEntry[] { typed }).saveAsXML( f.getPath());
            fail( "saved an Integer productURL as if the file were complete");
            }
        catch( ClassCastException expected)
            {
            }
        }
    }
