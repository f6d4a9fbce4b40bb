/*
 * Provides a Swing editor window for JavaPOS configuration entries, which are JposEntry objects
 * held in the shared vector jclEditorCommands.jposEntries. A category combo box filters the left
 * list of entry logical names, the middle list shows the selected entry's properties with a short
 * type name, and the right panel edits one property. A refresh runs in a fixed order:
 * refreshEntryList rebuilds the entry rows from the vector, refreshPropertyList rebuilds the
 * property rows for the selected entry and makes a new VendorHandling helper for it, and
 * refreshPropertyField has that helper fill the edit panel. Menu and button actions reach
 * mnu_MenueItem or btn_PropertyChanged through actionPerformed, change the entries, then call the
 * refreshes in that same order. build must run before any refresh, because every refresh works on
 * the widgets and menu arrays that build creates.
 */
package com.wn.retail.jpos113base.jcleditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.ToolTipManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyledDocument;

import jpos.config.JposEntry;

/**
 * The frame is its own listener for the category combo box, every menu item, the commit button and
 * both selectable lists. All user input therefore arrives in itemStateChanged, actionPerformed or
 * valueChanged.
 */
public class JCLEditorComfort extends JCLEditorBase implements ItemListener, ActionListener, ListSelectionListener

{
    public static final String PRG_NAME = "JCLEditorComfort";
    public static final String TITLE_PREFIX = "Northwind Devices JavaPOS Simple " + PRG_NAME + " V1.7C-upd1" + "  ";
    public static final String SHORT_CUT_PROP_NAME = "shortCut";
    public static final String PROPERTY_EMPTY = "<to be set>";
    /**
     * Serves as a combo-box row that cannot stay selected, and as the prefix and suffix of the
     * group rows in the entry list. The cell renderer greys any row that starts with it.
     */
    public static final String SEP_LINE = "------";
    /**
     * OTHERS_NAME is the filter value that shows only entries without a deviceCategory property.
     * OTHERS_NAME_MNU is the combo text that selects it, and it is also the category named in the
     * remove prompt for such entries.
     */
    public static final String OTHERS_NAME = "Reference";
    public static final String OTHERS_NAME_MNU = "special reference";
    /**
     * ALL_NAME is the filter value for the grouped, unfiltered view. ALL_NAME_MNU is the combo
     * text that chooses it, and it is always combo row 0.
     */
    public static final String ALL_NAME = "all";
    public static final String ALL_NAME_MNU = "show all";
    public static final String UNKNOWN_NAME = "<unknown>";


    /**
     * The body is empty and the widgets are made later in build. Field initialisers still run
     * first, so jclEditorCommands receives this frame before any widget exists.
     */
    public JCLEditorComfort() throws Exception
    {
    }
    /**
     * Owns the shared entry vector that every list is built from, and does the file load, save and
     * close work.
     */
    JCLEditorCommands jclEditorCommands = new JCLEditorCommands(this);
    /**
     * One constraints object is reused for every add call. The result of setIndividualConstraints
     * is passed straight to add, so each call configures the cell for that component only.
     */
    WeightGridConstraints wgConstraints = new WeightGridConstraints();

    JList guiMessageList;
    JList guiEntryList;
    JList guiPropertyList;

    /**
     * These counters are raised around setListData calls. While either is non-zero,
     * handleListSelection ignores events from that list, so a list reset does not start a nested
     * refresh.
     */
    int guiEntryListNested = 0;
    int guiPropertyListNested = 0;

    /**
     * Row data for the three lists. Entry rows mix logical names with group rows. Property rows
     * have the form name, then " :", then a short type name.
     */
    Vector guiEntryListElements = new Vector();
    Vector guiPropertyListElements = new Vector();
    Vector guiMessageListElements = new Vector();

    JMenuItem guiMnuPropertyAdd;
    JMenuItem guiMnuPropertyRemove;
    JMenuItem guiMnuEntryAdd;
    JMenuItem guiMnuEntryWincorAdd;

    JMenuItem guiMnuEntryRemove;
    /**
     * Combo index of the last real category choice. It is used to restore the selection when the
     * separator row is picked.
     */
    int deviceCatChcOldValue = 0;
    JComboBox guiDeviceCatChoice;
    JLabel guiEntryTxt;

    JButton guiPropertyCommit;

    /**
     * Name of the selected property with its type suffix removed. It survives list rebuilds so the
     * same property can be selected again, and refreshPropertyField edits the property of this
     * name.
     */
    String oldPropertyName = "";
    // contains the property panel of a property at the right side.
    JPanel  guiPropertyPanel;

    /**
     * Helper for the entry currently shown. refreshPropertyList replaces it each time it finds an
     * entry; it stays null until then.
     */
    VendorHandling propertyHandleGUI = null;
    
    JLabel[] guiStatusLineLbl=new JLabel[2];


