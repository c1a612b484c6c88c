/*
 * Base for filter descriptors whose subclasses create the actual BufferedImageOp; filter asks
 * getFilterInstance for an op on every call and applies it to src and dest.
 */
package RenveNia.gp.ip.op.descriptor;

import RenveNia.gp.ip.view.LTUIDescriptor;

import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.util.Hashtable;

public abstract class LTFilterDescriptor extends LTUIDescriptor {
	
	/**
	 * Starts at -1; no code in this class reads it.
	 */
	protected int containerColumns=-1;
	
	public LTFilterDescriptor() {
		super();
	}
	
	public LTFilterDescriptor(Hashtable ps) {
		this.params = ps;
	}
	
	public abstract BufferedImageOp getFilterInstance();
	
	public BufferedImage filter(BufferedImage src, BufferedImage dest) {
		return getFilterInstance().filter(src, dest);
	}
}
