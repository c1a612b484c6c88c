/*
 * Exposes a single setting for the quadtree image format, a color tolerance between 0.0 and 1.0,
 * and writes it into an LTQTBParams holder. Encoding bytes are ignored when holders are created,
 * and values from a holder pass through ajustValue unchanged for this key.
 */
package RenveNia.gp.ip.codec.ui;

import RenveNia.gp.ip.codec.LTImageCodecParams;
import RenveNia.gp.ip.codec.LTQTBParams;
import RenveNia.gp.ip.op.descriptor.LTParam;

import java.awt.image.BufferedImage;
import java.util.Hashtable;

public class LTQTBDescriptor extends LTCodecDescriptor
{

    public LTQTBDescriptor(BufferedImage image)
    {
        super(image);
    }


    @Override
    public void loadDefaultParams()
    {
        // Starts at LTQTBParams.DEFAULT_TOLERANCE, and the begin and end properties set the range
        // the editor allows.
        LTParam p = new LTParam("color.tolerance", "Tolerance: ", LTParam.PARAM_TYPE_DOUBLE_RANGE,
                new Double(LTQTBParams.DEFAULT_TOLERANCE), 3);
        p.setProperty("begin", 0.0);
        p.setProperty("end", 1.0);

        this.params = new Hashtable<String, LTParam>();
        this.params.put(p.getParamKey(), p);
    }


    @Override
    public void loadToImageFormatParams(LTImageCodecParams codecParams)
            throws Exception
    {
        LTQTBParams param = (LTQTBParams) codecParams;
        // The entry must hold a Double, which the range type and its Double default provide.
        param.setColorTolerance((Double) 
         this.params.get("color.tolerance").getParamValue());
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
        // Only index 0 exists; any other index throws.
        if (index == 0)
        {
            return getParam("color.tolerance");
        }

        throw new Exception("Invalid param index");
    }


    @Override
    public String getDescriptorName()
    {
        return "Simple quadtree image format";
    }


    @Override
    public LTImageCodecParams createImageCodecParamsInstance() throws Exception
    {
        return new LTQTBParams();
    }


    @Override
    public LTImageCodecParams createImageCodecParamsInstance(byte encoding) throws Exception
    {
        // The encoding byte has no use for this format, so the result is the same as the
        // no-argument form.
        return createImageCodecParamsInstance();
    }


    @Override
    public boolean isSameParamClass(LTImageCodecParams params)
    {
        return params instanceof LTQTBParams;
    }


    @Override
    public Object ajustValue(String key, Object value)
    {
        // Apart from these byte fields, everything else is ok!
        if (("Version".equals(key) || "compressionMethod".equals(key))
                && (value instanceof Byte))
        {
            final byte b = ((Byte) value).byteValue();
            return (int) b;
        }

        // For color.tolerance, the only key this descriptor defines, the value is always returned
        // unchanged.
        return value;
    }

}
