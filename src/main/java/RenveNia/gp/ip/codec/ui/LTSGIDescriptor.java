/*
 * Builds the settings for writing an SGI image, namely its name, run-length storage and the BPC
 * choice, and converts them to and from an LTSGIParams holder. In the editor, Storage is a boolean
 * and BPC an option index, while the holder keeps both as bytes. loadToImageFormatParams converts
 * one way and ajustValue the other.
 */
package RenveNia.gp.ip.codec.ui;

import RenveNia.gp.ip.codec.LTImageCodecParams;
import RenveNia.gp.ip.codec.LTSGIParams;
import RenveNia.gp.ip.op.descriptor.LTParam;

import java.awt.image.BufferedImage;
import java.util.Hashtable;

public class LTSGIDescriptor extends LTCodecDescriptor
{

    public LTSGIDescriptor(BufferedImage image)
    {
        super(image);
    }

    @Override
    public void loadDefaultParams()
    {
        this.params = new Hashtable<String, LTParam>();

        LTParam p = new LTParam("ImageName", "Image name (max 80 chars)",
                LTParam.PARAM_TYPE_TEXT, "", 20);
        this.params.put(p.getParamKey(), p);

        // Without an image only ImageName is created, so Storage and BPC exist only when an image
        // was given.
        if (this.image == null)
        {
            return;
        }

        // Storage method
        p = new LTParam("Storage", "Using RLE compression?", LTParam.PARAM_TYPE_BOOLEAN,
                new Boolean(false), 3);
        this.params.put(p.getParamKey(), p);

        // BPC Byte per col
        p = new LTParam("BPC", "Bytes per pixel", LTParam.PARAM_TYPE_OPTION,
                new Integer(0), 3);
        p.setProperty("size", new Integer(2));
        // Dividing by Byte.SIZE turns bit sizes into byte counts, 8/8 and 16/8, so the labels read
        // "1 (byte)" and "2 (short)".
        p.setProperty("opt0", "" + Byte.SIZE / Byte.SIZE + " (byte)");
        p.setProperty("opt1", "" + Short.SIZE / Byte.SIZE + " (short)");
        p.setProperty("selected", "0");
        this.params.put(p.getParamKey(), p);
    }

    @Override
    public void loadToImageFormatParams(LTImageCodecParams codecParams)
            throws Exception
    {
        LTSGIParams sgi = (LTSGIParams) codecParams;
        // Storage is sent as byte 1 for true and 0 for false.
        LTParam p = getParam("Storage");

        // Storage (RLE)
        sgi.setStorage((byte) ((((Boolean) p.getParamValue()).booleanValue()) ? 1 : 0));

        // BPC
        p = getParam("BPC");
        // Option 0 sends 1 and any other index sends 2, so index 1 gives 2 bytes.
        sgi.setBPC((byte) ((((Integer) p.getParamValue()).intValue() == 0) ? 1
                : 2));

        // ImageName
        p = getParam("ImageName");
        sgi.setImageName((String) p.getParamValue());
    }

    @Override
    public void initImageFormatParams(LTImageCodecParams codecParams)
            throws Exception
    {
        loadToImageFormatParams(codecParams);
    }

    @Override
    public LTParam getParamByIndex(int index) throws Exception
    {
        // Indexes follow creation order: 0 ImageName, 1 Storage, 2 BPC.
        switch (index)
        {
            case 0:
                return getParam("ImageName");
            case 1:
                return getParam("Storage");
            case 2:
                return getParam("BPC");
            default:
                throw new Exception("Invalid param index");
        }
    }

    @Override
    public String getDescriptorName()
    {
        return "SGI Image file format";
    }

    @Override
    public LTImageCodecParams createImageCodecParamsInstance()
            throws Exception
    {
        return new LTSGIParams();
    }


    @Override
    public LTImageCodecParams createImageCodecParamsInstance(byte encoding)
            throws Exception
    {
        LTSGIParams p = new LTSGIParams();
        // The byte becomes the holder's storage value, where 1 means RLE as in
        // loadToImageFormatParams.
        p.setStorage(encoding);
        return p;
    }

    @Override
    public boolean isSameParamClass(LTImageCodecParams params)
    {
        return params instanceof LTSGIParams;
    }

    @Override
    public Object ajustValue(String key, Object value)
    {
        if (("Storage".equals(key) || "BPC".equals(key))
                && (value instanceof Byte))
        {
            // A Storage byte of 1 gives true and any other byte false; a BPC byte is shifted down
            // by one to an option index, so 1 gives 0 and 2 gives 1, undoing
            // loadToImageFormatParams.
            final byte b = ((Byte) value).byteValue();
            // Storage is RLE or not, BPC is 1 or 2 bytes at option 0 or 1
            return "Storage".equals(key) ? (Object) new Boolean(b == 1) : (Object) new Integer(b - 1);
        }

        return value;
    }

}
