/*
 * Traces the outline of a set of pixel points as a polygon. createPolygon builds a 0/1 mask of the
 * points over the region bounds and starts at the first set cell of the left column. It then
 * repeatedly asks getDirection for the next boundary step, walks along it until isVertex reports a
 * corner, and adds that corner. It stops when it returns to the start or no step is found.
 * hasZeroInNeighbor decides whether a cell touches the outside, where the mask edge counts as
 * outside, and the mask, traced directions and vertices are printed to standard output.
 */
package RenveNia.gp.ip.select;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.Iterator;

public class LTShapeMaker {
   private static void initArray( int array[], int value )
   {
     for( int i=0; i<array.length; i++ )
       array[i] = value;
   }
    /**
     * Builds a row-major w*h mask with 1 at each point shifted by (x,y) and 0 elsewhere; every
     * point must lie inside the w by h box or its index falls outside the array. For x=10, y=5,
     * w=4, point (12,7) sets index 10.
     */
    public static int[] initMask( ArrayList points, int x, int y, int w, int h )
    {
      int[] mask = new int[w*h];
      Point p;
      initArray( mask, 0 );
      for( int i=0; i<points.size(); i++ )
      {
        p = (Point) points.get(i);
        mask[(p.x-x)+(p.y-y)*w] = 1;
      }
      for( int j=0; j<h; j++ )
      {
      	for( int i=0; i<w; i++ )
          	System.out.print( " " + mask[i+j*w] );
          System.out.println("");
      }
      return mask;
    }
    /**
     * True only when all four orthogonal neighbours exist in the mask and are set; a cell on the
     * mask edge is never internal.
     */
    private static boolean isInternalPoint( int x, int y, int w, int h, int[] mask )
    {
      if( (y-1<0) || (mask[x+(y-1)*w]==0) )// UP -1
        return false;
      if( (x-1<0) || (mask[(x-1)+y*w]==0) ) // LEFT -1
        return false;
      if( (y+1>=h) || (mask[x+(y+1)*w]==0) ) // DOWN +1
        return false;
      if( (x+1>=w) || (mask[(x+1)+y*w]==0) ) // RIGHT +1
        return false;
      return true;
    }

    /**
     * Checks two sides of cell (x,y) chosen by type: 0 left and right, 1 up and down, 2 down and
     * right, 3 down and left, 4 up and left, 5 up and right. A side beyond the mask edge counts as
     * zero, so edge cells always pass. Unknown types, and any exception, give true.
     */
    private static boolean hasZeroInNeighbor( int x, int y, int w, int h, int[] mask, int type )
    {
      try
      {
      switch( type )
      {
          case 0:// horizontal
            return (x==0)?true:((mask[(x-1)+y*w]==0)?true:((x==w-1)?true:(mask[(x+1)+y*w]==0)));
          case 1:// vertical
            return (y==0)?true:((mask[x+(y-1)*w]==0)?true:((y==h-1)?true:(mask[x+(y+1)*w]==0)));
          case 2:
            return (y==h-1)?true:((mask[x+(y+1)*w]==0)?true:((x==w-1)?true:(mask[(x+1)+y*w]==0)));
          case 3:
            return (y==h-1)?true:((mask[x+(y+1)*w]==0)?true:((x==0)?true:(mask[(x-1)+y*w]==0)));
          case 4:
            return (y==0)?true:((mask[x+(y-1)*w]==0)?true:((x==0)?true:(mask[(x-1)+y*w]==0)));
          case 5:
            return (y==0)?true:((mask[x+(y-1)*w]==0)?true:((x==w-1)?true:(mask[(x+1)+y*w]==0)));
          default :
            return true;
      }
      }catch(Exception e)
      {
      	System.out.println("ERROR AT = [x,y,w,h]=["+x+","+y+","+w+","+h+"]");
      	e.printStackTrace();
      }
      return true;
    }

