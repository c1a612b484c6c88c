/*
 * Chains any number of BufferedImageOps into one operation that runs them in the order held in a
 * Vector. Callers address the ops by position to get, remove or move them. doFilter passes each
 * op's output to the next op.
 */
package RenveNia.gp.ip.op;

import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.util.Vector;

public class LTOperationListOp extends LTImageProcessingOp {
	Vector operators=new Vector();
	
	public LTOperationListOp() {
	}
	
	public void addOp(BufferedImageOp op) {
		operators.add(op);
	}

	public void removeOp(int index) {
		operators.removeElementAt(index);
	}
	
	public BufferedImageOp getOp(int index) {
		return (BufferedImageOp)operators.elementAt(index);
	}
	
	/**
	 * Moves the op one place toward the front; index 0 or a negative index returns false, and an
	 * index past the end throws from getOp.
	 */
	public boolean moveUpOp(int index) {
		if(index<=0) return false;
		BufferedImageOp op = getOp(index);
		operators.removeElementAt(index);
		operators.add(index-1, op);
		return true;
	}
	
	public boolean moveDonwOp(int index) {
		// Moves the op one place toward the back; a negative index or the last index returns
		// false.
		if(index<0 || index>=operators.size()-1) return false;
		BufferedImageOp op = getOp(index);
		operators.removeElementAt(index);
		operators.add(index+1, op);
		return true;
	}
	
	public int numOfOperators() {
		return operators.size();
	}
	
	@Override
	protected BufferedImage doFilter(BufferedImage src, BufferedImage dest) {
		// With no operators the loop does not run, so src itself is returned and dest is not
		// touched.
		BufferedImage image=src;
		for(int i=0; i<operators.size(); i++) {
			// each op gets the one before's result, and only the last one fills dest
			image=((BufferedImageOp)operators.elementAt(i)).filter(image, i==operators.size()-1 ? dest : null);
		}
		return image;
	}


}
