/*
 * Gives typed access to a quadtree node's four children by their index, 0 to 3, in the child list.
 */
package RenveNia.datastructure;

/**
 * A quadtree node: its children are added north-west, north-east, south-west, south-east.
 */
public class LTQuadtreeNode extends LTTreeNode {

	public LTQuadtreeNode(Object key, Object value) {
		super(key, value);
	}

	public LTQuadtreeNode getNWChild() {
		// While fewer children have been added, as on a leaf, get throws
		// IndexOutOfBoundsException.
		return (LTQuadtreeNode) getChildrens().get(0);
	}

	public LTQuadtreeNode getNEChild() {
		return (LTQuadtreeNode) getChildrens().get(1);
	}

	public LTQuadtreeNode getSWChild() {
		return (LTQuadtreeNode) getChildrens().get(2);
	}

	public LTQuadtreeNode getSEChild() {
		return (LTQuadtreeNode) getChildrens().get(3);
	}
}
