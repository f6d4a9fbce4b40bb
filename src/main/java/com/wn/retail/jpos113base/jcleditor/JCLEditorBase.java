/*
 * Abstract frame that loads the editor settings from a properties resource when it is constructed.
 * The constructor fills parallel arrays of populator display names, directories, file names and
 * class names, along with expert level names, property types and device categories. The static
 * initializer reads the debug flag from a system property and builds a revision text for the
 * title. Subclasses supply addMessage, which the command code uses for all its log output.
 */
package com.wn.retail.jpos113base.jcleditor;

import java.io.InputStream;
import java.util.Properties;

import javax.swing.JFrame;

public abstract class JCLEditorBase extends JFrame
    {

    public static boolean debug = false;
    public static final String VERSION = "1.7C-upd1 ";
    public static final  String SVN_REVISION = "$Revision: 6575 $ ";
    public static final  String SVN_DATE     = "$LastChangedDate:: 2011-09-26 17:55:20#$";
    public static       String TITLE_PREFIX2 = "";
    public static final String PRG_NAME = "JCLEditor";
    public static final String TITLE_PREFIX = "Acme Retail JavaPOS Simple "
        + PRG_NAME + "Comfort V" + VERSION +" ";
    public static final String SHORT_CUT_PROP_NAME = "shortCut";
    public static final String PROPERTY_EMPTY = "<to be set>";
    static int expertLevel = 0;

    static void printDebugMessage( String s)
        {
        if( debug)
            System.out.println( s);
        }

    String[] thePopulatorAttributes = null;
    /**
     * Converted from the 1-based "populator.default" value in the constructor.
     */
    int currentPopulatorIndex = 0; // valid value range  0..thePopulatorAttributes.length-1
    
    String[] theExpertLevelNames = null;
    int currentExpertLevelIndex = 0; 
    
    String[] thePopulatorFileDir = null; // same index as thePopulatorAttributes
    String[] thePopulatorFileName = null; // same index as thePopulatorAttributes
    String[] thePopulatorClassNames = null; // same index as thePopulatorAttributes
    
    static { try { debug = Boolean.getBoolean( "JCLEditor.debug"); } catch ( SecurityException e) { } 

             // Each part of the title text is the trimmed substring between the first and the last
             // space of its string. A string with fewer than two spaces contributes nothing, and
             // TITLE_PREFIX2 is then just "rev:".
             String V = "rev:";
             int i = SVN_REVISION.indexOf(' ');
             int j = SVN_REVISION.lastIndexOf(' ');
             if( i >= 0 && j > i)
                V = V + "." + SVN_REVISION.substring( i, j).trim(); 
             
             i = SVN_DATE.indexOf(' ');
             j = SVN_DATE.lastIndexOf(' ');
             if( i >= 0 && j > i)
                V = V + " from " + SVN_DATE.substring( i, j).trim();
             
             TITLE_PREFIX2 = V;
             
           }
           
    /**
     * These arrays are static, so each construction of an editor overwrites them for every
     * instance.
     */
    static String[]  allJposDevCats = null;
    
    static String[]  propertyTypesNames = null;
    static String[]  propertyTypesClasses = null;

    Properties editorSettings = null;

    int entryListSelectionCount = 0;
    
    public JCLEditorBase() throws Exception // -- throws Exception if no properties found
        {
        String fileName = "com/wn/retail/jpos113base/jcleditor/jcleditor.properties";
        if( debug)
            System.out.println( " reading file \""+fileName+"\"  ...");
        // The system class loader takes the path without a leading slash. A missing resource
        // aborts construction, so no editor exists without settings.
        InputStream is = ClassLoader.getSystemResourceAsStream( fileName);
        if( is == null)
            throw new Exception( "can not get settings of file " + fileName + " in classpath");
        
        if( debug)
            System.out.println( " reading file was OK");

        editorSettings = new Properties();
        // If load throws, the exception propagates and the stream is not closed here.
        editorSettings.load( is);
        is.close();
        //--------------------------------------------------------------
        // read / initialize population properties
        
        thePopulatorAttributes = Utils.getPropertyArray( editorSettings, "populator.attribute." );
        // Settings count populators from 1, so a value of 1 selects index 0.
        currentPopulatorIndex = Utils.string2Int( Utils.getPropertyValue( editorSettings, "populator.default" ), 1) - 1;
        
        // read/Init experts status
        theExpertLevelNames = Utils.getPropertyArray( editorSettings, "expertLevels." );
        // The expert level default follows the same 1-based to 0-based conversion.
        currentExpertLevelIndex = Utils.string2Int( Utils.getPropertyValue( editorSettings, "expertLevels.default" ), 1) - 1;

        thePopulatorFileDir = Utils.getPropertyArray( editorSettings, "populator.filedir." );
        
        thePopulatorFileName = Utils.getPropertyArray( editorSettings, "populator.filename." );

        thePopulatorClassNames = Utils.getPropertyArray( editorSettings, "populator.javaclass." );

        propertyTypesNames = Utils.getPropertyArray( editorSettings, "property.name." );
        propertyTypesClasses = Utils.getPropertyArray( editorSettings, "property.class." );
        
        allJposDevCats = Utils.getPropertyArray( editorSettings, "jpos.devcat." );
        
        }

    /**
     * Used by JCLEditorCommands to report progress and errors of every file command.
     */
    public abstract void addMessage( String s);
    
    }
