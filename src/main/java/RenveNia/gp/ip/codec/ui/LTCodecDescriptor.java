package RenveNia.gp.ip.codec.ui;

import RenveNia.gp.ip.codec.LTImageCodecParams;
import RenveNia.gp.ip.op.descriptor.LTParam;
import RenveNia.gp.ip.view.LTUIDescriptor;

import java.awt.image.BufferedImage;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Descriptor which allows defines and configures the UI
 * supported by different ImageCodecParams subclass.
 */
public abstract class LTCodecDescriptor extends LTUIDescriptor
{
    /** The image to process. */
    protected BufferedImage image;

    /**
     * Creates a new image format operator.
     * 
     * @param image
     *          image to process.
     * @see BufferedImage
     */
    public LTCodecDescriptor(BufferedImage image)
    {
        super(false);

        this.image = image;
        // Runs after image is assigned, so overrides can read it (it may be null). Subclass field
        // initialisers have not run yet at this point.
        loadDefaultParams();
    }


    /**
     * Initializes the specialized operator with params defined in 
     * this descriptor.
     *
     * @param codecParams
     *   the image format parameters subclass holder.
     * @throws Exception if any parameter is wrong or missing.
     * @see LTImageCodecParams
     * @see #loadToImageFormatParams(Hashtable, LTImageCodecParams )
     */
    public void loadToImageFormatParams(LTImageCodecParams codecParams)
            throws Exception
    {
        loadToImageFormatParams(this.params, codecParams);
    }



    /**
     * Initializes the specialized operator with params defined in this
     * descriptor.
     *
     * @param uiParams
     *   the parameter hashtable to convert to the image format parameters.
     * @param codecParams
     *   the image format parameters subclass holder.
     * @throws Exception if any parameter is wrong or missing.
     * @see LTImageCodecParams
     */
    public void loadToImageFormatParams(Hashtable<String, LTParam> uiParams, 
            LTImageCodecParams codecParams)
            throws Exception
    {
        // Walks the codec's keys, not the UI params. A UI param with no codec key is ignored, and
        // a codec key with no UI param keeps its current value.
        final Enumeration<String> keys = codecParams.getImageCodecParams().
                keys();

        while (keys.hasMoreElements())
        {
            final String key = keys.nextElement();
            LTParam p = uiParams.get(key);

            if (p != null)
            {
                codecParams.put(key, p.getParamValue());
            }
        }
    }


    /**
     * Initializes the image format parameters corresponding to the 
     * defined params.
     *
     * @param codecParams
     *   the image format parameters subclass holder.
     * @throws Exception if any parameter is wrong or missing.
     * @see LTImageCodecParams
     */
    public void initImageFormatParams(LTImageCodecParams codecParams)
            throws Exception
    {
        // The opposite of loadToImageFormatParams: every UI param is copied, even keys the codec
        // params did not hold before.
        final Enumeration<String> keys = this.params.keys();

        while (keys.hasMoreElements())
        {
            final String key = keys.nextElement();
            LTParam p = this.params.get(key);

            if (p != null)
            {
                codecParams.put(key, p.getParamValue());
            }
        }
    }


    /**
     * Sets the params values according to the image format parameters.
     *
     * @param codecParams
     *   the image format parameters subclass holder.
     * @throws Exception if any parameter is wrong or missing.
     * @see LTImageCodecParams
     */
    public void setParamValues(LTImageCodecParams codecParams)
            throws Exception
    {
        // Values flow from codec to UI. ajustValue converts stored forms, such as Byte, into what
        // each UI param holds.
        final Enumeration<String> keys = codecParams.getImageCodecParams().
                keys();

        while (keys.hasMoreElements())
        {
            final String key = keys.nextElement();
            LTParam p = this.params.get(key);

            if (p != null)
            {
                p.setParamValue(ajustValue(key, codecParams.get(key)));
            }
        }
    }

    /**
     * Creates a new instance of the descriptor associated parameter value.
     *
     * @return the parameter class value.
     * @throws Exception if anything getting wrong.
     */
    public abstract LTImageCodecParams createImageCodecParamsInstance()
            throws Exception;


    /**
     * Creates a new Image codec parameters instance with a specific compression
     * value which depends on the image format parameters class.
     *
     * @param encoding
     *   the format encoding to create.
     * @return the default parameter class value.
     * @throws Exception if anything getting wrong.
     */
    public abstract LTImageCodecParams createImageCodecParamsInstance(byte encoding)
            throws Exception;


    /**
     * Checks if the params has the same format parameter class compatible
     * with this descriptor.
     *
     * @param params
     *   the image format parameters to set.
     * @return true if match, false other wise.
     */
    public abstract boolean isSameParamClass(LTImageCodecParams params);



    /**
     * Ajusts the value for the specified key to the correct hashtable
     * entry which is incompatible with the image codec value.
     *
     * @param key
     *   the value key.
     * @param value
     *   the original value.
     * @return the new value.
     */
    public abstract Object ajustValue(String key, Object value);


    @Override
    public String toString()
    {
        return this.getClass().getName() + 
                "[params={" + this.params + "}";
    }
}
