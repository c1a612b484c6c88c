/*
 * Holds three settings for writing a PCX file and moves them to and from an LTPCXParams holder:
 * whether to use run-length encoding, plus the X and Y start positions. The boolean encoding
 * choice is stored in the holder as a byte, 1 or 0. ajustValue turns that byte back into a boolean
 * when the base class copies holder values into the entries.
 */
package RenveNia.gp.ip.codec.ui;

import RenveNia.gp.ip.codec.LTImageCodecParams;
import RenveNia.gp.ip.codec.LTPCXParams;
import RenveNia.gp.ip.op.descriptor.LTParam;

import java.awt.image.BufferedImage;
import java.util.Hashtable;

/**
 * UI Descriptor/editor which allows and configures the
 * settings over the related image format.
 *
 */
public class LTPCXDescriptor extends LTCodecDescriptor
{
 
    public LTPCXDescriptor(BufferedImage image)
    {
        super(image);
    }


    @Override
    public void loadDefaultParams()
    {
        LTImageCodecParams.getNumOfBits(this.image);
        this.params = new Hashtable<String, LTParam>();

        // Compression Method
        LTParam p = new LTParam("Encoding",
                "Using RLE compression?", LTParam.PARAM_TYPE_BOOLEAN, new Boolean(false),
                3);
        this.params.put(p.getParamKey(), p);

        // X position
        p = new LTParam("Xstart", "X position",
                LTParam.PARAM_TYPE_INT, new Integer(0), 3);
        this.params.put(p.getParamKey(), p);

        // Y position
        p = new LTParam("Ystart", "Y position",
                LTParam.PARAM_TYPE_INT, new Integer(0), 3);
        this.params.put(p.getParamKey(), p);

    }

    @Override
    public void loadToImageFormatParams(LTImageCodecParams codecParams)
            throws Exception
    {
        LTPCXParams pcx = (LTPCXParams) codecParams;
        // true becomes byte 1 and false byte 0; Encoding must hold a Boolean and the positions
        // Integer values, or the casts throw.
        pcx.setEncoding((byte) ((((Boolean) getParamValue("Encoding")).booleanValue()) ? 1 : 0));
        pcx.setXstart((Integer) getParamValue("Xstart"));
        pcx.setYstart((Integer) getParamValue("Ystart"));
    }

    @Override
    public void initImageFormatParams(LTImageCodecParams codecParams)
            throws Exception
    {
        // Delegates so the typed conversion above is used instead of the base class copy by key.
        loadToImageFormatParams(codecParams);
    }

    @Override
    public LTParam getParamByIndex(int index) throws Exception
    {
        // Hashtable.get is used directly; loadDefaultParams always creates all three keys, so
        // indexes 0 to 2 each find an entry.
        switch (index)
        {
            case 0:
                return this.params.get("Encoding");
            case 1:
                return this.params.get("Xstart");
            case 2:
                return this.params.get("Ystart");
            default:
                throw new Exception("Invalid param index");
        }
    }

    @Override
    public String getDescriptorName()
    {
        return "ZSoft PCX Image format";
    }

    @Override
    public LTImageCodecParams createImageCodecParamsInstance()
            throws Exception
    {
        return new LTPCXParams();
    }

    @Override
    public boolean isSameParamClass(LTImageCodecParams params)
    {
        return params instanceof LTPCXParams;
    }

    @Override
    public Object ajustValue(String key, Object value)
    {
        // Apart from this byte field, everything else is ok!
        if (("Encoding".equals(key)) && (value instanceof Byte))
        {
            // Only byte 1 maps to true, and 0 or any other byte gives false, the inverse of the
            // conversion in loadToImageFormatParams.
            final byte b = ((Byte) value).byteValue();
            return new Boolean(b == 1);
        }

        return value;
    }

    @Override
    public LTImageCodecParams createImageCodecParamsInstance(byte encoding)
            throws Exception
    {
        LTPCXParams p = new LTPCXParams();
        // The byte goes straight into the holder's encoding, so 1 asks for RLE and 0 for none.
        p.setEncoding(encoding);
        return p;
    }

}
