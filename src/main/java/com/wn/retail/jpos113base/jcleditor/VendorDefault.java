/*
 * Lets a user edit one property of a JposEntry through a Swing panel and create new entries
 * through a modal dialog, for any vendor without special handling. fillGUIChangePanel must run
 * first: it builds the name, value and type controls in guiPanel from currentEntry, remembers the
 * property name and sets guiChangedIsFilled. doChangings then reads those controls and writes the
 * result back into currentEntry, returning 3 when the entry list should be redrawn and -1 with
 * errorText set when the edit is refused. showGUIAddDialog blocks on a modal dialog, checks the
 * entered name against allEntries through checkNameOfJposEntry, and builds a SimpleEntry whose
 * remaining properties come from sysProps. All shared state (currentEntry, allEntries, guiPanel,
 * guiFrame, errorText, removePropertyAllowed) is inherited from VendorHandling.
 */
package com.wn.retail.jpos113base.jcleditor;

import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jpos.config.JposEntry;
import jpos.config.simple.SimpleEntry;

/**
 * Default vendor handling, used for every entry opened for change by VendorHandling.createInstance
 * and for any vendor letter other than 'W' when adding.
 */
public class VendorDefault extends VendorHandling {
    /**
     * Created fresh by each fillGUIChangePanel call and read back by doChangings; the three
     * controls are null until the panel has been filled once.
     */
    private JTextField changeTxtName;
    private JTextField changeTxtValue;
    private JComboBox changeCmbType;
    /**
     * Name of the property at the time the panel was filled; doChangings treats it as the old name
     * when the user renames the property.
     */
    private String propertyName;

    /**
     * fill JCLEditorBase panel for changing a property of a JPOS Entry
     *
     * @return >=0 if ok, <0 if error
     */
    public int fillGUIChangePanel(String propName, Properties sysProps) {
        String s = "";
        JLabel L1 = null;
        JLabel L2 = null;

        // Clears the previous property's controls so repeated calls replace them instead of
        // appending more rows.
        guiPanel.removeAll();

        // Seven rows in one column, filled top to bottom in add order by the six components below.
        guiPanel.setLayout(new GridLayout(7, 1));

        guiPanel.add(L1 = new JLabel("Property Name:"));
        guiPanel.add(changeTxtName = new JTextField(20));

        guiPanel.add(L2 = new JLabel("Value:"));
        guiPanel.add(changeTxtValue = new JTextField(20));

        String devCat = (String) currentEntry.getPropertyValue("deviceCategory");
        String vendor = (String) currentEntry.getPropertyValue("vendorName");
        if (vendor == null)
            vendor = "";
        // The vendor letter becomes the vendor part of the tooltip keys built below.
        char vendorChar = Utils.getJPOSVendorType(vendor);

        if (devCat == null)
            devCat = "default";
        // Tooltip lookup falls back in four steps: this vendor and category, then vendor "0" with
        // the category, then this vendor with "default", then "0" with "default". For vendorChar
        // 'W', category POSPrinter and property portName the keys tried are
        // tooltip.W.POSPrinter.portName, tooltip.0.POSPrinter.portName, tooltip.W.default.portName
        // and tooltip.0.default.portName.
        s = sysProps.getProperty("tooltip." + vendorChar + "." + devCat + "." + propName, "");
        if (s.length() == 0)
            s = sysProps.getProperty("tooltip." + "0" + "." + devCat + "." + propName, "");
        if (s.length() == 0)
            s = sysProps.getProperty("tooltip." + vendorChar + "." + "default" + "." + propName, "");
        if (s.length() == 0)
            s = sysProps.getProperty("tooltip." + "0" + "." + "default" + "." + propName, "");
        // Only a found tooltip is applied, and then to both labels and both text fields.
        if (s.length() > 0) {
            changeTxtValue.setToolTipText(s);
            changeTxtName.setToolTipText(s);
            L1.setToolTipText(s);
            L2.setToolTipText(s);
        }
        guiPanel.add(new JLabel("Type:"));
        guiPanel.add(changeCmbType = new JComboBox());
        // Items are added in the order of propertyTypesNames, and the selection loop below matches
        // propertyTypesClasses by the same index, so the two arrays must stay parallel.
        for (int i = 0; i < JCLEditorBase.propertyTypesNames.length; i++)
            changeCmbType.addItem(JCLEditorBase.propertyTypesNames[i]);

        String S = null;
        if (currentEntry.hasPropertyWithName(propName))
            S = currentEntry.getPropertyValue(propName).getClass().getName();
        // If the property's value class is not in propertyTypesClasses, the combo keeps its
        // initial selection, the first item.
        if (S != null) {
            for (int i = 0; i < JCLEditorBase.propertyTypesClasses.length; i++) {
                if (S.equals(JCLEditorBase.propertyTypesClasses[i])) {
                    changeCmbType.setSelectedIndex(i);
                    break;
                }
            }
        }

        this.propertyName = propName;

        changeTxtName.setText(propName);
        // Precondition: propName must name an existing property with a non-null value, since
        // toString and getClass are called on it below.
        Object Value = currentEntry.getPropertyValue(propName);

        if (Value instanceof String)
            changeTxtValue.setText((String) Value);
        else changeTxtValue.setText(Value.toString());

        String className = Value.getClass().getName();

        JCLEditorBase.printDebugMessage("fillGUIChangePanel(propName='" + propName + "', className='" + className + "'");

        // logicalName may get a new value but keeps its name and type and cannot be removed.
        // deviceCategory is fully read-only. Every other property is fully editable and removable.
        if (propName.equals("logicalName")) {
            removePropertyAllowed = false;
            changeTxtName.setEnabled(false);
            changeTxtValue.setEnabled(true);
            changeCmbType.setEnabled(false);
        } else if (propName.equals("deviceCategory")) {
            removePropertyAllowed = false;
            changeTxtName.setEnabled(false);
            changeTxtValue.setEnabled(false);
            changeCmbType.setEnabled(false);
        } else {
            removePropertyAllowed = true;
            changeTxtName.setEnabled(true);
            changeTxtValue.setEnabled(true);
            changeCmbType.setEnabled(true);
        }
        // Tells doChangings that the change controls exist and hold this property.
        guiChangedIsFilled = true;
        return 0;
    }


