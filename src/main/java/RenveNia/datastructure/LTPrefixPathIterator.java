/*
 * Collects every node of a tree into a new list by recursive depth-first descent, so the recursion
 * goes as deep as the tree is tall.
 */
package RenveNia.datastructure;

import java.util.ArrayList;

/**
 * Prefix order: a node, then each child's subtree.
 */
public class LTPrefixPathIterator implements LTTreePathIterator {

	public ArrayList<LTTreeNode> getListOfNodes(LTTreeNode root) {
		ArrayList<LTTreeNode> list = new ArrayList<LTTreeNode>();
		addNodes(root, list);
		return list;
	}

	private void addNodes(LTTreeNode node, ArrayList<LTTreeNode> list) {
		list.add(node);
		// Children are visited in the order they were added.
		for (LTTreeNode child : node.getChildrens()) {
			addNodes(child, list);
		}
	}
}
