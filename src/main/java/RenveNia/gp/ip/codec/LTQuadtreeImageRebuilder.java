/*
 * Paints a quadtree back into a raster. Each node first fills its whole rectangle with its own
 * color, and then its four children repaint their quarters on top, so deeper nodes refine coarser
 * ones. A level limit can stop the descent early, which leaves each block at the color of the
 * deepest node drawn.
 */
package RenveNia.gp.ip.codec;

import RenveNia.datastructure.LTQuadtreeNode;
import RenveNia.gp.ip.codec.quadtree.LTQuadtreeInfo;

import java.awt.image.BufferedImage;

public class LTQuadtreeImageRebuilder {

    private static int id = 0;

    /**
     * x0 and y0 are the node's top-left corner in the image, and its size comes from its own info.
     * Children are placed at half the parent's width and height: a 4x4 node at (0,0) puts SE at
     * (2,2).
     */
    private void rebuildImage(BufferedImage newImage, LTQuadtreeNode quadNode, Integer level, int x0, int y0) {

        LTQuadtreeInfo qti = (LTQuadtreeInfo) quadNode.getValue();

        int w = qti.getWidth();
        int h = qti.getHeight();

        fillImage(newImage, x0, y0, qti.getWidth(), qti.getHeight(), qti.getColor().getRGB());
        // Descent stops at a node whose level is not below the requested one, so that node's color
        // stands for its whole block.
        if (canContinue(level, quadNode.getLevel())) {
            if (!quadNode.isLeaf()) {
                rebuildImage(newImage, quadNode.getNWChild(), level, x0, y0);
                // Integer halving means that for an odd width such as 5 the east children start at
                // x0+2.
                rebuildImage(newImage, quadNode.getNEChild(), level, x0 + w / 2, y0);
                rebuildImage(newImage, quadNode.getSWChild(), level, x0, y0 + h / 2);
                rebuildImage(newImage, quadNode.getSEChild(), level, x0 + w / 2, y0 + h / 2);
            }
        }
    }

    /**
     *
     * @param quadTree: árbol ya construido
     * @param level: if -1, whole tree is used
     * @return
     * @throws java.lang.Exception
     */
    public BufferedImage rebuild(LTQuadtreeNode quadTree, Integer level) throws Exception {

        LTQuadtreeInfo qti = (LTQuadtreeInfo) quadTree.getValue();
        // TYPE_INT_RGB holds no alpha, so any alpha in the node colors is dropped.
        BufferedImage image = new BufferedImage(qti.getWidth(), qti.getHeight(), BufferedImage.TYPE_INT_RGB);

        rebuildImage(image, quadTree, level, 0, 0);
        return image;
    }

    /**
     * xe and ye are a width and a height, not end coordinates. Each pixel in [x, x+xe) by [y,
     * y+ye) is set to c.
     */
    private void fillImage(BufferedImage image, int x, int y, int xe, int ye, int c) {
        int i, j;

        for (j = 0; j < ye; j++) {              // de arriba hacia abajo
            for (i = 0; i < xe; i++) {         // lleno de izquierda a derecha
                image.setRGB(i + x, j + y, c);
            }
        }
    }

    private boolean canContinue(Integer levelParam, Integer levelQTI) {
        // Level -1 means no limit. Otherwise a node is expanded only while its level compares
        // lower than the requested level.
        return (
                (levelParam.intValue() == -1)
                ||
                (levelQTI.compareTo(levelParam) < 0)
                );
    }
}
