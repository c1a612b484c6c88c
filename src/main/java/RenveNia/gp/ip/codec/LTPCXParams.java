package RenveNia.gp.ip.codec;

/**
 * PCX parameters model that encapsulates params stored in an HashMap type Map.
 * The following params begin dislocates with in codecParams HashMap:<br/>
 * <ul>
 * <li><b>Version</b>: This parameters can return an byte value that represents
 * the PCX file version.</li>
 * <li><b>VersionDescription</b>: This parameters can return an <code>String</code>
 * that represents a fully PCX file version description.</li>
 * <li><b>Encoding</b>: This parameter describes which encoding type is used in source file.
 * 0x00 = No encoding</li>
 * <li><b>Xstart</b>: This parameter represents the initial image offset in horizontal pixels.</li>
 * <li><b>Ystart</b>: This parameter represents the initial image offset in vertical pixels.</li>
 * <li><b>Xend</b>: This paramete represents the final image offset in horizontal pixels.</li>
 * <li><b>Yend</b>: This paramete represents the final image offset in vertical pixels.</li>
 * <li><b>Pallete</b>: This parameter describes an Byte array with RGB values. The next form to
 * distribution values is the follow:
 * <ul><li>R = First byte of individual pixel color (3 bytes)</li>
 * <li>G = Second byte of individual pixel color (3 bytes)</li>
 * <li>B = third byte of individual pixel color (3 bytes)</li>
 * <li>Byte Array = {R,G,B,R,G,B,R,G,B,...,R,G,B}</li></ul>
 * <li><b>NumBitsPlane</b>: This parameter describes the number of Bits Planes.</li>
 * <li><b>BytesPerLine</b>: This parameter describes the number of bytes of each line.</li>
 * <li><b>PalleteType</b>: This parameter decides DataType to indexed color model construction:<br/>
 * 0 | 1 = CLUT index with RGB values<br/>
 * 2 = Grayscale image</li>
 * <li><b>HorzScreenSz</b>: This parameter describes the horizontal screen resolution</li>
 * <li><b>VertScreenSz</b>: This parameter describes the vertical screen resolution</li>
 * <li><b>Reserved2</b>: Filled with 0</li>
 * <li><b>MaxNumberOfColors</b>: This parameter describes the maximum number of colors than the image can have. It's associated
 * with bitPlane and numBitsPerPlane
 * </ul>
 *
 */
public class LTPCXParams extends LTImageCodecParams{

    /**
     * No params are built here. Values are set through the accessors.
     */
    @Override
    public void buildParams(){
        
    }

    public Integer getXstart(){
        Integer xstart = (Integer)params.get("Xstart");
        // Unset or negative offsets read as 0.
        return xstart == null ? 0 : xstart < 0 ? 0: xstart;
    }

    /**
     * Stored as given. Clamping happens only in the getter.
     */
    public void setXstart( Integer xstart ){
        params.put("Xstart",xstart);
    }

    public Integer getYstart(){
        Integer ystart = (Integer)params.get("Ystart");
        return ystart == null ? 0 : ystart < 0 ? 0 : ystart;
    }

    public void setYstart( Integer ystart ){
        params.put("Ystart",ystart);
    }

    public Byte getEncoding(){
        Byte encoding = (Byte) params.get("Encoding");
        // Unset or above 1 reads as 1 (RLE). 0 and negative values are returned unchanged, and the
        // encoder writes them as raw data.
        return encoding == null ? (byte)1 : encoding > 1 ? (byte)1 : encoding;
    }

    public void setEncoding( Byte encoding ){
        params.put("Encoding", encoding);
    }
    
}