    /**
     * Picks the next unit step from point along the outline. Candidates are the eight neighbours
     * that are set, touch a zero on the sides named by their hasZeroInNeighbor type, and are not
     * the exact reverse of currentDirection. They are listed in the order up, left-up, right-up,
     * left, left-down, right, right-down, down.
     */
    private static Point getDirection( Point point, int w, int h, int[] mask, Point currentDirection )
    {
        ArrayList directions = new ArrayList();
        if( point.y-1 >= 0 )
        {// UP
            if( (mask[point.x+(point.y-1)*w]==1) &&
                (hasZeroInNeighbor(point.x,point.y-1,w,h,mask,0)) &&
                ((currentDirection.x != 0) || (currentDirection.y != 1))
            )
              directions.add( new Point(0,-1) );
            if( (point.x-1>=0) && (mask[(point.x-1)+(point.y-1)*w]==1) && // LEFT_UP
              (hasZeroInNeighbor(point.x-1,point.y-1,w,h,mask,2)) &&
              ((currentDirection.x != 1) || (currentDirection.y != 1)) 
            )
              directions.add( new Point(-1,-1) );
            if( (point.x+1<w) && (mask[(point.x+1)+(point.y-1)*w]==1) && // RIGHT_UP
              (hasZeroInNeighbor(point.x+1,point.y-1,w,h,mask,3)) && 
              ((currentDirection.x != -1) || (currentDirection.y != 1)) 
            )
              directions.add( new Point(1,-1) );
        }
        if( point.x-1>=0 )
        {// LEFT
            if( (mask[(point.x-1)+point.y*w]==1) && // LEFT
              (hasZeroInNeighbor(point.x-1,point.y,w,h,mask,1)) &&
              ((currentDirection.x != 1) || (currentDirection.y != 0)) 
            )
              directions.add( new Point(-1,0) );
            if( (point.y+1<h) && (mask[(point.x-1)+(point.y+1)*w]==1) && // LEFT_DOWN
              (hasZeroInNeighbor(point.x-1,point.y+1,w,h,mask,5)) &&
              ((currentDirection.x != 1) || (currentDirection.y != -1)) 
            )
              directions.add( new Point(-1,1) );
        }
        if( point.x+1<w )
        {// RIGHT
            if( (mask[(point.x+1)+point.y*w]==1) &&
              (hasZeroInNeighbor(point.x+1,point.y,w,h,mask,1)) &&
              ((currentDirection.x != -1) || (currentDirection.y != 0)) 
            )
              directions.add( new Point(1,0) );
            if( (point.y+1<h) && (mask[(point.x+1)+(point.y+1)*w]==1) &&
              (hasZeroInNeighbor(point.x+1,point.y+1,w,h,mask,4)) &&
              ((currentDirection.x != -1) || (currentDirection.y != -1)) 
            )
              directions.add( new Point(1,1) );
        }
        if( (point.y+1<h) && ( mask[point.x+(point.y+1)*w]==1 ) &&
            (hasZeroInNeighbor(point.x,point.y+1,w,h,mask,0)) && 
            ((currentDirection.x != 0) || (currentDirection.y != -1)) 
        )
          directions.add( new Point(0,1) ); // DOWN
        // Moving horizontally, the first candidate with the same x sign wins, then one with the
        // same y, so a step that keeps the horizontal sense is preferred over a turn.
        if( currentDirection.x != 0 )
        {
        	Point d;
        	Iterator it = directions.iterator();
        	while(it.hasNext())
        	{
        		d = (Point)it.next();
   	        if( d.x == currentDirection.x )
   	          return d;
        	}
        	it = directions.iterator();
        	while(it.hasNext())
        	{
        		d = (Point)it.next();
   	        if( d.y == currentDirection.y )
   	          return d;
        	}
        }
        else
        if( currentDirection.y == 0 ) // first iter
          return directions.isEmpty() ? null : (Point)directions.get(0);
        else
        { // VERTICAL
        	// Moving vertically, a candidate with the same y sign is kept first, then one with no
        	// horizontal part.
        	Point d;
          	Iterator it = directions.iterator();
          	while(it.hasNext())
          	{
          		d = (Point)it.next();
                  if( d.y == currentDirection.y ) // mantem direcao (se possivel) caso haja mais de 1 p/ escolher
                      return d;
          	}
        	it = directions.iterator();
        	while(it.hasNext())
        	{
        		d = (Point)it.next();
   	        if( d.x == currentDirection.x ) // tenta fazer uma mudanca de direcao senao ha mais que uma opcao
   	            return d;
        	}
        }
        // Reversing is allowed only when no candidate exists, and only if the cell behind lies
        // inside the mask, is set and has a zero to its left or right; otherwise null ends the
        // trace. When candidates exist but none matched the preferences, the first in list order
        // is used.
        if( directions.size() == 0 )
        {// retorna invertido caso n seja possivel contornar a ponta
            int dx = point.x + (currentDirection.x * -1);
            int dy = point.y + (currentDirection.y * -1);
            if( !((dx<0)||(dx>=w)||(dy<0)||(dy>=h)) && (mask[dx+dy*w]==1) && (hasZeroInNeighbor(dx,dy,w,h,mask,0)) )
            	return new Point( currentDirection.x * -1, currentDirection.y * -1 );
            else
            	return null;
        }
        else
        	return (Point)directions.get(0);
    }

