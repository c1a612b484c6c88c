/*
 * Builds a quadtree over a square, power-of-two image given as packed ARGB pixels. A node covering
 * a block splits into four quadrant children when any pixel in the block differs from the block's
 * top-left pixel by more than tolerance times MAX_RGB_DIFFERENCE, down to single pixels. After its
 * children are built, each node stores an LTQuadtreeInfo with its position, size and colour:
 * leaves take the top-left pixel, inner nodes the average of their four children. Node keys come
 * from one static counter shared by every builder, so keys keep growing across builds.
 */
package RenveNia.gp.ip.codec;

import RenveNia.datastructure.LTQuadtreeNode;
import RenveNia.datastructure.LTTreeNode;
import RenveNia.gp.ip.codec.quadtree.LTQuadtreeInfo;
import RenveNia.gp.ip.op.LTImageProcessingOp;
import RenveNia.math.LTMath;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.Iterator;

public class LTQuadtreeBuilder {
    
    /**
     * Static, so it is never reset between builds or instances.
     */
    private static int id = 0;
    
    private void buildTree(LTQuadtreeNode _node, int _data[], int _x, int _y, int _w, int _h, int _scanW, int _scanH, double _tolerance) throws Exception {
        LTQuadtreeNode child = null;
        // A block one pixel wide or high becomes a leaf; since blocks are square powers of two,
        // that is a single pixel.
        if (_w == 1 || _h == 1) {
        } else {
            if (hasDifference(_data, _x, _y, _w, _h, _scanW, _tolerance)) {
                // Children are added in the order top-left, top-right, bottom-left, bottom-right.
                child = new LTQuadtreeNode(new Integer(++id), null);
                _node.add(child);
                buildTree(child, _data, _x, _y, _w / 2, _h / 2, _scanW, _scanH, _tolerance);
                child = new LTQuadtreeNode(new Integer(++id), null);
                _node.add(child);
                buildTree(child, _data, _x + _w / 2, _y, _w / 2, _h / 2, _scanW, _scanH, _tolerance);
                
                child = new LTQuadtreeNode(new Integer(++id), null);
                _node.add(child);
                buildTree(child, _data, _x, _y + _h / 2, _w / 2, _h / 2, _scanW, _scanH, _tolerance);
                
                child = new LTQuadtreeNode(new Integer(++id), null);
                _node.add(child);
                buildTree(child, _data, _x + _w / 2, _y + _h / 2, _w / 2, _h / 2, _scanW, _scanH, _tolerance);
            }
        }
        
        // Recursion has already set every child's value, so computeAVGColor can read their colours
        // here.
        int rgb = computeAVGColor(_node, _data[_x + _y * _scanW]);
        LTQuadtreeInfo info = new LTQuadtreeInfo(_x, _y, _w, _h, rgb);
        
        _node.setValue(info);
        
    }
    
    /**
     * For example 256 by 256 passes, while 256 by 128 and 100 by 100 throw.
     */
    private void verifyDimensions(int _w, int _h) throws Exception {
        if (_w != _h) {
            throw new Exception("Invalid image dimensions");
        }
        if (!LTMath.isPowOf2(_w)) {
            throw new Exception("Invalid image dimensions");
        }
    }
    
    public LTQuadtreeNode build(BufferedImage _image, double _tolerance) throws Exception {
        int w = _image.getWidth();
        int h = _image.getHeight();
        // Pixels are row-major with scan width w, which build passes on as the scan width.
        int data[] = _image.getRGB(0, 0, w, h, null, 0, w);
        return build(data, w, h, _tolerance);
        
    }
    
    public LTQuadtreeNode build(int _data[], int _w, int _h, double _tolerance) throws Exception {
        verifyDimensions(_w, _h);
        LTQuadtreeNode root = new LTQuadtreeNode(new Integer(++id), null);
        buildTree(root, _data, 0, 0, _w, _h, _w, _h, _tolerance);
        return root;
    }
    
    private boolean hasDifference(int _data[], int _x, int _y, int _w, int _h, int _scanWidth, double _tolerance) {
        int rgb = _data[_x + _y * _scanWidth];
        // With tolerance 0.15 a pixel must differ from the corner pixel by more than 15% of
        // MAX_RGB_DIFFERENCE to force a split; tolerance 0 splits on any difference.
        double dd = ((double) LTImageProcessingOp.MAX_RGB_DIFFERENCE) * _tolerance;
        
        for (int y = _y; y < _y + _h; ++y) {
            for (int x = _x; x < _x + _w; ++x) {
                double d = LTImageProcessingOp.getRGBDifference(rgb, _data[x + y * _scanWidth]);
                if (d > dd) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Each child's channel is quartered and truncated before summing, so reds 255, 255, 0, 0 give
     * 63 + 63 = 126 rather than 127. Alpha is forced to opaque.
     */
    private int computeAVGColor(LTQuadtreeNode _node, int _rgb) {
        if (_node.getChildrens().size() == 0) {
            return _rgb;
        } else {
            int red = 0, green = 0, blue = 0;
            Iterator it = _node.getChildrens().iterator();
            while (it.hasNext()) {
                LTTreeNode item = (LTTreeNode) it.next();
                LTQuadtreeInfo element = (LTQuadtreeInfo) item.getValue();
                Color c = element.getColor();
                red += (int) (c.getRed() * 0.25);
                green += (int) (c.getGreen() * 0.25);
                blue += (int) (c.getBlue() * 0.25);
            }
            return 0xFF000000 | red << 16 | green << 8 | blue;
        }        
    }    
}
