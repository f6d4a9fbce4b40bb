package com.wn.retail.jpos113base.jcleditor;

import java.awt.Cursor;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.File;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

import jpos.config.JposEntry;

/**
 * Utils collects support methods
 */
public class Utils {

    
    /** Program version */
    public static final String VERSION = "1.4";
    
    /** SVN revision details */
    public static final String SVN_REVISION = "$Revision: 6575 $";
    
    /** SVN date details */
    public static final String SVN_DATE = "$LastChangedDate:: 2011-09-26 17:55:20#$";
    
    /** program name */
    public static final String PRG_NAME = "Utils";

    /**
     * Reads a "-geometry WIDTHxHEIGHT+X+Y" pair from the front of argv and returns how many
     * arguments it used. It returns 0 when fewer than two are given or the first is not -geometry,
     * and 2 otherwise, even if nothing parses. Only fields whose part parses are changed.
     */
    protected static int checkGeometry(String[] argv, Rectangle windowParams) {
        if (argv.length < 2) {
            return 0;
        }
        if (!argv[0].equals("-geometry")) {
            return 0;
        }
        // parse geometry parameters of the form WIDTHxHEIGHT+X+Y
        String geometry = argv[1];
        String heightPart = null;
        String widthPart = null;
        String xPart = null;
        String yPart = null;
        // Without an 'x', no width is read and the string is parsed from the height on; an 'x' at
        // index 0 leaves the width unchanged.
        int i = geometry.indexOf('x');
        if (i >= 0) {
            if (i > 0) {
                widthPart = geometry.substring(0, i);
            }
            geometry = geometry.substring(i + 1);
        }
        i = geometry.indexOf('+');
        // '-' counts as a separator only when no '+' is left, and its sign is dropped:
        // "640x480-10-20" gives x 10 and y 20, the same as "640x480+10+20".
        if (i < 0) {
            i = geometry.indexOf('-');
        }
        if (i > 0) {
            heightPart = geometry.substring(0, i);
            geometry = geometry.substring(i + 1);
        }
        else {
            heightPart = geometry;
            geometry=null;
        }
        if (geometry != null) {
            i = geometry.indexOf('+');
            if (i < 0) {
                i = geometry.indexOf('-');
            }
            if (i > 0) {
                xPart = geometry.substring(0, i);
                yPart = geometry.substring(i + 1);
            }
            else {
                // With only one offset given it becomes x, and y keeps its old value.
                xPart = geometry;
            }
        }
        if (widthPart != null) {
            try {
                windowParams.width = Integer.parseInt(widthPart, 10);
            }
            catch (NumberFormatException e) {
            }
        }
        if (heightPart != null) {
            try {
                windowParams.height = Integer.parseInt(heightPart, 10);
            }
            catch (NumberFormatException e) {
            }
        }
        if (xPart != null) {
            try {
                windowParams.x = Integer.parseInt(xPart, 10);
            }
            catch (NumberFormatException e) {
            }
        }
        if (yPart != null) {
            try {
                windowParams.y = Integer.parseInt(yPart, 10);
            }
            catch (NumberFormatException e) {
            }
        }
        if(JCLEditorBase.debug)
        System.out.println(PRG_NAME + ":geometry is =" + windowParams);
        return 2;
    }

