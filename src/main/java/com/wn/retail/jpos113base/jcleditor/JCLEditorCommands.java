/*
 * Carries out the editor's file commands on an in-memory Vector of JposEntry objects. Entries are
 * loaded and saved through a populator class chosen by index into the frame's parallel populator
 * arrays, or exported to and imported from a stream of serialized objects. Every command that
 * would replace the content first calls conditionalSave, which asks the user through a MessageBox
 * and may save. The modified and loaded flags, the current file name and the current populator
 * index together decide whether saving must ask for a file name. Successful loads and saves write
 * the chosen directory and file name back into the frame's arrays, so the next dialog starts
 * there.
 */
package com.wn.retail.jpos113base.jcleditor;

import com.wn.retail.jpos113base.config.JCLSaver;

import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Label;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Enumeration;
import java.util.Vector;

import jpos.config.JposEntry;
import jpos.config.JposRegPopulator;

public class JCLEditorCommands
    {
    // the owner frame, used for dialogs, the title and message logging
    JCLEditorBase jclEditor = null;

    /**
     * Holds JposEntry objects. LoadFile replaces this reference with the sorted vector returned by
     * Utils.sortEntries.
     */
    protected Vector jposEntries = new Vector();

    /******************************************************************************/

    /**
     * this is only the file name w/o path
     */
    String serFileName = "JposEntries.ser";

    String serFileNameImport = "JposEntriesImport.ser";

    /**
     * this is only the directory name w/o file name
     */
    String serDirName = ".";

    /**
     * this is only the directory name w/o file name
     */
    String serDirNameImport = ".";

    /**
     * Gates SaveFile and SaveAsSerialFile. It is set by a successful load, by an import, or by any
     * setModified(true).
     */
    boolean contentIsLoaded = false;
    
    /**
     * -1 matches no valid index, so the first save after construction always asks for a file name.
     */
    private int currentPopIndex = -1;
    private String currentFileName = ""; //this string _never_ must be null

    private boolean contentIsModified = false;

    JCLEditorCommands( JCLEditorBase jclEditor)
        {
        this.jclEditor = jclEditor;
        }

    /**
     * Updates the title, with a trailing "*" when modified, and marks modified content as loaded.
     */
    protected void setModified( boolean val)
        {
        // The title shows the current file name, with "*" appended while there are unsaved
        // changes; an empty name gives "[]".
        jclEditor.setTitle( JCLEditorBase.TITLE_PREFIX + "[" + currentFileName + (val ? "*" : "") + "]");
        contentIsModified = val;
        if( val)
            contentIsLoaded = true;
        }

    protected boolean conditionalSaveNoCancel( int popIndex)
        {
        return conditionalSave0( popIndex, false);
        }

    protected boolean conditionalSave( int popIndex)
        {
        return conditionalSave0( popIndex, true);
        }

    private boolean conditionalSave0( int popIndex, boolean withCancel)
        {
        // Unmodified content needs no question, and true lets the caller go ahead.
        if( !contentIsModified )
            return true;

        String fileName = jclEditor.thePopulatorFileName[popIndex];
        String popText  = jclEditor.thePopulatorAttributes[popIndex];

        MessageBox MB = new MessageBox( jclEditor);
        Component[] C = null;
        // A populator index other than the one that loaded the content changes the wording,
        // because the save will then ask for a new file name.
        if( ( popIndex != currentPopIndex ))
            {
            C = new Component[4];
            C[0] = new Label( "the content was modified and is not yet saved.");
            C[1] = new Label( "Additionally the populator  was changed to ");
            C[2] = new Label( "populator \"" + popText + "\"");
            C[3] = new Label( "Do you want to save now and select the file name?");
            }
        else
            {
            C = new Component[3];
            C[0] = new Label( "The content was modified and is not yet saved");
            C[1] = new Label( "by the populator \"" + popText + "\" into the file '" + fileName + "'.");
            C[2] = new Label( "Do you want to save the modified content now ?");
            }

        // The Cancel button is offered only when withCancel is true, so conditionalSaveNoCancel
        // can return false only through a failed or abandoned save.
        int ret = MB.show( "JCLEditor: Save", null, C, MessageBox.MB_YES | MessageBox.MB_NO | ( withCancel ? MessageBox.MB_CANCEL : 0));

        // False tells the caller to abort. No discards the changes. Yes returns the save result,
        // so cancelling the save dialog or a failed save also aborts the caller.
        if( ret == MessageBox.MB_CANCEL)
            return false;
        if( ret == MessageBox.MB_NO )
            return true;

        return SaveFile( popIndex);
        }

    /**
     * Returns false, leaving the content untouched, when the user cancels or the pending save
     * fails.
     */
    public boolean CloseFile( int popIndex)
        {
        if( !conditionalSave( popIndex))
            return false;


        // now remove the content
        contentIsLoaded = false;
        jposEntries.removeAllElements();

        // and mark "no file open"
        currentFileName = "";

        // and set the title and modified flag
        setModified(false);
        jclEditor.setTitle( JCLEditorBase.TITLE_PREFIX + "[]");
        return true;

        }
    
    /**
     * The content is replaced only after the populator loads without error, so any earlier failure
     * keeps the current entries.
     */
    public void LoadFile( int popIndex)
        {
        JCLEditorBase.printDebugMessage("JCLEditorCommands.LoadFile("+popIndex+") called.");

        String populatorName = jclEditor.thePopulatorClassNames[popIndex];
        String fileDir = jclEditor.thePopulatorFileDir[popIndex];
        String fileName = jclEditor.thePopulatorFileName[popIndex];
        String popText  = jclEditor.thePopulatorAttributes[popIndex];

        JposRegPopulator pop = null;
        Enumeration E = null;
        
        // The save check uses the newly chosen populator index, so unsaved changes are offered for
        // saving through that populator with a file dialog.
        if( !conditionalSave( popIndex ))
            return;

            FileDialog D = new FileDialog( jclEditor, "Open " + popText);
            D.setFile(fileName);
            D.setMode(FileDialog.LOAD);
            D.setDirectory(fileDir);
            // show blocks until the dialog closes. A null file name means the user cancelled.
            D.show(); // modal !!
            fileName = D.getFile();
            if( fileName == null)
                return;
            if( D.getDirectory() != null)
                fileDir = D.getDirectory();
            // The populator is created only after a file is chosen, so a bad class name is
            // reported after the dialog.
            pop = createPopulator( populatorName);
            if( pop == null)
                {
                jclEditor.addMessage( "Loading: ERROR: cannot create Populator " + populatorName);
                return;
                }
            String completeFileName = fileDir + File.separator + fileName;
            jclEditor.addMessage( "Loading entry/ies from " + popText + " into file "+ completeFileName +"'");
            try
                {
                pop.load( completeFileName );
                // The populators report a failed load here instead of throwing it.
                if( pop.getLastLoadException() != null)
                    throw pop.getLastLoadException();
                E = pop.getEntries();
                }
            catch( Exception e)
                {
                jclEditor.addMessage( "ERROR during loading entries: " + e.getMessage());
                return;
                }

            // Old entries are cleared only here, after a successful load.
            jposEntries.removeAllElements();
            while( E.hasMoreElements())
                jposEntries.addElement( E.nextElement());

            jposEntries = Utils.sortEntries( jposEntries);

            jclEditor.addMessage( "OK, " + jposEntries.size() + " entry/ies loaded.");
            // Storing the directory and file name back makes the next dialog for this populator
            // start at the same place.
            jclEditor.thePopulatorFileDir[popIndex] = fileDir;
            jclEditor.thePopulatorFileName[popIndex] = fileName;
            contentIsLoaded = true;
            currentFileName = fileName;
            // currentFileName is already set, so the title shows the new file name without "*".
            setModified( false);
            currentPopIndex = popIndex;

            }

    public boolean SaveFile( int popIndex)
        {
        return SaveFile( popIndex, false);
        }

    public boolean SaveAsFile( int popIndex)
        {
        return SaveFile( popIndex, true);
        }

    private boolean SaveFile( int popIndex, boolean withFileNameSelect)
        {
        JCLEditorBase.printDebugMessage("JCLEditorCommands.SaveFile("+popIndex+", withFileNameSelect=" + withFileNameSelect + ") called.");
        // Without loaded content there is nothing to save; false also makes conditionalSave report
        // failure.
        if( !contentIsLoaded )
            return false;

        String populatorName = jclEditor.thePopulatorClassNames[popIndex];
        String fileDir = jclEditor.thePopulatorFileDir[popIndex];
        String fileName = jclEditor.thePopulatorFileName[popIndex];
        String popText  = jclEditor.thePopulatorAttributes[popIndex];

        JposRegPopulator jposRegPop = createPopulator( populatorName );
        if( jposRegPop == null)
            {
            jclEditor.addMessage( "Saving :ERROR: cannot create Populator " + populatorName);
            return false;
            }

        // A file name is requested for Save As, when the populator differs from the one that
        // loaded or last saved the content, or when no file is open.
        if( withFileNameSelect || (popIndex != currentPopIndex) ||
            currentFileName.length() == 0)
            {
            FileDialog D = new FileDialog( jclEditor, "Save as " + popText);
            D.setFile(fileName);
            D.setDirectory(fileDir);
            D.setMode(FileDialog.SAVE);
            D.show(); // modal !!
            fileName = D.getFile();
            if( fileName == null)
                return false;

            if( D.getDirectory() != null)
                fileDir = D.getDirectory();
            }
        String completeFileName = fileDir + File.separator + fileName;
        jclEditor.addMessage( "Saving " + jposEntries.size() + " entry/ies with " + popText + " into file "+ completeFileName +"'");
        try
            {
            // A populator class name containing "XML", in any case, is saved with JCLSaver instead
            // of the populator's own save. The populator is still created above, so a class that
            // cannot be created aborts the save either way.
            if( populatorName.toUpperCase().indexOf( "XML" ) >= 0)
                    {
                    JCLSaver jclS = new JCLSaver( jposEntries );
                    jclS.saveAsXML( completeFileName );
                    }
                else
                    {
                    jposRegPop.save( jposEntries.elements(), completeFileName );
                    }

            }
        catch( Exception e)
            {
            jclEditor.addMessage( "ERROR during saving entries: " + e.getMessage());
            e.printStackTrace( System.out);
            return false;
            }
        jclEditor.addMessage( "OK, " + jposEntries.size() + " entry/ies saved.");
        // The saved file becomes the current file with this populator, so a later plain Save
        // writes there without asking.
        currentFileName = fileName;
        setModified( false);
        currentPopIndex = popIndex;
        jclEditor.thePopulatorFileDir[popIndex] = fileDir;
        jclEditor.thePopulatorFileName[popIndex] = fileName;
        return true;
        }

    /**
     * Creates the populator reflectively through its no-argument constructor. Each caught error is
     * logged and turned into null; any exception not listed here propagates to the caller.
     */
    private JposRegPopulator createPopulator( String populatorName)
        {
        try
        	{
	    	Class cl = Class.forName( populatorName);
	        Object o = cl.newInstance();
	        return (JposRegPopulator) o;
        	}
        catch( NoClassDefFoundError ncdfe)
        	{
        	jclEditor.addMessage( "error creating populator (class definition not found) " + ncdfe.getMessage());
        	return null;
        	}
        catch( ClassNotFoundException cnfe)
        	{
        	jclEditor.addMessage( "error creating populator (class not found) " + cnfe.getMessage());
        	return null;
        	}
        catch( InstantiationException ie)
        	{
        	jclEditor.addMessage( "error creating populator " + ie.getMessage());
        	return null;
        	}
        catch( IllegalAccessException ia)
        	{
        	jclEditor.addMessage( "error creating populator (illegal access)" + ia.getMessage());
        	return null;
        	}
        catch( ClassCastException cce)
        	{
        	jclEditor.addMessage( "error creating populator (is not a populator)" + cce.getMessage());
        	return null;
        	}
        }


    /**
     * Writes each entry as its own object with no count or header, so the reader must run until
     * EOFException.
     */
    private boolean SaveSerialFile( String fileName)
        {
        ObjectOutputStream oos = null;
        int i;
        try
            {
            jclEditor.addMessage( "Saving As Serial File " + fileName);
            oos = new ObjectOutputStream( new FileOutputStream( fileName));
            i = 0;
            }
        catch( IOException ioe)
            {
            jclEditor.addMessage( "ERROR:" + ioe.getMessage());
            return false;
            }
        // i is set inside the first try, but the catch there returns, so it is always 0 here.
        try
            {
            for( ; i < jposEntries.size(); i++)
                oos.writeObject( (JposEntry) jposEntries.elementAt(i));

            oos.close();
            }
        catch( Exception e)
            {
            // A failed write or an element that is not a JposEntry lands here and returns false
            // after closing the stream.
            jclEditor.addMessage( "ERROR:" + e.getMessage());
            try
                {
                oos.close();
                }
            catch( Exception e1)
                { }
            return false;
            }
        jclEditor.addMessage( "" + jposEntries.size() + " entry/ies saved.");
        return true;
        }

    /**
     * Exports the loaded entries as a serialized file chosen by the user.
     */
    public void SaveAsSerialFile()
        {
        boolean bret = false;

        if( !contentIsLoaded)
            return;

        FileDialog D = new FileDialog( jclEditor, "Save Serial File");
        D.setFile(serFileName);
        D.setMode(FileDialog.SAVE);
        if( serDirName != null)
            D.setDirectory(serDirName);
        D.setFile(serFileName);
        D.show(); // modal !!
        String theFile = D.getFile();
        if( theFile == null)
            return;
        if( D.getDirectory() != null)
            serDirName = D.getDirectory();
        // serFileName changes only after a successful write, so the next dialog proposes the last
        // name that worked.
        bret = SaveSerialFile( serDirName + theFile); //theFile is w/o any path/dir
        if( bret)
            serFileName = theFile; // now we got it for sure !
        }

    /**
     * Allows primitives and arrays of allowed types, JposEntry implementations, classes directly
     * in java.lang or java.util, and any class whose name starts with "jpos.". The package test is
     * exact: java.util.Hashtable and String[] pass, but a class in java.util.concurrent does not.
     */
    private static boolean isEntryClass( Class cl)
        {
        while( cl.isArray())
            cl = cl.getComponentType();
        if( cl.isPrimitive() || JposEntry.class.isAssignableFrom( cl))
            return true;
        String name = cl.getName();
        int dot = name.lastIndexOf( '.');
        String pkg = dot < 0 ? "" : name.substring( 0, dot);
        return pkg.equals( "java.lang") || pkg.equals( "java.util") || name.startsWith( "jpos.");
        }

    /**
     * Appends entries from a serialized file to the current content and skips any whose
     * logicalName is already present.
     */
    public void ImportFromSerialFile()
        {
        FileDialog D = new FileDialog( jclEditor, "Import Serial File");
        D.setFile(serFileNameImport);
        D.setMode(FileDialog.LOAD);
        if( serDirNameImport != null)
            D.setDirectory( serDirNameImport);

        D.setFile( serFileNameImport);
        D.show(); // modal !!
        String theFile = D.getFile();
        if( theFile == null)
            return;
        if( D.getDirectory() != null)
            serDirNameImport = D.getDirectory();
        ObjectInputStream ois = null;
        FileInputStream fis = null;
        int i, Num;
        try
            {
            String fileName = serDirNameImport + theFile;
            jclEditor.addMessage( "Importing ser file "+fileName);
            // Overriding resolveClass checks every class named in the stream against isEntryClass
            // as its descriptor is read. A disallowed class throws InvalidClassException, which
            // ends the import in the generic catch below.
            ois = new ObjectInputStream( fis = new FileInputStream( fileName))
                {
                protected Class resolveClass( ObjectStreamClass desc) throws IOException, ClassNotFoundException
                    {
                    Class cl = super.resolveClass( desc);
                    if( !isEntryClass( cl))
                        throw new InvalidClassException( desc.getName(), "class not allowed in a JposEntry file");
                    return cl;
                    }
                };
            i = 0;
            Num = 0;
            }
        catch( IOException ioe)
            {
            jclEditor.addMessage( "ERROR:" + ioe.getMessage());
            // A file without a stream header leaves the file itself open.
            try
                { if( fis != null) fis.close(); }
            catch( IOException e1)
                { }
            return;
            }
        try
            { // return when the exception "EOFException" is thrown
            // The loop ends only by an exception; EOFException is the normal end of the file.
            for( ; ; )
                {
                 // A top-level object that is not a JposEntry throws ClassCastException and ends
                 // the import; entries already appended stay in the list.
                 JposEntry entry = (JposEntry) ois.readObject();
                 String Name = null;
                 // An entry without a logicalName skips the duplicate check, is always appended
                 // and is logged with the name null.
                 if( entry.hasPropertyWithName("logicalName" ) )
                     Name = (String) entry.getPropertyValue("logicalName");
                 
                 boolean exists = false;
                 if( Name != null)
                     {
                     // An entry whose logical name is already loaded is not appended.
                     for( i = 0; i < jposEntries.size(); i++)
                         {
                         // Entries appended earlier from the same file are checked too, so a name
                         // repeated inside the file is imported once. The loop does not stop at
                         // the first match.
                         JposEntry entry2 = (JposEntry) jposEntries.elementAt(i);
                         String Name2 = null;
                         if( entry2.hasPropertyWithName("logicalName" ) )
                             Name2 = (String) entry2.getPropertyValue("logicalName");
                         if( Name2 != null && Name2.equals( Name))
                             {
                             jclEditor.addMessage( "WARNING: entry with name '" + Name + "' already exists .. ignored.");
                             exists = true;
                             }
                         }
                     }
                 if( exists)
                     continue;
                 jposEntries.addElement( entry);
                 jclEditor.addMessage( "entry with name '" + Name + "' imported.");
                 Num++;
                }
            }
        catch( EOFException e)
            {
            try
                { ois.close(); }
            catch( Exception e1)
                { }
            // The proposed import name is updated only after reaching the end of the file
            // normally.
            serFileNameImport = theFile; // now we got it for sure !
            jclEditor.addMessage( "" + Num + " entry/ies from file " + serFileNameImport + " imported.");
            // setModified(true) also sets contentIsLoaded. The title gets a "*" even when zero
            // entries were imported.
            setModified( true); // set modified
            contentIsLoaded = true;


            return;
            }
        catch( Exception e)
            {
            // Covers a rejected class, a wrong object type and other read errors.
            jclEditor.addMessage( "ERROR:" + e.getMessage());
            try
                {
                ois.close();
                }
            catch( Exception e1)
                { }
            return;
            }
        }


    }