    public void build()
    {
        setBackground(Color.lightGray);

        // The content pane holds one vertical split pane added at CENTER. Lists and editor sit in
        // the upper half, and messages and status lines in the lower half.
        getContentPane().setLayout(new BorderLayout());

        Container P= getContentPane();
        //== Menue items ==
        JMenuBar mB = new JMenuBar();

        JMenu myMenu;
        myMenu= new JMenu("File");
        mB.add(myMenu);
        JMenuItem mI=null;
        myMenu.add(mI= new JMenuItem("Open file"));
        mI.addActionListener(this);
        mI.setFont(fontMenuUnselected);
        
        myMenu.add(mI= new JMenuItem("Save file"));
        mI.addActionListener(this);
        mI.setFont(fontMenuUnselected);
        
        // mI still refers to "Save file as" after addSeparator, so the setFont below applies to
        // that item.
        myMenu.add(mI=new JMenuItem("Save file as"));
        mI.addActionListener(this);
        myMenu.addSeparator();
        mI.setFont(fontMenuUnselected);
        
        myMenu.add(mI=new JMenuItem("Save as serialized file"));
        mI.addActionListener(this);
        mI.setFont(fontMenuUnselected);
        
        myMenu.add(mI=new JMenuItem("Import serialized file"));
        mI.addActionListener(this);
        mI.setFont(fontMenuUnselected);


        myMenu.addSeparator();
        myMenu.add( mI=new JMenuItem("Close") );
        mI.addActionListener(this);
        mI.setFont(fontMenuUnselected);

        myMenu.add(mI=new JMenuItem("Exit"));
        mI.addActionListener(this);
        mI.setFont(fontMenuUnselected);

        myMenu = new JMenu("Edit");

        mB.add(myMenu);
        // Entry Add
        
        myMenu.add(mI=guiMnuEntryAdd=new JMenuItem("add Entry"));
        mI.addActionListener(this);
        mI.setFont(fontMenuUnselected);

        myMenu.add(mI=guiMnuEntryWincorAdd=new JMenuItem("add Wincor Entry"));
        mI.addActionListener(this);
        mI.setFont(fontMenuUnselected);
        
        // Entry Remove
        myMenu.add(mI=guiMnuEntryRemove=new JMenuItem("remove Entry"));
        mI.addActionListener(this);
        mI.setFont(fontMenuUnselected);
        myMenu.addSeparator();
        myMenu.add(mI=guiMnuPropertyAdd=new JMenuItem("add Property"));
        mI.addActionListener(this);
        mI.setFont(fontMenuUnselected);
        
        myMenu.add(mI=guiMnuPropertyRemove=new JMenuItem("remove Property"));
        mI.addActionListener(this);
        mI.setFont(fontMenuUnselected);
        
        //=======population attributes selection menu ===================
        myMenu = new JMenu("Populator attributes");
        guiPopulatorSelectMenu = myMenu;
        mB.add(myMenu);
        // Items are indexed like thePopulatorAttributes, so the position of a clicked name becomes
        // currentPopulatorIndex in mnu_MenueItem.
        guiPopulatorMenueItem = new JMenuItem[thePopulatorAttributes.length];
        for (int i=0; i < thePopulatorAttributes.length; i++)
        {
            guiPopulatorSelectMenu.add( guiPopulatorMenueItem[i]=new JMenuItem(thePopulatorAttributes[i]));
            guiPopulatorMenueItem[i].addActionListener(this);
            guiPopulatorMenueItem[i].setFont(fontMenuUnselected);
            
        }
        guiPopulatorMenueItem[currentPopulatorIndex].setFont(fontMenuSelected);
        
        guiExpertLevelSelectMenu = myMenu = new JMenu("Expert Level");
        mB.add(myMenu);
        guiExpertLevelMenueItem = new JMenuItem[theExpertLevelNames.length];
        for (int i=0; i < theExpertLevelNames.length; i++)
        {
            guiExpertLevelSelectMenu.add( guiExpertLevelMenueItem[i]=new JMenuItem(theExpertLevelNames[i]));
            guiExpertLevelMenueItem[i].addActionListener(this);
            guiExpertLevelMenueItem[i].setFont(fontMenuUnselected);
            
        }
        guiExpertLevelMenueItem[currentExpertLevelIndex].setFont(fontMenuSelected);
        

        myMenu = new JMenu("Help");
        mB.add(myMenu);

        myMenu.add(mI=new JMenuItem("About")); //$NON-NLS-1$
        mI.addActionListener(this);
        mI.setFont(fontMenuUnselected);
        

        setJMenuBar(mB);
        // This loop resets every menu and item to the plain font. That also clears the bold font
        // just set on the selected populator and expert level items; refreshOtherGUIElements at
        // the end of build sets it again.
        for (int i=0; i < mB.getMenuCount(); i++)
        {
            JMenu m=mB.getMenu(i);
            m.setFont(fontMenuUnselected);
            
            for (int j=0; j < m.getComponentCount(); j++)
            {
                Component ci=m.getComponent(j);
                ci.setFont(fontMenuUnselected);
            }
        }

        JPanel pTop =new JPanel(new BorderLayout() );
        wgConstraints.setIndividualConstraints(0,0,1,1,5,5);
        JPanel pBottom = new JPanel();
        JSplitPane sp;
        // The divider starts 400 pixels from the top. The minimum sizes below fix a height of 100;
        // the width is read with getSize before any layout has run.
        P.add(sp=new JSplitPane(JSplitPane.VERTICAL_SPLIT, pTop,pBottom) );
        sp.setDividerLocation(400);
        pBottom.setMinimumSize(new Dimension(pBottom.getSize().width,100));
        pTop.setMinimumSize(new Dimension(pTop.getSize().width,100));

        JPanel pTopL =new JPanel( new WeightGridLayout(2,8));
        JPanel pTopLRest =new JPanel( new BorderLayout());
        JPanel pTopM =new JPanel( new WeightGridLayout(2,8));
        JPanel pTopR =new JPanel( new WeightGridLayout(2,8));
        JSplitPane sp1=null;
        JSplitPane sp2=null;

        // The upper half is split twice, each divider at 200 pixels: category combo and entry list
        // on the left, then property list in the middle and editor on the right.
        pTop.add(sp1=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, pTopL,pTopLRest) );
        sp1.setDividerLocation(200);
        pTopLRest.add(sp2=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, pTopM,pTopR) );
        sp2.setDividerLocation(200);

        JLabel L;
        pTopL.add(L=new JLabel("JavaPOS device category:"),wgConstraints.setIndividualConstraints(0,0,2,1));
        pTopL.add( guiDeviceCatChoice=new JComboBox(),wgConstraints.setIndividualConstraints(0,1,2,1));
        guiDeviceCatChoice.setToolTipText(editorSettings.getProperty("tooltip.base.devicecat", "tooltips not found")); //$NON-NLS-1$ //$NON-NLS-2$

        L.setFont(new Font("Arial", Font.BOLD, 14)); //$NON-NLS-1$
        // ---- Right ----
        pTopR.setMinimumSize( new Dimension(100, pTopR.getSize().height));
        pTopM.setMinimumSize( new Dimension(100, pTopM.getSize().height));
        pTopL.setMinimumSize( new Dimension(100, pTopL.getSize().height));

        pTopR.add(new ImageCanvas("com/wn/retail/jpos113base/jcleditor/wincornixdorflogo.gif",null, ImageCanvas.SIZE_BEST),wgConstraints.setIndividualConstraints(0,0,2,2));

        // Combo rows are ordered as the "show all" row at index 0, the separator at index 1, then
        // one row per category from index 2.
        guiDeviceCatChoice.addItem(ALL_NAME_MNU);
        guiDeviceCatChoice.addItem(SEP_LINE);

        for (int i=0; i< allJposDevCats.length; i++)
        {
            guiDeviceCatChoice.addItem(allJposDevCats[i]);
        }
        // The listener is added only after all rows exist, so filling the combo starts no refresh
        // before the lists are built.
        guiDeviceCatChoice.addItemListener(this);
        guiDeviceCatChoice.setSelectedIndex(0);
        deviceCatChcOldValue = guiDeviceCatChoice.getSelectedIndex();
        // Set directly because no item event changes it here, and refreshEntryList below calls
        // equals on currentDevCat, which starts as null.
        currentDevCat = ALL_NAME;

        // ---- Middle -----
        pTopM.add(L= new JLabel("Properties of Entry:"),wgConstraints.setIndividualConstraints(0,1,2,1));
        L.setFont(new Font("Arial", Font.BOLD, 14));
        
        pTopM.add(guiEntryTxt=new JLabel(""),wgConstraints.setIndividualConstraints(0,2,2,1)); //$NON-NLS-1$
        guiEntryTxt.setFont(new Font("Arial", Font.BOLD, 20));
        
        L.setToolTipText(editorSettings.getProperty("tooltip.base.PropertyList","tooltip not found")); //$NON-NLS-1$ //$NON-NLS-2$
        
        // --- Right ---
        pTopR.add(L= new JLabel("Selected Property:"),wgConstraints.setIndividualConstraints(0,2,2,1));
        
        pTopR.add(guiPropertyCommit=new JButton("Commit"),wgConstraints.setIndividualConstraints(1,2,1,1)); //$NON-NLS-1$
        guiPropertyCommit.setToolTipText(editorSettings.getProperty("tooltip.base.commit","commit for changing")); //$NON-NLS-1$ //$NON-NLS-2$
        guiPropertyCommit.addActionListener(this);
        guiPropertyCommit.setBackground(Color.lightGray);
        L.setFont(new Font("Arial", Font.BOLD, 14));

        // Six grid rows that VendorHandling.fillGUIChangePanel fills for the selected property.
        // refreshPropertyField empties the panel before each fill.
        guiPropertyPanel = new JPanel(new GridLayout(6,1,2,2));
        guiPropertyPanel.setBackground(Color.lightGray);

        pTopR.add(guiPropertyPanel,wgConstraints.setIndividualConstraints(0,3,2,5,5,5));
        //------ Left -------
        

        guiEntryList = new JList(guiEntryListElements);
        guiEntryList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        guiEntryList.setCellRenderer(new  EntryListCellRenderer ());
            
        
        pTopL.add(new JScrollPane(guiEntryList),wgConstraints.setIndividualConstraints(0,2,2,6));
        guiEntryList.setToolTipText(editorSettings.getProperty("tooltip.base.JposEntryList","tooltips not found")); //$NON-NLS-1$ //$NON-NLS-2$
        guiEntryList.addListSelectionListener(this);

        // --- Middle ---
        guiPropertyList= new JList(guiEntryListElements);
        guiPropertyList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        guiPropertyList.setToolTipText( editorSettings.getProperty("tooltip.base.PropertyList","tooltip not found") ); //$NON-NLS-1$ //$NON-NLS-2$
        pTopM.add(new JScrollPane(guiPropertyList),wgConstraints.setIndividualConstraints(0,2,2,6));
        guiPropertyList.addListSelectionListener(this);
        //--- Btm ---
        guiMessageList= new JList(guiMessageListElements);
        pBottom.setLayout(new WeightGridLayout(1,10));
        JPanel statusP =new FramePanel(new WeightGridLayout(1,2),0,0,1,1,1);
        statusP.setBackground(Color.lightGray);

        
        statusP.add(guiStatusLineLbl[0]=new JLabel("Status Line 1"),wgConstraints.setIndividualConstraints(0,0,1,1,0,0));
        statusP.add(guiStatusLineLbl[1]=new JLabel("Status Line 2"),wgConstraints.setIndividualConstraints(0,1,1,1,0,0));
        
        pBottom.add(new JScrollPane(guiMessageList),wgConstraints.setIndividualConstraints(0,0,1,6,0,0));
        pBottom.add(statusP, wgConstraints.setIndividualConstraints(0,6,1,4,0,0));
        statusP.setSize(statusP.getSize().width,100);


        // refreshOtherGUIElements comes first to restore the bold fonts and status text. The entry
        // list must be filled before the property list, because refreshPropertyList reads the
        // entry selection.
        refreshOtherGUIElements();
        refreshEntryList();
        
        refreshPropertyList();
        ToolTipManager ttm=
        ToolTipManager.sharedInstance();
        // Tooltips stay up while the mouse is over the component and reappear at once when moving
        // to another one.
        ttm.setDismissDelay(Integer.MAX_VALUE);
        ttm.setReshowDelay(0);

    }
    /**
     * Joins directory and file name for the current populator. An empty directory gives the bare
     * name, so "" and "jpos.xml" give "jpos.xml", while "cfg" and "jpos.xml" give "cfg" plus
     * File.separator plus "jpos.xml".
     */
    String getCurrentPopulatorFile()
    {
        return ( (thePopulatorFileDir[currentPopulatorIndex].length()==0)?"":thePopulatorFileDir[currentPopulatorIndex]+File.separator) 
        + thePopulatorFileName[currentPopulatorIndex];
        
    }

    public void refreshStatusLine()
    {
        // Line one shows the populator class and line two shows the selected attribute with its
        // file path; both use currentPopulatorIndex.
        guiStatusLineLbl[0].setText("Populator Type:   " + thePopulatorClassNames[currentPopulatorIndex] );
        guiStatusLineLbl[1].setText((thePopulatorAttributes[currentPopulatorIndex] + ":   " + getCurrentPopulatorFile()));
    }
    
    static final String THE_POPULATOR_ATTRIBUTES_SELECTED_PREFIX = "* ";
    JMenuItem[] guiPopulatorMenueLoadSave=new JMenuItem[2];
    
    Font fontMenuSelected = new Font("Arial", Font.BOLD, 16);

    Font fontMenuUnselected=new Font("Arial", Font.PLAIN,14);
    
    
    JMenu guiPopulatorSelectMenu=null;
    JMenuItem[] guiPopulatorMenueItem = null;
    
    JMenu guiExpertLevelSelectMenu= null;
    JMenuItem[] guiExpertLevelMenueItem = null;

    
    /**
     * Rebuilds both selection menus from scratch instead of relabelling them. For example, with
     * index 1 chosen among three names, the items read "A", "* B", "C", and B is bold. The arrays
     * get the new items, and each new item is registered with this frame again.
     */
    public void refreshOtherGUIElements()
    {
      refreshStatusLine();
      if ( debug ) System.out.println("refreshOtherGUIElements(): currentPopulatorIndex=" + currentPopulatorIndex + ", currentExpertLevelIndex" + currentExpertLevelIndex);
      
      guiPopulatorSelectMenu.removeAll();
   	  for (int i=0; i < thePopulatorAttributes.length; i++)
   	  {
   		
   		  String s = i == currentPopulatorIndex ? THE_POPULATOR_ATTRIBUTES_SELECTED_PREFIX : "";   		  
  	      guiPopulatorSelectMenu.add ( guiPopulatorMenueItem[i] = new JMenuItem( s + thePopulatorAttributes[i]) );
  	      guiPopulatorMenueItem[i].addActionListener(this);
          if ( debug ) System.out.println("refreshOtherGUIElements(): i=" + i + ", currentPopulatorIndex=" + currentPopulatorIndex);
  	      guiPopulatorMenueItem[i].setFont( i == currentPopulatorIndex ? fontMenuSelected : fontMenuUnselected);
           
  	  }

 	  guiExpertLevelSelectMenu.removeAll();
      for (int i=0; i < theExpertLevelNames.length; i++)
      {    	  
          String s = i == currentExpertLevelIndex ? THE_POPULATOR_ATTRIBUTES_SELECTED_PREFIX : "";          
          guiExpertLevelSelectMenu.add ( guiExpertLevelMenueItem[i] = new JMenuItem( s + theExpertLevelNames[i]) );
          guiExpertLevelMenueItem[i].addActionListener(this);
          if ( debug ) System.out.println("refreshOtherGUIElements(): exp_i=" + i + ", currentExpertLevelIndex=" + currentExpertLevelIndex);
          guiExpertLevelMenueItem[i].setFont( i == currentExpertLevelIndex ? fontMenuSelected : fontMenuUnselected);
           
      }

    }

    public void refreshEntryList()
    {
        // Keeps the selected logical name so the same entry can be selected after the rows change.
        // With no selection, oldIndex is -1 and the name is empty, which matches no row.
        int oldIndex = guiEntryList.getSelectedIndex();
        String oldEntryName= oldIndex >= 0 ? (String)guiEntryListElements.elementAt(oldIndex) : "";
        printDebugMessage( "refreshEntryList(), oldIndex="+oldIndex+", oldEntryName="+oldEntryName);
        guiEntryListElements.removeAllElements();

       // Resetting the data clears the selection, so it runs under the nesting guard to keep
       // handleListSelection from refreshing the property list halfway through.
       guiEntryListNested++;
       guiEntryList.setListData(guiEntryListElements);
       guiEntryListNested--;

        guiMnuEntryRemove.setEnabled(false);
        guiMnuPropertyRemove.setEnabled(false);
        guiMnuPropertyAdd.setEnabled(false);
        guiMnuEntryRemove.setEnabled(true);
        JposEntry entry;
        Vector V=jclEditorCommands.jposEntries;
        printDebugMessage("refreshEntryList(), currentDevCat="+currentDevCat+", V.size()="+V.size());
        // devCat starts as "" so the first entry that has a category always gets a group header.
        // Later, null means the previous entry had no category.
        String devCat="";
        for(int i=0; i<V.size(); i++)
        {

            boolean found=false;

            entry=(JposEntry)V.elementAt(i);
            // Only the ALL_NAME view adds separator rows. In the filtered view, an entry shows only
            // if its deviceCategory equals currentDevCat.
            if( currentDevCat.equals(ALL_NAME))
            {
                //__ All devices:
                String theDevCat=(String)entry.getPropertyValue("deviceCategory"); //$NON-NLS-1$
                // Trace for categories POSPrinter, POSPrinter, none, none: rows
                // "------POSPrinter------", name, name, "------------", name, name. A header
                // appears only when the category changes, and only the first entry of an
                // uncategorised run gets the plain dash row.
                if(theDevCat==null)
                {
                    if(devCat!=null)
                    {
                       guiEntryListElements.add("------------"); //$NON-NLS-1$
                    }
                }
                else if(devCat==null)
                {
                    // theDevCat!=null
                    guiEntryListElements.add(SEP_LINE+theDevCat+SEP_LINE);
                }
                else if(!devCat.equals(theDevCat))
                {
                    //theDevCat!=null, devCat!=null
                    guiEntryListElements.add(SEP_LINE+theDevCat+SEP_LINE);
                }
                devCat=theDevCat;
                guiEntryListElements.add( (String)entry.getPropertyValue("logicalName")); //$NON-NLS-1$
            }
            else
            {
                // In a filtered view, entries with a deviceCategory property show only when it
                // equals the filter. Entries without one show only in the OTHERS_NAME view, and no
                // group rows are added.
                if( entry.hasPropertyWithName("deviceCategory" )) //$NON-NLS-1$
                {
                    if( currentDevCat != null )
                    {
                        devCat=(String)entry.getPropertyValue("deviceCategory"); //$NON-NLS-1$
                        if( devCat.equals(currentDevCat))
                        {
                            found=true;
                        }
                    }
                }
                else if( currentDevCat.equals(OTHERS_NAME))
                {
                    found=true;
                }
                if( found)
                {
                   guiEntryListElements.add( (String)entry.getPropertyValue("logicalName")); //$NON-NLS-1$
                }
            }
        }
        // Publishes the new rows under the guard, for the same reason as the reset above.
        guiEntryListNested++;
        guiEntryList.setListData(guiEntryListElements);
        guiEntryListNested--;
        int newIndex=-1;
        // First choice is the row with the remembered name.
        for(int i=0; i<guiEntryListElements.size(); i++)
        {
          if(guiEntryListElements.elementAt(i).equals(oldEntryName))
              {
              newIndex=i;
              guiEntryList.setSelectedIndex(newIndex);
              break;
              }
        }
        // If the name is gone, the old position is kept and clamped to the end: oldIndex 7 with 5
        // rows selects row 4. These selections run outside the guard, so a changed selection
        // reaches handleListSelection and refreshes the property list.
        if ( newIndex <0 && oldIndex >=0 && guiEntryListElements.size() > 0 )
        {  if ( oldIndex < guiEntryListElements.size() )
            {
                newIndex=oldIndex;
            }
            else
            {
                newIndex = guiEntryListElements.size()-1;
            }
            guiEntryList.setSelectedIndex(newIndex);
        }
        // With no earlier selection, the first row is chosen whenever any row exists.
        if( newIndex < 0 && guiEntryListElements.size() > 0 )
        {
            newIndex=0;
            guiEntryList.setSelectedIndex(newIndex);
        }

        printDebugMessage( "refreshEntryList(), newIndex=" + newIndex + ",guiEntryList.size()=" + guiEntryListElements.size());

    }
    String currentDevCat=null;

    public void refreshPropertyList()
    {
       // Captures the selected property name by cutting the row at its first space, so "portName
       // :String" becomes "portName".
       if ( guiPropertyList.getSelectedIndex() >= 0 )
       {
            String P  = (String)guiPropertyList.getSelectedValue();
            if ( P == null) P = "";
            int pos = P.indexOf(' ');
            if ( pos>= 0 ) P =P.substring(0,pos);
            P = P.trim();
            oldPropertyName = P;
       }
       printDebugMessage("refreshPropertyList(), oldPropertyName="+ oldPropertyName);
       printDebugMessage("-refreshPropertyList(), before remove propertyListElements");
       // Clears the rows under the guard, so the selection events from the reset are ignored.
       guiPropertyListElements.removeAllElements();
       guiPropertyListNested++;
       guiPropertyList.setListData(guiPropertyListElements);
       guiPropertyListNested--;
       printDebugMessage("-refreshPropertyList(), after remove propertyListElements");

       // Entry-specific items stay disabled and the title stays empty unless an entry is found
       // below.
       guiEntryTxt.setText("");
       guiMnuPropertyAdd.setEnabled(false);
       guiMnuPropertyRemove.setEnabled(false);
       guiMnuEntryRemove.setEnabled(false);
       // The entry is read before the fallback selection. When nothing was selected it is null,
       // and the method returns after selecting row 0; that selection fires handleListSelection,
       // which calls this method again with a selection.
       JposEntry entry=getCurrentJposEntry();
       if ( guiEntryListElements.size() <= 0) return;
       if ( guiEntryList.getSelectedIndex()< 0 )
       {
           guiEntryList.setSelectedIndex(0);

       }
       if( entry==null) return;
       guiMnuPropertyAdd.setEnabled(true);
       guiMnuPropertyRemove.setEnabled(true);
       guiMnuEntryRemove.setEnabled(true);
       // A new helper is made for every rebuild, bound to the shared vector, the edit panel and
       // this entry. Its sorted names set the row order.
       propertyHandleGUI = VendorHandling.createInstance(jclEditorCommands.jposEntries, guiPropertyPanel, this, entry);

       String[] N=propertyHandleGUI.getSortedArrayOfPropertyNames();
       // go throug all property
       for( int i=0; i<N.length; i++)
       {
           String Name=N[i];
           Object Value=entry.getPropertyValue(N[i]);
           // The class name is looked up in propertyTypesClasses, and the name at the same index
           // in propertyTypesNames is shown. "unknown" is shown when nothing matches.
           String className=Value.getClass().getName();
           String classShortName = "unknown";
           for(int j=0; j<propertyTypesClasses.length; j++)
           {
               if( className.equals(propertyTypesClasses[j]))
               {
                   classShortName=propertyTypesNames[j];
                   break;
               }
           }
           guiPropertyListElements.add(Name+" :" + classShortName); //$NON-NLS-1$
       }//-for
       guiPropertyListNested++;
       guiPropertyList.setListData(guiPropertyListElements);
       guiPropertyListNested--;

       // set solection on old property
       boolean isSelected = false;
       // Restores the earlier property by prefix. The first row starting with the remembered name
       // wins, so the stored name must not be empty, or it would match every row.
       if ( oldPropertyName.length() > 0 )
       {
           for(int i=0; i<guiPropertyListElements.size(); i++)
           {
               if( ((String)guiPropertyListElements.elementAt(i)).startsWith(oldPropertyName) )
               {
                   guiPropertyList.setSelectedIndex(i);
                   isSelected = true;
                   break;
               }
           }
        }
        // Falls back to row 0. This selection runs outside the guard, so it reaches
        // handleListSelection, which sets the name and fills the edit panel.
        if ( !isSelected)
        {
            guiPropertyList.setSelectedIndex(0);
         }
        // now set property name accordingly to selected item
       if ( guiPropertyList.getSelectedIndex() >= 0 )
       {
           String P  = (String)guiPropertyList.getSelectedValue();
           if ( P == null) P = "";
           int pos = P.indexOf(' ');
           if ( pos>= 0 ) P =P.substring(0,pos);
           P = P.trim();
           oldPropertyName = P;
       }

    }

    public void refreshPropertyField()
    {
       int idx=guiPropertyList.getSelectedIndex();
       printDebugMessage("refreshPropertyField(): Name="+oldPropertyName+", idx="+idx);
       // With no selected property, the edit panel is emptied and removal is disabled.
       if ( idx < 0 )
       {
           guiPropertyPanel.removeAll();
           guiPropertyPanel.revalidate();
           guiPropertyPanel.repaint();
           guiMnuPropertyRemove.setEnabled(false);
           return ;
       }
       JposEntry e=null;
       // Prefers the helper's entry, so the panel edits the same object the helper was created
       // for.
       if ( propertyHandleGUI != null )
       {
           e= propertyHandleGUI.getCurrentJposEntry();
       }
       else
       {
           e = getCurrentJposEntry();
       }
       // If the entry is missing or no longer has the remembered property, for example right after
       // it was removed, the panel is emptied instead of filled.
       if( e==null || ( e!=null && !e.hasPropertyWithName(oldPropertyName) )  )
       {
           guiMnuPropertyRemove.setEnabled(false);
           guiPropertyPanel.removeAll();
           guiPropertyPanel.revalidate();
           guiPropertyPanel.repaint();
           return;
       }
       guiPropertyPanel.removeAll();
       printDebugMessage("refreshPropertyField(): call propertyHandleGUI="+propertyHandleGUI+"fillGUIChangePanel()");
       if ( propertyHandleGUI != null )
       {
           // The helper fills the panel and decides whether this property may be removed.
           propertyHandleGUI.fillGUIChangePanel( oldPropertyName, editorSettings);
           guiMnuPropertyRemove.setEnabled( propertyHandleGUI.isRemovePropertyAllowed() );
       }
       else
       {
           guiMnuPropertyRemove.setEnabled( false );
       }
    }



    /**
     * Linear search of the shared vector. It returns the first entry whose logicalName equals the
     * argument, or null when none does.
     */
    private JposEntry findJposEntry(String logicalName)
    {
        Vector V=jclEditorCommands.jposEntries;
        // go throug all JposEntries!
        for(int i=0; i<V.size(); i++)
        {
            JposEntry entry=(JposEntry)V.elementAt(i);
            String refLogicalName=(String)entry.getPropertyValue("logicalName"); //$NON-NLS-1$
            if( refLogicalName.equals(logicalName))
            {
                return entry;
            }

        }
        return null;
    }



    /**
     * Group rows are strings as well, so they are looked up like names. The result is null unless
     * some entry has that text as its logicalName.
     */
    protected JposEntry getCurrentJposEntry()
    {
        Object selected = guiEntryList.getSelectedValue();
        String logicalName = null;
        if( selected instanceof String )
         {
          logicalName = (String)selected;
         }

        printDebugMessage("getCurrentJposEntry(),selectedItem="+logicalName); //$NON-NLS-1$
        if(logicalName==null) return null;
        JposEntry entry=findJposEntry(logicalName);
        printDebugMessage("getCurrentJposEntry(),found entry is ="+(entry==null?"null":entry.getPropertyValue("logicalName"))); //$NON-NLS-1$ //$NON-NLS-2$
        return entry;

            
    }

    
    /**
     * Returns true when a command was handled and false otherwise; actionPerformed ignores the
     * result. Tests use startsWith on the command text, so their order matters: "Save file as" is
     * tested before "Save file", which is also a prefix of it.
     */
    boolean mnu_MenueItem(JMenuItem M, String cmd)
    {
        if(cmd.startsWith("Open file")) //$NON-NLS-1$
        {
            // Loading, importing and closing replace the entries, so all lists, the edit panel and
            // the menus are rebuilt. Saving leaves the entries as they are and refreshes only the
            // menus and status lines.
            jclEditorCommands.LoadFile(currentPopulatorIndex);
            refreshEntryList();
            refreshPropertyList();
            refreshPropertyField();
            refreshOtherGUIElements();
            return true;
        }
        if(cmd.startsWith("Save file as")) //$NON-NLS-1$
        {
            jclEditorCommands.SaveAsFile(currentPopulatorIndex);
            refreshOtherGUIElements();
            return true;
        }
        if(cmd.startsWith("Save file")) //$NON-NLS-1$
        {
            jclEditorCommands.SaveFile(currentPopulatorIndex);
            refreshOtherGUIElements();
            return true;
        }
        if(cmd.startsWith("Save as serialized file")) //$NON-NLS-1$
        {
            jclEditorCommands.SaveAsSerialFile();
            refreshOtherGUIElements();
            return true;
        }
        if(cmd.startsWith("Import serialized file")) //$NON-NLS-1$
        {
            jclEditorCommands.ImportFromSerialFile();
            refreshEntryList();
            refreshPropertyList();
            refreshPropertyField();
            refreshOtherGUIElements();
            return true;
        }

        if(cmd.startsWith("Close")) //$NON-NLS-1$
        {
            jclEditorCommands.CloseFile(currentPopulatorIndex);
            refreshEntryList();
            refreshPropertyList();
            refreshPropertyField();
            refreshOtherGUIElements();
            return true;
        }

        if(cmd.startsWith("Exit")) //$NON-NLS-1$
        {	 if ( jclEditorCommands.CloseFile(currentPopulatorIndex)) System.exit(0);}
        
       if(cmd.startsWith("About")) //$NON-NLS-1$
       {
         MessageBox MB=new MessageBox(this);
         Runtime.getRuntime().gc();
         String theText = "--------------------------------------------------------\n"
          + "You may use or modify this java source code, provided the copyright notice below is maintained and not changed. This software is provided in the hope that it will be useful, but WITHOUT ANY WARRANTY; without even the implied warranty of MERCHANTIBILITY or FITNESS FOR A PARTICULAR PURPOSE.\nCopyright by Contoso Checkout Group 1997, 1998,1999\n" //$NON-NLS-1$ //$NON-NLS-2$
          + "Copyright by Northwind Devices Ltd.   2000, 2001\n"
          + "Copyright by Northwind Devices Holding Ltd.  2002, 2003, 2004\n"
         	+ "--------------------------------------------------------\n" //$NON-NLS-1$
            + Utils.getSystemInfo()
            + "--------------------------------------------------------\n";

         JScrollPane JScr=null;
        

         String newline = "\n";
         // Each text part i is inserted with the style named at initStyles[i], so the two arrays
         // are read in step.
         String[] initString =
         { ".\n",
           TITLE_PREFIX +"\n",
           TITLE_PREFIX2 + "\n",
           theText + "\n\n",
           ".",
           "This is an editable JTextPane\n\n" + theText + "\n\n",
           
           "another ",
           "styled ",
           "text ",
           "component, ",
           "which supports embedded components..." + newline,
           " " + newline,
           "...and embedded icons..." + newline,
           newline+"JTextPane is a subclass of JEditorPane that uses a StyledEditorKit and StyledDocument, and provides cover methods for interacting with those objects.",
           ""};

         String[] initStyles =
         { "logown",
           "header",
           "header",
           "regular",
           "logojava",
           "logojava",
           "italic", "bold",
           "small",
           "large",
           "regular", "button",
           "regular",
           "regular",
           "logojava" };
           // Read-only pane. Utils adds the named styles to the document before any getStyle call
           // uses them.
           JTextPane textPane = new JTextPane();
           textPane.setEditable(false);
           StyledDocument doc = textPane.getStyledDocument();
           Utils.addStylesToDocument(doc);

           try
           {
            // only the first five text parts are shown
            for (int i=0; i < 5; i++)
            {
              doc.insertString(doc.getLength(), initString[i],
              doc.getStyle(initStyles[i]));
             }
            }
            catch (BadLocationException ble)
            {
            System.err.println("Couldn't insert initial text into text pane.");
            }
            JScr=new JScrollPane(textPane);
            MB.show("JCLEditorComfort Information",null, JScr,0, MessageBox.MB_OK);
            return true;
        }
        // Populator and expert level items are matched by their trimmed text against the plain
        // names. A match only changes the index and redraws the menus and status lines.
        String cmdTrimed = cmd.trim();
        for (int i=0; i < thePopulatorAttributes.length; i++)
        {
        	if(cmdTrimed.equals(thePopulatorAttributes[i]))
            {
         		currentPopulatorIndex = i;
         		refreshOtherGUIElements();
         		return true;
            }
        }
        for(int i=0; i < theExpertLevelNames.length; i++)
        {
            if(cmdTrimed.equals(theExpertLevelNames[i]))
            {
            	currentExpertLevelIndex = i;
            	// The chosen level is stored both as the menu index and in expertLevel.
            	expertLevel = i;
                refreshOtherGUIElements();
             	return true;
            }
        }
        if ( M == guiMnuEntryAdd || M == guiMnuEntryWincorAdd )
        {
            // The plain add item uses the default vendor type from Utils. The second add item asks
            // Utils for a vendor-specific type, and the helper's add dialog then builds the new
            // entry.
            char v = Utils.getJPOSVendorType(null);
            if ( M == guiMnuEntryWincorAdd )
            {
                v = Utils.getJPOSVendorType("Wincor");
            }
            VendorHandling vh=VendorHandling.createInstanceForAdd(jclEditorCommands.jposEntries, this, v);
            JposEntry je=vh.showGUIAddDialog(editorSettings);
            if( je != null )
            {
                Vector V=jclEditorCommands.jposEntries;
                // The new entry is appended, and the vector is replaced by the sorted result from
                // Utils.sortEntries. The refreshes then read it in its new order.
                V.addElement(je);
                jclEditorCommands.jposEntries=Utils.sortEntries(V);
                refreshEntryList();
                refreshPropertyList();
                jclEditorCommands.setModified(true);
                
            }
            return true;
        }

       else if(M== guiMnuEntryRemove)
       {
           printDebugMessage("guiMnuEntryRemove()");
           JposEntry jE=getCurrentJposEntry();
           // The selected row text is needed for the prompt. A group row gives a null entry, so
           // nothing happens.
           String Name=(String)guiEntryList.getSelectedValue();
           if(jE==null) return true;
           if( Name == null) return true;
           printDebugMessage("guiMnuEntryRemove(), Name="+Name);
           // An entry without a category is named as "special reference" in the prompt.
           String devCat=(String)jE.getPropertyValue("deviceCategory"); //$NON-NLS-1$
           if( devCat == null) devCat=OTHERS_NAME_MNU;
           MessageBox MB=new MessageBox(this);
           int ret=MB.show("JCLEditorComfort: remove entry","Are you sure to remove the entry  \"" //$NON-NLS-1$
             +Name+"\" in "+devCat+" ?",MessageBox.MB_YES+MessageBox.MB_NO); //$NON-NLS-1$ //$NON-NLS-2$
           // A result with the NO bit set ends the command without removing anything.
           if( (ret & MessageBox.MB_NO) != 0) return true;
           Vector V=jclEditorCommands.jposEntries;
           V.removeElement(jE);
           // The index is kept so refreshEntryList, which can no longer find the removed name,
           // falls back to the same position. Removing row 3 of 6 selects the row now at 3;
           // removing the last row selects the new last one.
           int i=guiEntryList.getSelectedIndex();
           printDebugMessage("guiMnuEntryRemove(),getSelectedIndex="+i);
           if ( i>=0 && i < guiEntryListElements.size() )
           {
                guiEntryList.setSelectedIndex(i);
           }
           refreshEntryList();
           refreshPropertyList();
           jclEditorCommands.setModified(true);
           return true;
       }

       else if(M==guiMnuPropertyRemove)
       {
           JposEntry jE=getCurrentJposEntry();
           String Name=(String)guiPropertyList.getSelectedValue();
           if(jE==null) return true;
           if(Name==null) return true;
           // Property rows read "name :type", so the text before the colon, trimmed, is the
           // property name.
           int idx = Name.indexOf(':') ;
           if ( idx >=0 ) Name=Name.substring(0, idx).trim();
           MessageBox MB=new MessageBox(this);
           int ret=MB.show("JCLEditorComfort: remove property", //$NON-NLS-1$
              "Are you sure to remove the property  \""+Name+"\" ?", //$NON-NLS-1$ //$NON-NLS-2$
              MessageBox.MB_YES+MessageBox.MB_NO);
           if((ret & MessageBox.MB_NO) != 0) return true;
           // Removes only when the entry still has the name, then rebuilds the property list;
           // refreshPropertyList selects the nearest match or row 0.
           if( jE.hasPropertyWithName(Name))
           {
               jE.removeProperty(Name);
               refreshPropertyList();
               jclEditorCommands.setModified(true);

           }
           return true;
       }

       else if( M== guiMnuPropertyAdd )
       {
           JposEntry jE=getCurrentJposEntry();
           if(jE==null) return true;
           // Dialog layout in pairs: label and name field at 0 and 1, label and value field at 2
           // and 3, label and type combo at 4 and 5. The combo index selects the matching class in
           // propertyTypesClasses below.
           Component[] C=new Component[6];
           C[0]=new Label("Property Name:"); //$NON-NLS-1$
           C[1]=new TextField(20);
           C[2]=new Label("Property Value:"); //$NON-NLS-1$
           C[3]=new TextField(20);
           C[4]=new Label("Property Type:"); //$NON-NLS-1$
           JComboBox Ch=new JComboBox();
           for(int i=0; i<propertyTypesNames.length; i++)
           {
               Ch.addItem(propertyTypesNames[i]);
           }
           C[5]=Ch;
           MessageBox MB=new MessageBox(this);
           int ret=MB.show("JCLEditorComfort: add property","Please enter the desired values :",C, MessageBox.MB_OK+MessageBox.MB_CANCEL); //$NON-NLS-1$
           // A result with the CANCEL bit set abandons the add. A name already on the entry is reported,
           // and nothing is added.
           if((ret&MessageBox.MB_CANCEL)!=0) return true;
           if( jE.hasPropertyWithName(((TextField)C[1]).getText()) )
           {
               MB = new MessageBox(this);
               MB.show("JCLEditorComfort: add property","The property \""+((TextField)C[1]).getText()+"\" already exists",MessageBox.MB_OK); //$NON-NLS-1$ //$NON-NLS-2$
               return true;
           }
           // The typed text is converted to the chosen type, "500" as Integer giving 500; text the
           // type cannot take is reported, and nothing is added.
           Object value;
           try
           {
               value = Class.forName(propertyTypesClasses[Ch.getSelectedIndex()]).getConstructor(String.class).newInstance(((TextField)C[3]).getText());
           }
           catch(Exception e)
           {
               MB = new MessageBox(this);
               MB.show("JCLEditorComfort: add property","The value \""+((TextField)C[3]).getText()+"\" cannot be taken as "+Ch.getSelectedItem(),MessageBox.MB_OK); //$NON-NLS-1$ //$NON-NLS-2$
               return true;
           }
           // The property is added under the exact typed name, untrimmed. The list rebuild then
           // shows it in the helper's sorted order.
           jE.addProperty(((TextField)C[1]).getText(), value);
           refreshPropertyList();
           jclEditorCommands.setModified(true);
           return true;
       }
       return false;
    }

    /**
     * Applies the edit panel through the helper. Any error text is shown, and then nothing is
     * refreshed or marked modified.
     */
    public void btn_PropertyChanged()
    {
        int ret;

        if( propertyHandleGUI == null ) return;
           ret = propertyHandleGUI.doChangings();
           if (propertyHandleGUI.getErrorText().length() > 0)
           {
               MessageBox MB=new MessageBox(this);
               MB.show("JCLEditor Error", propertyHandleGUI.getErrorText(), MessageBox.MB_OK);
               return;
           }
           // The returned bits choose the refreshes: 1 runs all three and marks the file modified,
           // 2 rebuilds only the property list, 4 rebuilds the entry list and marks modified, and
           // 0 does nothing. Entry, property, field order is kept.
           if( (ret & 0x5) != 0) refreshEntryList();
           if( (ret & 0x3) != 0) refreshPropertyList();
           if( (ret & 0x1) != 0) refreshPropertyField();
           if( (ret & 0x5) != 0)
           {
               jclEditorCommands.setModified(true);
               printDebugMessage("property changed"); //$NON-NLS-1$
           }
            return;
    }



    /**
     * The state change of the event is not checked, so the branch for the currently selected combo
     * item runs for each item event received.
     */
    public void itemStateChanged( ItemEvent e )
    {
        Object src=e.getSource();
        printDebugMessage("ItemListener selected"); //$NON-NLS-1$
        if( src instanceof JComboBox )
        {
           printDebugMessage("Choice changed"); //$NON-NLS-1$
            JComboBox C=(JComboBox)src;
            if( C==guiDeviceCatChoice )
            {
                String s = (String) C.getSelectedItem();
                // Picking the separator puts back the previous choice. That selection change fires
                // this handler again with a real row, which then refreshes the lists.
                if( s.equals(SEP_LINE))
                {
                    C.setSelectedIndex(deviceCatChcOldValue);
                }
                else if(s.equals(ALL_NAME_MNU) )
                {
                    deviceCatChcOldValue=guiDeviceCatChoice.getSelectedIndex();
                    currentDevCat=ALL_NAME;
                    refreshEntryList();
                    refreshPropertyList();
                    refreshPropertyField();
                }
                else if(s.equals(OTHERS_NAME_MNU))
                {
                    deviceCatChcOldValue=guiDeviceCatChoice.getSelectedIndex();
                    currentDevCat=OTHERS_NAME;
                    refreshEntryList();
                    refreshPropertyList();
                    refreshPropertyField();
                }
                else
                {
                    // Any other row is a category name and becomes the filter as it is.
                    // deviceCatChcOldValue is updated first so a later separator pick returns
                    // here.
                    deviceCatChcOldValue=guiDeviceCatChoice.getSelectedIndex();
                    currentDevCat=s;
                    refreshEntryList();
                    refreshPropertyList();
                    refreshPropertyField();
                }

            }
        }


    }

    public void valueChanged ( ListSelectionEvent  e)
    { handleListSelection(e);}


     /**
      * Runs a refresh only when the nesting counter of the source list is zero, so selection
      * events from setListData are dropped. Selecting an entry rebuilds the property list;
      * selecting a property stores its name without the type suffix and fills the edit panel.
      */
     void handleListSelection( ListSelectionEvent  e)
     {
        if(e.getSource()==guiEntryList && guiEntryListNested == 0)
        {
            printDebugMessage("guiEntryList.selected():"+(entryListSelectionCount++)); //$NON-NLS-1$
            refreshPropertyList();
        }
        else if( e.getSource()== guiPropertyList && guiPropertyListNested == 0)
        {
            printDebugMessage("guiPropertyList.selected()"); //$NON-NLS-1$
            String P  = (String)guiPropertyList.getSelectedValue();
            if ( P == null) P = "";
            int pos = P.indexOf(' ');
            if ( pos>= 0 ) P =P.substring(0,pos);
            P = P.trim();
            oldPropertyName = P;
            refreshPropertyField();
        }

    }
    
        
    /**
     * Greys group rows and draws all other rows in black. The foreground is set on every call
     * because the same renderer component is reused for every cell; selected rows also keep black
     * text.
     */
    public class EntryListCellRenderer extends DefaultListCellRenderer
	{
        public Component getListCellRendererComponent( JList list, Object value, int index,
                                                        boolean isSelected, boolean cellHasFocus)
        {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            setForeground(Color.black);
            
            if(value instanceof String  &&  ((String)value).startsWith(SEP_LINE)   )
            {    // sepatator
              setForeground(Color.gray);
            }
            return this;
        }
	}


    /**
     * The commit button applies edits; every menu item is passed on to mnu_MenueItem with its
     * action command, which is its label unless set otherwise.
     */
    public void actionPerformed(ActionEvent e)
    {
        Object src=e.getSource();
        if( src == guiPropertyCommit )
        {
            btn_PropertyChanged();
            return;

        }

        else if (src instanceof JMenuItem)
        {
            JMenuItem M=(JMenuItem) src;
            String cmd=M.getActionCommand();
            printDebugMessage("MenuItem:cmd="+cmd); //$NON-NLS-1$
            mnu_MenueItem(M,cmd);
            return;
        }
    }



    /**
     * Appends a line, republishes the whole vector and scrolls to the newest line.
     */
    public void addMessage(String s)
    {
        guiMessageListElements.add(s);
        guiMessageList.setListData(guiMessageListElements);
        guiMessageList.ensureIndexIsVisible(guiMessageListElements.size()-1);
    }



    /**
     * Builds the window. In main, build is called directly instead.
     */
    public void init()
    {

      printDebugMessage("init() called.");
      build();
    }
    
    /**
     * start and stop enable or disable the whole frame.
     */
    public void start()
    {
      printDebugMessage("start() called.");
      setEnabled(true);

    }
    
    public void stop()
    {
      printDebugMessage("stop() called.");
      setEnabled(false);
    }
    
    public void destroy()
    {
      printDebugMessage("destroy() called.");
    }
    

    public static void main(String[] Args)
    {
      
      // Default window position and size, which Utils.checkGeometry receives together with the
      // program arguments.
      Rectangle WindowBounds= new Rectangle(20,5,750,500);
      Utils.checkGeometry(Args, WindowBounds);
      if ( debug )
          {
        System.out.println("-----------------START------------------");
        
        System.out.println("LD_LIB_PATH is "+System.getProperty("java.library.path","??"));
        System.out.println("CLASSPATH is " +System.getProperty("java.class.path","??"));
        
        System.out.println("OS              :"+System.getProperty("os.name"   , "unknown"));
        System.out.println("OS version      :"+System.getProperty("os.version", "unknown"));
        System.out.println("OS architecture :"+System.getProperty("os.arch"   , "unknown"));
        System.out.println("Current dir.    :"+System.getProperty("user.dir", "unknown"));
        }
      JCLEditorComfort frm=null;
        // A failed constructor prints the message and ends the process with status 1, so frm is
        // never used while null.
        try
        {
         frm=new JCLEditorComfort();
        }
        catch(Exception e)
        {
            System.out.println("FATAL ERROR: "+e.getMessage());
            System.exit(1);
        }
      frm.setTitle(TITLE_PREFIX + TITLE_PREFIX2);
      // Closing the window calls conditionalSaveNoCancel for the current populator, then disposes
      // the frame and exits.
      class MyWindowAdapter extends WindowAdapter
      {
        JCLEditorComfort frm;
        public MyWindowAdapter(JCLEditorComfort frm)
        {
           this.frm=frm;
        }
        public void windowClosing(WindowEvent e)
        {
         frm.jclEditorCommands.conditionalSaveNoCancel(frm.currentPopulatorIndex);
         frm.dispose();
         System.exit(0);
         }
      }

      MyWindowAdapter l=new MyWindowAdapter(frm);
      frm.addWindowListener(l);
      // build has to run before the window is sized and shown, since the frame has no content or
      // menus until then.
      frm.build();

      frm.setBounds(WindowBounds);
      frm.show();
    }

}
