/*
 * Shows a modal dialog holding a message, optionally a scroll pane or a column of extra
 * components, plus a chosen set of buttons, and returns the code of the button that closed it. The
 * two content overloads store their content in fields and then delegate to the three-argument
 * show. That method rebuilds the content pane, packs and places the dialog, and then blocks in
 * setVisible. The button listener and the window adapter dispose the dialog and set endStatus,
 * which show returns once setVisible ends.
 */
package com.wn.retail.jpos113base.jcleditor;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

public class MessageBox extends JDialog implements ActionListener {
	protected          Component FatherFrm;

	// Specifies which buttons to display.
	protected static final int MB_OK        = 0x0001;
	protected static final int MB_CANCEL    = 0x0002;
	protected static final int MB_YES       = 0x0004;
	protected static final int MB_NO        = 0x0008;

	// Specifies the value returned if the selected button is pushed and the dialog is closed.
	protected  int endStatus = 0;
	protected  Button OkBtn;
	protected  Button CancelBtn;
	protected  Button YesBtn;
	protected  Button NoBtn;
	/**
	 * Components laid out one per row when no scroll pane is set; like JScr, this field is never
	 * cleared, so a later plain show on the same instance still displays it.
	 */
	protected  Component C[] = null;
	protected  JScrollPane JScr= null;
	/**
	 * Zero means the vertical scroll bar is moved to its minimum before the dialog appears.
	 */
	protected  int JScrInit = 0;

	public MessageBox( Frame father)
	{
		// The true flag makes the dialog modal, which is what lets show wait in setVisible for the
		// user's choice.
		super( father, true);
		FatherFrm = father;
		windowAdapter = new MyWindowAdapter( this);
		addWindowListener( windowAdapter );
	}
	public MessageBox()
	{
		this(null);
	}
	// use this to display additional components 
	int show(String title, String message, Component[] components, int buttons) {
		this.C = components;
		return show(title,message, buttons);
	}
	// use this to display a scrollpane 
	int show(String title, String message, JScrollPane JS, int JSI, int buttons) {
	    JScr = JS;
	    JScrInit = JSI;
		return show(title,message, buttons);
	}
	/**
	 * buttons is a bitmask of the MB_ constants; with no bit set the dialog has no button and only
	 * closing the window ends it.
	 */
	int show(String title, String message, int buttons) {
		setTitle( title);
		// A second show on this instance starts from an empty dialog.
		getContentPane().removeAll();
		getContentPane().setLayout( new BorderLayout() );
		JPanel   ButtonPanel = new JPanel();
		ButtonPanel.setLayout( new FlowLayout() );

		// Add message to dialog
		if(JScr != null) {
		    if( message!=null)
				    getContentPane().add( new Label( message ), BorderLayout.NORTH );
			getContentPane().add( JScr, BorderLayout.CENTER);
		} else if( C != null) {
		    if( message!=null)
			    getContentPane().add( new Label( message ), BorderLayout.NORTH );
		    Panel compPanel = new Panel();
		    compPanel.setLayout( new GridLayout(C.length, 1));
		    for(int i=0; i<C.length; i++) 
		    	compPanel.add(C[i]);
		    getContentPane().add( compPanel, BorderLayout.CENTER );
		} else {
			if( message!=null)
				getContentPane().add( new Label( message ), BorderLayout.CENTER );
		}

		// Add buttons to dialog
		if( (buttons & MB_CANCEL) != 0)
		{
			ButtonPanel.add( CancelBtn = new Button("Cancel") );
			CancelBtn.addActionListener( this );
		}
		if( (buttons & MB_OK) != 0)
		{
			ButtonPanel.add( OkBtn = new Button("OK") );
			OkBtn.addActionListener( this );
		}
		if( (buttons & MB_NO) != 0)
		{
			ButtonPanel.add( NoBtn = new Button("NO") );
			NoBtn.addActionListener( this );
		}
		if( (buttons & MB_YES) != 0)
		{
			ButtonPanel.add( YesBtn = new Button("YES") );
			YesBtn.addActionListener( this );
		}
		getContentPane().add( ButtonPanel, BorderLayout.SOUTH );
		pack();

		// Center the dialog on the father frame, or on the screen without one, but keep it at
		// positive coordinates.
		Rectangle FatherSize = FatherFrm != null ? FatherFrm.getBounds() : getGraphicsConfiguration().getBounds();
		Rectangle d = this.getBounds();
		// Example: father at x=100 with width 800 and dialog width 200 gives x1 = 100 + 400 - 100
		// = 400.
		int x1 = FatherSize.x + FatherSize.width / 2 - d.width / 2;
		int y1 = FatherSize.y + FatherSize.height / 2 - d.height / 2;
		if(x1 < 1) x1 =1;
		if(y1 < 1) y1 =1;
		
		if(JScr != null) {
		    // A scroll pane dialog ignores x1 and y1 and fills the father bounds minus a 10-pixel
		    // margin on each side.
		    setBounds(FatherSize.x+10, FatherSize.y+10, FatherSize.width-20, FatherSize.height-20);
		} else {
		    setLocation(x1, y1);
		}
		if(JScr != null && JScrInit == 0) {
		       JScrollBar vbar = JScr.getVerticalScrollBar();
		       vbar.setValue(vbar.getMinimum());
		}
		setVisible( true );
				
		return( endStatus );
	}

	class MyWindowAdapter extends WindowAdapter {
		Window frm;
		public MyWindowAdapter( Window f) {
			frm = f;
		}
		public void windowClosing( WindowEvent we)
		{
			// Closing the window counts as Cancel.
			dispose();
			endStatus = MB_CANCEL;
		}
	}
	private MyWindowAdapter windowAdapter = null;

	public void actionPerformed( ActionEvent e)
	{
		Object src = e.getSource();
		if( src instanceof Button)
		{
			Button btn = ( Button)src;
			// Compared by identity with the buttons created by the most recent show.
			if( btn == OkBtn )
			{
				dispose();
				endStatus = MB_OK;
			}
			else if( btn == CancelBtn )
			{
				dispose();
				endStatus = MB_CANCEL;
			}
			else if( btn == YesBtn )
			{
				dispose();
				endStatus = MB_YES;
			}
			else if( btn == NoBtn )
			{
				dispose();
				endStatus = MB_NO;
			}
		}
	}
}
