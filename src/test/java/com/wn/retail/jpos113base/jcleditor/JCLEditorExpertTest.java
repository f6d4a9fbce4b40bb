/*
 * Exercises the Expert editor window through its menus, entry list and property fields: each test
 * starts the editor empty, opens the sample file written to a temporary folder, acts as a user
 * would and checks the entries, the list rows, the title and the messages. The helpers pass this
 * window's lists to the fixture, and modify gives a test one unsaved change. Edits run on the
 * event thread through edt or clickLater, and answer handles the modal dialogs a command opens.
 */
package com.wn.retail.jpos113base.jcleditor;

import static com.wn.retail.jpos113base.jcleditor.EditorFixture.*;
import static org.junit.Assert.*;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.TextField;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jpos.config.JposEntry;

public class JCLEditorExpertTest
    {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    JCLEditorExpert f;
    File xml;

    @Before
    public void setUp() throws Exception
        {
        // sample writes the sample file and returns it; the editor starts with nothing loaded, so
        // tests that need entries call open first.
        xml = sample( tmp.getRoot());
        f = start( JCLEditorExpert.class);
        }

    @After
    public void tearDown() throws Exception
        {
        closeAll();
        }

    JposEntry entry( String name)
        {
        return EditorFixture.entry( f.jclEditorCommands.jposEntries, name);
        }

    void select( String entryName, String propertyRow) throws Exception
        {
        EditorFixture.select( f.guiEntryList, f.guiPropertyList, entryName, propertyRow);
        }

    /**
     * Clicks Commit through clickLater and then waits with idle for the event queue to settle; a
     * test that expects a modal warning clicks later itself and answers the dialog instead.
     */
    void commit() throws Exception
        {
        clickLater( f.guiPropertyCommit);
        idle();
        }

    /**
     * Leaves one unsaved change, Printer1's portName from COM1 to COM5, which tests then save,
     * drop or get asked about.
     */
    void modify() throws Exception
        {
        select( "Printer1", "portName :String");
        edt( () -> f.guiPropertyValueTxt.setText( "COM5"));
        commit();
        }

    @Test
    public void startShowsMenusCategoriesTypesAndPopulators() throws Exception
        {
        assertEquals( Arrays.asList( "File", "Edit", "Populator attributes", "Expert Level", "Help"), menus( f));
        assertEquals( Arrays.asList( "No Idea, but sounds good", "Novice", "Usual User", "Expert User"),
            Arrays.asList( f.guiExpertLevelSelectMenu.getItem( 0).getText(), f.guiExpertLevelSelectMenu.getItem( 1).getText(),
                f.guiExpertLevelSelectMenu.getItem( 2).getText(), f.guiExpertLevelSelectMenu.getItem( 3).getText()));
        assertEquals( "show all", f.guiDeviceCatChoice.getItemAt( 0));
        assertEquals( "------", f.guiDeviceCatChoice.getItemAt( 1));
        // The last category row selects entries with no deviceCategory; the first two rows are
        // show-all and a separator.
        assertEquals( JCLEditorExpert.OTHERS_NAME_MNU, f.guiDeviceCatChoice.getItemAt( f.guiDeviceCatChoice.getItemCount() - 1));
        assertEquals( 4, f.guiPropertyTypeChoice.getItemCount());
        assertEquals( "Boolean", f.guiPropertyTypeChoice.getItemAt( 2));
        // A leading asterisk marks the active populator, XML by default, and status label 1 shows
        // it with its default file path.
        assertEquals( "* XML populator", item( f, "Populator attributes", "XML populator").getText());
        assertEquals( "XML populator:   ./jpos.xml", f.guiStatusLineLbl[1].getText());
        }

    @Test
    public void openFileListsEntriesSortedUnderCategoryRows() throws Exception
        {
        open( f, xml);
        assertEquals( SAMPLE_ROWS, f.guiEntryListElements);
        // The title shows the loaded file's name in brackets; an asterisk is added once the
        // content is modified.
        assertTrue( f.getTitle().endsWith( "[jpos.xml]"));
        }

    @Test
    public void selectingPropertiesShowsThemAndChangesNothing() throws Exception
        {
        open( f, xml);
        // Switching among rows must only fill the name, value and type fields; the entry's
        // properties and the unmodified title stay as they were.
        Map<String, String> before = props( entry( "Printer1"));
        select( "Printer1", "portName :String");
        select( "Printer1", "usePowerNotify :Boolean");
        assertEquals( "usePowerNotify", f.guiPropertyNameTxt.getText());
        assertEquals( "true", f.guiPropertyValueTxt.getText());
        assertEquals( "Boolean", f.guiPropertyTypeChoice.getSelectedItem());
        select( "Printer1", "baudRate :Integer");
        select( "Printer1", "portName :String");
        assertEquals( "String", f.guiPropertyTypeChoice.getSelectedItem());
        assertEquals( before, props( entry( "Printer1")));
        assertEquals( "baudRate :Integer", f.guiPropertyListElements.get( 10));
        assertTrue( f.getTitle().endsWith( "[jpos.xml]"));
        }

    @Test
    public void typeBoxConvertsAtOnceAndReportsAFailedConversion() throws Exception
        {
        open( f, xml);
        select( "Printer1", "baudRate :Integer");
        // Changing the type box converts the selected property at once, without Commit: Integer
        // 9600 becomes the String "9600" and the title gains an asterisk.
        edt( () -> f.guiPropertyTypeChoice.setSelectedItem( "String"));
        idle();
        assertEquals( "9600", entry( "Printer1").getPropertyValue( "baudRate"));
        assertTrue( f.getTitle().endsWith( "*]"));

        select( "Printer1", "portName :String");
        // COM1 cannot become an Integer, so the value stays, the type box falls back to String and
        // the message list reports the error.
        edt( () -> f.guiPropertyTypeChoice.setSelectedItem( "Integer"));
        idle();
        assertEquals( "COM1", entry( "Printer1").getPropertyValue( "portName"));
        assertEquals( "String", f.guiPropertyTypeChoice.getSelectedItem());
        String last = (String) f.guiMessageListElements.lastElement();
        assertTrue( last, last.startsWith( "error creating property"));
        }

    @Test
    public void commitChangesValueAndNameAndRefusesAnExistingLogicalName() throws Exception
        {
        // with no entry selected, Commit does nothing
        edt( () -> { f.guiPropertyNameTxt.setText( "port"); f.guiPropertyCommit.doClick(); });
        open( f, xml);
        select( "Printer1", "portName :String");
        // Renaming and changing the value in one commit replaces portName by port holding COM2.
        edt( () -> { f.guiPropertyNameTxt.setText( "port"); f.guiPropertyValueTxt.setText( "COM2"); });
        commit();
        assertEquals( "COM2", entry( "Printer1").getPropertyValue( "port"));
        assertFalse( entry( "Printer1").hasPropertyWithName( "portName"));
        assertTrue( f.getTitle().endsWith( "[jpos.xml*]"));

        select( "Printer1", "deviceCategory :String");
        // deviceCategory is expected to ignore the edit: after Commit it still reads POSPrinter.
        edt( () -> f.guiPropertyValueTxt.setText( "Scanner"));
        commit();
        assertEquals( "POSPrinter", entry( "Printer1").getPropertyValue( "deviceCategory"));

        select( "Printer1", "logicalName :String");
        edt( () -> f.guiPropertyValueTxt.setText( "Drawer1"));
        // Clicked later because the duplicate-name warning is modal; after OK the value field
        // reverts to Printer1 and the entry keeps its name.
        clickLater( f.guiPropertyCommit);
        assertTrue( answer( "JCLEditorExpert Warning", "OK").contains( "Entry with name 'Drawer1' already exists."));
        assertEquals( "Printer1", f.guiPropertyValueTxt.getText());
        assertNotNull( entry( "Printer1"));
        }

    @Test
    public void saveFileAsAsksForTheFile() throws Exception
        {
        open( f, xml);
        modify();
        click( f, "File", "Save file as");
        chooseFile( tmp.getRoot(), "out.xml");
        // The saved XML must carry the committed COM5 value, and the title then names the new
        // file.
        String saved = new String( Files.readAllBytes( new File( tmp.getRoot(), "out.xml").toPath()), StandardCharsets.UTF_8);
        assertTrue( saved.contains( "value=\"COM5\""));
        assertTrue( f.getTitle().endsWith( "[out.xml]"));
        }

    @Test
    public void serializedExportAndImport() throws Exception
        {
        open( f, xml);
        click( f, "File", "Save as serialized file");
        chooseFile( tmp.getRoot(), "entries.ser");
        clickAndWait( f, "File", "Close");
        click( f, "File", "Import serialized file");
        chooseFile( tmp.getRoot(), "entries.ser");
        assertEquals( SAMPLE_ROWS, f.guiEntryListElements);
        // After an import the title carries the modified asterisk even though nothing was edited.
        assertTrue( f.getTitle().endsWith( "*]"));
        }

    @Test
    public void closeOnNoDropsTheChanges() throws Exception
        {
        open( f, xml);
        modify();
        click( f, "File", "Close");
        answer( "JCLEditor: Save", "NO");
        assertTrue( f.guiEntryListElements.isEmpty());
        assertTrue( f.getTitle().endsWith( "[]"));
        // NO drops the change without writing: the original file still holds COM1.
        assertTrue( new String( Files.readAllBytes( xml.toPath()), StandardCharsets.UTF_8).contains( "value=\"COM1\""));
        }

    @Test
    public void windowCloseAndExitStayOnCancelAndExitEndsOnNo() throws Exception
        {
        open( f, xml);
        modify();
        // The closing event is dispatched later on the event thread, so the save question it
        // raises can be answered here.
        SwingUtilities.invokeLater( () -> f.dispatchEvent( new WindowEvent( f, WindowEvent.WINDOW_CLOSING)));
        answer( "JCLEditor: Save", "Cancel");
        // EXIT.status stays null while the editor has not exited; after NO on Exit it holds exit
        // code 0.
        assertNull( EXIT.status);
        assertTrue( f.isShowing());

        click( f, "File", "Exit");
        answer( "JCLEditor: Save", "Cancel");
        assertNull( EXIT.status);
        assertTrue( f.isShowing());

        click( f, "File", "Exit");
        answer( "JCLEditor: Save", "NO");
        assertEquals( Integer.valueOf( 0), EXIT.status);
        }

    @Test
    public void addEntryAddsDeviceOrReferenceEntryAndRefusesAnExistingName() throws Exception
        {
        open( f, xml);
        click( f, "Edit", "add Entry");
        // The first dialog picks the entry kind; OK with the defaults leads to the device entry
        // form.
        press( showing( MessageBox.class, "add entry"), "OK");
        AddJposEntryMessageBox d = showing( AddJposEntryMessageBox.class, "add entry");
        edt( () -> all( d, TextField.class).get( 0).setText( "Printer1"));
        press( d, "OK");
        // A duplicate logical name is refused with an OK message, and the same form shows again
        // for a new name.
        assertTrue( answer( "add entry", "OK").contains( "already exists; please rename"));
        showing( AddJposEntryMessageBox.class, "add entry");
        edt( () -> { all( d, TextField.class).get( 0).setText( "Scanner1"); all( d, Choice.class).get( 0).select( "Scanner"); });
        press( d, "OK");
        assertEquals( "Scanner", entry( "Scanner1").getPropertyValue( "deviceCategory"));
        // A new device entry gets the chosen category and jposVersion 1.13, and its category row
        // appears in the list.
        assertEquals( "1.13", entry( "Scanner1").getPropertyValue( "jposVersion"));
        assertTrue( f.guiEntryListElements.contains( "------Scanner------"));

        click( f, "Edit", "add Entry");
        MessageBox which = showing( MessageBox.class, "add entry");
        // Checking the second box picks a reference entry, whose second text field is stored as
        // referenceEntryDescription.
        edt( () -> all( which, Checkbox.class).get( 1).setState( true));
        press( which, "OK");
        AddJposEntryMessageBox r = showing( AddJposEntryMessageBox.class, "add entry");
        edt( () -> { all( r, TextField.class).get( 0).setText( "Ref1"); all( r, TextField.class).get( 1).setText( "see Printer1"); });
        press( r, "OK");
        assertEquals( "see Printer1", entry( "Ref1").getPropertyValue( "referenceEntryDescription"));
        }

    @Test
    public void removeEntryAsksYesOrNo() throws Exception
        {
        open( f, xml);
        // A null property row selects just the entry.
        select( "Printer2", null);
        click( f, "Edit", "remove Entry");
        answer( "remove entry", "NO");
        assertNotNull( entry( "Printer2"));
        click( f, "Edit", "remove Entry");
        answer( "remove entry", "YES");
        assertNull( entry( "Printer2"));
        // Only YES removes Printer2, and the removal marks the content modified.
        assertTrue( f.getTitle().endsWith( "*]"));
        }

    @Test
    public void addAndRemoveProperty() throws Exception
        {
        open( f, xml);
        select( "Printer1", "logicalName :String");
        // The remove Property item stays disabled while logicalName is selected.
        assertFalse( f.guiMnuPropertyRemove.isEnabled());

        addProperty( f, "baudRate", "", "String");
        assertTrue( answer( "add property", "OK").contains( "already exists"));
        addProperty( f, "timeout", "500", "String");
        assertEquals( "500", entry( "Printer1").getPropertyValue( "timeout"));
        addProperty( f, "retries", "3", "Integer");
        // The Integer type stores a number, so the value equals the boxed 3 rather than the text
        // "3".
        assertEquals( 3, entry( "Printer1").getPropertyValue( "retries"));

        select( "Printer1", "timeout :String");
        click( f, "Edit", "remove Property");
        answer( "remove property", "YES");
        assertFalse( entry( "Printer1").hasPropertyWithName( "timeout"));
        }

    @Test
    public void categoryFilterShowsOneCategoryOrTheEntriesWithoutOne() throws Exception
        {
        open( f, xml);
        edt( () -> f.guiDeviceCatChoice.setSelectedItem( "CashDrawer"));
        assertEquals( Arrays.asList( "Drawer1"), f.guiEntryListElements);
        // Index 1 is the separator row; selecting it leaves CashDrawer selected.
        edt( () -> f.guiDeviceCatChoice.setSelectedIndex( 1));
        assertEquals( "CashDrawer", f.guiDeviceCatChoice.getSelectedItem());
        edt( () -> {
            // The category is removed and the filter chosen in one event-thread call, so the
            // refreshed list already sees Printer2 without a category.
            entry( "Printer2").removeProperty( "deviceCategory");
            f.guiDeviceCatChoice.setSelectedItem( JCLEditorExpert.OTHERS_NAME_MNU);
        });
        assertEquals( Arrays.asList( "Printer2"), f.guiEntryListElements);
        }

    @Test
    public void choosingPopulatorMarksIt() throws Exception
        {
        clickAndWait( f, "Populator attributes", "Serialized populator");
        assertEquals( "* Serialized populator", item( f, "Populator attributes", "Serialized populator").getText());
        assertEquals( "Serialized populator:   ./jpos.cfg", f.guiStatusLineLbl[1].getText());
        }

    @Test
    public void choosingExpertLevelSetsIt() throws Exception
        {
        clickAndWait( f, "Expert Level", "Expert User");
        // expertLevel is a static field of JCLEditorBase, and each level here equals its item's
        // index in the Expert Level menu.
        assertEquals( 3, JCLEditorBase.expertLevel);
        clickAndWait( f, "Expert Level", "Novice");
        assertEquals( 1, JCLEditorBase.expertLevel);
        }

    @Test
    public void aboutShowsTitleAndSystemInfo() throws Exception
        {
        click( f, "Help", "About");
        MessageBox mb = showing( MessageBox.class, "JCLEditorExpert Information");
        String text = all( mb, JTextPane.class).get( 0).getText();
        assertTrue( text.contains( JCLEditorExpert.TITLE_PREFIX));
        // About is expected to show the title prefix and system information such as the VM vendor.
        assertTrue( text.contains( "JavaVM vendor"));
        press( mb, "OK");
        }
    }