    // Sort vector out with jposEntrys after DeviceCategory and LogicalName
    protected static Vector sortEntries(Vector v) {
        // Insertion sort into a new Vector; v keeps its order. Every entry must carry a
        // logicalName property.
        String szLogicalName = "";
        // An entry without deviceCategory sorts as "ZZZZ". That puts it after upper-case
        // categories, but compareTo is case sensitive, so it comes before lower-case ones.
        String szDeviceCategory = "ZZZZ";
        String szLogicalName2 = "";
        String szDeviceCategory2 = "ZZZZ";
        Vector sortEntries = new Vector();
        JposEntry ent, ent2;

        Enumeration e = v.elements();
        while (e.hasMoreElements()) {  // for every entry
            szLogicalName = "";
            szDeviceCategory = "ZZZZ";
            ent = (JposEntry) e.nextElement();
            if (ent.hasPropertyWithName("deviceCategory")) {
                szDeviceCategory = (String) ent.getPropertyValue("deviceCategory");
            }
            szLogicalName = (String) ent.getPropertyValue("logicalName");
            int i = 0;
            for (i = 0; i < sortEntries.size(); i++) { // compare with those already in the list
                szLogicalName2 = "";
                szDeviceCategory2 = "ZZZZ";
                ent2 = (JposEntry) sortEntries.elementAt(i);
                if (ent2.hasPropertyWithName("deviceCategory")) {
                    szDeviceCategory2 = (String) ent2.getPropertyValue("deviceCategory");
                }
                szLogicalName2 = (String) ent2.getPropertyValue("logicalName");
                // Only a strictly greater key stops the scan, so entries with equal category and
                // name keep their input order.
                if ((szDeviceCategory2.compareTo(szDeviceCategory) > 0)
                    || (((szDeviceCategory2.compareTo(szDeviceCategory) == 0))
                        && (szLogicalName2.compareTo(szLogicalName) > 0))) {
                    break;
                }
            }
            sortEntries.insertElementAt(ent, i);
        }
        return sortEntries;
    }

    // Sorts the property names: the names of the table 'order' first, then the rest alphabetically
    protected static String[] sortPropertyNames(JposEntry entry) {
        String order[] =
            { "logicalName", "deviceCategory", "serviceClass", "serviceInstanceFactoryClass", "jposVersion", "vendorName",
                "vendorURL", "productName", "productDescription", "productURL"};

        // Both arrays are sized from getPropertyCount, so the enumeration must yield exactly that
        // many names.
        String properties[] = new String[entry.getPropertyCount()];
        String sortProperties[] = new String[entry.getPropertyCount()];
        Enumeration e = entry.getPropertyNames();
        int k = 0;
        int j = 0;

        while (e.hasMoreElements()) {
            properties[j] = (String) e.nextElement();
            j++;
        }

        for (int i = 0; i < properties.length; i++) { //modify the name for sorting
            String s = properties[i];
            // One- and two-digit names are padded to three digits so numbers sort by value: "2"
            // becomes "002" and "10" becomes "010", so 2 comes before 10.
            if (s.length() == 1 && s.charAt(0) >= '0' && s.charAt(0) <= '9')
                s = "00" + s;
            if (s.length() == 2 && s.charAt(0) >= '0' && s.charAt(0) <= '9' && s.charAt(1) >= '0' && s.charAt(1) <= '9')
                s = "0" + s;
            sortProperties[i] = s;
        }

        // Each name listed in order moves to slot k in the order of the table, and its sort key is
        // swapped along with it to keep both arrays parallel.
        for (int i = 0; i < order.length; i++) { //put the properties as the table 'order'
            for (j = 0; j < properties.length; j++) {
                if (properties[j].equals(order[i])) {
                    String s;
                    s = properties[k];
                    properties[k] = properties[j];
                    properties[j] = s;
                    s = sortProperties[k];
                    sortProperties[k] = sortProperties[j];
                    sortProperties[j] = s;
                    k++;
                    break;
                }
            }
        }

        boolean swapped = true;
        while (swapped) {
            swapped = false;
            // Bubble sort over the names after the first k only; it compares the padded keys but
            // swaps the real names as well.
            for (int i = k; i < properties.length - 1; i++) {
                if (sortProperties[i].compareTo(sortProperties[i + 1]) > 0) {
                    String s = properties[i];
                    properties[i] = properties[i + 1];
                    properties[i + 1] = s;
                    s = sortProperties[i];
                    sortProperties[i] = sortProperties[i + 1];
                    sortProperties[i + 1] = s;
                    swapped = true;
                }
            }
        }

        return properties;
    }
    public static String getPropertyValue(Properties prop, String propName)
    {
    	// An absent property gives "", never null.
    	return prop.getProperty(propName, "");
    }
    public static String[] getPropertyArray(Properties prop, String propName)
    {
    	// first run find the count
    	int i=0,j=0;
    	String val =null;
    	while(true)
    	{
    		// Keys are propName1, propName2 and so on, read up to the first gap: with key1, key2
    		// and key4 present the result has two entries and key4 is ignored. When there is no
    		// key1, the result is an empty array.
    		val =prop.getProperty(propName+(i+1));
    		if(val!=null)
    			i++;
    		else
    			break;
    	}
    	// build the array and return
    	String[] result=new String[i];
    	// The second pass fills the array sized by the first and trims each value.
    	while(true)
    	{
    		val =prop.getProperty(propName+(j+1));
    		if(val!=null){
    			result[j]=val.trim();
    			j++;
    		}
    		else
    			break;
    	}
    	return result;
     }
 // Static functions
    static int string2Int(String s, int d) {
        try {
            // A null or non-numeric s returns d unchanged.
            d = Integer.parseInt(s);
        } catch (NumberFormatException e) { }
        return d;
    }
    
