/*
 * Holds the PNM encoder settings as public fields, which the encoder reads and its setters write
 * directly. The type constants 1 to 3 are combined with the binary mode flag to form the header's
 * magic digit. buildParams copies all four fields into the inherited params map under string keys.
 */
package RenveNia.gp.ip.codec;

public class LTPNMParams extends LTImageCodecParams {

    public short type;
    public int maxGrey;
    public boolean mode;
    public boolean writeLineEndChar;
    public static short PBM_FORMAT = 1;
    public static short PGM_FORMAT = 2;
    public static short PPM_FORMAT = 3;    
    public static boolean BINARY_DATA_MODE = true;
    public static boolean ASCII_DATA_MODE = false;
    public static int MAX_GREY_DEFAULT = 255;

    public LTPNMParams(short _type, int _maxGrey, boolean _mode) {
        type = _type;
        maxGrey = _maxGrey;
        mode = _mode;
        // Row line ends start off and can only be turned on through the field or the encoder's
        // setter.
        writeLineEndChar = false;
    }    

    @Override
    public void buildParams() {
        params.put("type", new Short(type));
        params.put("mode", new Boolean(mode));
        params.put("maxGrey", new Integer(maxGrey));
        params.put("writeLineEndChar", new Boolean(writeLineEndChar));
    }
}
