/*
 * Provides the add-entry dialog for one vendor's JavaPOS devices, while the change-panel and apply
 * hooks do nothing and return 0. showGUIAddDialog builds a modal dialog around a local panel whose
 * category list fills the device type list. The chosen type then fills the read-only service and
 * dcal class fields. The OK button first checks that the name is not blank and not already used as
 * a logicalName in the inherited allEntries list. Only after that check does it set a flag. Once
 * the blocking setVisible call returns, the flag decides whether a SimpleEntry is built from the
 * dialog fields and sysProps or null is returned.
 */
package com.wn.retail.jpos113base.jcleditor;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jpos.config.JposEntry;
import jpos.config.simple.SimpleEntry;

public class VendorWincor extends VendorHandling
{
  
  /**
   * Returns 0 without reading its arguments or touching any panel, so this handler contributes
   * nothing to the change view.
   */
  public int    fillGUIChangePanel( String propName, Properties sysProps)
  {
    return 0;
  }
  
  
  /**
   * Shows the dialog and waits for it to close. It returns null when the user cancels or closes
   * the window, otherwise a new entry that has not yet been added to allEntries.
   */
  public JposEntry showGUIAddDialog( Properties sysProps)
  {
    // The dialog is modal, so the setVisible(true) call below blocks until a button handler
    // disposes it or the window is closed.
    final JDialog JD = new JDialog(guiFrame, 
                                   "JCLEditor add Wincor Nixdorf JposEntry",
                                    true);

    // Local panel that reads guiFrame and allEntries from the enclosing handler. Its fields stay
    // readable after the dialog closes, which the entry-building code relies on.
    class AddEntryPanel extends JPanel implements ActionListener
    {

      JDialog JD;
      /**
       * Becomes true only on OK after both name checks pass; showGUIAddDialog reads it once the
       * modal dialog has closed.
       */
      boolean addDoIt=false;
      JTextField txtName;
      JComboBox  cmbDevCat;
      JComboBox  cmbDevType;
      JTextField txtFactoryClass;
      JTextField txtServiceClass;
      JTextField txtDCalClass;

      JButton    addBtnCancel, addBtnOK;

      public AddEntryPanel( JDialog JD)
      {
        this.JD = JD;
      }

      /**
       * Must run before the panel is shown. The combo listeners are registered before the final
       * category selection, so that selection runs the category handler, which fills the type list
       * and selects its first type. The first type in turn fills the class fields before the
       * dialog opens.
       */
      public void build() 
      {
        setFont(new Font("Arial", Font.BOLD, 16));
        setLayout(new LineLayout(5, 5, LineLayout.NEXT_LINE));

        add(new JLabel("Name Of Wincor Entry:") );
        add(txtName = new JTextField(20));

        add(new JLabel("Device Category:"), new Integer(LineLayout.NEXT_LINE));
        add(cmbDevCat = new JComboBox());
        cmbDevCat.addItem("POSPrinter");
        cmbDevCat.addItem("CashDrawer");
        cmbDevCat.addItem("Scanner");
        cmbDevCat.addItem("LineDisplay");
        cmbDevCat.addItem("POSKeyboard");
        cmbDevCat.addItem("Keylock");
        cmbDevCat.addItem("HardTotals");
        cmbDevCat.addItem("Scale");
        cmbDevCat.addItem("FiscalPrinter");
        cmbDevCat.addActionListener(this);

        add(new JLabel("Device Type:"), new Integer(LineLayout.NEXT_LINE));
        add(cmbDevType = new JComboBox());
        cmbDevType.addActionListener(this);

        add(new JLabel("factoryClass:"), new Integer(LineLayout.NEXT_LINE));
        add(txtFactoryClass = new JTextField(30));
        // Fixed and disabled, so every entry made here gets this factory class text unchanged.
        txtFactoryClass.setEnabled(false);
        txtFactoryClass.setText("com.wn.retail.jpos113.WNJposServiceInstanceFactory");

        add(new JLabel("serviceClass:"), new Integer(LineLayout.NEXT_LINE));
        add(txtServiceClass = new JTextField(30));
        // Filled only by the type handler; disabled so the user cannot edit it.
        txtServiceClass.setEnabled(false);

        add(new JLabel("dcalClass:"), new Integer(LineLayout.NEXT_LINE));
        add(txtDCalClass = new JTextField(30));
        txtDCalClass.setEnabled(false);
        // Hidden until a type with a dcal class is chosen; a type without one hides it again.
        txtDCalClass.setVisible(false);

        add( new JLabel(".........."), new Integer(LineLayout.NEXT_LINE));
        add(addBtnCancel = new JButton("Cancel"), new Integer(LineLayout.NEXT_LINE));
        addBtnCancel.addActionListener(this);

        add(addBtnOK = new JButton("OK"));
        addBtnOK.addActionListener(this);

        cmbDevCat.setSelectedIndex(0);
      }

      public void actionPerformed(ActionEvent e)
      {
        // Cancel closes the dialog without setting addDoIt, so the caller returns null.
        if( e.getSource() == addBtnCancel)
        {
          JD.dispose();
          return;
        }

        if( e.getSource() == addBtnOK)
        {
          boolean exists = false;
          // A name that is empty after trimming is rejected with a message, and the dialog stays
          // open for another try.
          if( txtName.getText().trim().length() == 0)
          {
            MessageBox MB = new MessageBox(guiFrame);
            MB.show("JCLEditor"+"error:", 
                    "Entry name is not correct: specify an appropriate "
                    + " name for the new entries (letters, digits or _).",
                    MessageBox.MB_OK);
            return;
          }
          // check, if entry already exists
          for( int i=0; i < allEntries.size(); i++)
          {
            JposEntry jE = (JposEntry) allEntries.elementAt(i);
            if( jE != null && jE.hasPropertyWithName( "logicalName"))
            {
              String refName = (String) jE.getPropertyValue("logicalName");
              if( refName.equals(txtName.getText()))
              {
                exists = true;
                break;
              }
            }
          }
          if( exists)
          {
            MessageBox MB = new MessageBox(guiFrame);
            MB.show("JCLEditor"+"error:", 
                    "Entry with "+ 
                    " name '"+txtName.getText()+"' already exists ! "+
                    "Use another name. ",
                    MessageBox.MB_OK);
            return;
          }
          // The flag is set in the same handler run, before the blocking setVisible call in
          // showGUIAddDialog can return to its caller.
          JD.dispose();
          addDoIt = true;
          return;
        }

        if( e.getSource() == cmbDevCat)
        {
          // Category change: the type list is rebuilt for the new category, then its first type is
          // selected to refresh the class fields.
          String cl = (String) cmbDevCat.getSelectedItem();
          if( cl == null) return;
          // Clearing first keeps types of the previous category out of the list; clearing and
          // refilling may also fire the type handler along the way.
          cmbDevType.removeAllItems();
          if( cl.equals( "POSPrinter")) 
          {
            cmbDevType.addItem("ND77 serial");
            cmbDevType.addItem("ND210 serial");
            cmbDevType.addItem("A794 serial");
            cmbDevType.addItem("TH210 serial");
            cmbDevType.addItem("TH220 serial");
            cmbDevType.addItem("TH210 USB");
            cmbDevType.addItem("TH220 USB");
          }
          else if( cl.equals( "CashDrawer")) 
          {
            cmbDevType.addItem("CashDrawer connected at ND77");
            cmbDevType.addItem("CashDrawer connected at ND210");
            cmbDevType.addItem("CashDrawer connected at A794 serial");
            cmbDevType.addItem("CashDrawer connected at A794 USB");
            cmbDevType.addItem("CashDrawer connected at TH210 serial");
            cmbDevType.addItem("CashDrawer connected at TH210 USB");
            cmbDevType.addItem("CashDrawer connected at TH220 serial");
            cmbDevType.addItem("CashDrawer connected at TH220 USB");
            cmbDevType.addItem("CashDrawer connected at BEETLE port");
            cmbDevType.addItem("CashDrawer connected at THF  POSPrinter MF Italy");
            cmbDevType.addItem("CashDrawer connected at ND77 POSPrinter MF Italy");
          }
          else if( cl.equals( "LineDisplay")) 
          {
            cmbDevType.addItem("BA63 20x2 - serial");
            cmbDevType.addItem("BA66 20x2 - serial");
            cmbDevType.addItem("BA63 20x2 - USB");
            cmbDevType.addItem("BA66 20x2 - USB");
            cmbDevType.addItem("BA63 20x2 - ND77 serial");
            cmbDevType.addItem("BA66 20x2 - ND77 serial");
            cmbDevType.addItem("BA63 20x2 - ND210 serial");
            cmbDevType.addItem("BA66 20x2 - ND210 serial");
          }
          else if( cl.equals( "Scanner"))
          {
            cmbDevType.addItem("ELxx - Usual Symbol Scanner - serial");
            cmbDevType.addItem("ELxx - Usual HID Scanner - USB");
            cmbDevType.addItem("PSC Scanners - serial");
            cmbDevType.addItem("Intermec Scanners- serial");
          }
          else if( cl.equals( "POSKeyboard")) 
          {
            cmbDevType.addItem("TA 61 POS    at PS2 port");
            cmbDevType.addItem("TA 64 gastro at PS2 port");
            cmbDevType.addItem("TA 57 PC     at PS2 port");
            cmbDevType.addItem("TA 85        at PS2 port");
            cmbDevType.addItem("TA 85p       at PS2 port");
          }
          else if( cl.equals( "Keylock")) 
          {
            cmbDevType.addItem("Keylock connected at a TA XX keyboard");
            cmbDevType.addItem("Waiter Keylock connected at a TA XX keyboard");
          }
          else if( cl.equals( "MSR")) 
          {
            cmbDevType.addItem("Magnetical Swipe Reader connected at a TA XX keyboard");
          }
          else if( cl.equals( "FiscalPrinter")) 
          {
            cmbDevType.addItem("THF  POSPrinter MF Italy - connected at serial port");
            cmbDevType.addItem("ND77 POSPrinter MF Italy - connected at serial port");
          } 
          else if( cl.equals( "HardTotals")) 
          {
            cmbDevType.addItem("HardTotals Device - emulated on Hard Disk");
          }
          else if( cl.equals( "Scale")) 
          {
            cmbDevType.addItem("Scale - device following CHECKOUT DIALOG 6 (e.g. Mettler)");
          }

          // Each of the nine categories offered in build adds at least one type, so index 0 exists
          // here.
          cmbDevType.setSelectedIndex( 0);

        }
        else if( e.getSource() == cmbDevType)
        {
          // Type change: the class fields are chosen by list position, so each case number must
          // match the order of the addItem calls for that category. While the list is empty the
          // index is -1, which matches no case and leaves the fields cleared.
          String cl = (String) cmbDevCat.getSelectedItem();
          int  idx  = cmbDevType.getSelectedIndex();


          if( cl == null) return;
          // Only POSPrinter and CashDrawer types write the class fields here; any other category
          // starts with them empty and the dcal field hidden.
          txtServiceClass.setText("");
          txtDCalClass.setVisible(false);
          if( cl.equals( "POSPrinter")) 
          {
            // Example: picking the seventh printer type gives idx 6. That falls into the case 5/6
            // branch and sets the same service and dcal classes as idx 2 to 4.
            switch( idx)
            {
              case 0: // "ND77 serial"
                txtServiceClass.setText("com.wn.retail.jpos113.WNPOSPrinterND77");
                txtDCalClass.setText("com.wn.retail.jpos113.dcal.ND77CommDevice, PRT");
                txtDCalClass.setVisible(true);
                break; 
              case 1: // "ND210 serial"
                txtServiceClass.setText("com.wn.retail.jpos113.WNPOSPrinterND210");
                txtDCalClass.setText("com.wn.retail.jpos113.dcal.ND77CommDevice, PRT");
                txtDCalClass.setVisible(true);
                break;
              case 2: // "A794 serial"
              case 3: // "TH210 serial"
              case 4: // "TH220 serial"
                txtServiceClass.setText("com.wn.retail.jpos113.WNPOSPrinterA794");
                txtDCalClass.setText("com.wn.retail.jpos113.dcal.A794CommDevice, PRT");
                txtDCalClass.setVisible(true);
                break;
              case 5: // "TH210 USB"
              case 6: // "TH220 USB"
                txtServiceClass.setText("com.wn.retail.jpos113.WNPOSPrinterA794");
                txtDCalClass.setText("com.wn.retail.jpos113.dcal.A794CommDevice, PRT");
                txtDCalClass.setVisible(true);
                break;
            }
          }
          else if( cl.equals( "CashDrawer")) {
            // All cash drawer types share one service class; only the dcal text and its visibility
            // depend on the index.
            txtServiceClass.setText("com.wn.retail.jpos113.WNCashDrawer");
            switch( idx)
            {
              case 0: // "connected at ND77"
              case 1: // "connected at ND210"
                txtDCalClass.setText("com.wn.retail.jpos113.dcal.ND77CommDevice, CD1");
                txtDCalClass.setVisible(true);
                break; 
              case 2: // "connected at A794 serial"
              case 3: // "connected at A794 USB"
              case 4: // "connected at TH210 serial"
              case 5: // "connected at TH210 USB"
              case 6: // "connected at TH220 serial"
              case 7: // "connected at TH220 USB"
                txtDCalClass.setText("com.wn.retail.jpos113.dcal.A794CommDevice, CD1");
                txtDCalClass.setVisible(true);
                break;
              case 8: // connected at BEETLE port
                txtDCalClass.setText("com.wn.retail.jpos113.dcal.CDPortDevice, CD1");
                txtDCalClass.setVisible(true);
                break;
              case 9: // connected at a fiscal printer (THF or ND77 MF Italy)
              // Index 10 falls through to share the dcal class of index 9.
              case 10:
                txtDCalClass.setText("com.wn.retail.jpos113.dcal.FPTR_ND77CommDevice, CD1");
                txtDCalClass.setVisible(true);
                break;
            }
          }
          // Needed because showing or hiding the dcal field changes what the panel has to lay out.
          revalidate();

        }
      }
    }; 

    // The panel is built before it is added, so the fields already hold the first category's
    // values when the dialog appears.
    AddEntryPanel pBase = new AddEntryPanel(JD);
    pBase.build();
    JD.getContentPane().add(pBase);
    JD.setSize( 600, 400);
    // Centres the dialog on the frame. With the frame at (100,100) sized 800x600 and the dialog at
    // 600x400, x = 100+400-300 = 200 and y = 100+300-200 = 200.
    Rectangle R1 = JD.getBounds();
    Rectangle R  = guiFrame.getBounds();
    int x = R.x + R.width/2  - R1.width /2;
    int y = R.y + R.height/2 - R1.height/2;
    // Keeps the dialog's top-left corner at least at (1,1) when the frame is smaller than the
    // dialog or near the screen origin.
    if( x < 1) x = 1;
    if( y < 1) y = 1;
    JD.setLocation(x, y);

    JCLEditorBase.printDebugMessage( "add JposEntry before setVisible");

    // Blocks here until the dialog is disposed or closed.
    JD.setVisible(true);

    JCLEditorBase.printDebugMessage( "add JposEntry after setVisible");

    // False after Cancel, after closing the window, or when OK was refused and the window was then
    // closed.
    if( pBase.addDoIt == false)  
      return null;
    // Built like VendorDefault's device entry; the dcal class is kept only when its field is shown.
    JposEntry jE = new SimpleEntry();
    jE.addProperty("logicalName", pBase.txtName.getText());
    // Stores the selected combo item itself, which is one of the category strings added in build.
    jE.addProperty("deviceCategory", pBase.cmbDevCat.getSelectedItem());
    jE.addProperty("serviceInstanceFactoryClass", pBase.txtFactoryClass.getText());
    jE.addProperty("serviceClass", pBase.txtServiceClass.getText());
    if( pBase.txtDCalClass.isVisible())
      jE.addProperty("dcalClass", pBase.txtDCalClass.getText());
    // The remaining descriptive properties are not taken from the dialog; each is looked up in
    // sysProps by a fixed entry.device key.
    jE.addProperty("jposVersion", Utils.getPropertyValue(sysProps, "entry.device.version"));
    jE.addProperty("vendorName", Utils.getPropertyValue(sysProps, "entry.device.vendorname"));
    jE.addProperty("vendorURL", Utils.getPropertyValue(sysProps, "entry.device.vendorurl"));
    jE.addProperty("productName", Utils.getPropertyValue(sysProps, "entry.device.productname"));
    jE.addProperty("productDescription", Utils.getPropertyValue(sysProps, "entry.device.productdescription"));
    jE.addProperty("productURL", Utils.getPropertyValue(sysProps, "entry.device.producturl"));
    return jE;
  }

  /**
   * Returns 0 and performs no changes.
   */
  public int  doChangings()
  {
    return 0;
  }
}