    /**
     * Every style except "regular" derives from "regular" and overrides only the attributes set
     * here, so "bold" keeps size 14.
     */
    static void addStylesToDocument(StyledDocument doc) {
        Style  def = StyleContext.getDefaultStyleContext().
                                               getStyle(StyleContext.DEFAULT_STYLE);
        
        Style regular = doc.addStyle("regular", def);
        StyleConstants.setFontFamily(def, "SansSerif");
        StyleConstants.setFontSize(regular, 14);
        StyleConstants.setAlignment(regular, StyleConstants.ALIGN_JUSTIFIED);
        StyleConstants.setUnderline(regular,false);

        Style s = doc.addStyle("italic", regular);
        StyleConstants.setItalic(s, true);

        s = doc.addStyle("bold", regular);
        StyleConstants.setBold(s, true);

        s = doc.addStyle("small", regular);
        StyleConstants.setFontSize(s, 10);

        s = doc.addStyle("large", regular);
        StyleConstants.setFontSize(s, 16);

        s = doc.addStyle("header", regular);
        StyleConstants.setFontSize(s, 20);
        StyleConstants.setBold(s, true);
        StyleConstants.setAlignment(s, StyleConstants.ALIGN_CENTER);

        s = doc.addStyle("icon", regular);
        StyleConstants.setFontSize(s, 8);

        s = doc.addStyle("logown", regular);
        ImageIcon vendorLogo = new ImageIcon((new ImageCanvas( "com/wn/retail/jpos113base/jcleditor/wincornixdorflogo.gif",null, ImageCanvas.SIZE_ORIGINAL )).getImage());
        if (vendorLogo != null) {
            StyleConstants.setIcon(s, vendorLogo);
        }

        s = doc.addStyle("logojava", regular);
        StyleConstants.setAlignment(s, StyleConstants.ALIGN_CENTER);
        ImageIcon javaPosLogo = new ImageIcon((new ImageCanvas( "com/wn/retail/jpos113base/jcleditor/Sun-JavaPOS.gif",null,ImageCanvas.SIZE_ORIGINAL )).getImage());
        if (javaPosLogo != null) {
            	StyleConstants.setIcon(s, javaPosLogo);
        }

        s = doc.addStyle("button", regular);
        StyleConstants.setAlignment(s, StyleConstants.ALIGN_CENTER);
        ImageIcon soundIcon = null;

        JButton b = new JButton();

        if (soundIcon != null) {
	        b.setIcon(soundIcon);
	    } else {
	        b.setText("BEEP");
	    }
        b.setCursor(Cursor.getDefaultCursor());
        b.setMargin(new Insets(0,0,0,0));
        StyleConstants.setComponent(s, b);
    }
    
	// prepare and reserve buffer for format buffer
	private static char[] formatStringBuffer = new char[40];

