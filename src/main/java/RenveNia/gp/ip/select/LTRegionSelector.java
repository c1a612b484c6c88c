/*
 * Selects a connected area of similar colour inside a shape of an image and turns it into a
 * polygon. createRegionPoints runs a four-neighbour breadth-first flood fill from a start pixel
 * over the pixels in the shape. It keeps each pixel whose RGB difference from the key colour is
 * within a share of the largest possible difference, and caches the result in the points field.
 * createPolygonFromPoints reuses that cache, or runs the fill first when none exists, and passes
 * the points with their bounding box to LTShapeMaker.createPolygon.
 */
package RenveNia.gp.ip.select;

import RenveNia.gp.ip.op.LTImageProcessingOp;

import java.awt.Color;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class LTRegionSelector
{
  private Color keyColor;
  private double relativeMaxDistance;
  /**
   * Last result of createRegionPoints; null until the first fill, after which
   * createPolygonFromPoints uses it as is, whatever arguments it gets.
   */
  private Collection points;

  public LTRegionSelector( Color keyColor, double relativeMaxDistance )
  {
    setKeyColor( keyColor );
    setRelativeMaxDistance( relativeMaxDistance );
    points = null;
  }

  public Color getKeyColor()
  {
    return keyColor;
  }
  public void setKeyColor(Color keyColor)
  {
    this.keyColor = keyColor;
  }

  public double getRelativeMaxDistance()
  {
    return relativeMaxDistance;
  }
  public void setRelativeMaxDistance(double relativeMaxDistance)
  {
    this.relativeMaxDistance = relativeMaxDistance;
  }

  private void initArray( boolean array[], boolean value )
  {
    for( int i=0; i<array.length; i++ )
      array[i] = value;
  }

  /**
   * Adds (x,y) to temp when it lies inside region, was not visited, and its pixel is within
   * maxError of keyRGB. The pixel is marked visited before the colour test, so a rejected pixel is
   * never tested again. pixels and visited are indexed relative to the region bounds, row by row:
   * for bounds at (10,5) with width 4, pixel (12,7) is index 2+2*4=10.
   */
  private boolean insertPoint( ArrayList temp, int x, int y, Shape region, int[] pixels, int keyRGB, double maxError, boolean[] visited )
  {
    int xi = x - region.getBounds().x;
    int yi = y - region.getBounds().y;
    // The contains test comes first, so indices are only computed for pixels inside the shape.
    if( region.contains(x,y) )
    {
      if( !visited[xi+yi*region.getBounds().width] )
      {
        visited[xi+yi*region.getBounds().width] = true;
        if( LTImageProcessingOp.getRGBDifference( pixels[xi+yi*region.getBounds().width], keyRGB ) <= maxError )
        {
          temp.add( new Point(x,y) );
          return true;
        }
      }
    }
    return false;
  }

  public ArrayList createRegionPoints( BufferedImage image, Shape region ,Point startPoint, boolean isBoudaryPointsOnly )
  {
    ArrayList points = new ArrayList();
    int xi = startPoint.x - region.getBounds().x;
    int yi = startPoint.y - region.getBounds().y;
    int w = region.getBounds().width;
    int h = region.getBounds().height;
    int[] pixels = image.getRGB( 
      region.getBounds().x, region.getBounds().y, w, h, null, 0, w );
    boolean[] visited = new boolean[ pixels.length ];
    // With no key colour, the start pixel's colour is stored in the field, so later fills on this
    // object keep using it.
    if( keyColor==null )
      keyColor = new Color(image.getRGB(startPoint.x,startPoint.y));
    // Tolerance scales the largest RGB difference: with relativeMaxDistance 0.1, a pixel may
    // differ by a tenth of it.
    double maxError = LTImageProcessingOp.MAX_RGB_DIFFERENCE * relativeMaxDistance;
    initArray( visited, false );
    ArrayList temp = new ArrayList();
    ArrayList aux;
    // A start pixel that fails the test leaves temp empty, so the loop is skipped and an empty
    // list is returned; the pixel is still marked visited.
    if( LTImageProcessingOp.getRGBDifference( 
        pixels[xi+yi*w], keyColor.getRGB() ) <= maxError )
      temp.add( startPoint );
    visited[xi+yi*w] = true;
    // Each pass expands the current frontier by its four neighbours into aux and appends the
    // frontier to the result, so points come out ordered by step distance from the start.
    while( temp.size() != 0 )
    {
      aux = new ArrayList();
      Point p;
      Iterator it = temp.iterator();
      while(it.hasNext())
      {
        p = (Point) it.next();
        insertPoint( aux, p.x-1, p.y, region, pixels, keyColor.getRGB(), maxError, visited );
        insertPoint( aux, p.x, p.y-1, region, pixels, keyColor.getRGB(), maxError, visited );
        insertPoint( aux, p.x+1, p.y, region, pixels, keyColor.getRGB(), maxError, visited );
        insertPoint( aux, p.x, p.y+1, region, pixels, keyColor.getRGB(), maxError, visited );
        points.add( p );
      }
      temp = aux;
    }
    this.points = points;
    return points;
  }

  public Polygon createPolygonFromPoints( BufferedImage image, Shape region ,Point startPoint )
  {
    if (points==null) createRegionPoints( image, region, startPoint, true );
   	int maxx=0,minx=Integer.MAX_VALUE;
   	int maxy=0,miny=Integer.MAX_VALUE;
   	Point pt;
   	Iterator it = points.iterator();
   	while( it.hasNext() )
   	{
   		pt = (Point) it.next();
   		maxx = Math.max(pt.x,maxx);
   		maxy = Math.max(pt.y,maxy);
   		minx = Math.min(pt.x,minx);
   		miny = Math.min(pt.y,miny);
   	}
   	Rectangle bounds = new Rectangle(minx,miny,maxx-minx+1,maxy-miny+1);
     return LTShapeMaker.createPolygon((ArrayList)points,bounds);
  }

  public Collection getRegionPoints()
  {
    return this.points;
  }
}
