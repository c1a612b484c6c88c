package RenveNia.gp.ip.codec;

import java.util.Hashtable;

public class LTQuadtreeParams implements LTImageCodecParams {

    private Double colorTolerance;

    public LTQuadtreeParams(Double colorTolerance) {
        this.colorTolerance = colorTolerance;
    }

    @Override
    public Hashtable getImageCodecParams() {
        Hashtable ht = new Hashtable();
        ht.put("color.tolerance", colorTolerance);

        return ht;
    }


}
