package com.wn.retail.jpos113base.jcleditor;

import java.util.Properties;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;

import jpos.config.JposEntry;

/**
 * Base for editing or adding JposEntry objects. Fields are set by the factory methods, not by the
 * constructor.
 */
public abstract class VendorHandling {
    Vector allEntries;
    JPanel guiPanel;
    JFrame guiFrame;
    String errorText = "";
    boolean removePropertyAllowed = true;
    JposEntry currentEntry = null;
    boolean guiChangedIsFilled = false;
    char vendorName = '0';

    public VendorHandling() {
        JCLEditorBase.printDebugMessage(" new VendorHandling()");
    }

    /**
     * create an instance of VendorHandling for changing the given JposEntry
     */
    public static VendorHandling createInstance(Vector allJposEntries, JPanel guiPanel, JFrame guiFrame,
                                                JposEntry e) {
        // Every entry opened for changing gets a VendorDefault, whatever its vendor.
        String s = (String) e.getPropertyValue("vendorName");
        if (s != null)
            s = s.toUpperCase();

        VendorHandling X = null;

        X = new VendorDefault();

        X.allEntries = allJposEntries;
        X.guiPanel = guiPanel;
        X.guiFrame = guiFrame;

        X.currentEntry = e;

        return X;
    }

    /**
     * create an instance of VendorHandling for adding a JposEntry of the given vendor
     */
    public static VendorHandling createInstanceForAdd(Vector allJposEntries, JFrame guiFrame, char vendorName) {
        // 'W' selects VendorWincor, everything else VendorDefault. No panel or current entry is
        // set, so only the add dialog can be used on this instance.
        VendorHandling X = null;

        if (vendorName == 'W') {
            X = new VendorWincor();
        } else {
            X = new VendorDefault();
        }

        X.allEntries = allJposEntries;
        X.guiFrame = guiFrame;

        X.vendorName = vendorName;

        return X;
    }

    /**
     * fill JCLEditorBase panel for changing a property of a JPOS Entry
     *
     * @return >=0 if ok, <0 if error
     */
    public abstract int fillGUIChangePanel(String propName, Properties sysProps);

    /**
     * shows add JPOS entry dialog and gives back the new JposEntry, or null
     */
    public abstract JposEntry showGUIAddDialog(Properties sysProps);

    /**
     * returns Array of Strings
     */
    public String[] getSortedArrayOfPropertyNames() {
        // Needs currentEntry, so an instance made for adding cannot call this.
        return Utils.sortPropertyNames(currentEntry);
    }

    /**
     * do changings of a property of a JPOS entry
     *
     * @return >=0 if ok, <0 if error; 3 if listOfEntries should be refilled
     */
    public abstract int doChangings();

    /**
     * @return String with error of the last operation
     */
    public String getErrorText() {
        // Set by doChangings, which clears it at its start; empty when the last change succeeded.
        return errorText;
    }

    /**
     * whether a property of JposEntry can be removed
     */
    public boolean isRemovePropertyAllowed() {
        JCLEditorBase.printDebugMessage("isRemovePropertyAllowed=" + removePropertyAllowed);
        return removePropertyAllowed;
    }

    /**
     * the JposEntry this object is currently working on
     */
    public JposEntry getCurrentJposEntry() {
        return currentEntry;
    }
}
