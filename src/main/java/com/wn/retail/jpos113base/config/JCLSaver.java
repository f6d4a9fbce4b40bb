package com.wn.retail.jpos113base.config;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import jpos.config.JposEntry;

/** JCLSaver is a class, which helps saving JposEntries as JCL-xml file.
 *
 * (vendor and other specific properties are stored as well).
 *
 *
 */
public class JCLSaver
{
  /** Version information */
  public final static String  VERSION    = "1.7C-upd1 ";


  /** Subversion revision information. */
  public final static String  SVN_REVISION     = "$Revision: 11021 $ ";


  /** Subversion revision date ($Date$).
   *  <br>(Revision date reflects the latest change timestamp as <strong>committed</strong> to SVN repository.)
   *  <br><br>
   */
  public final static String  SVN_DATE     = "$LastChangedDate:: 2013-02-12 15:19:20#$";


  /** Preferred order of JCL entries, spcified in a special String array. If Null, then no specific order is applied. */
  private String[]    preferredEntryOrder = null;

  /** Debugging flag. */
  static boolean     debug = false;

  /** Internal variable: list of all JavaPos Entries to save in XML format */
  private JposEntry[] jposE = null;

  /** The 10 mandatory JavaPOS properties. */
  static String[]     standardProperties;

  static {
    // determine debug flag.
    try { debug = Boolean.getBoolean("JCLEditor.debug");
    } catch (SecurityException e) {
    }

    // store the 10 standard properties
    standardProperties = new String[] {
    "deviceCategory",
    "jposVersion",
    "logicalName",
    "productDescription",
    "productName",
    "productURL",
    "serviceClass",
    "serviceInstanceFactoryClass",
    "vendorName",
    "vendorURL"};
  }

  /** Constructor taking a set of JposEntry objects that will finally be saved into an XML file.
   *  @param jposEntries  JposEntries to be saved.
   */
  public JCLSaver(Enumeration jposEntries)
  {
    // Drains the enumeration once into a fixed array, so entries added to the source later are not
    // saved.
    Vector v = new Vector();
    while (jposEntries.hasMoreElements()){
      v.addElement(jposEntries.nextElement());
    }
    jposE = new JposEntry[v.size()];
    v.copyInto(jposE);
  }

  /** Constructor taking another type of set of JposEntry objects.
   *  @param jposEntries  JposEntries to be saved.
   */
  public JCLSaver(Vector jposEntries)
  {
    // copyInto throws ArrayStoreException if any element is not a JposEntry. The array is a
    // snapshot, so later changes to the Vector are not saved.
    jposE = new JposEntry[jposEntries.size()];
    jposEntries.copyInto(jposE);
  }

  /** Constructor taking an array of JposEntry objects.
   *  @param jposEntries  JposEntries to be saved.
   */
  public JCLSaver(JposEntry[] jposEntries)
  {
    // The array itself is kept, so changes made to it before saveAsXML is called end up in the
    // file.
    jposE = jposEntries;
  }


  /** Defines, whether a preferred order of all entries needs to be stored in the JCL xml file to save. If null is set
   *  (or method is never called, then no specific order is saved).
   *  @param order Array of Strings to give order. NULL means no specific order will be given.
   */
  public void setPreferredEntryOrder(String[] order)
  {
    preferredEntryOrder = order;
  }


  /** method for saving all entries into a JCL-xml file.
   *  <br>Note: If each JCL entries do not have defined all of the ten required standard properties
   *  (jposVersion,    vendorName,      vendorURL,  productName,
   *  description,     productUrl,      category,   factoryClass,
   *  serviceClass and logicalName, then an exception is thrown and nothing is saved.
   *  <br>&nbsp;<br>
   *  @param filename  Target file to write JavaPos Entries in XML formt.
   *  @throws Exception  If the target file is not writeable, or a standard property is missing.
   */
  public void saveAsXML(String filename) throws Exception
  {
    saveAsXML(filename,2002001);
  }


