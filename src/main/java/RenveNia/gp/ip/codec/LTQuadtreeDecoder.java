/*
 * Reads a quadtree from a text stream and turns it into an image through LTQuadtreeImageRebuilder.
 * The first line holds width and height and optionally a tolerance, separated by single spaces.
 * Each later line is one node in depth-first preorder, a flag then an integer colour, where flag
 * "0" means four child lines follow. decodeAsBufferedImage reads the stream only when no tree was
 * set through setTree, so a preset tree skips reading. getReadedParams reports the tolerance from
 * the header, or 0.0 if it was absent.
 */
package RenveNia.gp.ip.codec;

import RenveNia.datastructure.LTQuadtreeNode;
import RenveNia.datastructure.LTTreeNode;
import RenveNia.gp.ip.LTBufferedImage;
import RenveNia.gp.ip.codec.quadtree.LTQuadtreeInfo;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class LTQuadtreeDecoder extends LTImageDecoder {

    private LTQuadtreeNode tree;
    private double tolerance;
    /**
     * Node keys are numbered 1, 2, ... in read order; the counter is not reset, so a second load
     * continues from where the first stopped.
     */
    private int k = 0;

    public LTQuadtreeDecoder(InputStream _stream) {
        super(_stream);
        setTree(null);
    }

    private void readNode(LTTreeNode _node, int _w, int _h, LTTreeNode _parent, BufferedReader arq) throws Exception {
        try {
            String line = "";
            line = arq.readLine();
            String[] data = line.split(" ");
            Integer key = new Integer(++k);
            // Flag "0" marks a node with children; any other first token marks a leaf.
            boolean hasChild = "0".equals(data[0]) ? true : false;
            int rgb = Integer.parseInt(data[1]);
            // Position is always stored as 0, 0; only the size is kept, halved per level, so an 8
            // by 8 root has 4 by 4 children.
            LTQuadtreeInfo info = new LTQuadtreeInfo(0, 0, _w, _h, rgb);

            _node.setKey(key);
            _node.setValue(info);
            // The root has no parent; each child is attached to its parent in read order.
            if (_parent != null) {
                _parent.add(_node);
            }
            if (hasChild) {
                for (int i = 0; i < 4; ++i) {
                    LTQuadtreeNode node = new LTQuadtreeNode(null, null);
                    // Each child's whole subtree is read before the next sibling, matching the
                    // preorder layout of the file.
                    readNode(node, _w / 2, _h / 2, _node, arq);
                }
            }
        } catch (NumberFormatException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        } catch (Exception ex) {
            throw ex;
        }
    }

    public void loadFromFile(InputStream _stream) throws IOException, LTImageFormatException {
        try {
            BufferedReader arq = new BufferedReader(new InputStreamReader(_stream));
            tree = new LTQuadtreeNode(null, null);

            // For example "256 256 0.15" gives a 256 by 256 image with tolerance 0.15.
            String line = arq.readLine();
            String[] d = line.split(" ");
            int w = Integer.parseInt(d[0]);
            int h = Integer.parseInt(d[1]);
            if (d.length > 2) {
                tolerance = Double.parseDouble(d[2]);
            }
            System.out.println("start to read the quadtree. " + "Image dim=[" + w + "," + h + "]" + ". Original tolerance=" + tolerance);
            readNode(tree, w, h, null, arq);
            System.out.println("read done.");
            arq.close();
        } catch (IOException io) {
            throw io;
        } catch (Exception ex) {
            // Any parse failure, including a missing line that leaves readLine returning null,
            // becomes a generic format error and the cause's message is dropped.
            throw new LTImageFormatException("Error reading image format");
        }

    }

    @Override
    public BufferedImage decodeAsBufferedImage() throws IOException, LTImageFormatException {
        if (tree == null) {
            loadFromFile(stream);
        }
        LTQuadtreeImageRebuilder rebuilder = new LTQuadtreeImageRebuilder();        
        try {
            return rebuilder.rebuild(tree, new Integer(-1));
        } catch (Exception ex) {
            throw new LTImageFormatException("Error reading image format");
        }
    }

    @Override
    public LTBufferedImage decodeAsLTBufferedImage() throws IOException, LTImageFormatException {
        try {
            return new LTBufferedImage(decodeAsBufferedImage());
        } catch (IOException io) {
            throw io;
        } catch (LTImageFormatException codec) {
            throw codec;
        }        
    }

    /**
     * @return the tree
     */
    public LTQuadtreeNode getTree() {
        return tree;
    }

    /**
     * @param tree the tree to set
     */
    public void setTree(LTQuadtreeNode tree) {
        // A tree set here is used by decodeAsBufferedImage instead of reading the stream.
        this.tree = tree;
    }

    @Override
    public LTImageCodecParams getReadedParams() throws Exception {
        return new LTQTBParams(Double.valueOf(this.tolerance));
    }
}