    /**
     * shows add JPOS entry dialog and gives back the new JposEntry, or null
     */
    public JposEntry showGUIAddDialog(final Properties sysProps) {
        // Modal and owned by guiFrame, so setVisible below does not return until the dialog is
        // disposed.
        final JDialog JD = new JDialog(guiFrame, "JCLEditor add JposEntry", true);

        // Holds the dialog's controls; addDoIt becomes true only when OK passes the name check,
        // and the caller reads it after the dialog closes.
        class AddEntryPanel extends JPanel implements ActionListener {
            boolean addDoIt = false;
            JDialog JD;
            JTextField addTxtName;
            JTextField addTxtRefDesc;
            JLabel addLblName;
            JLabel addLblDevCat;
            JLabel addLblRefDesc;
            JComboBox addCmbDevCat;
            /**
             * Two check boxes that actionPerformed keeps mutually exclusive: "usual device entry"
             * or "reference entry".
             */
            JCheckBox addCbxWhich[] = new JCheckBox[2];
            JButton addBtnOK;
            JButton addBtnCancel;

            public AddEntryPanel(JDialog JD) {
                this.JD = JD;
            }

            public void build() {
                setFont(new Font("Arial", Font.BOLD, 16));
                // Two columns by nine rows; the rows hold the type choice, name, device category,
                // reference description and the Cancel/OK buttons in that order.
                setLayout(new WeightGridLayout(2, 9));
                WeightGridConstraints wg = new WeightGridConstraints(0, 0, 1, 1, 20, 20);
                add(new JLabel("Type of JposEntry to be added:"), wg.setConstraints(0, 0, 2, 1));
                add(addCbxWhich[0] = new JCheckBox("Usual Device Entry", true), wg.setIndividualConstraints(0, 1, 1, 1));
                add(addCbxWhich[1] = new JCheckBox("Reference Entry", false), wg.setIndividualConstraints(1, 1, 1, 1));
                add(addLblName = new JLabel("Name Of Entry:"), wg.setIndividualConstraints(0, 2, 2, 1));
                add(addTxtName = new JTextField(30), wg.setIndividualConstraints(0, 3, 2, 1));
                add(addLblDevCat = new JLabel("Jpos Device Category Of Entry:"), wg.setIndividualConstraints(0, 4, 2, 1));
                add(addCmbDevCat = new JComboBox(JCLEditorBase.allJposDevCats), wg.setIndividualConstraints(0, 5, 2, 1));
                add(addLblRefDesc = new JLabel("Jpos Reference Entry Description:"), wg.setIndividualConstraints(0, 6, 2, 1));
                add(addTxtRefDesc = new JTextField(30), wg.setIndividualConstraints(0, 7, 2, 1));
                add(addBtnCancel = new JButton("Cancel"), wg.setIndividualConstraints(0, 8, 1, 1));
                add(addBtnOK = new JButton("OK"), wg.setIndividualConstraints(1, 8, 1, 1));

                addCbxWhich[0].addActionListener(this);
                addCbxWhich[1].addActionListener(this);
                addBtnCancel.addActionListener(this);
                addBtnOK.addActionListener(this);

                // The reference description is hidden at first because "Usual Device Entry" starts
                // selected.
                addLblRefDesc.setVisible(false);
                addTxtRefDesc.setVisible(false);
            }

            public void actionPerformed(ActionEvent e) {
                if (e.getSource() == addBtnCancel) {
                    JD.dispose();
                    return;
                }
                // An invalid name leaves the dialog open; checkNameOfJposEntry has already shown
                // the reason in a message box.
                if (e.getSource() == addBtnOK) {
                    if (!checkNameOfJposEntry(addTxtName.getText()))
                        return;
                    JD.dispose();
                    addDoIt = true;
                    return;
                }
                // A click on either check box selects that one and clears the other, so exactly
                // one stays selected even when the user clicks the one already checked. Clicking
                // "Reference Entry" gives i = 1, which shows the description label and field.
                int i = -1;
                if (e.getSource() == addCbxWhich[0])
                    i = 0;
                else if (e.getSource() == addCbxWhich[1])
                    i = 1;
                if (i >= 0) {
                    addCbxWhich[0].setSelected(i == 0);
                    addCbxWhich[1].setSelected(i == 1);
                    addLblRefDesc.setVisible(i == 1);
                    addTxtRefDesc.setVisible(i == 1);
                    return;
                }

            }
        }
        AddEntryPanel pBase = new AddEntryPanel(JD);
        pBase.build();
        JD.getContentPane().add(pBase);

        JD.setSize(400, 400);

        // Centers the 400 x 400 dialog over guiFrame, clamped to at least 1. For a frame at (100,
        // 50) sized 800 x 600, x = 100 + 400 - 200 = 300 and y = 50 + 300 - 200 = 150.
        Rectangle R1 = JD.getBounds();
        Rectangle R = guiFrame.getBounds();

        int x = R.x + R.width / 2 - R1.width / 2;
        int y = R.y + R.height / 2 - R1.height / 2;
        if (x < 1)
            x = 1;
        if (y < 1)
            y = 1;
        JD.setLocation(x, y);

        JCLEditorBase.printDebugMessage("add JposEntry before setVisible");

        JD.setVisible(true);

        JCLEditorBase.printDebugMessage("add JposEntry after setVisible");

        // Cancel or closing the window leaves addDoIt false, so null means nothing is to be added.
        if (pBase.addDoIt == false)
            return null;

        JposEntry jE = null;
        // A usual device entry takes its vendor, product, version and class properties from the
        // sysProps keys under "entry.device.".
        if (pBase.addCbxWhich[0].isSelected()) {
            jE = new SimpleEntry();
            jE.addProperty("logicalName", pBase.addTxtName.getText());
            jE.addProperty("deviceCategory", pBase.addCmbDevCat.getSelectedItem());
            jE.addProperty("jposVersion", Utils.getPropertyValue(sysProps, "entry.device.version"));
            jE.addProperty("vendorName", Utils.getPropertyValue(sysProps, "entry.device.vendorname"));
            jE.addProperty("vendorURL", Utils.getPropertyValue(sysProps, "entry.device.vendorurl"));
            jE.addProperty("productName", Utils.getPropertyValue(sysProps, "entry.device.productname"));
            jE.addProperty("productDescription", Utils.getPropertyValue(sysProps, "entry.device.productdescription"));
            jE.addProperty("productURL", Utils.getPropertyValue(sysProps, "entry.device.producturl"));
            jE.addProperty("serviceInstanceFactoryClass", Utils.getPropertyValue(sysProps, "entry.device.factory"));
            jE.addProperty("serviceClass", Utils.getPropertyValue(sysProps, "entry.device.serviceclass"));
        }
        // A reference entry also stores the typed description and takes its defaults from the
        // "refentry.device." keys; since exactly one box is selected, only one of the two branches
        // runs.
        if (pBase.addCbxWhich[1].isSelected()) {
            jE = new SimpleEntry();
            jE.addProperty("logicalName", pBase.addTxtName.getText());
            jE.addProperty("deviceCategory", pBase.addCmbDevCat.getSelectedItem());
            jE.addProperty("referenceEntryDescription", pBase.addTxtRefDesc.getText());

            jE.addProperty("jposVersion", Utils.getPropertyValue(sysProps, "refentry.device.version"));
            jE.addProperty("vendorName", Utils.getPropertyValue(sysProps, "refentry.device.vendorname"));
            jE.addProperty("vendorURL", Utils.getPropertyValue(sysProps, "refentry.device.vendorurl"));
            jE.addProperty("productName", Utils.getPropertyValue(sysProps, "refentry.device.productname"));
            jE.addProperty("productDescription", Utils.getPropertyValue(sysProps, "refentry.device.productdescription"));
            jE.addProperty("productURL", Utils.getPropertyValue(sysProps, "refentry.device.producturl"));
            jE.addProperty("serviceInstanceFactoryClass", Utils.getPropertyValue(sysProps, "refentry.device.factory"));
            jE.addProperty("serviceClass", Utils.getPropertyValue(sysProps, "refentry.device.serviceclass"));
        }
        return jE;
    }

