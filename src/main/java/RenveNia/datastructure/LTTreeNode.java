package RenveNia.datastructure;

import java.util.ArrayList;

/**
 * A tree node with a key, a value and its children in the order they were added.
 */
public class LTTreeNode {
	private Object key;
	private Object value;
	private LTTreeNode parent;
	private ArrayList<LTTreeNode> childrens = new ArrayList<LTTreeNode>();

	public LTTreeNode(Object key, Object value) {
		this.key = key;
		this.value = value;
	}

	public void setKey(Object key) {
		this.key = key;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public void add(LTTreeNode child) {
		child.parent = this;
		childrens.add(child);
	}

	public ArrayList<LTTreeNode> getChildrens() {
		return childrens;
	}

	public boolean isLeaf() {
		return childrens.isEmpty();
	}

	/**
	 * @return the depth of this node, the root's is 0
	 */
	public Integer getLevel() {
		int level = 0;
		for (LTTreeNode n = parent; n != null; n = n.parent) {
			level++;
		}
		return new Integer(level);
	}
}
