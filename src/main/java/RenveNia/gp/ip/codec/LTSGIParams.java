package RenveNia.gp.ip.codec;

/**
 * Image SGI codec params.
 */
public class LTSGIParams extends LTImageCodecParams {

    @Override
    public void buildParams() {
    }

    /**
     * Sets image storage.
     *
     * @param storage 0 is verbatim storage, 1 is RLE compressed storage
     */
    public void setStorage(byte storage) {
        // Stored as a boxed Byte. getStorage casts back to Byte, so the value under this key must
        // be one.
        params.put("Storage", storage);
    }

    /**
     *
     * @return storage
     */
    public byte getStorage() {
        Byte storage = (Byte) params.get("Storage");
        // Unset storage means 0, verbatim.
        return storage == null ? 0 : storage;
    }

    /**
     * Sets bytes per channel. Unsupported BPC >1
     *
     * @param bpc byte per channel
     */
    public void setBPC(byte bpc) {
        params.put("BPC", bpc);
    }

    /**
     * 
     * @return byte per channel
     */
    public byte getBPC() {
        Byte bpc = (Byte) params.get("BPC");
        // Unset BPC means 1.
        return bpc == null ? 1 : bpc;
    }
    
    /**
     * Returns the image name.
     *
     * @return image name
     */
    public String getImageName() {
        // Null when unset; the encoder then writes an all-zero name field.
        return (String) params.get("ImageName");
    }

    /**
     * Sets image name
     *
     * @param imageName image name
     */
    public void setImageName(String imageName) {
        params.put("ImageName", imageName);
    }
}
