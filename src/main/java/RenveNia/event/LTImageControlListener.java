package RenveNia.event;

import java.util.EventListener;

/**
 When you use <b>LTEasyImageControlLoop</b> class or its subclasses, the LTImageControlListener interface enables your program receive events from the control. Methods of this interface are called automaticly.
*/
public interface LTImageControlListener extends EventListener{
	
	/**
	 * Distinct codes for the two kinds of event this listener receives: 0 for getting a color, 1
	 * for point selection.
	 */
	final public static int IMAGE_EVENT_GETTING_COLOR=0;
	final public static int IMAGE_EVENT_POINT_SELECTED=1;
	
	/**
	 Called when a color is getting.
	*/
	public void whenGetColor(LTImageEvent eve);
	public void whenPointSelected(LTImageEvent eve);

}
