/*
 * Loads images from file paths, URLs and class-path resources into BufferedImage objects, and
 * saves them back to disk. Loading first asks LTImageCodec for a decoder chosen by file name;
 * without one, a ".jpg" path goes to the JPEG decoder and anything else is fetched through the AWT
 * Toolkit, waited on with a MediaTracker, then drawn into a new BufferedImage of the requested
 * type. Saving mirrors this: an LTImageCodec encoder if one matches, else the JPEG encoder for
 * jpg/jpeg extensions or ImageIO for other extensions. Many methods catch exceptions, print them
 * and return null or SAVE_IMAGE_FAILS instead of throwing.
 */
package RenveNia.gp.ip;

import RenveNia.gp.ip.codec.LTImageCodec;
import RenveNia.gp.ip.codec.LTImageCodecParams;
import RenveNia.gp.ip.codec.LTImageDecoder;
import RenveNia.gp.ip.codec.LTImageEncoder;
import RenveNia.gp.ip.codec.LTImageFormatException;
import RenveNia.gp.ip.color.LTPalette;
import RenveNia.gp.ip.op.color.LTColorFillOp;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageDecoder;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * Image manipulation and input/output. Utility class that have methods about tasks like loading and saving images and alike.
 * @see RenveNia.gp.ip.LTBufferedImage BufferedImage class
 */
public class LTImageUtil {

	/**
	 * Value returned by saveBufferedImageThrowsSafe when encoding finished without an exception.
	 */
	public static int SAVE_IMAGE_SUCESSFUL=1;
	
	/**
	 * Value returned by saveBufferedImageThrowsSafe when any exception was caught while saving.
	 */
	public static int SAVE_IMAGE_FAILS=-1;
	
	public static void waitForImage(Image image) {
		waitForImage(image,new Component(){});		
	}
	
	/**
	 * Blocks until the image has finished loading or failed; if the wait is interrupted the
	 * exception is printed and the method returns, possibly before loading is complete.
	 */
	public static void waitForImage(Image image, Component observer) {
	 	try {
      		MediaTracker mtTracker=new MediaTracker(observer);
      		mtTracker.addImage(image,0);
      		mtTracker.waitForAll();
    	} catch (Exception e) {
      		e.printStackTrace();
    	}
	}		
		
	/**
	 * Image.getWidth and getHeight return -1 while the size is still unknown, which would make the
	 * BufferedImage constructor throw, so callers wait for the image first.
	 */
	public static BufferedImage getBufferedImage(Image img, Component c, int type) {
		BufferedImage bufferedImage = new BufferedImage(img.getWidth(c), img.getHeight(c), type);
 		Graphics2D g2d = bufferedImage.createGraphics();
 		g2d.drawImage(img, 0, 0, c);
 		g2d.dispose();
		return bufferedImage;
	}	

	/**
	 * TYPE_INT_RGB has no alpha channel, so transparent pixels are drawn against the image's
	 * default background.
	 */
	public static BufferedImage getBufferedImage(Image img, Component c) {
		return getBufferedImage(img, c, BufferedImage.TYPE_INT_RGB); 
	}
	
	public static URL getResource(String resource){
		ClassLoader loader = LTImageUtil.class.getClassLoader();
		return loader.getResource(resource);
	}	
		
	public static BufferedImage openBufferedImage(String filename, Component c) {
		return openBufferedImage(filename,c, BufferedImage.TYPE_INT_RGB,null);
	}

	public static BufferedImage openBufferedImage(String filename, Component c, LTPalette palette) {
		return openBufferedImage(filename,c,BufferedImage.TYPE_INT_RGB,palette);
	}
	
	public static LTImageDecoder getImageDecoder(String filename) throws Exception{
		return LTImageCodec.getFormatDecoder(filename);
	}
	
	public static LTImageEncoder getImageEncoder(String filename) throws Exception{
		return LTImageCodec.getFormatEncoder(filename);
	}
	
	public static BufferedImage openBufferedImage(String filename, Component c, int type) {
		return openBufferedImage(filename,c, type, null);
	}
		
	/**
	 * Three attempts in order: a codec decoder found by file name, the JPEG decoder for ".jpg",
	 * then the AWT Toolkit for any format it can read.
	 */
	public static BufferedImage openBufferedImage(String filename, Component c, int type, LTPalette palette) {
        try {
			LTImageDecoder decoder=LTImageCodec.getFormatDecoder(filename, palette);
			if (decoder != null) {
				return decoder.decodeAsBufferedImage();
			} else if (filename.endsWith(".jpg")) {
				return openBufferedImageFromJPEGDec(filename);
			} else {
			// Implementação para usar com qualquer formato instalado em AWT 	
      			Image img=c.getToolkit().getImage(filename);
      			waitForImage(img,c);
      			return getBufferedImage(img,c,type);
			}
     			        
	    } catch (Exception e) {
      		e.printStackTrace();
    	}		
	    return null;
	
	}
		
	public static BufferedImage openBufferedImage(URL url, Component c) {
		return openBufferedImage(url,c, BufferedImage.TYPE_INT_RGB);
	}
	
