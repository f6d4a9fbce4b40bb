/*
 * Modal AWT dialog that asks for a logical name and a device category for a new JCL entry.
 * showForDeviceCategory or showForSpecific fills the component array C with labels and inputs,
 * then show lays them out, centres the dialog on the parent frame and blocks while it is visible.
 * The OK and Cancel buttons and the window close control store their result in endStatus and
 * dispose the dialog. After OK, the typed name is checked against the logicalName of every entry
 * in the shared Vector; a duplicate brings up a message box and the dialog is shown again, so the
 * caller reads the name and category through the getters only after OK.
 */
package com.wn.retail.jpos113base.jcleditor;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import jpos.config.JposEntry;

/** Window  for adding new Jpos Entries into JCL.
 *
 *
 */
public class AddJposEntryMessageBox extends Dialog implements ActionListener,ItemListener
{ private Frame FatherFrm;
  private Vector JposEntries;
  private String [] devCatList;
  
  /** OK_Button */
  protected final static int MB_OK = 1;
  /** Cancel_Button */
  protected final static int MB_CANCEL = 2;
  /**
   * Bit set naming the button that closed the dialog; it stays 0 until a button or the close
   * control is used.
   */
  protected int endStatus = 0;
  protected Button OkBtn;  
  protected Button CancelBtn;
  /**
   * Label and input components laid out in a one-column grid, one row per element; when null, show
   * displays only the message.
   */
  protected Component[] C = null;
  
  protected Choice deviceCategoryChoice;
  protected TextField logicalNameTxt;
  protected TextField referenceEntryDescription = null;
  
  public AddJposEntryMessageBox(Frame Frm, Vector JposEntries, String [] devCatList)
  { super(Frm, true);
    // The parent frame is used both to centre this dialog and as owner of the duplicate-name
    // message box.
    FatherFrm = Frm;
    this.JposEntries = JposEntries;
    this.devCatList = devCatList;
    
    windowAdapter = new MyWindowAdapter(this);
    addWindowListener(windowAdapter);
  }
  
  
  /**
   * Builds two label/input rows: the name field and a category choice filled from devCatList in
   * array order.
   */
  int showForDeviceCategory(String title, String message, int buttons)
  { C = new Component[4];
    C[0] = new Label("LogicalName:");
    C[1] = new TextField(20);
    
    C[2] = new Label("deviceCategory:");
    C[3] = new Choice();
    
    // keep references to the input components
    logicalNameTxt = (TextField)C[1];
    deviceCategoryChoice = (Choice)C[3];
    for (int i=0; i<devCatList.length; i++){
      deviceCategoryChoice.add(devCatList[i]);
    }
    return show(title, message, buttons);
  }


