/*
 * Encodes an image as a text quadtree. encode builds the tree with LTQuadtreeBuilder, using the
 * color tolerance from the codec parameters, and write serializes that tree to the stream. The
 * output is a "width height" header line, then one line per node in prefix order, each holding a
 * leaf flag and the node color as a packed RGB int. Because write closes the stream, one encoder
 * instance can write only one image.
 */
package RenveNia.gp.ip.codec;

import RenveNia.datastructure.LTPrefixPathIterator;
import RenveNia.datastructure.LTQuadtreeNode;
import RenveNia.datastructure.LTTreeNode;
import RenveNia.datastructure.LTTreePathIterator;
import RenveNia.gp.ip.LTBufferedImage;
import RenveNia.gp.ip.codec.quadtree.LTQuadtreeInfo;
import RenveNia.gp.ip.codec.ui.LTCodecDescriptor;
import RenveNia.gp.ip.codec.ui.LTQTBDescriptor;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

public class LTQuadtreeEncoder extends LTImageEncoder {

    public LTQuadtreeEncoder(OutputStream os, LTImageCodecParams ltparms) {
        super(os, ltparms);
    }

    @Override
    public void encode(LTBufferedImage ltbi) throws IOException, LTImageFormatException {
        try {
            // Only the raw BufferedImage is encoded; the rethrows keep both checked exception
            // types unchanged.
            encode(ltbi.getImage());
        } catch (IOException ioe) {
            throw ioe;
        } catch (LTImageFormatException jife) {
            throw jife;
        }
    }

    /**
     * Writes the tree in prefix order: first the image size, then one line per node
     * with a leaf flag and the node color.
     *
     * @param quadNode
     * @throws java.io.IOException
     */
    public void write(LTQuadtreeNode quadNode) throws IOException {
        LTTreePathIterator preIter = new LTPrefixPathIterator();
        ArrayList<LTTreeNode> list = preIter.getListOfNodes(quadNode);

        // The header size comes from the root's info, so the decoding side can size the image
        // before it reads any node lines.
        LTQuadtreeInfo qti = (LTQuadtreeInfo) quadNode.getValue();
        stream.write(new String(qti.getWidth() + " " + qti.getHeight() + "\n").getBytes());

        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            // Prefix order puts each parent before its four children, and the leaf flag tells a
            // reader whether four child lines follow. A tree of a root and four leaves gives "0 c"
            // then four "1 c" lines.
            LTTreeNode node = (LTTreeNode) iter.next();
            qti = (LTQuadtreeInfo) node.getValue();
            StringBuffer strbuf = new StringBuffer();
            strbuf.append(
                    (node.isLeaf() ? "1" : "0") + " "
                    + qti.getColor().getRGB() + "\n"
                    );
            stream.write(strbuf.toString().getBytes());
        }
        stream.flush();
        // Closing here ends the caller's stream, so no more data can follow the tree.
        stream.close();
    }

    @Override
    public void encode(BufferedImage buffImg) throws IOException, LTImageFormatException {
        try {

            int width = buffImg.getWidth();
            int height = buffImg.getHeight();

            LTQuadtreeBuilder qtb = new LTQuadtreeBuilder();
            // If the params passed to the constructor are not LTQTBParams, the ClassCastException
            // is turned into an LTImageFormatException by the catch below.
            LTQTBParams params = (LTQTBParams)this.params;
            LTQuadtreeNode quadNode = qtb.build(buffImg, params.getColorTolerance().doubleValue());

            write(quadNode);
        } catch (IOException ioe) {
            throw ioe;
        } catch (Exception e) {
            throw new LTImageFormatException(e.getMessage());
        }
    }

    @Override
    public LTCodecDescriptor createCodecDescriptor(BufferedImage ltbi) {
        return new LTQTBDescriptor(ltbi);
    }
}