	public static BufferedImage openBufferedImage(URL url, Component c,int type) {
		try {
        	// The decoder is chosen from the file part of the URL and reads the opened stream;
        	// unlike the path variant there is no separate JPEG branch.
        	LTImageDecoder decoder=LTImageCodec.getFormatDecoder(url.openStream(),url.getFile(), null);
			if (decoder != null) {
				return decoder.decodeAsBufferedImage();
			} else {
			// Implementação para usar com qualquer formato instalado em AWT 	
      			Image img=c.getToolkit().getImage(url);
      			waitForImage(img,c);
      			return getBufferedImage(img,c,type);
			}
     			        
	    } catch (Exception e) {
      		e.printStackTrace();
    	}
	    return null;
	}
	
	/**
	 * getResource returns null for a missing resource; url.openStream then throws, the exception
	 * is caught and null is returned.
	 */
	public static BufferedImage openBufferedImageFromResource(String resource, Component c){
		return openBufferedImage(getResource(resource), c);
	}
	
	public static BufferedImage openBufferedImageFromJPEGDec(String stImagePath) {
		try (FileInputStream fin=new FileInputStream(stImagePath)) {
			JPEGImageDecoder in=JPEGCodec.createJPEGDecoder(fin);
			return in.decodeAsBufferedImage();
		} catch(Exception error) {
		   error.printStackTrace();
		}
		return null;
	}	
  	
	public static BufferedImage openBufferedImage(String stImagePath) {
    	return LTBufferedImage.openBufferedImage(stImagePath,new Component(){});
	}	
	
 	/**
 	 * Passing null params lets the encoder lookup use its defaults; failures come back as
 	 * SAVE_IMAGE_FAILS rather than an exception.
 	 */
 	public static int saveBufferedImage(BufferedImage img, String stImagePath) {
    	return saveBufferedImageThrowsSafe(img, stImagePath,null);
 	}
 	
  	public static int saveBufferedImageThrowsSafe(BufferedImage img, String stImagePath, LTImageCodecParams params) {
		try {
      		saveBufferedImage(img,stImagePath, params);
	    } catch (Exception e) {
      		e.printStackTrace();
			return SAVE_IMAGE_FAILS;	
    	}
		return SAVE_IMAGE_SUCESSFUL; 
 	}	
	
   	public static void saveBufferedImage(BufferedImage img, String stImagePath, LTImageCodecParams params) throws Exception{
			LTImageEncoder encoder=LTImageCodec.getFormatEncoder(stImagePath,params);
			if (encoder != null) {
				encoder.encode(img);
			} else {
      			FileOutputStream fout=new FileOutputStream(stImagePath);
      			// Text after the last dot, lower-cased: "out/photo.JPG" gives "jpg"; a path with
      			// no dot yields the whole path, since lastIndexOf returns -1.
      			String extension = stImagePath.substring(stImagePath.lastIndexOf('.') + 1).toLowerCase();
      			if (extension.equals("jpg") || extension.equals("jpeg")) {
					// Non-RGB images, such as TYPE_INT_ARGB, are copied into TYPE_INT_RGB first,
					// dropping alpha, before JPEG encoding.
					if(img.getType()!= BufferedImage.TYPE_INT_RGB){
						img = createCompatibleBufferedImage(img, BufferedImage.TYPE_INT_RGB);	
					}
					// JPEG ENCODER
      				JPEGImageEncoder jpeg=JPEGCodec.createJPEGEncoder(fout);
      				jpeg.encode(img);
  				} else if (!ImageIO.write(img, extension, fout)) {
  					fout.close();
  					throw new LTImageFormatException("No image writer for " + extension);
  				}
  				fout.close();
			}
 	}
 		
	public static BufferedImage createBufferedImage(Component observer) {
		try {			
         	// A component with zero width or height makes the BufferedImage constructor throw, so
         	// null is returned.
         	int width = observer.getWidth();
			int height = observer.getHeight(); 
			BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			Graphics2D g2d = bufferedImage.createGraphics();		
			observer.paint(g2d);
			g2d.dispose();
			return bufferedImage;
		} catch(Exception error) {
    		error.printStackTrace();
    		return null;
		}		
	}
    
  	public static BufferedImage createCompatibleBufferedImage(BufferedImage img, int type) {
      	int w = img.getWidth();
      	int h = img.getHeight();
      
      	BufferedImage bufferedImage = new BufferedImage(w, h, type);    
      	// Copies through packed ARGB values, so the target type decides what survives: converting
      	// ARGB to RGB drops alpha.
      	int[] pixels = img.getRGB(0,0,w,h,null,0,w);
      	bufferedImage.setRGB(0,0,w,h,pixels,0,w);
      	
      	return bufferedImage;   
   }
    
	public static BufferedImage createBufferedImage(int w, int h, int type, Color background) {
		BufferedImage img=new BufferedImage(w,h,type);
		// With a null background the image keeps the contents it was created with.
		if(background!=null){
			LTColorFillOp op=new LTColorFillOp(background);	
			img=op.filter(img,null);
		}
        return img;
	}
	
	public static LTBufferedImage createLTBufferedImage(int w, int h, int type, Color background) {
		LTBufferedImage ltimg=new LTBufferedImage(createBufferedImage(w,h,type,background));
		ltimg.setPath("");
		return ltimg;
	}
	
   	public static LTBufferedImage createLTBufferedImage(Component observer) {
		return new LTBufferedImage(createBufferedImage(observer));
	}
	
}