	/**
	 * formats the value according to the provided mask
	 * 
	 * @param mask The mask should look like '##&,&&&.&&&'
	 * The following mark-up characters are replaced by digits of the value:
	 * '%', '#' and '&'. If no digit is left, '%' is written as '*',
	 * '#' as ' ' and '&' as '0'. All other characters are kept.
	 * @param val is the value 
	 * @param decimals is the number of decimal digits after the decimal point
	 * @return the formated value
	 */
	public static String formatString(
		String mask,
		long val,
		int decimals) {

	    // computation is made in formatStringBuffer at the middle of StringBuffer
	    // decimals beginning from the length(mask)-decimals position 
	    // beginning from the  length(mask)/2 position
	    int startOffset=   formatStringBuffer.length / 2 ;

	    // A minus sign is handled like a digit and fills a placeholder: mask "##&" with -5 and 0
	    // decimals gives " -5".
	    String stringVal = Long.toString( val);
		int    len       = stringVal.length();

        // take the length of the integer part
		int decimalPoint = mask.indexOf( '.');
		// The mask is placed so that this index lands at startOffset 20. Without a '.', the whole
		// mask is integer part and ends just before index 20, and the value's decimal digits are
		// dropped.
		if( decimalPoint < 0)
			decimalPoint = mask.length();
  
		// position to begin to write from - minus length of integer part
		int startInFormatBuffer = startOffset - decimalPoint ;
		// begin following the last
		int endInFormatBuffer   = startInFormatBuffer +mask.length();
		
        //convert mask into char array
		mask.getChars( 0, mask.length(), formatStringBuffer, startInFormatBuffer) ;

		//convert the value to string  - from decimals position in stringVal

		int j=startOffset-1;
		// The integer part is written right to left, starting with the digit just before the
		// value's decimal part. Example: mask "##&,&&&.&&&", val 1234567, decimals 3 puts the mask
		// at 13..23. Digits 4, 3 and 2 fill 19..17, the ',' is kept, 1 fills 15, and both '#'
		// become spaces, giving "  1,234".
		int k=len-decimals-1;
		while(k>=0 || j>=startInFormatBuffer)
		{
			// With more integer digits than placeholders, the remaining digits go in front of the
			// mask without separators, so none are cut: mask "&&" with 12345 and 0 decimals gives
			// "12345".
			if(j<startInFormatBuffer) {
			    // copy remaining bytes from stringVal to formatStringBuffer
			    formatStringBuffer[j--]=stringVal.charAt(k--);
			    startInFormatBuffer--;
			    continue;
			}
			//If there are no digits in the value, write '*' for each potential digit
			if(formatStringBuffer[j]=='%')
					formatStringBuffer[j--]=k>=0?stringVal.charAt(k--):'*';
			//If there are no digits in the value, write ' ' for each potential digit
			else
			if(formatStringBuffer[j]=='#')
				formatStringBuffer[j--]=k>=0?stringVal.charAt(k--):' '; 
			//If there are no digits in the value, write '0' for each potential digit
			else
			if(formatStringBuffer[j]=='&')
				formatStringBuffer[j--]=k>=0?stringVal.charAt(k--):'0';  
			else
				j--;
		}
        
        // continue from decimalPoint position in stringVal (the stringval 
        // should have exactly the number of decimal digits appended)
		j=startOffset+1;
		// The fraction is written left to right after the '.'; in the example above 5, 6 and 7
		// fill 21..23, giving "  1,234.567".
		k=len-decimals;
		while(j<endInFormatBuffer)
		{
			if(formatStringBuffer[j]=='%')
				formatStringBuffer[j++]=(k<len&&k>=0)?stringVal.charAt(k++):'*'; 
			else
				if(formatStringBuffer[j]=='#')
					formatStringBuffer[j++]=(k<len&&k>=0)?stringVal.charAt(k++):' ';
				else
					if(formatStringBuffer[j]=='&')
						formatStringBuffer[j++]=(k<len&&k>=0)?stringVal.charAt(k++):'0';
					else
						j++;
		}

		// This copies the text out of the shared buffer, so the next call cannot alter the
		// returned string.
		return new String( formatStringBuffer, startInFormatBuffer, endInFormatBuffer-startInFormatBuffer);
	}
    /**
     * Gets some info about the runtime environment
     * @return information about the Java Virtual Machine, the environment and the memory
     */
    public static String getSystemInfo() {
        long lNumTotal;
        long lNumFree;

        StringBuffer sb = new StringBuffer();

        // system properties may be restricted by a security manager
        try {
            sb.append("\nJavaVM vendor  :" + System.getProperty("java.vm.vendor", "unknown"));
            sb.append("\nJavaVM version :" + System.getProperty("java.vm.version", "unknown"));
            sb.append("\nJavaVM info    :" + System.getProperty("java.vm.info", "unknown"));
            sb.append("\nJava   version :" + System.getProperty("java.version", "unknown"));
            String clPath = System.getProperty("java.class.path", "unknown");
            StringTokenizer st = new StringTokenizer(clPath, File.pathSeparator);
            sb.append("\n");
            sb.append("\nJava CLASS path:");
            while (st.hasMoreTokens()) {
                sb.append("\n      " + st.nextToken());
            }
            sb.append("\n");
            String nPath = System.getProperty("java.library.path", "unknown");
            st = new StringTokenizer(nPath, File.pathSeparator);
            sb.append("\nJava native lib path :");
            while (st.hasMoreTokens()) {
                sb.append("\n      " + st.nextToken());
            }
            sb.append("\n");
            sb.append("\nOS              :" + System.getProperty("os.name", "unknown"));
            sb.append("\nOS version      :" + System.getProperty("os.version", "unknown"));
            sb.append("\nOS architecture :" + System.getProperty("os.arch", "unknown"));
            sb.append("\nUser name       :" + System.getProperty("user.name", "unknown"));
            sb.append("\nUser language   :" + System.getProperty("user.language", "unknown"));
            sb.append("\nUser region     :" + System.getProperty("user.region", "unknown"));
            sb.append("\nCurrent dir.    :" + System.getProperty("user.dir", "unknown"));
            // free memory
            lNumTotal = Runtime.getRuntime().totalMemory();
            // Byte counts shown with 3 decimals read as KB: 1234567 bytes gives "  1,234.567 KB".
            // From 1,000,000 KB up, the extra digit goes in front without a comma, e.g.
            // 2,000,000,000 bytes gives "2000,000.000".
            sb.append("\nTotal memory     :" + Utils.formatString("##&,&&&.&&&", lNumTotal, 3) + " KB");
            lNumFree = Runtime.getRuntime().freeMemory();
            sb.append("\nFree memory      :" + Utils.formatString("##&,&&&.&&&", lNumFree, 3) + " KB");
            sb.append("\nUsed memory      :" + Utils.formatString("##&,&&&.&&&", lNumTotal - lNumFree, 3) + " KB");
            // This only requests a collection; the figures above were read before it.
            System.gc();
            sb.append("\n");
        } catch (SecurityException se) {
        }
        // After a SecurityException, the text gathered up to that point is returned.
        return sb.toString();
    }

	/** returns current operating system type
	 * @return L for Linux, W otherwise*/
	public static char getOSType()
	{
	    // A missing os.name counts as Windows; any name that does not contain LINUX, ignoring
	    // case, gives 'W'.
	    String os = System.getProperty("os.name", "windows").toUpperCase();
	    if(os.indexOf("LINUX")>=0) return 'L';
	    else
	        return 'W';   
	}
    public static char getJPOSVendorType(String vendor)
    {
        // The char '0', not a digit value, is returned for null and for unmatched vendors.
        if(vendor==null)
            return '0';
        vendor=vendor.toUpperCase();
        // Case-insensitive substring tests run in this order and the first match wins; two
        // different names share 'A'.
        if(vendor.indexOf("WINCOR")>=0)
            return 'W';
        if(vendor.indexOf("EPSON")>=0)
            return 'E';
        if(vendor.indexOf("AXIOHM")>=0)
            return 'A';
        if(vendor.indexOf("TRANSACT")>=0)
            return 'A';
        if(vendor.indexOf("NCR")>=0)
            return 'N';
        return '0';
    }
    
}
