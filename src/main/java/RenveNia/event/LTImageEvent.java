package RenveNia.event;

import RenveNia.component.LTImageComponent;

import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImageOp;
import java.util.EventObject;

/**
  When you use <b>LTEasyImageControlLoop</b> class or its subclasses, the LTImageEvent class describes the event that happened in the control.
  @see LTImageControlListener
*/

public class LTImageEvent extends EventObject {
	private long when; 
	private Point point;
	
	public LTImageEvent(Object source, long when){
		// Without a point, the event gets a new Point at (0,0), so getPoint never returns null for
		// events built here.
		this(source, when,new Point());
	}
	
	/**
	 * Constructs a LTImageEvent
	 * @param when A long containing the timestamp of event
	 * @param point A Point containing pixel coodenates
	 */
	public LTImageEvent(Object source, long when,Point point){
		super(source);
		this.when=when;
		this.point=point;
	}

	/**
	 * Return the time of when this event happen
	 * @return The time of when this event happen
	 */
	public long getWhen(){
		return when;
	}
	
	/**
	 * Return the AffineTransform of the source component
	 * @return The AffineTransform 
	 */
	public AffineTransform getAffineTransform(){
		// The source must be an LTImageComponent. Any other source makes this method and
		// getOperator throw ClassCastException.
		return ((LTImageComponent)getSource()).getTransform();
	}	
	
	/**
	 * Return the BufferedImageOp performed at image
	 * @return The BufferedImageOp 
	 */
	public BufferedImageOp getOperator(){	
		return ((LTImageComponent)getSource()).getOperator();	
	}
	/**
	 * Return the coodenates
	 * @return The coodenates
	 */
	public Point getPoint(){
		return point;
	}
	
}
