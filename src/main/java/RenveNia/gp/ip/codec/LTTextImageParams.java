package RenveNia.gp.ip.codec;

/**
 * Implementation for Text Image parameters.
 */
public class LTTextImageParams extends LTImageCodecParams {

    /**
     * Predefined map char for generating text images.
     */
    public final static char[] CHAR_MAP_DEFAULT = {'M', 'N', 'K', 'H', 'E', 'F', 'J', 'Z', 'L', '}', ')', '|', '/', ':', '.', ' '};
    /**
     * Predefined map char (String) for generating text images.
     */
    public final static String STRING_MAP_DEFAULT = "MNKHEFJZL})|/:. ";
    /**
     * Char map.
     */
    public char[] map;

    /**
     * 
     * @param map char map used to paint image
     */
    public LTTextImageParams(char[] map) {
        // The array is kept as given, not copied. Both default maps hold the same chars in the
        // same order.
        this.map = map;
    }

    @Override
    public void buildParams() {
    }
}