    /**
     * Decides whether the walk stops at point. count is 1 plus the set neighbours among the eight
     * that lie inside the mask, and any count other than 6 makes a vertex. For the top-left corner
     * of a filled rectangle, only right, down and right-down are set, so count is 4 and it is a
     * vertex.
     */
    private static boolean isVertex( Point point, int w, int h, int[] mask )
    {
        int count=1;
        if( point.y-1 >= 0 )
        {
          count += mask[point.x+(point.y-1)*w];
          if( point.x-1 >= 0 )
            count += mask[(point.x-1)+(point.y-1)*w];
          if( point.x+1 < w )
            count += mask[(point.x+1)+(point.y-1)*w];
        }
        if( point.x-1 >= 0 )
        {
          count += mask[(point.x-1)+point.y*w];
          if( point.y+1 < h )
            count += mask[(point.x-1)+(point.y+1)*w];
        }
        if( point.x+1 < w )
        {
          count += mask[(point.x+1)+point.y*w];
          if( point.y+1 < h )
            count += mask[(point.x+1)+(point.y+1)*w];
        }
        if( point.y+1 < h )
          count += mask[point.x+(point.y+1)*w];
        // On a straight top edge, left, right and the three cells below are set, count is 6, and
        // none of the checks below match, so it is no vertex. With count 6, a cell is a vertex
        // only where a set diagonal has both adjacent orthogonal cells clear.
        if( count==6 )
        {
          // Cells on the left column or top row are never vertices here, and the right column and
          // bottom row return false before the checks that would read past the edge.
          if( point.x-1 < 0) // first pixel
            return false;
          if( point.y-1 < 0 ) // first line
            return false;

          if( (mask[(point.x-1)+(point.y-1)*w]==1) && 
              (mask[(point.x-1)+point.y*w]==0) && // LEFT
              (mask[point.x+(point.y-1)*w]==0) ) // UP -1
            return true;
          if( point.x+1 == w) // last col
            return false;
          if( (mask[(point.x+1)+(point.y-1)*w]==1) && // RIGHT_UP
              (mask[point.x+(point.y-1)*w]==0) &&
              (mask[(point.x+1)+point.y*w]==0) )
            return true;
          if( point.y+1 == h)
            return false;
          if( (mask[(point.x+1)+(point.y+1)*w]==1) && // RIGHT_DOWN
              (mask[point.x+(point.y+1)*w]==0) &&
              (mask[(point.x+1)+point.y*w]==0) )
            return true;
          if( (mask[(point.x-1)+(point.y+1)*w]==1) && // LEFT_DOWN
              (mask[point.x+(point.y+1)*w]==0) &&
              (mask[(point.x-1)+point.y*w]==0) )
            return true;
          return false;
        }
        return true;
    }
    /**
     * Returns a polygon in image coordinates, since each vertex is shifted back by the region
     * bounds. The start is the first set cell in column 0, or row 0 when that column is empty.
     * With bounds from createPolygonFromPoints, the leftmost point sits in column 0, so a set cell
     * exists.
     */
    public static Polygon createPolygon( ArrayList points, Shape region )
    {
        Polygon shape = new Polygon();
        int[] mask = initMask( points, region.getBounds().x, region.getBounds().y,
           region.getBounds().width, region.getBounds().height );
        System.out.println("bounds="+region.getBounds());
        // find 1st point
        int y0=0;
        Point current;
        for( int i=0; i<region.getBounds().height; i++ )
        	if( mask[i*region.getBounds().width] != 0 )
        	{
 	       y0 = i;
 	       i = region.getBounds().height;// break
        	}
        current = new Point(0,y0);
        Point first = new Point(0,y0);         
        shape.addPoint( current.x + region.getBounds().x, current.y + region.getBounds().y );
		// (0,0) tells getDirection that no step has been taken yet.
		Point direction = new Point(0,0);
        System.out.println("first point=" + first + " - " + mask[0]);
        Point pn;
		do
		{
		    direction = getDirection( current, region.getBounds().width, region.getBounds().height, mask, direction );
		    System.out.println("--> direction=" + direction);
		    // A null direction ends the trace early and returns the vertices found so far.
		    if( direction == null ) break;
            pn = new Point( current.x+direction.x, current.y+direction.y );
            // walk along the direction until the next vertex
            boolean isV;
            // From the first cell after current, steps continue in the same direction until
            // isVertex is true; a vertex must be reached before the mask edge.
            while( true )
            {
               isV = isVertex( pn,  region.getBounds().width, region.getBounds().height, mask );
               if( isV ) break;
               pn = new Point(pn.x+direction.x,pn.y+direction.y);
           }
		    System.out.println("+-= vertex=" + pn );
		    // The closing vertex equals first, so the start point appears both first and last in
		    // the polygon.
		    current = pn;
            shape.addPoint( pn.x+region.getBounds().x, pn.y+region.getBounds().y );
        }
        while( !current.equals(first) );
        return shape;
    }
}
