/*
 * Loads an image from a classpath resource into a byte array, turns it into an AWT image and
 * blocks on a MediaTracker until it is loaded, so paint can read its real size at once. paint
 * either stretches the image over the whole canvas or scales and centers it, depending on the
 * scale type given at construction. Any failure while reading leaves the image null, and then the
 * canvas paints nothing.
 */
package com.wn.retail.jpos113base.jcleditor;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.InputStream;
import java.util.Arrays;

public class ImageCanvas extends Canvas
    {

    public Image getImage()
        {
        return img;
        }

    private static final boolean debug = false;
    
    Image img = null;

    public static final int SIZE_FULL = 1;
    public static final int SIZE_BEST = 2;
    public static final int SIZE_ORIGINAL = 3;

    int scaleType = SIZE_FULL;
    
    Color bgColor = null;
    /**
     *
     * @param ImageName the image file name, if bgColor=null make sure that 'ImageName' has an trasparent background
     * @param bgColor the color, _might_ be null
     */
    public ImageCanvas( String ImageName, Color bgColor, int scaleType)
        {
        this.scaleType = scaleType;
        this.bgColor = bgColor;
        Toolkit tk = Toolkit.getDefaultToolkit();
        InputStream in = null;
        try
            {
            in =  this.getClass().getResourceAsStream( "/" + ImageName);
            
            // The buffer starts at 50000 bytes and is doubled whenever a read fills it exactly, so
            // a resource of any length is read whole.
            byte[] Arr = new byte[50000];/* thats _not_ the max length of these aray. It is enlarged, if not big enough for the image */
            if( in != null)
                {
                int len, ret;
                len = 0;
                for(;;)
                    {
                    // Growth happens only when the buffer is full. For example, a 120000-byte
                    // resource grows the buffer from 50000 to 100000 to 200000 bytes before read
                    // returns -1.
                    if( len == Arr.length)
                        Arr = Arrays.copyOf( Arr, Arr.length * 2);
                    ret = in.read( Arr, len, Arr.length-len);
                    if( ret < 0)
                        break;
                    len += ret;
                    }
                // An empty resource creates no image, so img stays null.
                if( len > 0)
                    {
                    in.close();
                    in = null;
                    img = tk.createImage( Arr, 0, len);
                    
                    tk.sync();
                    }
                }
            }
        catch ( Exception e)
            {
            if( JCLEditorBase.debug)
                System.out.println( "Error loading image with getResourceAsStream(/"+ImageName+") message =" + e.getMessage());
            // Returning here skips the MediaTracker wait and leaves img null, which makes paint a
            // no-op.
            return;
            }
        finally
            {
            // Closes the stream that an empty resource or a read error leaves open.
            try { if( in != null) in.close(); } catch( Exception e) { }
            }
        
        MediaTracker tracker = new MediaTracker( this);

        tracker.addImage( img, 0);

        try
            {
            // Waiting here means getWidth and getHeight in paint normally return real sizes
            // instead of -1 for a not-yet-loaded image.
            tracker.waitForAll();
            }
        catch ( InterruptedException e)
            {
            if( JCLEditorBase.debug )
                System.out.println( "MediaTracker ERROR: '" + e.getMessage()+"'");
            }
        }
    
    public void paint(final Graphics g) 
    	{
        if( img == null)
            return;
        final int areaWidth = getSize().width;
        final int areaHeight = getSize().height;
        // The background is applied at paint time, so the color passed to the constructor takes
        // effect on the first paint.
        if( bgColor != null)
            setBackground( bgColor);
    	if ( scaleType == SIZE_FULL ) 
    		{
    		g.drawImage( img, 0, 0, areaWidth, areaHeight, null);
		    return;
    		}

    	// get original image size
    	final int imgWidth = img.getWidth( null);
    	final int imgHeight = img.getHeight( null); 
    	// An image whose size is still unknown (-1) or a zero-sized component stops here without
    	// drawing.
    	if ( ! ( areaWidth > 0 && areaHeight > 0 && imgWidth > 0 && imgHeight > 0 ) ) 
    		{
	    	if( debug )
	    		System.out.println( "ImageCanvas.paint(): invalid image or component size, cannot paint" ); 
			return;
    		}

    	int width = 0;
    	int height = 0;
    	// scale to fit if SIZE_BEST or if (SIZE_ORIGINAL but image is bigger than component)
    	if ( scaleType == SIZE_ORIGINAL && ( imgWidth <= areaWidth && imgHeight <= areaHeight ) )
    		{
    		width = imgWidth;
    		height = imgHeight;
    		}
    	else
    		{
	    	// Both aspect-preserving candidates are computed and then clamped to the area. For
	    	// example, a 200x100 image in a 300x300 area gives width 600 and height 150, which
	    	// clamps to 300x150 and keeps the 2:1 ratio. Integer division can give 0 for extreme
	    	// ratios, and the check below catches that.
	    	width =  imgWidth * areaHeight / imgHeight;
	    	height =  imgHeight * areaWidth / imgWidth;
    		}
    	if ( width == 0 || height == 0 )
    		{
	    	if( debug )
	    		System.out.println( "ImageCanvas.paint(): image width or height is zero, cannot paint" ); 
	    	return;
    		}

    	// overflow
    	if ( width > areaWidth )
    		width = areaWidth;
    	if ( height > areaHeight )
    		height = areaHeight;
    	
    	// centering image into area
    	final int x = ( areaWidth - width ) / 2;
    	final int y = ( areaHeight - height ) / 2;

    	g.drawImage( img, x, y, width, height, null);
		return;
	    }
    }
