package RenveNia.datastructure;

import java.util.ArrayList;

/**
 * Lists the nodes of a tree in the order of one path through it.
 */
public interface LTTreePathIterator {
	public ArrayList<LTTreeNode> getListOfNodes(LTTreeNode root);
}
