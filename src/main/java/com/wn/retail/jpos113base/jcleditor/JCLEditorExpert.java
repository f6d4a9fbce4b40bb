/*
 * Shows a Swing frame for browsing and editing the JavaPOS configuration entries (JposEntry
 * objects) held in the jposEntries vector of a JCLEditorCommands instance, which also does the
 * file loading and saving. build creates the menus, a device-category filter, an entry list, a
 * property list, a property editor panel and a message list. It then fills them through
 * refreshEntryList, refreshPropertyList and refreshPropertyField, which must run in that order
 * because each reads the selection the one before it left. User actions arrive through
 * actionPerformed, itemStateChanged and valueChanged and are dispatched by comparing the event
 * source with the gui fields. Edits change jposEntries or one entry, mark the data modified and
 * run the refresh chain again. Property values are stored as objects built by reflection from the
 * typed text and a chosen type name.
 */
package com.wn.retail.jpos113base.jcleditor;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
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
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyledDocument;

import jpos.config.JposEntry;
import jpos.config.simple.SimpleEntry;


/**
 * The frame is its own listener for its combo boxes, lists, menu items, commit button and
 * text-field focus, and each handler picks its branch by comparing the event source with a gui
 * field by identity. Those fields are created in build, so build must run before any event can
 * arrive.
 */
