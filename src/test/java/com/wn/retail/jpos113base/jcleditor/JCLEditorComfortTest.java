/*
 * Drives the JCLEditorComfort frame from end to end with EditorFixture. Each test writes the
 * sample jpos.xml to a temporary folder, starts the editor through its main, and closes every
 * window afterwards. Files are opened through the File menu and the file dialog. The tests then
 * act directly on the editor's own fields, such as its lists, property panel and command object,
 * and answer modal MessageBoxes and dialogs from the test thread. Assertions check the list rows,
 * the entries held in jclEditorCommands, the title suffix in which "*" marks unsaved changes, and
 * saved files read back as text or through a populator. An action that opens a modal dialog is
 * started with click or clickLater, never with a waiting call, and is then followed by answer or
 * press.
 */
package com.wn.retail.jpos113base.jcleditor;

import static com.wn.retail.jpos113base.jcleditor.EditorFixture.*;
import static org.junit.Assert.*;

import java.awt.FileDialog;
import java.awt.Font;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Enumeration;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.StyleConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jpos.config.JposEntry;
import jpos.config.simple.SimpleRegPopulator;

public class JCLEditorComfortTest
    {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The frame started for the current test, reached through its package-visible fields.
     */
    JCLEditorComfort f;
    /**
     * The sample file written by setUp, with Printer2, Printer1 and Drawer1.
     */
    File xml;

    @Before
    public void setUp() throws Exception
        {
        xml = sample( tmp.getRoot());
        // start also arms the exit trap, so an Exit or a window close records its status instead
        // of ending the JVM.
        f = start( JCLEditorComfort.class);
        }

    @After
    public void tearDown() throws Exception
        {
        // Disposes every window and disarms the exit trap, so no frame or dialog leaks into the
        // next test.
        closeAll();
        }

    /**
     * Searches the command object's entry vector by logicalName, not the displayed list, so it
     * also finds entries hidden by the category filter; it returns null when no entry matches.
     */
    JposEntry entry( String name)
        {
        return EditorFixture.entry( f.jclEditorCommands.jposEntries, name);
        }

    void select( String entryName, String propertyRow) throws Exception
        {
        EditorFixture.select( f.guiEntryList, f.guiPropertyList, entryName, propertyRow);
        }

    /**
     * Changes Printer1's portName from COM1 to COM5, which leaves the file marked as modified for
     * the save, close and exit tests.
     */
    void modify() throws Exception
        {
        select( "Printer1", "portName :String");
        edt( () -> valueField().setText( "COM5"));
        commit();
        }

    /**
     * The name, value and type editors sit at child indexes 1, 3 and 5 of the property panel; a
     * change in the panel's child order breaks these casts.
     */
    JTextField nameField()
        {
        return (JTextField) f.guiPropertyPanel.getComponent( 1);
        }

    JTextField valueField()
        {
        return (JTextField) f.guiPropertyPanel.getComponent( 3);
        }

    JComboBox typeBox()
        {
        return (JComboBox) f.guiPropertyPanel.getComponent( 5);
        }

    /**
     * The button is clicked on the event thread, and idle then waits until the commit has been
     * handled.
     */
    void commit() throws Exception
        {
        clickLater( f.guiPropertyCommit);
        idle();
        }

    @Test
    public void startShowsMenusCategoriesPopulatorsAndStatusLines() throws Exception
        {
        assertEquals( Arrays.asList( "File", "Edit", "Populator attributes", "Expert Level", "Help"), menus( f));
        JComboBox box = f.guiDeviceCatChoice;
        assertEquals( "show all", box.getItemAt( 0));
        assertEquals( "------", box.getItemAt( 1));
        assertEquals( "BumpBar", box.getItemAt( 2));
        assertEquals( "ToneIndicator", box.getItemAt( box.getItemCount() - 2));
        assertEquals( JCLEditorComfort.OTHERS_NAME_MNU, box.getItemAt( box.getItemCount() - 1));
        // Two fixed rows ("show all" and the separator) and the others row at the end leave 30
        // category names between them, from BumpBar to ToneIndicator.
        assertEquals( 33, box.getItemCount());
        // A leading "* " marks the active populator, and XML is active right after start.
        assertEquals( "* XML populator", item( f, "Populator attributes", "XML populator").getText());
        assertEquals( "Serialized populator", item( f, "Populator attributes", "Serialized populator").getText());
        assertTrue( f.guiStatusLineLbl[0].getText().endsWith( "jpos.config.simple.xml.SimpleXmlRegPopulator"));
        assertEquals( "XML populator:   ./jpos.xml", f.guiStatusLineLbl[1].getText());
        assertTrue( f.guiEntryListElements.isEmpty());
        }

    @Test
    public void openFileListsEntriesSortedUnderCategoryRows() throws Exception
        {
        open( f, xml);
        // The file order Printer2, Printer1, Drawer1 becomes category rows in alphabetical order,
        // with the names sorted beneath each one.
        assertEquals( SAMPLE_ROWS, f.guiEntryListElements);
        assertTrue( f.getTitle(), f.getTitle().endsWith( "[jpos.xml]"));
        }

    @Test
    public void selectingEntryAndPropertyShowsThem() throws Exception
        {
        open( f, xml);
        select( "Printer1", "baudRate :Integer");
        // Rows read "name :Type". The ten standard properties come first in a fixed order, then
        // the rest alphabetically, not in the file's order portName, baudRate, usePowerNotify.
        assertEquals( Arrays.asList( "logicalName :String", "deviceCategory :String", "serviceClass :String",
            "serviceInstanceFactoryClass :String", "jposVersion :String", "vendorName :String", "vendorURL :String",
            "productName :String", "productDescription :String", "productURL :String",
            "baudRate :Integer", "portName :String", "usePowerNotify :Boolean"), f.guiPropertyListElements);
        assertEquals( "baudRate", nameField().getText());
        assertEquals( "9600", valueField().getText());
        assertEquals( "Integer", typeBox().getSelectedItem());
        }

    @Test
    public void commitChangesNameValueAndTypeAndRefusesBadNames() throws Exception
        {
        open( f, xml);
        select( "Printer1", "portName :String");
        // A single commit both renames portName to port and changes its value.
        edt( () -> { nameField().setText( "port"); valueField().setText( "COM3"); });
        commit();
        assertEquals( "COM3", entry( "Printer1").getPropertyValue( "port"));
        assertFalse( entry( "Printer1").hasPropertyWithName( "portName"));
        // The "*" after the file name marks unsaved changes.
        assertTrue( f.getTitle().endsWith( "[jpos.xml*]"));

        select( "Printer1", "baudRate :Integer");
        // Changing the type from Integer to String converts the stored 9600 into the text "9600".
        edt( () -> typeBox().setSelectedItem( "String"));
        commit();
        assertEquals( "9600", entry( "Printer1").getPropertyValue( "baudRate"));

        select( "Printer1", "logicalName :String");
        edt( () -> valueField().setText( "Drawer1"));
        // clickLater is used without idle because a refused commit opens a modal error box, which
        // answer then closes.
        clickLater( f.guiPropertyCommit);
        assertTrue( answer( "JCLEditor Error", "OK").contains( "JposEntry with name 'Drawer1' already exists."));
        // The duplicate logicalName was refused, so Printer1 still exists under its old name.
        assertNotNull( entry( "Printer1"));

        select( "Printer1", "usePowerNotify :Boolean");
        edt( () -> nameField().setText( " "));
        clickLater( f.guiPropertyCommit);
        assertTrue( answer( "JCLEditor Error", "OK").contains( "JposEntry is empty !"));
        // The blank name was refused, so the property keeps both its name and its value.
        assertEquals( Boolean.TRUE, entry( "Printer1").getPropertyValue( "usePowerNotify"));
        }

    @Test
    public void doChangingsReturnCodes() throws Exception
        {
        open( f, xml);
        select( "Printer1", "baudRate :Integer");
        VendorHandling vh = f.propertyHandleGUI;
        // A one-element array carries the result out of the lambdas that run on the event thread.
        int[] ret = new int[1];
        // unchanged
        edt( () -> ret[0] = vh.doChangings());
        // Code 0 means nothing was changed.
        assertEquals( 0, ret[0]);
        // a value that the type cannot take
        edt( () -> { valueField().setText( "fast"); ret[0] = vh.doChangings(); });
        assertEquals( -1, ret[0]);
        // Code -1 means the change failed, with the reason held in getErrorText.
        assertTrue( vh.getErrorText(), vh.getErrorText().contains( "(invocation)"));
        // renaming onto an existing property
        edt( () -> { vh.fillGUIChangePanel( "baudRate", f.editorSettings); nameField().setText( "portName"); ret[0] = vh.doChangings(); });
        assertEquals( -1, ret[0]);
        // After the refused rename, the name field is reset to the old name.
        assertEquals( "baudRate", nameField().getText());
        // deviceCategory stays
        edt( () -> { vh.fillGUIChangePanel( "deviceCategory", f.editorSettings); valueField().setText( "Scanner"); ret[0] = vh.doChangings(); });
        // Changing deviceCategory is refused with -1, and the stored category stays POSPrinter.
        assertEquals( -1, ret[0]);
        assertEquals( "POSPrinter", entry( "Printer1").getPropertyValue( "deviceCategory"));
        // a new logicalName
        edt( () -> { vh.fillGUIChangePanel( "logicalName", f.editorSettings); valueField().setText( "Printer9"); ret[0] = vh.doChangings(); });
        // Renaming the logicalName returns 3, and the entry can then be found under its new name.
        assertEquals( 3, ret[0]);
        assertNotNull( entry( "Printer9"));
        }

    @Test
    public void saveWritesXmlWithJCLSaverAndOtherPopulatorsWithTheirSave() throws Exception
        {
        open( f, xml);
        modify();
        clickAndWait( f, "File", "Save file");
        String saved = new String( Files.readAllBytes( xml.toPath()), StandardCharsets.UTF_8);
        // An XML save writes through JCLSaver, whose comment names that class.
        assertTrue( saved.contains( "Saved by com.wn.retail.jpos113base.config.JCLSaver"));
        assertTrue( saved.contains( "<prop name=\"portName\" type=\"String\" value=\"COM5\"/>"));
        assertTrue( f.getTitle().endsWith( "[jpos.xml]"));

        clickAndWait( f, "Populator attributes", "Serialized populator");
        // This uses click, not clickAndWait, because saving with the serialized populator opens a
        // modal file dialog.
        click( f, "File", "Save file");
        chooseFile( tmp.getRoot(), "jpos.cfg");
        SimpleRegPopulator pop = new SimpleRegPopulator();
        pop.load( new File( tmp.getRoot(), "jpos.cfg").getPath());
        int n = 0;
        for( Enumeration e = pop.getEntries(); e.hasMoreElements(); e.nextElement())
            n++;
        // The serialized file must hold all three entries, counted by walking the enumeration.
        assertEquals( 3, n);
        assertTrue( f.getTitle().endsWith( "[jpos.cfg]"));
        }

    @Test
    public void serializedExportAndImportAppendsAndWarnsOnExistingNames() throws Exception
        {
        open( f, xml);
        click( f, "File", "Save as serialized file");
        // The export holds all three entries, taken before Printer2 is removed.
        chooseFile( tmp.getRoot(), "entries.ser");
        assertTrue( new File( tmp.getRoot(), "entries.ser").length() > 0);
        select( "Printer2", null);
        click( f, "Edit", "remove Entry");
        answer( "remove entry", "YES");
        click( f, "File", "Import serialized file");
        chooseFile( tmp.getRoot(), "entries.ser");
        // The import adds back only Printer2; Printer1 and Drawer1 already exist and are skipped
        // with a warning each.
        assertEquals( 3, f.jclEditorCommands.jposEntries.size());
        assertNotNull( entry( "Printer2"));
        assertTrue( f.guiMessageListElements.contains( "WARNING: entry with name 'Printer1' already exists .. ignored."));
        assertTrue( f.guiMessageListElements.contains( "WARNING: entry with name 'Drawer1' already exists .. ignored."));
        assertTrue( f.guiMessageListElements.contains( "1 entry/ies from file entries.ser imported."));
        assertTrue( f.getTitle().endsWith( "*]"));
        }

    @Test
    public void closeAsksWhenModifiedAndSavesOnYes() throws Exception
        {
        open( f, xml);
        modify();
        click( f, "File", "Close");
        // Cancel aborts the close, so all three entries stay loaded.
        answer( "JCLEditor: Save", "Cancel");
        assertEquals( 3, f.jclEditorCommands.jposEntries.size());

        click( f, "File", "Close");
        // YES saves first and then closes, which empties both lists and leaves "[]" in the title.
        answer( "JCLEditor: Save", "YES");
        assertTrue( f.guiEntryListElements.isEmpty());
        assertTrue( f.guiPropertyListElements.isEmpty());
        assertTrue( f.getTitle().endsWith( "[]"));
        assertTrue( new String( Files.readAllBytes( xml.toPath()), StandardCharsets.UTF_8).contains( "value=\"COM5\""));
        }

    @Test
    public void exitStaysOnCancelAndWindowCloseOffersNoCancel() throws Exception
        {
        open( f, xml);
        modify();
        click( f, "File", "Exit");
        answer( "JCLEditor: Save", "Cancel");
        // Cancel stops the exit, so the trap recorded no status and the frame still shows.
        assertNull( EXIT.status);
        assertTrue( f.isShowing());

        // The closing event is sent from the event thread with invokeLater, because its handler
        // opens a modal dialog.
        SwingUtilities.invokeLater( () -> f.dispatchEvent( new WindowEvent( f, WindowEvent.WINDOW_CLOSING)));
        MessageBox mb = showing( MessageBox.class, "JCLEditor: Save");
        assertFalse( hasButton( mb, "Cancel"));
        press( mb, "NO");
        // Answering NO exits with status 0, which the trap catches.
        assertEquals( Integer.valueOf( 0), EXIT.status);
        }

    @Test
    public void addEntryDialogAddsDeviceAndReferenceEntriesAndRefusesBadNames() throws Exception
        {
        open( f, xml);
        click( f, "Edit", "add Entry");
        JDialog d = showing( JDialog.class, "JCLEditor add JposEntry");
        JTextField name = all( d, JTextField.class).get( 0);
        // Pressing OK with an empty name shows an error, and the dialog stays open.
        press( d, "OK");
        assertTrue( answer( "JCLEditorerror:", "OK").contains( "Entry name is not correct"));
        edt( () -> name.setText( "Printer1"));
        press( d, "OK");
        assertTrue( answer( "JCLEditorerror:", "OK").contains( "already exists"));
        // After a refused name the dialog stays open for another try.
        assertTrue( d.isShowing());
        edt( () -> { name.setText( "Scanner1"); all( d, JComboBox.class).get( 0).setSelectedItem( "Scanner"); });
        press( d, "OK");
        // Scanner1 gets a new category row, placed in alphabetical order after POSPrinter.
        assertEquals( Arrays.asList( "------CashDrawer------", "Drawer1", "------POSPrinter------", "Printer1", "Printer2",
            "------Scanner------", "Scanner1"), f.guiEntryListElements);
        // The new entry gets jposVersion 1.13 without the dialog setting it.
        assertEquals( "1.13", entry( "Scanner1").getPropertyValue( "jposVersion"));
        assertTrue( f.getTitle().endsWith( "*]"));

        click( f, "Edit", "add Entry");
        JDialog d2 = showing( JDialog.class, "JCLEditor add JposEntry");
        // The "Reference Entry" button switches the dialog so that its second text field becomes
        // the reference description.
        press( d2, "Reference Entry");
        edt( () -> { all( d2, JTextField.class).get( 0).setText( "Ref1"); all( d2, JTextField.class).get( 1).setText( "see Printer1"); });
        press( d2, "OK");
        assertEquals( "see Printer1", entry( "Ref1").getPropertyValue( "referenceEntryDescription"));
        assertFalse( all( d2, JCheckBox.class).get( 0).isSelected());
        }

    @Test
    public void addWincorEntryFillsClassesFromTheDeviceType() throws Exception
        {
        open( f, xml);
        // The first combo picks the device category and the second picks the connection, and
        // together they fill serviceClass and dcalClass.
        click( f, "Edit", "add Wincor Entry");
        JDialog d = showing( JDialog.class, "add Wincor");
        JTextField name = all( d, JTextField.class).get( 0);
        press( d, "OK");
        answer( "JCLEditorerror:", "OK");
        edt( () -> name.setText( "Drawer1"));
        press( d, "OK");
        // Drawer1 already exists, so this name is refused and the dialog stays open.
        answer( "JCLEditorerror:", "OK");
        assertTrue( d.isShowing());
        edt( () -> {
            name.setText( "Drawer2");
            all( d, JComboBox.class).get( 0).setSelectedItem( "CashDrawer");
            all( d, JComboBox.class).get( 1).setSelectedItem( "CashDrawer connected at BEETLE port");
        });
        press( d, "OK");
        assertTrue( f.guiEntryListElements.contains( "Drawer2"));
        JposEntry e = entry( "Drawer2");
        assertEquals( "com.wn.retail.jpos113.WNCashDrawer", e.getPropertyValue( "serviceClass"));
        assertEquals( "com.wn.retail.jpos113.dcal.CDPortDevice, CD1", e.getPropertyValue( "dcalClass"));
        clickAndWait( f, "File", "Save file");
        // The generated dcalClass is written as an ordinary String prop line.
        assertTrue( new String( Files.readAllBytes( xml.toPath()), StandardCharsets.UTF_8)
            .contains( "<prop name=\"dcalClass\" type=\"String\" value=\"com.wn.retail.jpos113.dcal.CDPortDevice, CD1\"/>"));
        }

    @Test
    public void removeEntryAsksYesOrNo() throws Exception
        {
        open( f, xml);
        select( "Printer2", null);
        click( f, "Edit", "remove Entry");
        // NO keeps the entry, and a second request with YES removes it from both the entries and
        // the list.
        answer( "remove entry", "NO");
        assertNotNull( entry( "Printer2"));
        click( f, "Edit", "remove Entry");
        answer( "remove entry", "YES");
        assertNull( entry( "Printer2"));
        assertFalse( f.guiEntryListElements.contains( "Printer2"));
        }

    @Test
    public void addAndRemoveProperty() throws Exception
        {
        open( f, xml);
        select( "Printer1", "logicalName :String");
        // Remove Property is disabled for the logicalName and deviceCategory rows.
        assertFalse( f.guiMnuPropertyRemove.isEnabled());
        select( "Printer1", "deviceCategory :String");
        assertFalse( f.guiMnuPropertyRemove.isEnabled());

        addProperty( f, "portName", "", "String");
        // The error box uses the same "add property" title as the input dialog that has just
        // closed.
        assertTrue( answer( "add property", "OK").contains( "already exists"));
        addProperty( f, "timeout", "500", "String");
        assertTrue( f.guiPropertyListElements.contains( "timeout :String"));
        addProperty( f, "retries", "3", "Integer");
        // With type Integer, the text 3 is stored as an Integer.
        assertEquals( 3, entry( "Printer1").getPropertyValue( "retries"));
        addProperty( f, "tries", "x", "Integer");
        // Text that cannot be parsed as an Integer is refused, and no property is added.
        assertTrue( answer( "add property", "OK").contains( "cannot be taken as Integer"));
        assertFalse( entry( "Printer1").hasPropertyWithName( "tries"));

        select( "Printer1", "timeout :String");
        click( f, "Edit", "remove Property");
        answer( "remove property", "YES");
        assertFalse( entry( "Printer1").hasPropertyWithName( "timeout"));
        }

    @Test
    public void categoryFilterShowsOneCategoryOrTheEntriesWithoutOne() throws Exception
        {
        open( f, xml);
        edt( () -> f.guiDeviceCatChoice.setSelectedItem( "POSPrinter"));
        // With one category chosen, the list shows only its names, with no category row.
        assertEquals( Arrays.asList( "Printer1", "Printer2"), f.guiEntryListElements);
        edt( () -> f.guiDeviceCatChoice.setSelectedIndex( 1));
        // Selecting the separator row leaves POSPrinter selected.
        assertEquals( "POSPrinter", f.guiDeviceCatChoice.getSelectedItem());
        edt( () -> {
            // The category is removed in the same event-thread task that selects the others row,
            // so the list is rebuilt without Drawer1's category.
            entry( "Drawer1").removeProperty( "deviceCategory");
            f.guiDeviceCatChoice.setSelectedItem( JCLEditorComfort.OTHERS_NAME_MNU);
        });
        assertEquals( Arrays.asList( "Drawer1"), f.guiEntryListElements);
        }

    @Test
    public void choosingPopulatorMarksItAndIsUsedForTheNextOpen() throws Exception
        {
        clickAndWait( f, "Populator attributes", "Serialized populator");
        assertEquals( "* Serialized populator", item( f, "Populator attributes", "Serialized populator").getText());
        assertEquals( Font.BOLD, item( f, "Populator attributes", "Serialized populator").getFont().getStyle());
        assertEquals( "XML populator", item( f, "Populator attributes", "XML populator").getText());
        assertTrue( f.guiStatusLineLbl[0].getText().endsWith( "jpos.config.simple.SimpleRegPopulator"));
        assertEquals( "Serialized populator:   ./jpos.cfg", f.guiStatusLineLbl[1].getText());
        click( f, "File", "Open file");
        // A null name cancels the dialog, which is opened only to read its title naming the active
        // populator.
        FileDialog d = chooseFile( tmp.getRoot(), null);
        assertEquals( "Open Serialized populator", d.getTitle());
        }

    @Test
    public void choosingExpertLevelMarksIt() throws Exception
        {
        clickAndWait( f, "Expert Level", "Novice");
        // expertLevel is a static field, so this change stays in place for later tests in the same
        // JVM.
        assertEquals( 1, JCLEditorBase.expertLevel);
        assertEquals( "* Novice", item( f, "Expert Level", "Novice").getText());
        assertEquals( Font.BOLD, item( f, "Expert Level", "Novice").getFont().getStyle());
        }

    @Test
    public void aboutShowsTitleSystemInfoAndImages() throws Exception
        {
        click( f, "Help", "About");
        MessageBox mb = showing( MessageBox.class, "JCLEditorComfort Information");
        JTextPane pane = all( mb, JTextPane.class).get( 0);
        String text = pane.getText();
        assertTrue( text.contains( JCLEditorComfort.TITLE_PREFIX));
        assertTrue( text.contains( "JavaVM vendor"));
        // The "logojava" style in the about box's document must carry an icon.
        assertNotNull( StyleConstants.getIcon( pane.getStyledDocument().getStyle( "logojava")));
        press( mb, "OK");
        }
    }
