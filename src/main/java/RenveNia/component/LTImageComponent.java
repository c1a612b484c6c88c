/*
 * A Swing panel that shows an LTBufferedImage after scale, rotation, translation or anchor
 * placement, with an optional BufferedImageOp on top. Each paint rebuilds the geometric transform
 * from the stored settings and renders a transformed copy into imageAux. It then draws that copy
 * at the panel origin. The getModified* methods reuse imageAux and build it only when it is null.
 * Only setImage and setLTBufferedImage clear it, so changing scale, rotation, translation or
 * anchor shows up there only after the next paint.
 */
package RenveNia.component;

import RenveNia.gp.ip.LTBufferedImage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;

import javax.swing.JPanel;

public class LTImageComponent extends JPanel
{
	/**
	 * @Attributes -------------------------------------------------------------------------------------------------
	 */
	protected LTBufferedImage image;
	
	/**
	 * Cached transformed copy of image. Null means it must be rebuilt before use.
	 */
	private transient BufferedImage imageAux;
	
	protected BufferedImageOp operator;
	
	protected AffineTransform transform;
	
	/**
	 * The anchors number a 3x3 grid row by row, from 0 at the top left to 8 at the bottom right.
	 * ANCHOR_FREE uses the stored x and y translations instead.
	 */
	public static final int
			ANCHOR_FREE = -1,
			ANCHOR_NORTHWEST = 0,
			ANCHOR_NORTH = 1,
			ANCHOR_NORTHEAST = 2,
			ANCHOR_WEST = 3,
			ANCHOR_CENTER = 4,
			ANCHOR_EAST = 5,
			ANCHOR_SOUTHWEST = 6,
			ANCHOR_SOUTH = 7,
			ANCHOR_SOUTHEAST = 8;
	
	/**
	 * Rotation is in degrees and is converted with Math.toRadians when the transform is built.
	 */
	private double scale,
			rotation,
			xTranslation,
			yTranslation;
	
	private int anchor;
	
	private boolean resizeComponent;


	/**
	 * @Methods ----------------------------------------------------------------------------------------------------
	 */
	public LTImageComponent()
	{
		initComponents();
		initAttributes();
	}
	
	
	private void initComponents()
	{
		this.setLayout(new BorderLayout());
	}
	
	private void initAttributes()
	{
		this.image = null;
		this.imageAux = null;
		this.operator = null;
		this.transform = new AffineTransform();
		
		this.scale = 1.0;
		this.rotation = 0.0;
		this.xTranslation = this.yTranslation = 0.0;
		this.anchor = ANCHOR_FREE;
		
		this.resizeComponent = false;
		
		super.setBackground(Color.gray);
	}

	/**
	 * With resizeComponent set, the transformed size comes before the raw image size. Any
	 * exception, or resizing turned off, gives 100x100.
	 */
	public Dimension getPreferredSize()
	{
		try
		{
			if(this.resizeComponent)
			{
				if(this.imageAux != null)
					return new Dimension(this.imageAux.getWidth(), this.imageAux.getHeight());
				else if(this.image != null)
					return this.image.getSize();
			}
			
			return new Dimension(100,100);
		}
		catch(Exception e)
		{
			return new Dimension(100,100);
		}
	}
	
	
	public void setResizeComponent(boolean resizeComponent)
	{
		this.resizeComponent = resizeComponent;
	}
	
	public boolean getResizeComponent()
	{
		return resizeComponent;
	}
	
	
	public void setImage(BufferedImage image)
	{
		if(image != null)
		{
			LTBufferedImage img = new LTBufferedImage();
			img.setImage(image);
			this.setLTBufferedImage(img);
		}
		else
		{
			this.image = null;
			this.imageAux = null;
		}
	}
		
	public BufferedImage getImage()
	{
		if(this.image == null)
			return null;
		
		return image.getImage();
	}
	
	
	public LTBufferedImage getLTBufferedImage()
	{
		return this.image;
	}
	
	public void setLTBufferedImage(LTBufferedImage ltImage)
	{
		this.image = ltImage;
		
		if(this.resizeComponent)
			this.setSize(this.getPreferredSize());
		
		// Clearing the cache makes the next getModified* call rebuild from the new image.
		this.imageAux = null;
		this.revalidate();
	}

	
	public int getImageWidth()
	{
		return this.image == null? 0 : this.image.getWidth();
	}
	
	public int getImageHeight()
	{
		return this.image == null? 0 : this.image.getHeight();
	}

	
	public void setOperator(BufferedImageOp operator)
	{
		this.operator = operator;
	}
	
	public BufferedImageOp getOperator()
	{
		return this.operator;
	}

	
	/**
	 * prepareImage replaces this transform with a new one on each run, so a transform set here
	 * lasts only until the next paint.
	 */
	public void setTransform(AffineTransform transform)
	{
		this.transform = transform;
	}
	
	public AffineTransform getTransform()
	{
		return this.transform;
	}

	
	public void setScale(double scale)
	{
		this.scale = scale;
	}
	
	public double getScale()
	{
		return this.scale;
	}

	
	public void setRotation(double rotation)
	{
		this.rotation = rotation;
	}
	
	public double getRotation()
	{
		return this.rotation;
	}
	
	public void setXTranslation(double translation)
	{
		this.xTranslation = translation;
	}
	
	public double getXTranslation()
	{
		return this.xTranslation;
	}
	
	public void setYTranslation(double translation)
	{
		this.yTranslation = translation;
	}
	
	public double getYTranslation()
	{
		return this.yTranslation;
	}

	
	public void setAnchor(int anchor)
	{
		this.anchor = anchor;
	}
	