  /** Hidden method for saving all entries into a JCL-xml file.
   *  @param filename     Target file to write JavaPos Entries in XML formt.
   *  @param jposVersion  JPOS version value (currently not used).
   *  @throws Exception  If the target file is not writeable, or a standard property is missing.
   */
  private void saveAsXML(String filename, int jposVersion) throws Exception
  {
    // All entries are checked before the file is opened, so a missing standard property leaves an
    // existing target file untouched.
    for(int i=0; i<jposE.length ; i++ )
    {
      if( !(     jposE[i].hasPropertyWithName("deviceCategory")
      && jposE[i].hasPropertyWithName("jposVersion")
      && jposE[i].hasPropertyWithName("logicalName")
      && jposE[i].hasPropertyWithName("productDescription")
      && jposE[i].hasPropertyWithName("productName")
      && jposE[i].hasPropertyWithName("productURL")
      && jposE[i].hasPropertyWithName("serviceClass")
      && jposE[i].hasPropertyWithName("serviceInstanceFactoryClass")
      && jposE[i].hasPropertyWithName("vendorName")
      && jposE[i].hasPropertyWithName("vendorURL") ))
      {
        throw new Exception(" ERROR: Entry " + jposE[i].getLogicalName() + " has not set all standard properties. Saving not performed!.");
      }
    }

    PrintStream os=null;

    try{
      // Opening creates or truncates the file. Only this step can throw an IOException;
      // PrintStream records later write errors internally instead of throwing. The text is written
      // in UTF-8, as the declaration below says.
      os = new PrintStream(new FileOutputStream(filename), false, "UTF-8");
      os.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
      os.println("<!DOCTYPE JposEntries PUBLIC \"-//JavaPOS//DTD//EN\"");
      os.println("                             \"jpos/res/jcl.dtd\">");
      os.println("<!-- Saved by " + this.getClass().getName()  + " . on " + new Date().toString() + " -->");
      os.println("");
      os.println("<JposEntries>");

      for(int i=0 ; i<jposE.length ; i++){

        if (debug) System.out.println(this.getClass().getName() + ":----------------------\n\tJposEntry is : " + jposE[i]  );

        // The ten standard properties go into fixed elements and attributes here, and they are
        // left out of the <prop> list below.
        os.println("    <JposEntry logicalName=\"" + exchangeXMLString(jposE[i].getLogicalName()) + "\">"); // attribute of JposEntry

        // Standard property values must be Strings; any other type throws ClassCastException,
        // which the catch at the end handles.
        os.println("        <creation factoryClass=\""
        + exchangeXMLString((String)jposE[i].getPropertyValue("serviceInstanceFactoryClass")) + "\" serviceClass=\""
        + exchangeXMLString((String)jposE[i].getPropertyValue("serviceClass")) + "\"/>");

        os.println("        <vendor name=\""
        + exchangeXMLString((String)jposE[i].getPropertyValue("vendorName")) + "\" url=\""
        + exchangeXMLString((String)jposE[i].getPropertyValue("vendorURL")) + "\"/>");

        os.println("        <jpos category=\""
        + exchangeXMLString((String)jposE[i].getPropertyValue("deviceCategory")) + "\" version=\""
        + exchangeXMLString((String)jposE[i].getPropertyValue("jposVersion")) + "\"/>");

        os.println("        <product description=\""
        + exchangeXMLString((String)jposE[i].getPropertyValue("productDescription")) + "\" name=\""
        + exchangeXMLString((String)jposE[i].getPropertyValue("productName")) + "\" url=\""
        + exchangeXMLString((String)jposE[i].getPropertyValue("productURL")) + "\"/>");

        os.println("");
        os.println("        <!--Other non JavaPOS required property (mostly vendor properties " +
        "and bus specific properties i.e. RS232 )-->");

        // this code will sort the property list. We will take a new vector (= list), and add all
        // property names, if we find one, which will not be a standard JavaPos property entry.
        // We receive a list of property names (2 arrays with Strings): the original names and names where
        // one- or two-digit numeric names are padded with leading zeros for sorting.

        String s=null;
        Vector v=new Vector();
        Enumeration E = jposE[i].getPropertyNames();
        while ( E.hasMoreElements()){
          v.add(E.nextElement());
        }
        E = v.elements();
        // Both arrays are sized for all names, standard ones included. Only the first propNamesMax
        // slots are filled.
        String[] propNames = new String [v.size()];
        String[] propNamesNew = new String [v.size()]; // same size
        int propNamesMax  = 0;
        // use all enumation elements to sort the list
        while ( E.hasMoreElements())
        {
          s=(String)E.nextElement();

          // skip standard properties from the 10 jpos standard property list
          boolean found = false;
          for (int i1=0; i1<standardProperties.length; i1++){
            if (s.equals(standardProperties[i1])){
              found = true;
              break;
            }
          }
          if (found) {
            continue;
          }

          // propNames keeps the name that is written out. propNamesNew holds a sort key in which
          // one- and two-digit names are zero-padded, so "7" becomes "007" and "12" becomes "012",
          // and these sort as 007 < 012 < 100. Longer or non-numeric names are used unchanged.
          propNames[propNamesMax] = s;
          if (s.length() == 1 && s.charAt(0) >= 0x30 && s.charAt(0) <= 0x39) {
            s = "00" + s;
          }
          if (s.length() == 2 && s.charAt(0) >= 0x30 && s.charAt(0) <= 0x39 && s.charAt(1) >= 0x30 && s.charAt(1) <= 0x39) {
            s = "0" + s;
          }
          propNamesNew[propNamesMax] = s;
          propNamesMax ++;
        }

        if (preferredEntryOrder != null){
          // take the preferred entry list (Strings) and find matching entries in "propNames[]"
          // (matching is done on the original names) then swap
          // string to first position in the propNames[] array; increase swap index.
          int currentIndex = 0;

          for (int ii=0; ii<preferredEntryOrder.length ; ii++){
            for (int jj=0; jj<propNamesMax; jj++){
              // Matching uses the original names. A name already moved to the front (jj <
              // currentIndex) is not matched again, so duplicates in the order array are ignored.
              // Names with no matching property are skipped. Example: properties [b,a,c] with
              // order {c,a} become [c,a,b].
              if ((jj >= currentIndex) && (preferredEntryOrder[ii].compareTo(propNames[jj]) == 0)){
                String sx = propNames[currentIndex];
                propNames[currentIndex] = propNames[jj];
                propNames[jj] = sx;
                sx = propNamesNew[currentIndex];
                propNamesNew[currentIndex] = propNamesNew[jj];
                propNamesNew[jj] = sx;
                currentIndex ++;
              }
            }
          }

          // now just sort whole list, but ignoring the first sorted entries.
          boolean isChanged = true;
          while (isChanged) {
            isChanged = false;
            // Bubble sort by padded key that leaves the preferred block [0, currentIndex)
            // untouched. Both arrays are always swapped together so that index k names the same
            // property in each.
            for (int i1=currentIndex; i1<propNamesMax-1; i1++){
              if (propNamesNew[i1].compareTo(propNamesNew[i1+1]) > 0){
                String s1 = propNames[i1];
                propNames[i1] = propNames[i1+1];
                propNames[i1+1] = s1;
                s1 = propNamesNew[i1];
                propNamesNew[i1] = propNamesNew[i1+1];
                propNamesNew[i1+1] = s1;
                isChanged = true;
              }
            } // for
          } // while
        } else {
          // just sort whole list (propNames[]).
          boolean isChanged = true;
          while (isChanged) {
            isChanged = false;
            // Same sort over all non-standard properties when no preferred order is set.
            for (int i1=0; i1<propNamesMax-1; i1++){
              if (propNamesNew[i1].compareTo(propNamesNew[i1+1]) > 0){
                String s1 = propNames[i1];
                propNames[i1] = propNames[i1+1];
                propNames[i1+1] = s1;
                s1 = propNamesNew[i1];
                propNamesNew[i1] = propNamesNew[i1+1];
                propNamesNew[i1+1] = s1;
                isChanged = true;
              }
            } // for
          } // while
        } // not preferred order... just sort all


        // now create stream, start with vendor properties. take whatever was in propNames[] array.
        for (int i1=0; i1<propNamesMax; i1++){

          s=propNames[i1];
          // A value of another class than String (Boolean, Integer, Long, Float, ...) is written
          // under its class name; null and Strings as String.
          Object o = jposE[i].getPropertyValue(s);

          if (o != null && !(o instanceof String)) {
            os.println("          <prop name=\"" + exchangeXMLString(s)
            + "\" type=\"" + o.getClass().getSimpleName() + "\" value=\""+ exchangeXMLString(o.toString()) + "\"/>");
          } else {
            // String entry, also default here!
            os.println("          <prop name=\"" + exchangeXMLString(s)
            + "\" type=\"String\" value=\""+ exchangeXMLString((String)jposE[i].getPropertyValue(s)) + "\"/>");
          }
        } // for each propName(i)

        os.println("    </JposEntry>");
        os.println("");
      } // for each jposEntry

      os.println("</JposEntries>");
      os.close();

    }
    catch (RuntimeException e) {
      // A RuntimeException raised while writing, such as a standard property that is not a String,
      // is printed, the file is closed and the exception rethrown: the file is incomplete.
      e.printStackTrace();
      if (os != null) os.close();
      throw e;
    }
  } // saveAsXML


