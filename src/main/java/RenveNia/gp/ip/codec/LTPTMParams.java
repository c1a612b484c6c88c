/*
 * Holds the P7/P8 data mode (true for binary) and the max value; the one-argument constructor uses
 * the PNM default of 255. buildParams copies both into the inherited params map.
 */
package RenveNia.gp.ip.codec;

public class LTPTMParams extends LTImageCodecParams {

    public boolean mode;
    public int maxGrey;
    public static boolean BINARY_DATA_MODE = true;
    public static boolean ASCII_DATA_MODE = false;

    public LTPTMParams(boolean _mode) {
        this(_mode, LTPNMParams.MAX_GREY_DEFAULT);
    }

    public LTPTMParams(boolean _mode, int _maxGrey) {
        mode = _mode;
        maxGrey = _maxGrey;
    }

    @Override
    public void buildParams() {
        params.put("mode", new Boolean(mode));
        params.put("maxGrey", new Integer(maxGrey));
    }
}