public  class JCLEditorExpert extends JCLEditorBase implements ItemListener,ActionListener,FocusListener
																										,ListSelectionListener
{
	public static final String PRG_NAME="JCLEditorExpert";
	public  static final String TITLE_PREFIX="Example Corp JavaPOS Simple JCLEditorExpert V1.7C-upd1  ";
	public static final String SHORT_CUT_PROP_NAME="shortCut";
	public static final String PROPERTY_EMPTY="<to be set>";
	/**
	 * Marks group header rows in the entry list: the renderer grays any row starting with it, and
	 * the category choice treats a pick of it as no choice and restores the previous index.
	 */
	public static final String SEP_LINE="------";
	/**
	 * Value of currentDevCat that lists only entries without a deviceCategory property;
	 * OTHERS_NAME_MNU is the choice label mapped to it and also the category text used in the
	 * remove-entry question for such entries.
	 */
	public static final String OTHERS_NAME="Reference";
	public static final String OTHERS_NAME_MNU="special reference";
	/**
	 * Value of currentDevCat that lists every entry grouped under header rows; itemStateChanged
	 * maps the choice label ALL_NAME_MNU to it.
	 */
	public static final String ALL_NAME="all";
	public static final String ALL_NAME_MNU="show all";
	/**
	 * Type name used when a property row has no colon, and the last item of the type choice.
	 */
	public static final String  UNKNOWN_NAME="<unknown>";

	// this object does the hard work, i.e. handles the operations with JavaPOS population files
	JCLEditorCommands jclEditorCommands=new JCLEditorCommands(this);

//	control constraints for property settings within the frame:
	WeightGridConstraints wgConstraints= new WeightGridConstraints();

//	 give the UI elements higher abstracted (to support changed later) names:
	JList guiMessageList; // list for all used messages
	JList guiEntryList; // list for the set of entries
	JList guiPropertyList; // list for the set of properties
	/**
	 * Backs guiEntryList with logical names, plus header strings starting with SEP_LINE in
	 * all-categories mode; getCurrentJposEntry looks the selected string up as a logical name, so
	 * a header row selects no entry unless some logical name equals it.
	 */
	Vector guiEntryListElements=new Vector(); // contents of the entry list
	/**
	 * Backs guiPropertyList with rows of the form "name :shortType", which refreshPropertyField
	 * and the remove-property command split at the colon and refreshPropertyList splits at the
	 * first space.
	 */
	Vector guiPropertyListElements=new Vector(); // contents of the property list
	/**
	 * Lines shown in the message list; addMessage only appends to it.
	 */
	Vector guiMessageListElements =new Vector();
	JMenuItem guiMnuPropertyAdd,guiMnuPropertyRemove;
	JMenuItem guiMnuEntryAdd,guiMnuEntryRemove;
	/**
	 * Index of the last accepted device-category choice, restored when the separator item is
	 * picked.
	 */
	int deviceCatChcOldValue=0;
	JComboBox guiDeviceCatChoice; // device category
	JLabel guiEntryTxt; // the selected entry
	JButton guiPropertyCommit; // commit the property value changes
	JTextField guiPropertyNameTxt,guiPropertyValueTxt; // the current selected property
	/**
	 * Name and value last shown by refreshPropertyField; btn_PropertyChanged compares the text
	 * fields with them to detect an edit and uses the old name to find the property to rename or
	 * remove.
	 */
	String oldPropertyName="", oldPropertyValue="";  // the current selected property
	JComboBox guiPropertyTypeChoice; // Property type
	/**
	 * Must be back at zero after every programmatic selection of the type choice; if it stayed
	 * above zero, type changes made by the user would never convert the value.
	 */
	int propertyTypeChcCount=0;
	JPanel guiPropertyPanel;

	/**
	 * Index 0 shows the populator class name, index 1 the populator attribute and file path; both
	 * are set by refreshStatusLine.
	 */
	JLabel[] guiStatusLineLbl=new JLabel[2];


	/**
	 * Holds ALL_NAME, OTHERS_NAME or a category string; refreshEntryList calls equals on it, so
	 * build sets it before its first refresh.
	 */
	String currentDevCat=null;   // null means not used

//	 ###################### Populator file menue

//  menues
//	populator attributes
	static final String THE_POPULATOR_ATTRIBUTES_SELECTED_PREFIX="* ";
	JMenu guiPopulatorSelectMenu=null;
	/**
	 * Indexed like thePopulatorAttributes; refreshOtherGUIElements replaces the whole menu and
	 * this array's items on each call.
	 */
	JMenuItem[] guiPopulatorMenueItem=null;
//  exoert level menue
	JMenu guiExpertLevelSelectMenu=null;
	/**
	 * Four items whose labels mnu_MenueItem maps to expertLevel 0 to 3, in menu order.
	 */
	JMenuItem[] guiExpertLevelSelectMenuItem=null;

	JMenuItem[] guiPopulatorMenueLoadSave=new JMenuItem[2];
	/**
	 * Bold font marks the current populator menu item; the plain font is used for all other menu
	 * items.
	 */
	Font fontMenuSelected=new Font("Arial",Font.BOLD,16);
	Font fontMenuUnselected=new Font("Arial",Font.PLAIN,14);

/********************************************************************/
/*                          METHOD'S                                */
/********************************************************************/

 public void build ()
		{
			// All refresh methods dereference the components created here, so build must finish
			// before any refresh or event; main calls it once before showing the frame.
			WeightGridLayout wgl = new WeightGridLayout(8,12);
			setBackground(Color.lightGray);
			wgConstraints.setIndividualConstraints(0,0,1,1,5,5);
			getContentPane().setLayout(wgl);
			Container contentPane=getContentPane(); /*add content to pane*/


//			create the menue:
			JMenuBar menuBar = new JMenuBar();
// 		 File Menü
			JMenu myMenu= new JMenu("File");
			menuBar.add(myMenu);

			// A menu item's action command defaults to its label, and mnu_MenueItem matches
			// commands by label prefix, so any label changed here must also be changed in the
			// matching test there.
			JMenuItem menuItem=null;
			myMenu.add(menuItem=new JMenuItem("Open file"));
			menuItem.addActionListener(this);
			myMenu.add(menuItem=new JMenuItem("Save file"));
			menuItem.addActionListener(this);
			myMenu.add(menuItem=new JMenuItem("Save file as"));
			menuItem.addActionListener(this);
			myMenu.addSeparator();

			myMenu.add(menuItem=new JMenuItem("Save as serialized file"));
			menuItem.addActionListener(this);
			myMenu.add(menuItem=new JMenuItem("Import serialized file"));
			menuItem.addActionListener(this);
			myMenu.addSeparator();

			myMenu.add(menuItem=new JMenuItem("Close"));
			menuItem.addActionListener(this);
			myMenu.add(menuItem=new JMenuItem("Exit"));
			menuItem.addActionListener(this);

//		 Edit Menü
			myMenu= new JMenu("Edit");
			menuBar.add(myMenu);
			myMenu.add(menuItem=guiMnuEntryAdd=new JMenuItem("add Entry"));
			menuItem.addActionListener(this);
			myMenu.add(menuItem=guiMnuEntryRemove=new JMenuItem("remove Entry"));
			menuItem.addActionListener(this);
			myMenu.addSeparator();
			myMenu.add(menuItem=guiMnuPropertyAdd=new JMenuItem("add Property"));
			menuItem.addActionListener(this);
			myMenu.add(menuItem=guiMnuPropertyRemove=new JMenuItem("remove Property"));
			menuItem.addActionListener(this);

//		 the populator attributes menu
			guiPopulatorSelectMenu= myMenu= new JMenu("Populator attributes");
			menuBar.add(myMenu);
			// One item per populator attribute, all plain at first; the current index is made bold
			// next, and refreshOtherGUIElements at the end of build sets these fonts again.
			guiPopulatorMenueItem=new JMenuItem[thePopulatorAttributes.length];
			for (int i=0; i<thePopulatorAttributes.length; i++)
			{
				guiPopulatorSelectMenu.add(guiPopulatorMenueItem[i]=new JMenuItem(thePopulatorAttributes[i]));
				guiPopulatorMenueItem[i].addActionListener(this);
				guiPopulatorMenueItem[i].setFont(fontMenuUnselected);
			}
				// currentPopulatorIndex must be a valid index into thePopulatorAttributes here, or
				// the array access throws.
				guiPopulatorMenueItem[currentPopulatorIndex].setFont(fontMenuSelected);

			guiExpertLevelSelectMenu= myMenu= new JMenu("Expert Level");
			menuBar.add(myMenu);
			guiExpertLevelSelectMenuItem=new JMenuItem[4];
			guiExpertLevelSelectMenu.add(guiExpertLevelSelectMenuItem[0]=new JMenuItem("No Idea, but sounds good"));
			guiExpertLevelSelectMenuItem[0].addActionListener(this);
			guiExpertLevelSelectMenu.add(guiExpertLevelSelectMenuItem[1]=new JMenuItem("Novice"));
			guiExpertLevelSelectMenuItem[1].addActionListener(this);

			guiExpertLevelSelectMenu.add(guiExpertLevelSelectMenuItem[2]=new JMenuItem("Usual User"));
			guiExpertLevelSelectMenuItem[2].addActionListener(this);

			guiExpertLevelSelectMenu.add(guiExpertLevelSelectMenuItem[3]=new JMenuItem("Expert User"));
			guiExpertLevelSelectMenuItem[3].addActionListener(this);


//		 Help Menü
			myMenu= new JMenu("Help");
			menuBar.add(myMenu);
			myMenu.add(menuItem=new JMenuItem("About"));
			menuItem.addActionListener(this);

			setJMenuBar(menuBar);   // pass menu to putframe

//		remove the awful default Swing fonts:
			for(int i=0;i<menuBar.getMenuCount();i++)
			{
				JMenu m = menuBar.getMenu(i);
				m.setFont(fontMenuUnselected);
				for(int j=0;j<m.getComponentCount();j++)
				{
					Component ci = m.getComponent(j);
					ci.setFont(fontMenuUnselected);
				}
			}

//		build other GUI elements:
			JLabel label;

			label=new JLabel("JavaPOS device category:");
			contentPane.add(label,wgConstraints.setIndividualConstraints(0,0,3,1));
			contentPane.add(guiDeviceCatChoice= new JComboBox( ),wgConstraints.setIndividualConstraints(0,1,3,1));
			label.setFont(new Font("Arial",Font.BOLD,14));
			contentPane.add(new ImageCanvas("com/wn/retail/jpos113base/jcleditor/wincornixdorflogo.gif",null,ImageCanvas.SIZE_BEST),wgConstraints.setIndividualConstraints(6,0,2,2));
			// Fixed layout of the choice: index 0 is show-all, index 1 the separator, and the
			// categories from allJposDevCats start at index 2. The stored old index 0 and ALL_NAME
			// match that start state.
			guiDeviceCatChoice.addItem(ALL_NAME_MNU);
			guiDeviceCatChoice.addItem(SEP_LINE);
			for (int i=0;i<allJposDevCats.length;i++)
			{
				guiDeviceCatChoice.addItem( allJposDevCats[i] );
			}
			guiDeviceCatChoice.addItemListener(this);
			guiDeviceCatChoice.setSelectedIndex(0);
			deviceCatChcOldValue=guiDeviceCatChoice.getSelectedIndex();
			// Must be set before refreshEntryList below, which calls currentDevCat.equals.
			currentDevCat=ALL_NAME;

			contentPane.add(label=new JLabel("Properties of Entry:"),wgConstraints.setIndividualConstraints(3,2,2,1));
			label.setFont(new Font("Arial",Font.BOLD,14));
			contentPane.add(guiEntryTxt=new JLabel(""),wgConstraints.setIndividualConstraints(3,2,3,1));
			guiEntryTxt.setFont(new Font("Arial",Font.BOLD,20));

			contentPane.add(label=new JLabel("Selected Property:"),wgConstraints.setIndividualConstraints(5,2,2,1));
			contentPane.add(guiPropertyCommit=new JButton("Commit"),wgConstraints.setIndividualConstraints(7,2,1,1));
			guiPropertyCommit.addActionListener(this);
			guiPropertyCommit.setBackground(Color.lightGray);
			label.setFont(new Font("Arial",Font.BOLD,14));

			// Six rows in one column, with 2 pixel gaps: the name, value and type labels, each
			// followed by its editor.
			guiPropertyPanel= new JPanel(new GridLayout(6,1,2,2));
			guiPropertyPanel.setBackground(Color.lightGray);
			guiPropertyPanel.add(new JLabel("Property Name:"));
			guiPropertyNameTxt=new JTextField(20);
			guiPropertyNameTxt.addFocusListener(this);
			guiPropertyPanel.add(guiPropertyNameTxt);
			guiPropertyPanel.add(new JLabel("Value:"));
			guiPropertyValueTxt=new JTextField(20);
			guiPropertyValueTxt.addFocusListener(this);
			guiPropertyPanel.add(guiPropertyValueTxt);
			guiPropertyPanel.add(new JLabel("Type:"));

			guiPropertyTypeChoice=new JComboBox();
			guiPropertyPanel.add(guiPropertyTypeChoice);
			for (int i=0;i<propertyTypesNames.length;i++)
			{
				guiPropertyTypeChoice.addItem( propertyTypesNames[i] );
			}
			// UNKNOWN_NAME is always the last item of the type choice.
			guiPropertyTypeChoice.addItem(UNKNOWN_NAME);
			guiPropertyTypeChoice.addItemListener(this);


			contentPane.add(guiPropertyPanel,wgConstraints.setIndividualConstraints(5,3,3,5,2,2));

			// A JList does not observe the Vector it was built from, so every refresh calls
			// setListData again after changing the vector.
			guiEntryList=new JList( guiEntryListElements );
			guiEntryList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
//	the separator lines of the EntryList are rendered in gray
			guiEntryList.setCellRenderer(new EntryListCellRenderer());
			contentPane.add(new  JScrollPane(guiEntryList),wgConstraints.setIndividualConstraints(0,2,3,6));
			guiEntryList.addListSelectionListener(this);

			guiPropertyList=new JList( guiEntryListElements );
			guiPropertyList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			contentPane.add(new  JScrollPane(guiPropertyList),wgConstraints.setIndividualConstraints(3,3,2,5));
			guiPropertyList.addListSelectionListener(this);

			// Filled only through addMessage, which also scrolls to the newest line.
			guiMessageList= new JList(guiMessageListElements);
			contentPane.add(new  JScrollPane(guiMessageList),wgConstraints.setIndividualConstraints(0,8,8,3));


			FramePanel statusP= new FramePanel (new WeightGridLayout(1,2),0,0,1,1,1);
			statusP.setBackground(Color.lightGray);
			statusP.add(guiStatusLineLbl[0]=new JLabel("Status Line 1"),wgConstraints.setIndividualConstraints(0,0,1,1,0,0));
			statusP.add(guiStatusLineLbl[1]=new JLabel("Status Line 2"),wgConstraints.setIndividualConstraints(0,1,1,1,0,0));
			contentPane.add(statusP,wgConstraints.setIndividualConstraints(0,11,8,1,0,0));

			// Fills the menus and status line first, then the entry list, whose selection the
			// property list depends on.
			refreshOtherGUIElements();
			refreshEntryList();
			refreshPropertyList();
		};

 /*****************************************************************************/
 /*         generation of the attribute menu items and checkboxes  bold ore not                   -"*/
 /*****************************************************************************/
 String getCurrentPopulatorFile()
 {
    // Joins the directory and file name for the current populator: with directory "conf" and file
    // "jpos.xml" the result is "conf" + File.separator + "jpos.xml", while an empty directory
    // yields just "jpos.xml".
    return  (thePopulatorFileDir[currentPopulatorIndex].length()==0?"": thePopulatorFileDir[currentPopulatorIndex]+File.separator) +thePopulatorFileName[currentPopulatorIndex];
 }

 /**
  * Rewrites both status labels from the current populator index; call it again after that index or
  * the file name changes.
  */
 public void refreshStatusLine()
 {     // show filename and curruent popuationornormwindow :
    guiStatusLineLbl[0].setText("Populator Type:   "+ thePopulatorClassNames[currentPopulatorIndex] );
    guiStatusLineLbl[1].setText(thePopulatorAttributes[currentPopulatorIndex]+":   "+getCurrentPopulatorFile());

 }


	/**
	 * Rebuilds the populator menu from scratch on each call, creating new items, re-registering
	 * this frame as their listener and replacing the guiPopulatorMenueItem elements.
	 */
	public  void refreshOtherGUIElements ()
	{
	 refreshStatusLine();

//	 already the fontSize (the bold or not)  display work has to be done:

	    if (debug) System.out.println("refreshOtherGUIElements(): currentPopulatorIndex="+currentPopulatorIndex);

	 // show the current populator choice:
	     guiPopulatorSelectMenu.removeAll();
	     for (int i=0; i<thePopulatorAttributes.length; i++)
	     {
	         // With attributes "A" and "B" and current index 1, the labels become "A" and "* B",
	         // and only the second is bold.
	         String s=(i==currentPopulatorIndex ? THE_POPULATOR_ATTRIBUTES_SELECTED_PREFIX : "");
	         guiPopulatorSelectMenu.add(guiPopulatorMenueItem[i]=new JMenuItem(s+thePopulatorAttributes[i]));
	         guiPopulatorMenueItem[i].addActionListener(this);
	    if (debug) System.out.println("refreshOtherGUIElements(): i="+i+", currentPopulatorIndex="+currentPopulatorIndex);
	         guiPopulatorMenueItem[i].setFont(i==currentPopulatorIndex?fontMenuSelected:fontMenuUnselected);
			};
	};

public void refreshEntryList ()
	{
//		remember old logicalName
		int oldIndex=guiEntryList.getSelectedIndex();
		// Remembered before the vector is cleared so the same logical name can be selected again
		// after the rebuild.
		String oldEntryName=(oldIndex>=0 ? (String)guiEntryListElements.elementAt(oldIndex):"");
		printDebugMessage("refreshEntryList(), oldIndex="+oldIndex+", oldEntryName="+oldEntryName);

		guiEntryListElements.removeAllElements();
		guiEntryList.setListData( guiEntryListElements );
		// Leaves entry removal enabled and property add and remove disabled; refreshPropertyList
		// sets them again once it knows the selected entry.
		guiMnuEntryRemove.setEnabled(false);
		guiMnuPropertyRemove.setEnabled(false);
		guiMnuPropertyAdd.setEnabled(false);
		guiMnuEntryRemove.setEnabled(true);

		// Live vector of entries, read but not changed here.
		Vector V=jclEditorCommands.jposEntries;
		printDebugMessage("refreshEntryList(), currentDevCat="+currentDevCat+", V.size()="+V.size());

		boolean found=false;
		// devCat starts as "" rather than null, so the first entry gets a row before it: a header
		// if it has a category, the plain dashed line if it has none.
		String theDevCat,devCat="";

		for (int i=0;i<V.size(); i++)
		{
			found=false;
			JposEntry jE=(JposEntry)V.elementAt(i);
			// All-categories mode emits a header row whenever the category changes from one entry
			// to the next. Categories POSPrinter, POSPrinter, none, none give: header
			// "------POSPrinter------", name, name, "------------", name, name. A run of entries
			// without a category gets one dashed line, since devCat is null after the first of
			// them.
			if (currentDevCat.equals(ALL_NAME))
			{
				theDevCat=(String)jE.getPropertyValue("deviceCategory");

				if (theDevCat==null)
				{
					if (devCat!=null) guiEntryListElements.add("------------");
				}
				else
				{
					if (devCat==null)
					{      // show first branch
						guiEntryListElements.add(SEP_LINE+theDevCat+SEP_LINE);
					}
					else
					if (!devCat.equals(theDevCat))
					{      // made a branch
						guiEntryListElements.add(SEP_LINE+theDevCat+SEP_LINE);
					}
				}
				devCat=theDevCat;
				guiEntryListElements.add( (String)jE.getPropertyValue("logicalName"));
			}
			else
			{
				// Filtered mode: an entry with a deviceCategory is listed when that value equals
				// currentDevCat, and an entry without one only when currentDevCat is OTHERS_NAME.
				// No header rows are added.
				if (jE.hasPropertyWithName("deviceCategory"))
				{
					if (currentDevCat!=null)
					{
						devCat = (String)jE.getPropertyValue("deviceCategory");
						if (devCat.equals(currentDevCat))found=true;
					}
				}//	no CatName if its not a devices
				else
				{
					if (currentDevCat.equals(OTHERS_NAME))found=true;
				}
				if (found)
				{
					guiEntryListElements.add( (String)jE.getPropertyValue("logicalName") );
				}
			}
		};

		// setListData clears the selection, and setSelectedIndex below fires valueChanged, so each
		// restore step also refreshes the property list and field through handleListSelection.
		guiEntryList.setListData(guiEntryListElements);

//		 restore the same or previous position:
			int newIndex=-1;

//			search for the old logicalName
		for (int i=0;i<guiEntryListElements.size();i++)
		{
			// First choice: the row with the previously selected text, found anywhere in the new
			// list.
			if (guiEntryListElements.elementAt(i).equals(oldEntryName))
			{
				newIndex=i;
				guiEntryList.setSelectedIndex(newIndex);
			 	break;
			}
		}

		// select the element at the same list position:
		if (newIndex <0 && oldIndex>=0 && guiEntryListElements.size() >0)
		{
			// select
			if (oldIndex<guiEntryListElements.size())
			{
				newIndex= oldIndex;
			}
			else
			{
				newIndex=guiEntryListElements.size()-1;
			}
			guiEntryList.setSelectedIndex(newIndex);
		}

		// Last choice: the first row, which may be a header in all-categories mode.
		if (newIndex<0 && guiEntryListElements.size()>0)
		{
			newIndex=0;
			guiEntryList.setSelectedIndex(newIndex);
		}
		printDebugMessage("refreshEntryList(), newIndex="+newIndex+
											",guiEntryList.size()="+guiEntryListElements.size());
	}

	public void refreshPropertyList ()
	{
		// 1.      no entry or one selected entry
		//		 a) return on no entry selected
		//		 b) if the entry actually selected is no longr valid: select 0


		//		remember old property name
		int oldIndex=guiPropertyList.getSelectedIndex();
		// This local hides the field of the same name, so the field set by refreshPropertyField is
		// not changed here.
		String oldPropertyName=null;
		if (oldIndex>=0)oldPropertyName=(String)guiPropertyList.getSelectedValue();
		// Cuts the row at its first space: "port :String" gives "port"; a row without a space
		// keeps its whole text.
		int pos=(oldPropertyName==null?-1:oldPropertyName.indexOf(' '));
		if (pos>0)oldPropertyName=oldPropertyName.substring(0, pos);
		printDebugMessage("refreshPropertyList(), oldPropertyName="+oldPropertyName);
		guiMnuPropertyRemove.setEnabled(false);

//		first set empty list contents
		guiPropertyListElements.removeAllElements();
		guiPropertyList.setListData(guiPropertyListElements);
		guiEntryTxt.setText("");
		guiMnuPropertyAdd.setEnabled(false);
		guiMnuPropertyRemove.setEnabled(false);
		guiMnuEntryRemove.setEnabled(false);

//		retrieve information from the currently selected JposEntry
		JposEntry jE=getCurrentJposEntry();

		guiPropertyPanel.revalidate();

		// An empty entry list leaves the property list empty and all entry and property menu items
		// disabled.
		if (guiEntryListElements.size()<=0) //If contain of EntryListElements empty
		return ;

//		1. no entry selected:
		if (guiEntryList.getSelectedIndex()<0)
		{
			// This fires valueChanged, which runs refreshPropertyList again with the new
			// selection; this outer call then returns at the null check below, because jE was read
			// while nothing was selected.
			guiEntryList.setSelectedIndex(0);
		};

//		1.1 no entry anymore: (properties not beeing reset earlier)
		if ( jE==null)
				return;

//		2. there is a valid jposentry now to be shown:
		guiMnuPropertyAdd.setEnabled(true);
		guiMnuPropertyRemove.setEnabled(true);
		guiMnuEntryRemove.setEnabled(true);

		String names[]=Utils.sortPropertyNames(jE);
		for (int i=0; i<names.length; i++)
		{
			String name=names[i];
			Object value=jE.getPropertyValue(names[i]);
			String className=value.getClass().getName();
			//        find the short type name and insert the name:
			String classShortName="unknown";
			// Maps the stored value's runtime class to its short type name by its position in
			// propertyTypesClasses. An unmatched class shows "unknown", which differs from
			// UNKNOWN_NAME, so unless propertyTypesNames contains that word, refreshPropertyField
			// finds no type item for it and leaves the type choice as it was.
			for (int j=0; j<propertyTypesClasses.length; j++)
			{
				if (className.equals(propertyTypesClasses[j]))
				{
					classShortName=propertyTypesNames[j];
					break;
				}
			}
			guiPropertyListElements.add(name+" :"+classShortName);
		}
		guiPropertyList.setListData(guiPropertyListElements);


//		if selected a new entry, then restore the same or previous position:
		if (oldIndex>=0 && guiPropertyListElements.size()>0)
		{
			// select
			if (oldIndex<guiPropertyListElements.size())
			{
				guiPropertyList.setSelectedIndex(oldIndex);
			}
			else
			{
				guiPropertyList.setSelectedIndex(guiPropertyListElements.size()-1);
			}
		}

//		search for the property name originally selected:
		if ( oldPropertyName!=null)
		{
			// Takes the first row that starts with the old name, in the order given by
			// Utils.sortPropertyNames.
			for (int i=0; i<guiPropertyListElements.size(); i++)
			{
				if (((String)guiPropertyListElements.elementAt(i)).startsWith(oldPropertyName))
				{
					guiPropertyList.setSelectedIndex(i);
					break;
				}
			}
		}

		return  ;
	};

	public void refreshPropertyField()
	{
//		clear field:no position to be found
		if (guiPropertyListElements.size()<=0)
			return ;

//		1. find property:
		String name=(String)guiPropertyList.getSelectedValue();
		guiMnuPropertyRemove.setEnabled(false);
		printDebugMessage("refreshPropertyField(): Name="+name);
		if (name==null)
			return ;

//		2. extract string description:
		String type, value="???";
		// Splits a row like "port :String": idx is 5, the type becomes "String", and substring(0,
		// 4) drops the space before the colon, giving "port".
		int idx=name.indexOf(':');
		if (idx<0)
		{
			name=name.trim();
			type=UNKNOWN_NAME;
		}
		else
		{
			type=name.substring(idx+1).trim();
			name=name.substring(0,(idx-1)).trim();
		}

//		3. set field values accordingly
//		3.1 names etc
		guiPropertyNameTxt.setText(name);
		// Updates the field that btn_PropertyChanged compares against, so a later commit sees this
		// as the unedited name.
		oldPropertyName=name;
// to stop the incidental void ItemStateChanged events involved with guiPropertyTypeChoice
		int i=0;
		// Selects the type item whose text equals the parsed type; if none matches, the choice
		// keeps its earlier selection.
		for (i=0; i<guiPropertyTypeChoice.getItemCount(); i++)
		{
			if (type.equals(guiPropertyTypeChoice.getItemAt(i)))
			{
//				 6.3 restore the choosen property type
				// Raising this count around the selection tells itemStateChanged that the item events
				// it fires come from code rather than the user. The listener runs no type conversion
				// while the count is above zero. This keeps the displayed type from being written
				// back into the entry.
				propertyTypeChcCount++;
				guiPropertyTypeChoice.setSelectedIndex(i);
				propertyTypeChcCount--;
				break;
			}
		}

//		3.2 value of current selected entry
		JposEntry jE=getCurrentJposEntry();
		printDebugMessage("---refreshPropertyField(entry="+(jE==null?"null":jE.getPropertyValue("logicalName"))+", Name="+name);
		// The name and type fields are already set when no entry is selected; the value field then
		// keeps its earlier text.
		if (jE==null)
			return ;

		// If the entry has no property of this name, the value shown is "???".
		if (jE.hasPropertyWithName(name))
		{
			value=jE.getPropertyValue(name).toString();
		}
		printDebugMessage("---refreshPropertyField() Value="+value);
		guiPropertyValueTxt.setText(value);
		oldPropertyValue=value;
		// logicalName allows only its value to be edited, deviceCategory allows no edits, and
		// every other property can be renamed, edited, retyped and removed.
		if (name.equals("logicalName"))
		{
				guiMnuPropertyRemove.setEnabled(false);
				guiPropertyNameTxt.setEnabled(false);
				guiPropertyValueTxt.setEnabled(true);
				guiPropertyTypeChoice.setEnabled(false);
		}
		else
		if (name.equals("deviceCategory"))
		{
				guiMnuPropertyRemove.setEnabled(false);
				guiPropertyNameTxt.setEnabled(false);
				guiPropertyValueTxt.setEnabled(false);
				guiPropertyTypeChoice.setEnabled(false);
		}
		else
		{
				guiMnuPropertyRemove.setEnabled(true);
				guiPropertyNameTxt.setEnabled(true);
				guiPropertyValueTxt.setEnabled(true);
				guiPropertyTypeChoice.setEnabled(true);
		}
	}

/*****************************************************************************/
/*              Interface  JCLableEditor for JclCommands                           -"*/
/*****************************************************************************/


	/**
	  Find an entry with a specified logical name in the list of jposEntries

	  @param logicalName - the logical name to search for
  	 @return a found entry with specified logical name, null otherwise
	*/
	private JposEntry findJposEntry(String logicalName)
		{
		// Linear search that returns the first entry whose logicalName equals the argument.
		// btn_PropertyChanged refuses a rename to an existing logical name, so a rename cannot
		// make this lookup ambiguous.
		Vector V=jclEditorCommands.jposEntries;
		for (int i=0; i < V.size(); i++)
		{
			 JposEntry jE=(JposEntry)V.elementAt(i);
// compare logical names
			String refLogicalName=(String)(jE.getPropertyValue("logicalName"));
			if ( refLogicalName.equals(logicalName))
				{
					return jE;
				}
			};
	return null;
	}

/**
	* Get current jpos entry. null indicates an error.
	*/
	protected JposEntry getCurrentJposEntry()
	{
		// Returns null when nothing is selected, when the selection is not a String, or when no
		// entry has the selected text as its logical name, for example a header row.
		Object selected=guiEntryList.getSelectedValue();
		String logicalName=null;
		if(selected instanceof String)
			logicalName=(String)selected;
		printDebugMessage("getCurrentJposEntry(),selectedItem="+logicalName);
		if ( logicalName==null)
		return null;

		JposEntry jE=findJposEntry(logicalName);
		printDebugMessage("getCurrentJposEntry(),found entry is ="+(jE==null?"null":jE.getPropertyValue("logicalName")));
		return jE;
	}

	private void handleEntryListSelected()
	{
		// A new entry selection rebuilds the property rows and then the editor fields from the
		// selected row.
		refreshPropertyList();
		refreshPropertyField();
	};

	private void handlePropertyListSelected()
	{
		refreshPropertyField();
	};


	/**
	 * Returns true when the command or item was handled and false otherwise. Label prefixes are
	 * tested first, then populator attributes and expert levels, then the Edit menu items by
	 * identity.
	 */
	boolean mnu_MenueItem(JMenuItem item, String cmd)
	{
		if (cmd.startsWith("Open file" ))
		{
			jclEditorCommands.LoadFile(currentPopulatorIndex);
			refreshEntryList();
			refreshPropertyList();
			refreshPropertyField();
			refreshOtherGUIElements();
			return true;
		}

		// Must be tested before "Save file", because "Save file as" also starts with "Save file".
		if (cmd.startsWith("Save file as"))
		{
			jclEditorCommands.SaveAsFile(currentPopulatorIndex);
			refreshOtherGUIElements();
			return true;
		}
		if (cmd.startsWith("Save file"))
		{
			jclEditorCommands.SaveFile(currentPopulatorIndex);
			refreshOtherGUIElements();
			return true;
		}
		if (cmd.startsWith("Save as serialized file"))
		{
			jclEditorCommands.SaveAsSerialFile();
			refreshOtherGUIElements();
			return true;
		}
		if (cmd.startsWith("Import serialized file"))
		{
			jclEditorCommands.ImportFromSerialFile();
			refreshEntryList();
			refreshPropertyList();
			refreshPropertyField();
			refreshOtherGUIElements();
			return true;
		}

		if (cmd.startsWith("Close"))
		{
			// After closing, the full refresh chain runs so the lists show the now current data.
			jclEditorCommands.CloseFile(currentPopulatorIndex);
			refreshEntryList();
			refreshPropertyList();
			refreshPropertyField();
			refreshOtherGUIElements();
			return true;
		}
		if (cmd.startsWith("Exit"))
		{
			// The program exits only when CloseFile returns true; otherwise the frame stays open.
			if (jclEditorCommands.CloseFile(currentPopulatorIndex))
				System.exit(0);
			return true;
		}

		if (cmd.startsWith("About"))
		{
			// Builds a read-only styled text pane with title and system information and shows it
			// inside a scroll pane in a MessageBox.
			MessageBox messageBox=new MessageBox( this
							   					  );

			Runtime.getRuntime().gc();
			String theText="--------------------------------------------------------\n" +
				"You may use or modify this java source code, provided the copyright notice below is maintained and not changed. " +
				"This software is provided in the hope that it will be useful, but WITHOUT ANY WARRANTY; without even the implied " +
				"warranty of MERCHANTIBILITY or FITNESS FOR A PARTICULAR PURPOSE.\n" +
				"Copyright by Sample Holdings 1997, 1998,1999\n"+
				"Copyright by Example Corp   2000, 2001\n"+
				"Copyright by Example Corp Global  2002, 2003, 2004\n" +
				"--------------------------------------------------------\n"+
				Utils.getSystemInfo()+
				"--------------------------------------------------------\n"
				;

		    JScrollPane scroll = null;
			String newline="\n";
		    String[] initString =  {          //...............
							"."+newline,
							TITLE_PREFIX+"\n",
							TITLE_PREFIX2+"\n",
							theText+ "\n"+
							newline,
							//----------------------------------
							"."
							, "This is an editable JTextPane" +newline+"\n"+theText+"\n\n",
							"another ", "styled ", "text ",
							"component, ",
							"which supports embedded components..." + newline,
							" " + newline,
							"...and embedded icons..." + newline,
							newline,
							"JTextPane" +
							" is a subclass of JEditorPane that" +
							" uses a StyledEditorKit and StyledDocument, and provides " +
							"cover methods for interacting with those objects.",
							""
							};
			String[] initStyles =
								{ //..................
								"logown",
							 	"header",
								"header",
								 "regular",
								 "logojava", "logojava",
								 //-----------------------------------
							  "italic",
								"bold",
								"small",
								"large",
								"regular",
								"button",
								"regular",
								"regular",
								"logojava"
							};

					JTextPane textPane = new JTextPane();
					textPane.setEditable(false);
					StyledDocument doc = textPane.getStyledDocument();
					Utils.addStylesToDocument(doc);
					try
					{
						// String i is inserted with the style named at index i of initStyles, so
						// the two arrays must stay aligned by position.
						for (int i=0; i < 5; i++)
						{
							doc.insertString(doc.getLength(), initString[i], doc.getStyle(initStyles[i]));
						}
					}
					catch (BadLocationException ble) 
					{
						System.err.println("Couldn't insert initial text into text pane.");
					}
				    scroll = new JScrollPane(textPane);			
					messageBox.show("JCLEditorExpert Information",null, scroll,0,1 );

			return true;
		}

		// Trimmed because the current populator's label carries the selection prefix, and the
		// comparison below is against the plain attribute text.
		String theCmd=cmd.trim();

		for (int i=0;i<thePopulatorAttributes.length;i++)
		{
			if ((theCmd.equals(thePopulatorAttributes[i])
				 ))
			{      // found the populator attribute
				// Changing the populator only updates the menu and the status line; entries are
				// read with that populator only when a file is opened.
				currentPopulatorIndex=i;
				refreshOtherGUIElements();
				return true;
			}
		}

		if (cmd.startsWith("No Idea, but sounds good"))
		{      // change expert level
			expertLevel=0;
			return true;
		}

		if (cmd.startsWith("Novice")
			)
		{      // change expert level
			expertLevel=1;
			return true;
		}
		if (cmd.startsWith("Usual User"))
		{      // change expert level
			expertLevel=2;
			return true;
		}
		if (cmd.startsWith("Expert User"))
		{      // change expert level
			expertLevel=3;
			return true;
		}

	// The Edit items are matched by identity after the label tests; their labels start with none
	// of the labels tested above.
	if (item==guiMnuEntryAdd)
	{
		menueCmdAddJposEntry();
		return true;
	};

	if (item==guiMnuEntryRemove)
	{
		printDebugMessage("guiMnuEntryRemove()");
		JposEntry jE=getCurrentJposEntry();
		String name=(String)guiEntryList.getSelectedValue();
		if ( jE==null) return true;
		if ( name==null)return true;
		printDebugMessage("guiMnuEntryRemove(), Name="+name);

		// Entries without a category are named OTHERS_NAME_MNU in the question shown to the user.
		String devCat=(String)jE.getPropertyValue("deviceCategory");
		if (devCat==null)devCat=OTHERS_NAME_MNU;
		MessageBox messageBox=new MessageBox( this );
		int ret=messageBox.show("JCLEditorExpert: remove entry"
				,"Are you sure to remove the entry  \""+name+"\" in "+devCat+" ?"
				,MessageBox.MB_YES+MessageBox.MB_NO
				);
 		// The MessageBox result is tested bitwise, so any result with the MB_NO bit set cancels
 		// the removal.
 		if ( ( ret & MessageBox.MB_NO  )!=0) return true;

		Vector V=jclEditorCommands.jposEntries;
		V.removeElement(jE);
		// The entry is gone from V but still in the list rows, so refreshEntryList fails to find
		// its name and falls back to the same position: removing row 4 of 6 selects the row that
		// followed it.
		int i=guiEntryList.getSelectedIndex();
		printDebugMessage("guiMnuEntryRemove(),getSelectedIndex="+i);
		if (i>=0 && i<guiEntryListElements.size())
		{
			guiEntryList.setSelectedIndex(i);
		}
		refreshEntryList();
		refreshPropertyList();
		jclEditorCommands.setModified(true);
		return true;
	};

	if (item==guiMnuPropertyRemove)
	{
		JposEntry jE=getCurrentJposEntry();
		String name=(String)guiPropertyList.getSelectedValue();
		if ( jE==null) return true;
		if ( name==null)return true;
		// "port :String" becomes "port"; a row without a colon is used whole.
		int idx=name.indexOf(':');
		if (idx>=0)
				name=(name.substring(0,idx)).trim();

		MessageBox messageBox=new MessageBox( this );
		int ret=messageBox.show("JCLEditorExpert: remove property"
				,"Are you sure to remove the property  \""+name+"\" ?"
				,MessageBox.MB_YES+MessageBox.MB_NO
				);
 		if ( ( ret & MessageBox.MB_NO  )!=0) return true;

		if (jE.hasPropertyWithName(name))
		{
			jE.removeProperty(name);
			refreshPropertyList();
			jclEditorCommands.setModified(true);
		}
		return true;
	};

	if (item==guiMnuPropertyAdd)
	{
		JposEntry jE=getCurrentJposEntry();
		if ( jE==null)return true;
		// add property
		Component[]components=new Component[6];
		components[0]=new Label("Property Name:");
		components[1]=new TextField(20);
		components[2]=new Label("Property Value:");
		components[3]=new TextField(20);
		components[4]=new Label("Property Type:");
		JComboBox typeChoice=new JComboBox();
		// Copies every type item, UNKNOWN_NAME included; choosing that one makes
		// changeEntryProperty report a missing class, unless propertyTypesNames contains it.
		for (int i=0;i<guiPropertyTypeChoice.getItemCount();i++)
		{
			typeChoice.addItem( guiPropertyTypeChoice.getItemAt(i));
		}
		components[5]=typeChoice;

		MessageBox messageBox=new MessageBox( this );
		int ret=messageBox.show("JCLEditorExpert: add property"
			                , "Please enter the desired values :"
			                , components
		   	             , MessageBox.MB_OK+MessageBox.MB_CANCEL
		   	             );
 		if ( ( ret & MessageBox.MB_CANCEL  )!=0) return true;

 		// The duplicate check uses the typed name exactly as entered, without trimming.
 		if (jE.hasPropertyWithName(((TextField)components[1]).getText()))
 		{		// this propertis already exists:
 			messageBox=new MessageBox( this );
			messageBox.show("JCLEditorExpert: add property"
				        ,"The property \""+((TextField)components[1]).getText()+"\" already exists"
				,MessageBox.MB_OK
				);
 			return true;
 		}
		// The value is converted to the chosen type; a failed conversion is reported and adds nothing.
		if (!changeEntryProperty(((TextField)components[1]).getText(), ((TextField)components[3]).getText(),
			(String)typeChoice.getSelectedItem(), jE)) return true;
		refreshPropertyList();
		jclEditorCommands.setModified(true);
		return true;
	}
	return false;
}
/*
GUI
b)             btn_      PropertyChanged()
*/
//		the next methodes decide if the property field content has changed and if so
//		it try's to save the changes depending on the current selected property type
	public void btn_PropertyChanged()
	{
		String newName=guiPropertyNameTxt.getText();
		String newValue=guiPropertyValueTxt.getText();

//		stop if no change occured within the value or name fields
		if (newName.equals(oldPropertyName ) && newValue.equals(oldPropertyValue))	return;

//		get the current selected entry
		JposEntry jE=getCurrentJposEntry();
		if (jE==null) return;
		// A changed logical name is refused when another entry already has it, and the field is
		// reset. The branch does not return, so the generic store below also runs for logicalName.
		if  (oldPropertyName.equals("logicalName"))    // its a logical Name property
		{
			JposEntry refEntry=findJposEntry(newValue);
			if (refEntry!=null)
			{
				MessageBox messageBox=new MessageBox( this );
				messageBox.show("JCLEditorExpert Warning",
												    "Entry with name '"+newValue+"' already exists."
					,MessageBox.MB_OK
					);
				guiPropertyValueTxt.setText(oldPropertyValue);
				return;
			}
			jE.removeProperty("logicalName");
			jE.addProperty("logicalName", newValue);
//			resort and update the list:
			jclEditorCommands.jposEntries = Utils.sortEntries(jclEditorCommands.jposEntries );

			// The list row is renamed and selected before refreshEntryList, so that its name
			// search finds the new name and keeps the renamed entry selected.
			for (int i=0; i<guiEntryListElements.size(); i++)
			{
				if (((String)guiEntryListElements.elementAt(i)).equals(oldPropertyValue))
				{
					guiEntryListElements.setElementAt(newValue,i);
					guiEntryList.setSelectedIndex(i);
				 	break;
				}
			}
			refreshEntryList();
			refreshPropertyList();
			refreshPropertyField();
			jclEditorCommands.setModified(true);
		}
		// Device categories are never changed here; the value field is disabled for them by
		// refreshPropertyField.
		if (oldPropertyName.equals("deviceCategory"))    // its the device category property
		{
			return;
		}

		// reject renaming to an already existing name
 		if ( !newName.equals(oldPropertyName) && jE.hasPropertyWithName(newName))
		{
			return;
		}

		String classShortName=(String)guiPropertyTypeChoice.getSelectedItem();

		// 2. set value

	if (changeEntryProperty(newName,newValue,classShortName,jE)
		)
	{       // success, remove the property under its old name
		if (!newName.equals(oldPropertyName))
			if (jE.hasPropertyWithName(oldPropertyName))
				jE.removeProperty(oldPropertyName);
	}
	refreshPropertyList();
	refreshPropertyField();
	jclEditorCommands.setModified(true);
	}


/*****************************************************************************/
/*              Interface implement                                          -"*/
/*****************************************************************************/
  public void itemStateChanged(ItemEvent e)
{
//		debug :
 Object src=e.getSource();
 printDebugMessage("ItemListener selected");
	// The device-category choice sets the filter and refreshes everything; the type choice
	// converts the current value to the newly chosen type.
	if ( src instanceof JComboBox)
	{
		printDebugMessage("Choice changed");
		JComboBox combo=(JComboBox)src;
		if (combo==this.guiDeviceCatChoice)
		{
			String s=(String)(combo.getSelectedItem());
			 if (s.equals(SEP_LINE ))
			 {       // this seperator is no choice to select
				 // Setting the old index back fires another item event, which reaches the branches
				 // below with the restored item.
				 combo.setSelectedIndex(deviceCatChcOldValue);
			 }
			else if ( s.equals( ALL_NAME_MNU))
			{       // special: show all
				deviceCatChcOldValue=guiDeviceCatChoice.getSelectedIndex();
				currentDevCat=ALL_NAME;
				refreshEntryList();
				refreshPropertyList();
				refreshPropertyField();
			}
			else  if ( s.equals( OTHERS_NAME_MNU))
			{       // special: show reference entries
				deviceCatChcOldValue=guiDeviceCatChoice.getSelectedIndex();
				currentDevCat=OTHERS_NAME;
				refreshEntryList();
				refreshPropertyList();
				refreshPropertyField();
			}
			else
			{       // normal selection of one family
				deviceCatChcOldValue=guiDeviceCatChoice.getSelectedIndex();
				currentDevCat=s;
				refreshEntryList();
				refreshPropertyList();
				refreshPropertyField();

			}
		}
		else

		if (combo==this.guiPropertyTypeChoice)
		{
			// Only a zero count marks a selection the user made; a higher value belongs to a
			// selection set by refreshPropertyField, which leaves the entry untouched. Of the two
			// events of a change, only the one for the newly selected type converts.
			if (propertyTypeChcCount==0 && e.getStateChange()==ItemEvent.SELECTED)
			{
// 2.  the property type selection in the property table has changed
				JposEntry jE=getCurrentJposEntry();
				if ( jE!=null)
				{
					String pName=guiPropertyNameTxt.getText();
					String pValue=guiPropertyValueTxt.getText();
					String classShortName=(String)guiPropertyTypeChoice.getSelectedItem();

					// On a failed conversion the entry is unchanged, and refreshPropertyField
					// selects the stored type again under the suppression count.
					if (!changeEntryProperty(pName,pValue,classShortName,jE))
					{
						//      the type conversion failed, reset value of type choice ;-(((
						refreshPropertyField();
					}
					else
					{
						jclEditorCommands.setModified(true);
						refreshPropertyList();
						refreshPropertyField();
					}
				}

			}
		}
	}
};



//	implement ListSelectionListener

public void valueChanged(ListSelectionEvent e)
{
	handleListSelection(e);
}
/**
 * Receives every selection event, including those fired by setListData and setSelectedIndex inside
 * the refresh methods, so those calls start nested refreshes.
 */
void handleListSelection(ListSelectionEvent e)
{
	if(e.getSource()==this.guiEntryList)
	{
		handleEntryListSelected();
	}
	else
	if(e.getSource()==this.guiPropertyList)
	{
		handlePropertyListSelected();
	}
}

  /**
   * Draws group header rows, which start with SEP_LINE, in gray and all other rows in black.
   */
  public class EntryListCellRenderer extends DefaultListCellRenderer
  {
    public Component getListCellRendererComponent(
      			JList list,
                Object value,
				int index,
   			 	boolean iss,
             	boolean chf)
   {
      super.getListCellRendererComponent(list, value, index,
                                         iss, chf);
  		// The same component draws every cell, so the color is reset to black before each check,
  		// or a gray header would color the rows after it.
  		setForeground (Color.black);
  	  if (value instanceof String)
  	  {
	      if ( ( (String) value).startsWith (SEP_LINE))
  			  setForeground (Color.gray);
      }
      return this;
    }
  }

//		implement ActionListener
/*
Button:
GUI
a)          b)             ActionPerformed(ActionEvent e)
*/
  	public void actionPerformed(ActionEvent e)
{
 // The Commit button runs btn_PropertyChanged; each menu item is passed to mnu_MenueItem with its
 // action command, which is its label.
 Object src=e.getSource();

/*******************************************************************/
/*                IDE button "     "                                                      */
/*******************************************************************/

	if (src==guiPropertyCommit)             	{  btn_PropertyChanged();	return;	};

/*******************************************************************/
/*                IDE menu entry "     "                                                */
/*******************************************************************/
	if ( src instanceof JMenuItem)
	{
		JMenuItem item=(JMenuItem)src;
		String cmd=item.getActionCommand();
		printDebugMessage("MenuItem:cmd="+cmd);

		mnu_MenueItem(item, cmd);
		return;
	}


}; // of function actionPerformed

	public  void focusGained(FocusEvent e)
	{
	};

	public void focusLost(FocusEvent e)
	{
	Object src=e.getSource();
		if (src==null)
		{
			return;
		};
	};

/**
 * Asks whether to add a device entry or a reference entry, collects the name and category in
 * AddJposEntryMessageBox, fills the remaining properties with defaults from editorSettings, adds
 * the entry to jposEntries and sorts the list again.
 */
void menueCmdAddJposEntry()
{
	Vector V=jclEditorCommands.jposEntries;   //no clone needed !
	JposEntry jE=null;
printDebugMessage("addEntryMnu()");
	MessageBox messageBox=new MessageBox( this
	   								);
	Component[]components=new Component[2];
	// The group makes the two checkboxes exclusive, with the device entry chosen by default.
	CheckboxGroup cbg=new CheckboxGroup();
	components[0]=new Checkbox("add device entry",cbg , true);
	components[1]=new Checkbox("add Reference entry",cbg , false);
	int ret=messageBox.show("JCLEditorExpert: add entry"
		              , "Which type of entry do you want to add ?"
		              , components
		              , MessageBox.MB_OK+MessageBox.MB_CANCEL
		              );
	if ( ( ret & MessageBox.MB_CANCEL  )!=0) return;

	if (((Checkbox)components[0]).getState())
	{     //add     a JavaPOS DeviceSpecific Entry
		AddJposEntryMessageBox addMessageBox=new AddJposEntryMessageBox( this ,V, allJposDevCats);
		ret=addMessageBox.showForDeviceCategory("JCLEditorExpert: add entry"
		                        , "Please enter the values for the  device category entry:"
		                        , MessageBox.MB_OK+MessageBox.MB_CANCEL
		                        );
		if ( ( ret & MessageBox.MB_CANCEL  )!=0)return;

		// Device entries take their defaults from editorSettings keys starting with
		// "entry.device.".
		jE=new SimpleEntry();
		jE.addProperty("logicalName",
			addMessageBox.getLogicalName());
		jE.addProperty("deviceCategory",
			addMessageBox.getDeviceCategory());
		jE.addProperty("jposVersion",
			Utils.getPropertyValue(editorSettings,"entry.device.version"));
		jE.addProperty("vendorName",
			Utils.getPropertyValue(editorSettings,"entry.device.vendorname"));
		jE.addProperty("vendorURL",
			Utils.getPropertyValue(editorSettings,"entry.device.vendorurl"));
		jE.addProperty("productName",
			Utils.getPropertyValue(editorSettings,"entry.device.productname"));
		jE.addProperty("productDescription",
			Utils.getPropertyValue(editorSettings,"entry.device.productdescription"));
		jE.addProperty("productURL",
			Utils.getPropertyValue(editorSettings,"entry.device.producturl"));
		jE.addProperty("serviceInstanceFactoryClass",
			Utils.getPropertyValue(editorSettings,"entry.device.factory"));
		jE.addProperty("serviceClass",
			Utils.getPropertyValue(editorSettings,"entry.device.serviceclass"));
	}
	 else if (((Checkbox)components[1]).getState())
	{     //add  a  RefereceLogicalName Entry
		AddJposEntryMessageBox addMessageBox=new AddJposEntryMessageBox( this ,V, allJposDevCats);
		ret=addMessageBox.showForSpecific("JCLEditorExpert: add entry"
		                        , "Please enter the logicalName of the Reference entry:"
		                        , MessageBox.MB_OK+MessageBox.MB_CANCEL
		                        );
		if ( ( ret & MessageBox.MB_CANCEL  )!=0)return;
		// Reference entries also store referenceEntryDescription and take their defaults from keys
		// starting with "refentry.device.".
		jE=new SimpleEntry();
		jE.addProperty("logicalName",addMessageBox.getLogicalName());
		jE.addProperty("deviceCategory",addMessageBox.getDeviceCategory());
		jE.addProperty("referenceEntryDescription",addMessageBox.getReferenceEntryDescription());
		jE.addProperty("jposVersion",
			Utils.getPropertyValue(editorSettings,"refentry.device.version"));
		jE.addProperty("vendorName",
			Utils.getPropertyValue(editorSettings,"refentry.device.vendorname"));
		jE.addProperty("vendorURL",
			Utils.getPropertyValue(editorSettings,"refentry.device.vendorurl"));
		jE.addProperty("productName",
			Utils.getPropertyValue(editorSettings,"refentry.device.productname"));
		jE.addProperty("productDescription",
			Utils.getPropertyValue(editorSettings,"refentry.device.productdescription"));
		jE.addProperty("productURL",
			Utils.getPropertyValue(editorSettings,"refentry.device.producturl"));

		jE.addProperty("serviceInstanceFactoryClass",
			Utils.getPropertyValue(editorSettings,"refentry.device.factory"));
		jE.addProperty("serviceClass",
			Utils.getPropertyValue(editorSettings,"refentry.device.serviceclass"));
	}
	// Stays null only if neither checkbox is set, and then nothing is added.
	if ( jE==null) return;
	V.addElement(jE);
	// The sorted vector replaces jposEntries; refreshEntryList then keeps the earlier selection by
	// name, so the new entry is not selected automatically.
	jclEditorCommands.jposEntries= Utils.sortEntries(V);
	refreshEntryList();
	refreshPropertyList();
	jclEditorCommands.setModified(true);
	return;
}

/**
 * Builds the value by calling the String constructor of the class registered for classShortName,
 * then adds or replaces the property. It returns false, with a message, when the type is unknown
 * or construction fails, and leaves the entry unchanged in that case.
 */
private boolean changeEntryProperty(String propertyName,String propertyValue, String classShortName, JposEntry jE)
{
	String className=null;
	// Maps the short name to a class name by matching positions in propertyTypesNames and
	// propertyTypesClasses.
	for (int j=0;j<propertyTypesNames.length; j++)
			  if (classShortName.equals(propertyTypesNames[j]))
			  {
				  className=propertyTypesClasses[j];
				  break;
			  }
	if (className==null)
	{
		addMessage( "error: corresponding class for '"+ classShortName+"' not found." );
		return false;
	}

	Object o=null;
	try
	{
		// If the class were java.lang.Integer, the text "12" would become the Integer 12, while
		// "abc" would throw inside the constructor, which arrives here as
		// InvocationTargetException, is reported and returns false.
		Class cl=Class.forName(className);
		Class[] argsClass = new Class[] {  String.class};
		Constructor oneArgCtor = cl.getConstructor(argsClass);
		Object[] args =  new Object[] {  propertyValue } ;
		o = oneArgCtor.newInstance(args);
	}
	catch (ClassNotFoundException cnfe)
	{
		addMessage("error creating property (class not found) " + cnfe.getMessage());
		return false;
	}
	catch (InstantiationException ie)
	{
		addMessage("error creating property " + ie.getMessage());
		return false;
	}

	catch (NoSuchMethodException nsme)
	{
		addMessage("error creating property (no String ctor)" + nsme.getMessage());
		return false;
	}

	catch (InvocationTargetException ite)
	{
		addMessage("error creating property (invocation)" + ite.getMessage());
		return false;
	}


	catch (IllegalAccessException ia)
	{
		addMessage("error creating property (illegal access)" + ia.getMessage());
		return false;
	}

	catch (ClassCastException cce)
	{
		addMessage("error creating property (is not an object)" + cce.getMessage());
		return false;
	}

	// An existing property gets its value replaced; otherwise a new property is added under this
	// name.
	if (jE.hasPropertyWithName(propertyName))
	{      // its a used modification of an old property, change it:
		jE.modifyPropertyValue(propertyName,o);
	}
	else
	{      // its a new property to set
		jE.addProperty(propertyName,o);
	};

	addMessage("property "+ propertyName  +" changed to '"+ propertyValue +"' with type " +
		o.getClass().getName() );
	return true;
}

/**
 * Appends a line, resets the list data, and scrolls so the newest line is visible.
 */
public void addMessage(String s)
{
	guiMessageListElements.add( s );
	guiMessageList.setListData( guiMessageListElements );
	guiMessageList.ensureIndexIsVisible( guiMessageListElements.size()-1 );
}



//		Applet methodes
	public void init()
	{
		printDebugMessage("init() called.");
		build();
};

	/**
	 * start and stop enable and disable the frame.
	 */
	public void start()
{
		printDebugMessage("start() called.");
		setEnabled(true);
	 };

	public void stop()
{
		printDebugMessage("stop() called.");
		setEnabled(false);
	 };

	public void destroy()
{
	printDebugMessage("destroy() called.");
};

/**
 * Sets up the window bounds, creates the frame, installs a closing handler, builds the GUI and
 * shows it.
 */
public static void main(String[] args)
{
	// Default position and size, passed with the arguments to Utils.checkGeometry before use.
	Rectangle windowBounds=new Rectangle(20,5,750,500);
	Utils.checkGeometry(args,windowBounds );

	if (debug)
	{
		System.out.println("CLASSPATH is" + System.getProperty ("java.library.path", "??"));
		System.out.println("OS              :"+System.getProperty("os.name","unknown") );
		System.out.println("OS version      :"+System.getProperty("os.version","unknown"));
		System.out.println("OS architecture :"+System.getProperty("os.arch","unknown") );
		System.out.println("Current dir.    :"+System.getProperty("user.dir","unknown") );
	};

	JCLEditorExpert frm=null;
	try
	{
		// The constructor is declared to throw Exception; any failure prints a message and exits
		// with status 1.
		frm= new JCLEditorExpert();
	}
	catch (Exception e)
	{
		System.out.println("FATAL ERROR: " + e.getMessage());
		System.exit(1);
	};
	frm.setTitle (TITLE_PREFIX+TITLE_PREFIX2); /*  Title of Frame Window.*/
	class MyWindowAdapter extends WindowAdapter
	{
	  JCLEditorExpert frm;
	  public MyWindowAdapter(JCLEditorExpert frm)
	  {
	    this.frm=frm;
	  }
	  public void windowClosing(WindowEvent e)
	  {
	    // The window closes and the program exits only when conditionalSave returns true;
	    // otherwise the frame stays open.
	    boolean doIt= frm.jclEditorCommands.conditionalSave(frm.currentPopulatorIndex );
	    if (! doIt)
			return;
	    frm.dispose();
	    System.exit(0);
	  } /*MyWindowAdapter*/
	}; /* /MyWindowAdapter*/

	MyWindowAdapter listener = new MyWindowAdapter(frm);
	frm.addWindowListener(listener);
	// The listener decides about closing, so the frame must not hide itself after a Cancel.
	frm.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	// Build runs before setBounds and show, so the frame is complete when it first appears.
	frm.build();
	frm.setBounds(windowBounds);
	frm.show();
}; /*  End  main(String[] args).       */



	/**
	 * Creates no components; build must be called before the frame is used.
	 */
	public JCLEditorExpert() throws Exception
	{
	}

/**************** end of JCLableEditor ***********************************************/
};

/* EOF */
