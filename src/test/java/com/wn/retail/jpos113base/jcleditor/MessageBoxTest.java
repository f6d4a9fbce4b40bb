/*
 * Shows one MessageBox twice without a parent window, each time through invokeLater since show
 * returns only once a button is pressed, and checks both results and that the second showing holds
 * only its own text and buttons.
 */
package com.wn.retail.jpos113base.jcleditor;

import static com.wn.retail.jpos113base.jcleditor.EditorFixture.*;
import static org.junit.Assert.*;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class MessageBoxTest
    {
    @After
    public void tearDown() throws Exception
        {
        closeAll();
        }

    @Test
    public void showsWithoutAFatherAndAgainWithOnlyTheNewContent() throws Exception
        {
        MessageBox mb = new MessageBox();
        // Results are written from the event thread into this array.
        int[] ret = new int[2];
        SwingUtilities.invokeLater( () -> ret[0] = mb.show( "first", "one", MessageBox.MB_OK));
        press( showing( MessageBox.class, "first"), "OK");
        SwingUtilities.invokeLater( () -> ret[1] = mb.show( "second", "two", MessageBox.MB_YES + MessageBox.MB_NO));
        showing( MessageBox.class, "second");
        assertEquals( "two\n", texts( mb));
        assertFalse( hasButton( mb, "OK"));
        press( mb, "NO");
        assertArrayEquals( new int[] { MessageBox.MB_OK, MessageBox.MB_NO }, ret);
        }
    }
