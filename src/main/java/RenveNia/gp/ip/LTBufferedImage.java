package RenveNia.gp.ip;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URL;

/**
 * An image in memory. Works like the BufferedImage class, but is not an extension of the ciral Image class. 
 * This class have a property called <CODE>id</CODE> that identifies the image, useful when different LTBufferedImage share the same reference (shallow copy).
 * @see LTImageUtil RenveNia.gp.ip.LTImageUtil to utility methods
 * @see RenveNia.component.LTImageComponent RenveNia.component.LTImageComponent to add image to a container
 */
public class LTBufferedImage implements Serializable, Cloneable{
 
	/**
	 * Hold the instance of BufferedImage class
	 * @see java.awt.image.BufferedImage BufferedImage class
	 */
  	protected transient BufferedImage image;

	/**
	 * Auxiliar property that can be used by objects that use this class. Can be used as image identifier.
	 * It has the "" as default value 
	 */
	protected String id;
  
	/**
	 * Private property to file's path and name 
	 */
	private String path;
  
	/**
	* Indicates width as image resize dimension
	* @see #resize(int value, boolean bDirection, int hints)
	*/
	public final static boolean WIDTH_DIMENSION=true;
	
	/**
	* Indicates height as image resize dimension
	* @see #resize(int value, boolean bDirection, int hints)
	*/
	public final static boolean HEIGHT_DIMENSION=false;
 
	/**
	* Constructor used to create a empty instance
	*/
	public LTBufferedImage(){
		// Until an image is set, every method that reads image throws NullPointerException.
		image=null;
		id="";
	}
	
	/**
	* Constructor. Create a nonempty LTBufferedImage from a Image object. The id property is "".
	* @param img Image
	*/
	public LTBufferedImage(Image img, Component observer) {
		setImage(img,observer);
		id="";
	}

	/**
	* Constructor. Create a nonempty LTBufferedImage from a image file. The id property is the image's path.
	* @param imageFile The image file's path 
	*/
	public LTBufferedImage(String imageFile) {
		image=openBufferedImage(imageFile);
		id=imageFile;
	}
	
	
	/**
	* Constructor. Create a nonempty LTBufferedImage from a image URL. The id property is the image URL.
	* @param imageURL The image URL	
	*/	
	public LTBufferedImage(URL imageURL) {
		image=openBufferedImage(imageURL);
		id=imageURL.toString();
	}
	
	/**
	* Constructor. Create a nonempty LTBufferedImage from a image file. The id property is the image's path.
	* @param imageFile The image file's path 
	* @param obs A component to wait until the image be loaded
	*/
	public LTBufferedImage(String imageFile, Component obs) {
		image=openBufferedImage(imageFile, obs);
		id=imageFile;
	}