  int showForSpecific(String title, String message, int buttons)
  { C = new Component[6];
    C[0] = new Label("LogicalName:");
    C[1] = new TextField(20);
    C[2] = new Label("deviceCategory:");
    C[3] = new Choice();

    C[4] = new Label("Reference Entry Description:");
    C[5] = new TextField(80);
    
    // keep references to the input components
    logicalNameTxt = (TextField)C[1];
    // referenceEntryDescription is set only here; after showForDeviceCategory,
    // getReferenceEntryDescription returns "".
    referenceEntryDescription = (TextField)C[5];
    deviceCategoryChoice = (Choice)C[3];
    for (int i=0; i<devCatList.length; i++){
      deviceCategoryChoice.add(devCatList[i]);
    }
    return show(title, message, buttons);
  }

  
  int show(String title, String message, int buttons)
  { setTitle(title);
    setLayout(new BorderLayout());
    Panel p;
    p = new Panel();
    p.setLayout(new FlowLayout());
    
    // write basic message
    if(C==null)
      add(new Label(message),"Center");
    else
    { add(new Label(message),"North");
      Panel p1 = new Panel();
      p1.setLayout(new GridLayout(C.length,1));
      for(int i=0;i<C.length;i++)
      { p1.add(C[i]);
      }
      add(p1,"Center");
    }
    
    // buttons is a bit mask: MB_OK (1) adds only OK, while MB_CANCEL|MB_OK (3) adds Cancel and
    // then OK.
    if((buttons & MB_CANCEL) != 0)
    { p.add(CancelBtn = new Button("Cancel"));
      CancelBtn.addActionListener(this);
    }
    if((buttons & MB_OK) != 0)
    { p.add(OkBtn = new Button("OK"));
      OkBtn.addActionListener(this);
    }
    add(p,"South");

    pack();
        
    Rectangle R1 = getBounds();
    Rectangle R = FatherFrm.getBounds();
    // Centres over the parent: with parent x=100 and width 800 and a dialog width of 200, x = 100
    // + 400 - 100 = 400; results below 1 are clamped to 1.
    int x = R.x + R.width/2 - R1.width/2;
    int y = R.y + R.height/2 - R1.height/2;
    if(x<1) x = 1;
    if(y<1) y = 1;
    setLocation(x,y);    
    
    // modal dialog: show again until a not yet existing logical name is entered or the dialog is cancelled
    boolean alreadyExists = false;
    while (true) {
      MessageBox MB = new MessageBox(FatherFrm);    
      // Blocks because the dialog is modal, and returns once OK, Cancel or the close control has
      // disposed it.
      setVisible(true);
      if ((endStatus & MB_CANCEL) != 0) return endStatus;
      
      // Reached only after OK; the comparison is exact and case-sensitive, so "Printer" and
      // "printer" count as different names.
      alreadyExists = entryExists(logicalNameTxt.getText());
      if (alreadyExists) {
        MB.show(getTitle(), "Entry " + logicalNameTxt.getText() + " already exists; please rename", MB_OK);
        // Loops back and shows the same dialog again with the typed text still in its field.
        continue;
      }
      
      return endStatus;
    }
  } // show()
  
  
  /**
   * Collects the logicalName of each entry whose deviceCategory equals devCat, skipping entries
   * that carry the short-cut property; names are joined with spaces and keep a trailing space,
   * e.g. two matches give "A B ".
   */
  private String getJposEntryNamesByDeviceCategory(String devCat)
  {
    JposEntry entry = null;
    String S="";
    for(int i=0;i<JposEntries.size();i++)
    { entry = (JposEntry)JposEntries.elementAt(i);
      if( !entry.hasPropertyWithName(JCLEditorBase.SHORT_CUT_PROP_NAME) && entry.hasPropertyWithName("deviceCategory") )
      {
        String Name = (String)entry.getPropertyValue("deviceCategory");
        String lName = (String)entry.getPropertyValue("logicalName");
        if (Name.equals(devCat))
          S += lName + " ";
      }
    }
    
    return S;
  }

  
  private boolean entryExists(String logicalName)
  { JposEntry entry = null;
    for(int i=0;i<JposEntries.size();i++)
    { entry = (JposEntry)JposEntries.elementAt(i);
      String lName = (String)entry.getPropertyValue("logicalName");
      if (lName.equals(logicalName))
        return true;
    }
    
    return false;
  }
  
  
  String getLogicalName(){
    return logicalNameTxt.getText();
  }
  
  
  String getReferenceEntryDescription(){
    return referenceEntryDescription != null ? referenceEntryDescription.getText() : "";
  }
  
  
  /**
   * Returns null until one of the show methods has created the choice.
   */
  String getDeviceCategory(){
    if (deviceCategoryChoice != null)
      return deviceCategoryChoice.getSelectedItem();
    else
      return null;
  }
  
  
  class MyWindowAdapter extends WindowAdapter
  { Window frm;
    public MyWindowAdapter(Window frm)
    { this.frm = frm;
    }
    
    /**
     * dispose() here is the enclosing dialog's; the stored window frm is not used.
     */
    public void windowClosing(WindowEvent e)
    { dispose();
      endStatus = MB_CANCEL;
    }
  }
  
  
  private MyWindowAdapter windowAdapter = null;
  
  
  // ActionListener hits...
  public void actionPerformed(ActionEvent e) {
    Object src = e.getSource();
    if (src instanceof Button){
      Button B = (Button)src;
      // Both buttons share this listener, so they are told apart by reference.
      if (B == OkBtn){
        dispose();
        endStatus = MB_OK;
      } else
      if (B == CancelBtn){
        dispose();
        endStatus = MB_CANCEL;
      }
    }
  } // ActionListener
  
  
  // ItemListener hits...
  public void itemStateChanged(ItemEvent e)
  { // device category change is currently not taken into account.
    Object src = e.getSource();
    if (src instanceof Choice){
    } // if choice
  } // ItemListener
  
}
