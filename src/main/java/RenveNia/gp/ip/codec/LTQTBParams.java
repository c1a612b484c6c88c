/*
 * Holds one colour tolerance for quadtree coding, defaulting to 0.15, and buildParams stores it
 * under "color.tolerance". The quadtree decoder builds one from the tolerance read from a file
 * header.
 */
package RenveNia.gp.ip.codec;

public class LTQTBParams extends LTImageCodecParams {

    public static final double DEFAULT_TOLERANCE = 0.15;
    private Double colorTolerance;

    public LTQTBParams() {
        this(DEFAULT_TOLERANCE);
    }

    public LTQTBParams(Double _colorTolerance) {
        colorTolerance = _colorTolerance;
    }

    public Double getColorTolerance() {
        return colorTolerance;
    }

    public void setColorTolerance(Double _tolerance) {
        colorTolerance = _tolerance;
    }

    @Override
    public void buildParams() {
        params.put("color.tolerance", colorTolerance);
    }
}