  // helper method: replace in "givenstring" each occurance of "from" by "to" string.
  private static String replaceString(String givenString, String from, String to){
    int i = givenString.indexOf(from);
    // The whole string is returned unchanged when there is no match. Callers pass only non-empty
    // "from" strings.
    if (i < 0) return givenString;
    String S = "";
    while (givenString.length() > 0){
      i = givenString.indexOf(from);
      if (i < 0) break;
      S += givenString.substring(0, i) + to;
      givenString = givenString.substring(i + from.length());
    }
    S += givenString;
    return S;
  }


  // helper method: escapes XML special characters; null becomes an empty string.
  private String exchangeXMLString(String s)
  {
    // A null value is written as an empty attribute.
    if(s==null)
    {
      if (debug) System.out.println(this.getClass().getName() + ":ERROR: JposEntry is empty?!");
      return "";
    }

    // "&" must be escaped first; otherwise the "&" in "&lt;" would later become "&amp;lt;". Single
    // quotes are left alone, since every attribute written here is double-quoted.
    s = replaceString(s, "&", "&amp;");
    s = replaceString(s, "\"", "&quot;");
    s = replaceString(s, "<", "&lt;");
    s = replaceString(s, ">", "&gt;");

    return s;
  }

  @SuppressWarnings("unused")
  private void JCLSaverHelper(){
  }

}
