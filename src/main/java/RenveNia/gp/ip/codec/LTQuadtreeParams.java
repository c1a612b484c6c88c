/*
 * Quadtree codec parameters that only carry a color tolerance, passed straight to LTQTBParams.
 */
package RenveNia.gp.ip.codec;

public class LTQuadtreeParams extends LTQTBParams {

    public LTQuadtreeParams(Double colorTolerance) {
        super(colorTolerance);
    }


}