	public int getAnchor()
	{
		return this.anchor;
	}
	
	
	/**
	 * Needs a non-null image. The offsets use the scaled size. Example: a 400x300 panel with a
	 * 100x50 image at scale 2 gives iw=200 and ih=100, so ANCHOR_CENTER sets both translations to
	 * 100. The result overwrites xTranslation and yTranslation, so an anchor overrides any values
	 * set by hand. An anchor value not listed leaves them unchanged.
	 */
	public void translateToAnchor()
	{
		BufferedImage img = this.image.getImage();
		
		final double iw = img.getWidth()*this.scale,
					 ih = img.getHeight()*this.scale,
					 centerX = (this.getWidth()/2.0)-(iw/2.0),
					 middleY = (this.getHeight()/2.0)-(ih/2.0),
					 right = this.getWidth()-iw,
					 botton = this.getHeight()-ih;
		
		switch(this.anchor)
		{
			case ANCHOR_NORTHWEST: xTranslation = 0.0; yTranslation = 0.0;
				break;
			case ANCHOR_NORTH: xTranslation = centerX; yTranslation = 0.0;
				break;
			case ANCHOR_NORTHEAST: xTranslation = right; yTranslation = 0.0;
				break;
			case ANCHOR_WEST: xTranslation = 0.0; yTranslation = middleY;
				break;
			case ANCHOR_CENTER: xTranslation = centerX; yTranslation = middleY;
				break;
			case ANCHOR_EAST: xTranslation = right; yTranslation = middleY;
				break;
			case ANCHOR_SOUTHWEST: xTranslation = 0.0; yTranslation = botton;
				break;
			case ANCHOR_SOUTH: xTranslation = centerX; yTranslation = botton;
				break;
			case ANCHOR_SOUTHEAST: xTranslation = right; yTranslation = botton;
				break;
		}	
		// This runs on the fresh transform before scale is added, so the offset is in panel pixels
		// and is not scaled.
		this.transform.translate(this.xTranslation,this.yTranslation);
	}
	
	
	private void prepareImage()
	{
		// With all settings at their neutral values, the AffineTransformOp is skipped and only a
		// clone is taken.
		if(this.scale != 1.0 || this.rotation != 0.0 || this.xTranslation != 0.0 || this.yTranslation != 0.0 || this.anchor != ANCHOR_FREE)
		{
			this.transform = new AffineTransform();
		
			if(this.anchor == ANCHOR_FREE)
			{
				if(this.xTranslation != 0 || this.yTranslation != 0)
					this.transform.translate(this.xTranslation,this.yTranslation);
			}
			else
				this.translateToAnchor();
			
			if(this.scale != 1.0)
				this.transform.scale(this.scale,this.scale);
			
			// Rotation is added after scaling, so it works in image coordinates and pivots on the
			// centre of the unscaled image.
			if(this.rotation != 0.0)
				this.transform.rotate(Math.toRadians(this.rotation),this.image.getWidth()*0.5,this.image.getHeight()*0.5);
			
			AffineTransformOp atOp = new AffineTransformOp(this.transform,AffineTransformOp.TYPE_BILINEAR);			
			// With a null destination, AffineTransformOp sizes the new image from the origin out
			// to the far edge of the transformed bounds. A positive translation therefore becomes
			// empty space inside imageAux, which paint draws at 0,0.
			this.imageAux = atOp.filter(this.image.getImage(),null);
		}
		else
		{
			this.transform = new AffineTransform();
			this.imageAux = ((LTBufferedImage)this.image.clone()).getImage();
		}
	}
	
	/**
	 * Needs a non-null operator. It filters the raw image and ignores every geometric setting.
	 */
	public BufferedImage getFilteredImage()
	{
		return this.operator.filter(this.image.getImage(),null);
	}
	
	public LTBufferedImage getFilteredLTBufferedImage()
	{
		LTBufferedImage img = (LTBufferedImage)this.image.clone();
		img.setImage(this.getFilteredImage());
		return img;
	}
	

	/**
	 * Builds imageAux lazily, then applies the operator if there is one. The result reflects the
	 * settings from the last preparation.
	 */
	public BufferedImage getModifiedImage()
	{
		if(this.imageAux == null && this.image != null)
			this.prepareImage();
		if(this.operator == null)
			return this.imageAux;
		return this.operator.filter(this.imageAux,null);
	}
	
	public LTBufferedImage getModifiedLTBufferedImage()
	{
		LTBufferedImage img = (LTBufferedImage)this.image.clone();
		img.setImage(this.getModifiedImage());
		return img;
	}
	
	/**
	 * Unlike getModifiedImage, this does not check for a null image before preparing.
	 */
	public int getModifiedImageWidth()
	{
		if(this.imageAux == null)
			this.prepareImage();
		return this.imageAux.getWidth();
	}
	
	public int getModifiedImageHeight()
	{
		if(this.imageAux == null)
			this.prepareImage();
		return this.imageAux.getHeight();
	}

	
	/**
	 * Preparing on every paint lets setter changes show up on the next repaint. The operator is
	 * passed to drawImage, so it is applied while drawing rather than stored.
	 */
	public void paint(Graphics g)
	{
		super.paint(g);
				
		if(this.image == null || this.image.getImage() == null)
			return;
		
		this.prepareImage();
			
		if(this.imageAux == null)
			return;
		
		Graphics2D g2 = (Graphics2D)g;
		
		if(this.operator == null)
			g2.drawImage(imageAux,0,0,this);
		else
			g2.drawImage(imageAux,this.operator,0,0);
	}
}