    /**
     * do changings of a property of a JPOS entry
     *
     * @return >=0 if ok, <0 if error; 3 if listOfEntries should be refilled
     */
    public int doChangings() {
        JCLEditorBase.printDebugMessage("VendorDefault.doChangings() called");

        // Cleared first so getErrorText reports only this call's failure.
        errorText = "";
        // Nothing to apply when no property panel has been filled; this counts as success.
        if (!guiChangedIsFilled)
            return 0;

        // The name is trimmed but the value is kept exactly as typed, spaces included.
        String newName = changeTxtName.getText().trim();
        String newValue = changeTxtValue.getText();
        boolean entryListToBeChanged = false;
        String oldName = propertyName;
        Object oldValue = null;
        // Precondition: the property must still exist, since oldValue is dereferenced right below.
        if (currentEntry.hasPropertyWithName(propertyName))
            oldValue = currentEntry.getPropertyValue(propertyName);

        String oldClassName = oldValue.getClass().getName();
        // String is the fallback when the combo's selected text matches no entry in
        // propertyTypesNames.
        String newClassName = String.class.getName();
        for (int i = 0; i < JCLEditorBase.propertyTypesNames.length; i++) {
            if (((String) changeCmbType.getSelectedItem()).equals(JCLEditorBase.propertyTypesNames[i])) {
                newClassName = JCLEditorBase.propertyTypesClasses[i];
                break;
            }
        }

        JCLEditorBase.printDebugMessage("VendorDefault.doChangings() called: o/n:Name=" + oldName + "/" + newName + ", " + oldValue.toString() + "/" + newValue + ", " + oldClassName + "/" + newClassName);

        // The comparison uses the old value's toString, so an Integer 5 with the text "5" and an
        // unchanged type counts as no change and returns 0 without touching the entry.
        if (newName.equals(oldName) && newValue.equals(oldValue.toString())
                && newClassName.equals(oldClassName)) {
            return 0;
        }
        // An empty name is refused and the name field is reset to the old name.
        if (newName.length() == 0) {
            errorText = "JposEntry is empty !";
            changeTxtName.setText(oldName);
            return -1;
        }

        // special treatment for logicalName
        if (oldName.equals("logicalName")) {
            boolean b = false;
            entryListToBeChanged = true;
            for (int i = 0; i < allEntries.size(); i++) {
                JposEntry e0 = (JposEntry) allEntries.elementAt(i);
                if (e0.hasPropertyWithName("logicalName")) {
                    String N = (String) e0.getPropertyValue("logicalName");
                    if (N.equals(newValue)) {
                        b = true;
                        break;
                    }
                }
            }
            if (b) {
                errorText = "JposEntry with name '" + newValue + "' already exists.";
                changeTxtValue.setText(oldValue.toString());
                return -1;
            }

            // Remove-then-add replaces the value, and 3 asks the caller to refill the entry list
            // because it shows logical names.
            currentEntry.removeProperty("logicalName");
            currentEntry.addProperty("logicalName", newValue);
            return 3;
        }

        // special treatment for deviceCategory
        if (oldName.equals("deviceCategory")) {
            errorText = "property with name '" + oldValue + "' cannot be modified.";
            changeTxtValue.setText(oldValue.toString());
            return -1;
        }

        // Renaming onto a name the entry already has is refused; removing that property first is
        // required.
        if (!newName.equals(oldName)) {
            if (currentEntry.hasPropertyWithName(newName)) {
                errorText = "property with name '" + newName + "' already exists; remove first!";
                changeTxtName.setText(oldName);
                return -1;
            }
        }

        Object newValueObj = null;

        if (newClassName.equals(String.class.getName())) {
            newValueObj = newValue;
        } else {
            JCLEditorBase.printDebugMessage("VendorDefault.doChangings() called: create class '" + newClassName + ", with String '" + newValue + "'");
            try {
                Class cl = Class.forName(newClassName);
                // Character is special-cased because it has no String constructor: "xyz" becomes
                // 'x', and an empty text becomes a space.
                if (newClassName.equals(Character.class.getName())) {
                    newValueObj = new Character(newValue.length() == 0 ? ' ' : newValue.charAt(0));
                } else {
                    // Every other type is built with its public one-String constructor, e.g.
                    // Integer("42"). For "abc" with type Integer, the constructor's
                    // NumberFormatException arrives as an InvocationTargetException, and its
                    // message is appended to errorText.
                    Class[] argsClass = {String.class};
                    Object[] args = {newValue};
                    Constructor oneArgCtor = cl.getConstructor(argsClass);

                    newValueObj = oneArgCtor.newInstance(args);
                }
            } catch (ClassNotFoundException cnfe) {
                errorText = "property '" + oldName
                        + "' error: creating property (class not found) "
                        + cnfe.getMessage();
                return -1;
            } catch (InstantiationException ie) {
                errorText = "property '" + oldName
                        + "' error: creating property " + ie.getMessage();
                return -1;
            } catch (NoSuchMethodException nsme) {
                errorText = "property '" + oldName
                        + "' error: creating property (no String ctor)"
                        + nsme.getMessage();
                return -1;
            } catch (InvocationTargetException ite) {
                errorText = "property '" + oldName
                        + "' error: creating property (invocation) :"
                        + (ite.getMessage() != null ? ite.getMessage() : "") + ":"
                        + ite.getTargetException().getMessage();
                return -1;
            } catch (IllegalAccessException ia) {
                errorText = "property '" + oldName
                        + "' error: creating property (illegal access)"
                        + ia.getMessage();
                return -1;
            } catch (ClassCastException cce) {
                errorText = "property '" + oldName
                        + "' error: creating property (is not an object)"
                        + cce.getMessage();
                return -1;
            }
        }

        // Because renames onto existing names were refused above, the modify branch runs only when
        // the name is unchanged. A rename adds the new property before removing the old one.
        if (currentEntry.hasPropertyWithName(newName))
            currentEntry.modifyPropertyValue(newName, newValueObj);
        else
            currentEntry.addProperty(newName, newValueObj);
        if (!newName.equals(oldName)) {
            if (currentEntry.hasPropertyWithName(oldName))
                currentEntry.removeProperty(oldName);
        }
        // 3 tells the caller the entry changed and the list of entries should be refilled.
        return 3;
    }

    /**
     * Returns true only for a name whose trimmed form is non-empty and that equals,
     * case-sensitively, no logicalName in allEntries. Null entries and entries without logicalName
     * are skipped. Each rejection shows a message box on guiFrame before returning false.
     */
    protected boolean checkNameOfJposEntry(String name) {
        boolean exists = false;

        if (name.trim().length() == 0) {
            MessageBox MB = new MessageBox(guiFrame);
            MB.show("JCLEditorerror:", "Entry name is not correct: specify an appropriate " +
                    " name for the new entries (letters, digits or _).", MessageBox.MB_OK);
            return false;
        }

        for (int i = 0; i < allEntries.size(); i++) {
            JposEntry jE = (JposEntry) allEntries.elementAt(i);
            if (jE == null)
                continue;
            if (jE.hasPropertyWithName("logicalName") == false)
                continue;
            String refName = (String) jE.getPropertyValue("logicalName");
            if (refName.equals(name)) {
                exists = true;
                break;
            }
        }
        if (exists) {
            MessageBox MB = new MessageBox(guiFrame);
            MB.show("JCLEditorerror:", "Entry with  name '" + name + "' already exists ! Use another name. ", MessageBox.MB_OK);
            return false;
        }
        return true;
    }
}
