package com.wn.retail.jpos113base.jcleditor;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import jpos.config.JposEntry;

/**
 * Drives the editors' real frames, as their main methods build them, from the test thread:
 * menu clicks run on the event thread, and modal dialogs are answered from here.
 */
class EditorFixture
    {
    static final long TIMEOUT_MS = 20000;

    /** Catches System.exit while an editor runs, so that Exit and window closing can be tested. */
    static final class ExitTrap extends SecurityManager
        {
        volatile boolean armed;
        volatile Integer status;

        @Override
        public void checkPermission( Permission perm)
            {
            }

        @Override
        public void checkExit( int s)
            {
            if( !armed)
                return;
            status = s;
            throw new SecurityException( "exit " + s);
            }
        }

    static final ExitTrap EXIT = new ExitTrap();

    static
        {
        System.setSecurityManager( EXIT);
        }

    /** The entry list's rows once the sample file is loaded: category rows, names sorted beneath them. */
    static final List<String> SAMPLE_ROWS = Arrays.asList( "------CashDrawer------", "Drawer1", "------POSPrinter------", "Printer1", "Printer2");

    /** Writes jpos.xml: Printer2 and Printer1 (POSPrinter, Printer1 with three typed properties), Drawer1 (CashDrawer). */
    static File sample( File dir) throws IOException
        {
        String entry = "  <JposEntry logicalName=\"%s\">\n"
            + "    <creation factoryClass=\"test.Factory\" serviceClass=\"test.%s\"/>\n"
            + "    <vendor name=\"Vendor\" url=\"http://vendor\"/>\n"
            + "    <jpos category=\"%s\" version=\"1.13\"/>\n"
            + "    <product description=\"desc\" name=\"prod\" url=\"http://prod\"/>\n%s  </JposEntry>\n";
        String props = "    <prop name=\"portName\" type=\"String\" value=\"COM1\"/>\n"
            + "    <prop name=\"baudRate\" type=\"Integer\" value=\"9600\"/>\n"
            + "    <prop name=\"usePowerNotify\" type=\"Boolean\" value=\"true\"/>\n";
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<!DOCTYPE JposEntries PUBLIC \"-//JavaPOS//DTD//EN\" \"jpos/res/jcl.dtd\">\n<JposEntries>\n"
            + String.format( entry, "Printer2", "Printer", "POSPrinter", "")
            + String.format( entry, "Printer1", "Printer", "POSPrinter", props)
            + String.format( entry, "Drawer1", "Drawer", "CashDrawer", "")
            + "</JposEntries>\n";
        File f = new File( dir, "jpos.xml");
        Files.write( f.toPath(), xml.getBytes( StandardCharsets.UTF_8));
        return f;
        }

    /** Starts the editor through its main and returns its frame. */
    static <T extends JFrame> T start( Class<T> type) throws Exception
        {
        EXIT.armed = true;
        EXIT.status = null;
        type.getMethod( "main", String[].class).invoke( null, (Object) new String[] { "-geometry", "900x650+0+0" });
        T frame = showing( type, null);
        idle();
        return frame;
        }

    static void closeAll() throws Exception
        {
        edt( () -> { for( Window w : Window.getWindows()) w.dispose(); });
        EXIT.armed = false;
        }

    static <T extends Window> T showing( Class<T> type, String title) throws InterruptedException
        {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while( System.currentTimeMillis() < end)
            {
            for( Window w : Window.getWindows())
                if( type.isInstance( w) && w.isShowing() && ( title == null || titleOf( w).contains( title)))
                    return type.cast( w);
            Thread.sleep( 50);
            }
        throw new AssertionError( "no " + type.getSimpleName() + " '" + title + "' is showing");
        }

    static String titleOf( Window w)
        {
        return w instanceof Frame ? ( (Frame) w).getTitle() : w instanceof Dialog ? ( (Dialog) w).getTitle() : "";
        }

    static void edt( Runnable r) throws Exception
        {
        SwingUtilities.invokeAndWait( r);
        }

    /** Waits until the event thread has handled everything queued so far. */
    static void idle() throws Exception
        {
        for( int i = 0; i < 3; i++)
            edt( () -> { });
        }

    static JMenuItem item( JFrame f, String menu, String text)
        {
        JMenuBar bar = f.getJMenuBar();
        for( int i = 0; i < bar.getMenuCount(); i++)
            {
            JMenu m = bar.getMenu( i);
            for( int j = 0; m.getText().equals( menu) && j < m.getItemCount(); j++)
                {
                JMenuItem it = m.getItem( j);
                if( it != null && ( it.getText().equals( text) || it.getText().equals( "* " + text)))
                    return it;
                }
            }
        throw new AssertionError( "no menu item " + menu + " > " + text);
        }

    static List<String> menus( JFrame f)
        {
        List<String> names = new ArrayList<>();
        for( int i = 0; i < f.getJMenuBar().getMenuCount(); i++)
            names.add( f.getJMenuBar().getMenu( i).getText());
        return names;
        }

    /** Clicks a menu item; its action may open a modal dialog, so this does not wait for it. */
    static void click( JFrame f, String menu, String text)
        {
        JMenuItem it = item( f, menu, text);
        SwingUtilities.invokeLater( it::doClick);
        }

    static void clickAndWait( JFrame f, String menu, String text) throws Exception
        {
        click( f, menu, text);
        idle();
        }

    static void clickLater( AbstractButton b)
        {
        SwingUtilities.invokeLater( b::doClick);
        }

    static Component find( Container c, Predicate<Component> p)
        {
        for( Component child : c.getComponents())
            {
            if( p.test( child))
                return child;
            if( child instanceof Container)
                {
                Component found = find( (Container) child, p);
                if( found != null)
                    return found;
                }
            }
        return null;
        }

    static <T extends Component> List<T> all( Container c, Class<T> type)
        {
        List<T> found = new ArrayList<>();
        for( Component child : c.getComponents())
            {
            if( type.isInstance( child))
                found.add( type.cast( child));
            if( child instanceof Container)
                found.addAll( all( (Container) child, type));
            }
        return found;
        }

    /** The texts of all labels in a window. */
    static String texts( Window w)
        {
        StringBuilder sb = new StringBuilder();
        for( Label l : all( w, Label.class))
            sb.append( l.getText()).append( '\n');
        for( JLabel l : all( w, JLabel.class))
            sb.append( l.getText()).append( '\n');
        return sb.toString();
        }

    static boolean hasButton( Window w, String label)
        {
        return button( w, label) != null;
        }

    private static Component button( Window w, String label)
        {
        return find( w, c -> c instanceof Button && label.equals( ( (Button) c).getLabel())
            || c instanceof AbstractButton && label.equals( ( (AbstractButton) c).getText()));
        }

    /** Answers a dialog by firing its button's listeners, as a click does. */
    static void press( Window w, String label) throws Exception
        {
        Component b = button( w, label);
        if( b == null)
            throw new AssertionError( "no button " + label + " in " + titleOf( w));
        SwingUtilities.invokeLater( () -> {
            if( b instanceof AbstractButton)
                ( (AbstractButton) b).doClick();
            else
                for( ActionListener l : ( (Button) b).getActionListeners())
                    l.actionPerformed( new ActionEvent( b, ActionEvent.ACTION_PERFORMED, label));
        });
        idle();
        }

    /** Answers the showing MessageBox whose title holds the given text. */
    static String answer( String title, String label) throws Exception
        {
        MessageBox mb = showing( MessageBox.class, title);
        String text = texts( mb);
        press( mb, label);
        return text;
        }

    /** Answers the showing file dialog with a file, or cancels it when name is null. */
    static FileDialog chooseFile( File dir, String name) throws Exception
        {
        FileDialog d = showing( FileDialog.class, null);
        // On the event thread, which takes it only once the dialog's modal loop runs; a hide from
        // this thread before that is lost and the dialog stays open.
        edt( () -> { d.setDirectory( dir.getPath() + File.separator); d.setFile( name); d.setVisible( false); });
        idle();
        return d;
        }

    /** Fills Edit > add Property's dialog with a name, a value and a type and presses OK. */
    static void addProperty( JFrame f, String name, String value, String type) throws Exception
        {
        click( f, "Edit", "add Property");
        MessageBox mb = showing( MessageBox.class, "add property");
        edt( () -> {
            all( mb, TextField.class).get( 0).setText( name);
            all( mb, TextField.class).get( 1).setText( value);
            all( mb, JComboBox.class).get( 0).setSelectedItem( type);
        });
        press( mb, "OK");
        }

    static void open( JFrame f, File file) throws Exception
        {
        click( f, "File", "Open file");
        chooseFile( file.getParentFile(), file.getName());
        // A successful load ends by naming the file in the title.
        for( long end = System.currentTimeMillis() + TIMEOUT_MS; !f.getTitle().endsWith( "[" + file.getName() + "]") && System.currentTimeMillis() < end; )
            Thread.sleep( 50);
        idle();
        }

    /** Selects an entry row and then, unless null, a property row, as a click in the lists does. */
    static void select( JList entryList, JList propertyList, String entryName, String propertyRow) throws Exception
        {
        edt( () -> entryList.setSelectedValue( entryName, true));
        if( propertyRow != null)
            edt( () -> propertyList.setSelectedValue( propertyRow, true));
        idle();
        }

    static JposEntry entry( Vector entries, String logicalName)
        {
        for( Object o : entries)
            if( logicalName.equals( ( (JposEntry) o).getPropertyValue( "logicalName")))
                return (JposEntry) o;
        return null;
        }

    /** name=value(Type) of every property, sorted, for comparing entries. */
    static Map<String, String> props( JposEntry e)
        {
        Map<String, String> m = new TreeMap<>();
        for( Enumeration n = e.getPropertyNames(); n.hasMoreElements(); )
            {
            String k = (String) n.nextElement();
            Object v = e.getPropertyValue( k);
            m.put( k, v + "(" + v.getClass().getSimpleName() + ")");
            }
        return m;
        }
    }
