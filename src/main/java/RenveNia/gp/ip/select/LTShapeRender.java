/*
 * Keeps an ordered list of shapes, each with optional outline and fill colours, and paints them
 * onto a Graphics2D. drawShapes first draws the optional background image through the operator. It
 * then draws each shape with its own colours, or the renderer's foreground and background where
 * those are null; when a background image is set, shapes get no fill. drawShape is the static step
 * that paints one shape and can be called on its own.
 */
package RenveNia.gp.ip.select;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.util.ArrayList;
import java.util.Iterator;

public class LTShapeRender {
  private BufferedImage backgroundImage;
  private BufferedImageOp operator;
  private Color background;
  private Color foreground;
  private Stroke stroke;
  /**
   * Created on the first addShape; until then removal and drawing do nothing and getShape returns
   * null.
   */
  private ArrayList shapes;

  public LTShapeRender( BufferedImageOp operator, BufferedImage backgroundImage, Color foreground, Color background, Stroke stroke )
  {
    setOperator(operator);
    setBackgroundImage(backgroundImage);
    setBackground( background);
    setForeground(foreground);
    setStroke(stroke);
  }

  public LTShapeRender( )
  {
    this( null, null, null, null, null );
  }

  public void addShape( Shape shape, Color fg, Color bg )
  {
    if( shapes==null )
      shapes = new ArrayList();
    // The foreground argument becomes the outline colour and the background the fill, matching
    // ShapeFill's constructor order.
    shapes.add( new ShapeFill(shape,fg,bg) );
  }
  public void addShape( Shape shape )
  {// cores default
    addShape(shape,null,null);
  }
  /**
   * Removes only the first entry whose shape equals the argument; returning right after remove
   * keeps the iterator from being used on the changed list.
   */
  public void removeShape( Shape shape )
  {
    if( shapes == null ) return;
    ShapeFill s;
    Iterator it = shapes.iterator();
    while( it.hasNext() )
    {
      s = (ShapeFill) it.next();
      if( shape.equals(s.shape) ){
        shapes.remove(s);
        return;
      }
    }
  }
  /**
   * An index outside the list throws IndexOutOfBoundsException from ArrayList.
   */
  public void removeShape( int index )
  {
    if( shapes==null ) return;
    shapes.remove( index );
  }

  public void removeAllShapes( )
  {
    if( shapes == null ) return;
    shapes.clear();
  }

  public Shape getShape( int index )
  {
    if( shapes == null ) return null;
    return ((ShapeFill) shapes.get(index)).shape;
  }

  public void drawShapes( Graphics2D g )
  {
    if( shapes == null ) return;
    ShapeFill shape;
    Color fg;
    Color bg;
    System.out.println("Shapes.size="+shapes.size());
    Iterator it = shapes.iterator();
    if( backgroundImage!=null ) // once, under every shape
      g.drawImage( backgroundImage, operator, 0, 0 );
    while( it.hasNext() )
    {
      shape = (ShapeFill) it.next();
      fg = (shape.drawColor==null)?getForeground():shape.drawColor;
      bg = (shape.fillColor==null)?getBackground():shape.fillColor;
      // Passing null for the fill when a background image exists leaves the image visible inside
      // each shape.
      drawShape( g, shape.shape, fg, backgroundImage==null?bg:null, null, operator, stroke, null );
    }
  }

  /**
   * A given image is drawn at the origin instead of the fill; otherwise the shape is filled only
   * when background is non-null. Colour and stroke are set only when non-null and stay changed on
   * g. With a null foreground, the outline uses the fill colour just set or whatever g held.
   */
  public static void drawShape( Graphics2D g, Shape shape,
    Color foreground, Color background, BufferedImage image,
    BufferedImageOp operator, Stroke stroke, AlphaComposite alphaComp )
  {
    if( image!=null )
       g.drawImage( image, operator, 0, 0 );
    else
    if( background != null )
    {
      g.setColor( background );
      g.fill( shape );
    }
    if( foreground != null )
      g.setColor( foreground );
    if( stroke!=null )
      g.setStroke( stroke );
    g.draw(shape);
  }

  public BufferedImageOp getOperator()
  {
    return operator;
  }
  public void setOperator(BufferedImageOp operator)
  {
    this.operator = operator;
  }

  public BufferedImage getBackgroundImage()
  {
    return backgroundImage;
  }
  public void setBackgroundImage(BufferedImage backgroundImage)
  {
    this.backgroundImage = backgroundImage;
  }

  public Color getBackground()
  {
    return background;
  }
  public void setBackground(Color background)
  {
    this.background = background;
  }

  public Stroke getStroke()
  {
    return stroke;
  }
  public void setStroke(Stroke stroke)
  {
    this.stroke = stroke;
  }

  public Color getForeground()
  {
    return foreground;
  }
  public void setForeground(Color foreground)
  {
    this.foreground = foreground;
  }
}