	/**
	* Constructor. Create a nonempty LTBufferedImage from a BufferedImage object. The id property is "".
	* @param img The BufferedImage object 
	*/
	public LTBufferedImage(BufferedImage img) {
		try {
			setImage(img);
			id="";
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

	/**
	* Set the object identifier
	* @param id The objec's identifier
	*/
	public void setId(String id){
		this.id=id;
	}
	
	/**
	* Return the object identifier
	* @return String identifying the object
	*/
	public String getId(){
		return id; 
	} 

	/**
	* Return a clone od this LTBufferedImage. The clone don't share reference with the original. and can be used as a "back up" of image state. 
	* @return The clone of this object 
	*/	
	public Object clone(){
		BufferedImage img;
		
		// An indexed image must keep its own palette. Passing only the type would give the copy
		// the default palette.
		if (image.getType() == BufferedImage.TYPE_BYTE_INDEXED) { 
  			img = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_BYTE_INDEXED,(IndexColorModel)image.getColorModel());
 		} else if (image.getType() == BufferedImage.TYPE_CUSTOM) {
  			// TYPE_CUSTOM cannot be passed to the type constructor. The copy is built from the
  			// same color model on a new compatible raster, so no raster is shared.
  			img = new BufferedImage(image.getColorModel(), image.getRaster().createCompatibleWritableRaster(), image.isAlphaPremultiplied(), null);
 		} else {
  			img = new BufferedImage(image.getWidth(), image.getHeight(), image.getType());
		}
			
		int[] pixels=getPixels();
			int[] newPixels=new int[pixels.length];	
		for(int i=0;i<newPixels.length;i++)
			newPixels[i]=pixels[i];
					
		// Pixels pass through ARGB ints, so the new raster stores the same colors in its own
		// format.
		img.setRGB(0, 0, image.getWidth(), image.getHeight(), newPixels, 0, image.getWidth());
		LTBufferedImage ltimg=new LTBufferedImage(img);
		// The clone keeps the same id and path, so it identifies as the same image.
		ltimg.setId(id);
		ltimg.setPath(path);
		return ltimg;
	}
  
	/**
	* Return the size of image as a Dimension object
	* @return A Dimension object
	*/
	public Dimension getSize(){
		return new Dimension(image.getWidth(),image.getHeight());
	}
  
	/**
	* Return a BufferedImage create from a image file (the image is wate until be fully loaded).
	* @return null if was not possible to open image
	* @see LTImageUtil#openBufferedImage(String filename, Component c)
	*/
	public static BufferedImage openBufferedImage(String filename, Component c) {
   		return LTImageUtil.openBufferedImage(filename,c);
	}
  	
	public static BufferedImage openBufferedImage(String stImagePath) {
    	// Component is abstract, so an empty anonymous subclass serves only as the image observer.
    	return LTImageUtil.openBufferedImage(stImagePath,new Component(){});
	}
  	
  	public static BufferedImage openBufferedImage(URL url) {
    	return LTImageUtil.openBufferedImage(url,new Component(){});
	}

  	public static BufferedImage openBufferedImage(URL url, Component c) {
    	return LTImageUtil.openBufferedImage(url,c);
	}
  
	public static void waitForImage(Image image) {
    	LTImageUtil.waitForImage(image,new Component(){});
 	}

	public static void waitForImage(Image image, Component observer) {
    	LTImageUtil.waitForImage(image,observer);
	}

	/**
	* Save the image into disk.
	* @param stImagePath String wtih directory of wil be create the file
	*/
 	 public void saveBufferedImage(String stImagePath) {
    	LTImageUtil.saveBufferedImage(this.image,stImagePath);
  	}
  
	/**
	* Save a BufferecImage into disk.
	* @param img BufferedImage to be save
	* @param stImagePath String wtih directory of wil be create the file 
	*/ 
  	public static void saveBufferedImage(BufferedImage img, String stImagePath) {
    	LTImageUtil.saveBufferedImage(img,stImagePath);
  	}
  
	/**
	* Return the instance of the BufferedImage . 
	* @return The instance of the BufferedImage
	*/
	public BufferedImage getImage() {
		return image;
	}

	/**
	* Return the instance of the java.awt.Image . 
	* @return The instance of the java.awt.Image
	*/
	public java.awt.Image getImageClassInstance() {
		return image;
	}
		
	/**
	* Get the pixels from a Image component. 
	* @return The array of pixels
	* @param img Image 
	* @param w int with width
	* @param h int with height
	*/
	public int[] grabPixels(Image img, int w, int h) {
		// Returns w*h ARGB ints, row by row. It returns null if grabbing throws.
		int pixels[] = new int[w * h];
		try {
    		PixelGrabber pg = new PixelGrabber(img, 0, 0, w, h, pixels, 0, w);
    		pg.grabPixels();
		} catch(Exception error) {
    		error.printStackTrace();
    		return null;
		}
		return (pixels);
  	}
  
	public static int[] grabPixels(Image img, Component observer) {
    	// The image must already be loaded. An unloaded image reports -1 for both sides.
    	int w = img.getWidth(observer);  
    	int h = img.getHeight(observer);
		int[] pixels = new int[w * h];
		try {
			PixelGrabber pg = new PixelGrabber(img, 0, 0, w, h, pixels, 0, w);
			pg.grabPixels();
		} catch(Exception error) {
    		error.printStackTrace();
    		return (null);
		}
		return (pixels);
	}	
  
  	/**
	* Scale the Image
	* @param percent The scaling factor 
	* @return Image scaled instance (the content is not valid).
	*/  
	public Image getScaledImageInstance(float percent) {
 		// Here percent is a factor (0.5 halves each side), unlike resize(float), which divides by
 		// 100. Sizes are truncated, and the result may still be loading.
 		return image.getScaledInstance((int)(image.getWidth()*percent),(int)(image.getHeight()*percent),Image.SCALE_DEFAULT);
	}
	
	/**
	* Return a array of pixels of the image. The each pixel is 4 bytes (an integer with alpha, red, green e blue in that order)
	* @return The array  
	* @see #getType()
	*/ 
	public int[] getPixels(){
		// Pixel (x,y) is at index y*width+x.
		return image.getRGB(0,0,image.getWidth(),image.getHeight(),null,0,image.getWidth());
	}

	public int[] getPixels(int x, int y, int w, int h){
		// The stride is the full image width, not w. For w=10, h=2 on a 100-wide image the array
		// has 200 ints, the second row starts at index 100, and indexes 10 to 99 stay 0.
		return image.getRGB(x,y,w,h,null,0,image.getWidth());
	}

	public void setPixels(int x, int y, int w, int h, int[] pixels,int offset, int scansize) {
		// pixels must hold at least offset+(h-1)*scansize+w entries.
		image.setRGB(x,y,w,h,pixels,offset,scansize);
	}
	
	/**
	* Return the width of the image
	* @return width of the image
	*/ 
	public int getWidth(){
		return image.getWidth();
	}
	
	/**
	* Return the height of the image
	* @return height of the image
	*/ 
	public int getHeight(){
		return image.getHeight();
	}
		
	/**
	* Return the ARGB value of the pixel at the given position
	* @return Integer with the pixel's ARGB value
	*/ 
	public int getRGB(int x,int y){
		return image.getRGB(x,y);		
	}
		
	/**
	* Return the pixel type. One of the integer constants of the BufferedImage class
	* @see java.awt.image.BufferedImage 
	* @return The integer the define the type
	*/ 
	public int getType(){
		return image.getType();
	}
	
	/**
	* Set the instance of the BufferedImage
	* @param image The novo instance of BufferedImage
	*/ 
	public void setImage(BufferedImage image) {
    	this.image=image;
	}
  	/**
	* Set the instance of the BufferedImage form a java.awt.Image
	* @param img java.awt.Image  
	* @param observer Component  
	*/ 
	public void setImage(Image img, Component observer) {
  		this.image=LTImageUtil.getBufferedImage(img,observer);
  	}
  
	/**
	* Set the instance of the BufferedImage
	* @param stPath String with path of the image file
	*/ 	
	public void setImage(String stPath) {
    	try {
      		setImage(openBufferedImage(stPath));
	    } catch (Exception e) { 
	      	e.printStackTrace();
    	}
  	}
  
	/**
	* Res*ize the Image
	* @param percent float with the percentual ressize
	*/ 
	public void resize(float percent) {
	// Linear rationality of percentual resize
		float ratio=percent/100;
		// Example: 50 percent on 200x100 gives 100x50. Sizes are truncated toward zero.
		int nw=(int)(image.getWidth()*ratio);
		int nh=(int)(image.getHeight()*ratio);
	// If no difference x the percentual resize, will change 1 pixel on image
		nw=nw==image.getWidth()?ratio>1?nw+1:ratio<1?nw-1:nw:nw;
		nh=nh==image.getHeight()?ratio>1?nh+1:ratio<1?nh-1:nh:nh;
		resize(nw,nh,Image.SCALE_DEFAULT);
	}
	
	// Save the proportion of the image (width or height) equal the value
	public void resize(int value, boolean bDirection, int hints) {
		int nw=value;
		int nh=value;
		// Since bDirection is a boolean, one of the two branches always runs. Example: 400x200
		// with WIDTH_DIMENSION and value 100 gives height 200*100/400 = 50. Doubles keep the
		// product from overflowing int.
		if(bDirection==WIDTH_DIMENSION) { 
		// save the height proportion
				nh=(int)(((double)image.getHeight()*(double)value)/(double)image.getWidth());
		} else if(bDirection==HEIGHT_DIMENSION) { 	
		// save the width proportion
				nw=(int)(((double)image.getWidth()*(double)value)/(double)image.getHeight());
		}
		// resize		
		resize(nw,nh,hints);
	}	
	
	/**
	* Res*ize the Image
	* @see Image#SCALE_DEFAULT
	* @see Image#SCALE_SMOOTH
	* @see Image#SCALE_FAST
	* @param width int with width
	* @param height int with height
	* @param hints integer that represent the type of sampling ressize
	*/ 
	public void resize(int width, int height, int hints) {
		Image img=image.getScaledInstance(width,height,hints); 	
		try {
			// getScaledInstance produces pixels lazily, so they must be fully loaded before they
			// are grabbed.
			MediaTracker mtTracker=new MediaTracker(new Component(){});
			mtTracker.addImage(img,0);
			mtTracker.waitForID(0);
			// The result is always TYPE_INT_ARGB, whatever the original type was.
			image=new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);	
			image.setRGB(0,0,width,height,grabPixels(img,width,height),0,width);
		} catch(Exception e) {
            e.printStackTrace(); 
        } 
	}

	public String getPath(){
		return path;
	}
	
	public void setPath(String path){
		this.path=path;
	}

	/**
	* The image is written as its size and ARGB pixels, as BufferedImage is not serializable
	*/
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		// BufferedImage is not serializable, so the image is written as a size pair, then the ARGB
		// pixels. An empty instance writes two nulls. readObject reads them back in the same
		// order. For example, a 2x3 image writes {2,3} and then 6 ints.
		out.writeObject(image == null ? null : new int[]{image.getWidth(), image.getHeight()});
		out.writeObject(image == null ? null : getPixels());
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		int[] size = (int[])in.readObject();
		int[] pixels = (int[])in.readObject();
		if (size != null) {
			// The restored image is always TYPE_INT_ARGB, whatever its type was when written.
			image = new BufferedImage(size[0], size[1], BufferedImage.TYPE_INT_ARGB);
			image.setRGB(0, 0, size[0], size[1], pixels, 0, size[0]);
		}
	}
}
