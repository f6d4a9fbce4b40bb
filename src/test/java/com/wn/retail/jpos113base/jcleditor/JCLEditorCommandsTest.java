/*
 * Drives the Comfort editor through its File menu against a sample file in a temporary folder, and
 * checks what each command leaves in the entry list, the window title and the message list. setUp
 * starts the editor and opens the sample before each test, and tearDown closes every window
 * afterwards, so each test begins with the three sample entries loaded. snapshot and roundTrip
 * compare all entries before a save and after reopening, once per populator.
 */
package com.wn.retail.jpos113base.jcleditor;

import static com.wn.retail.jpos113base.jcleditor.EditorFixture.*;
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jpos.config.JposEntry;
import jpos.config.simple.SimpleEntry;

/** The file commands as the Comfort editor's File menu runs them. */
public class JCLEditorCommandsTest
    {
    /**
     * JUnit creates a new empty folder for every test and deletes it afterwards, so saved files
     * never carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    JCLEditorComfort f;

    @Before
    public void setUp() throws Exception
        {
        f = start( JCLEditorComfort.class);
        open( f, sample( tmp.getRoot()));
        }

    @After
    public void tearDown() throws Exception
        {
        closeAll();
        }

    /**
     * Maps each loaded entry's logical name to its properties, so two snapshots compare equal
     * regardless of list order; entries sharing a logical name would collapse into one key.
     */
    Map<String, Map<String, String>> snapshot()
        {
        Map<String, Map<String, String>> m = new TreeMap<>();
        for( Object o : f.jclEditorCommands.jposEntries)
            m.put( ( (JposEntry) o).getLogicalName(), props( (JposEntry) o));
        return m;
        }

    /**
     * Saves the loaded entries with the given populator under a new name, closes them, reopens
     * that file and expects the same snapshot; the populator name is the assert message, so a
     * failure names it.
     */
    void roundTrip( String populator, String file) throws Exception
        {
        Map<String, Map<String, String>> before = snapshot();
        clickAndWait( f, "Populator attributes", populator);
        click( f, "File", "Save file as");
        chooseFile( tmp.getRoot(), file);
        clickAndWait( f, "File", "Close");
        // Close must empty the list, or the reopen below could pass without having loaded
        // anything.
        assertTrue( f.jclEditorCommands.jposEntries.isEmpty());
        open( f, new File( tmp.getRoot(), file));
        assertEquals( populator, before, snapshot());
        }

    @Test
    public void saveAndLoadKeepEveryPropertyAndTypeWithEachPopulator() throws Exception
        {
        roundTrip( "XML populator", "out.xml");
        roundTrip( "Serialized populator", "out.cfg");
        }

    @Test
    public void aFileThePopulatorCannotLoadKeepsTheCurrentEntries() throws Exception
        {
        File bad = tmp.newFile( "bad.xml");
        // A copy of the sample with the CashDrawer category renamed, which the test expects
        // loading to reject.
        Files.write( bad.toPath(), Files.readString( new File( tmp.getRoot(), "jpos.xml").toPath())
            .replace( "category=\"CashDrawer\"", "category=\"Drawer\"").getBytes( StandardCharsets.UTF_8));
        click( f, "File", "Open file");
        chooseFile( tmp.getRoot(), "bad.xml");
        assertTrue( f.guiMessageListElements.lastElement().toString().startsWith( "ERROR during loading entries"));
        // The failed load must leave the three loaded entries and the file name in the title
        // untouched.
        assertEquals( 3, f.jclEditorCommands.jposEntries.size());
        assertTrue( f.getTitle().endsWith( "[jpos.xml]"));
        }

    @Test
    public void failedOrCancelledSaveKeepsTheContentModified() throws Exception
        {
        // Printer2 loses productURL and is flagged modified on the event thread; the save below is
        // expected to fail on this content.
        edt( () -> entry( f.jclEditorCommands.jposEntries, "Printer2").removeProperty( "productURL"));
        edt( () -> f.jclEditorCommands.setModified( true));
        clickAndWait( f, "File", "Save file");
        assertTrue( f.guiMessageListElements.lastElement().toString().startsWith( "ERROR during saving entries"));
        assertTrue( f.getTitle().endsWith( "[jpos.xml*]"));
        click( f, "File", "Save file as");
        // A null choice is the cancelled chooser of the test name; either way the asterisk for
        // unsaved changes must remain.
        chooseFile( tmp.getRoot(), null);
        assertTrue( f.getTitle().endsWith( "[jpos.xml*]"));
        }

    @Test
    public void importRefusesClassesOutsideTheAllowList() throws Exception
        {
        File ser = tmp.newFile( "bad.ser");
        try( ObjectOutputStream oos = new ObjectOutputStream( new FileOutputStream( ser)))
            {
            JposEntry e = new SimpleEntry();
            e.addProperty( "logicalName", "Bad1");
            // A ConcurrentHashMap as a property value; import is expected to refuse its class and
            // add no entry.
            e.addProperty( "cache", new ConcurrentHashMap<String, String>());
            oos.writeObject( e);
            }
        click( f, "File", "Import serialized file");
        chooseFile( tmp.getRoot(), "bad.ser");
        assertNull( entry( f.jclEditorCommands.jposEntries, "Bad1"));
        String last = f.guiMessageListElements.lastElement().toString();
        assertTrue( last, last.startsWith( "ERROR:") && last.contains( "class not allowed"));
        assertEquals( 3, f.jclEditorCommands.jposEntries.size());
        }
    }
