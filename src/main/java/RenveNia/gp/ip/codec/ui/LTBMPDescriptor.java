/*
 * Builds the editable settings for writing a bitmap file from the bit depth of the image, and
 * converts them to and from an LTBMPParams holder. The base constructor stores the image and then
 * calls loadDefaultParams, so the set of entries and their option labels depend on that depth.
 * Depths of 4 and 8 bits get run-length choices, while 16 and 32 bits get masked data and a bit
 * mask choice. loadToImageFormatParams reads each chosen option back by its label text. ajustValue
 * turns byte values from the codec holder into the integers the option entries hold.
 */
package RenveNia.gp.ip.codec.ui;

import RenveNia.gp.ip.codec.LTBMPParams;
import RenveNia.gp.ip.codec.LTImageCodecParams;
import RenveNia.gp.ip.op.descriptor.LTParam;

import java.awt.image.BufferedImage;
import java.util.Hashtable;

/**
 * UI Descriptor/editor which allows and configures the
 * settings over the related image format.
 *
 */
public class LTBMPDescriptor extends LTCodecDescriptor
{
 
    public LTBMPDescriptor(BufferedImage image)
    {
        super(image);
    }


    /**
     * Run-length choices are offered only for palette depths of 4 or 8 bits; any other depth, such
     * as 24, gets none.
     */
    private boolean allowsCompression(int numOfbits)
    {
        return (numOfbits == 4 || numOfbits == 8);
    }


    /**
     * Depths of 16 and 32 bits are the ones that get the masked data option, the Mask entry and
     * the shorter version list.
     */
    private boolean allowsMask(int numOfbits)
    {
        return (numOfbits == 16 || numOfbits == 32);
    }


    @Override
    public void loadDefaultParams()
    {
        // The depth is read before the table is rebuilt, because it decides which entries and
        // options are created below.
        final int numOfbits = LTImageCodecParams.getNumOfBits(this.image);
        this.params = new Hashtable<String, LTParam>();
        boolean allowsMask = allowsMask(numOfbits);
        boolean allowsComp = allowsCompression(numOfbits);

        // Version
        LTParam p = new LTParam("Version", LTParam.PARAM_TYPE_OPTION,
                new Integer(0), 3);

        // These labels are matched word for word in loadToImageFormatParams, so a changed label
        // must be changed there too; without masks "selected" is "1", the Win3.x entry.
        if (allowsMask)
        {
            // Support only WinNT and Win 95
            p.setProperty("size", new Integer(2));
            p.setProperty("opt0", "3 (WinNT)");
            p.setProperty("opt1", "4 (Win95)");
            p.setProperty("selected", "0");

        }
        else
        {
            // Support all.
            p.setProperty("size", new Integer(4));
            p.setProperty("opt0", "2 (Win2.x)");
            p.setProperty("opt1", "3 (Win3.x)");
            p.setProperty("opt2", "3 (WinNT)");
            p.setProperty("opt3", "4 (Win95)");
            p.setProperty("selected", "1");
        }

        // The parameter key, not the display label, is the table key; getParam and getParamByIndex
        // look entries up by it.
        this.params.put(p.getParamKey(), p);

        // Compression
        p = new LTParam("compressionMethod",
                "Compression Method", LTParam.PARAM_TYPE_OPTION,
                new Integer(0), 3);

        // The option index doubles as the codec value: 0 uncompressed, 1 RLE8 and 2 RLE4 pass
        // through as is, while option 1 "Masked data" becomes 3 in loadToImageFormatParams, the
        // bit field method of the format.
        p.setProperty("opt0", "Uncompressed");

        if (allowsComp)
        {
            p.setProperty("opt1", "Compressed (RLE8)");
            p.setProperty("opt2", "Compressed (RLE4)");
        }
        else if (allowsMask)
        {
            p.setProperty("opt1", "Masked data");
        }

        // The option count follows the labels set above: 3 for 4 or 8 bits, 2 for 16 or 32 bits,
        // and 1 for any other depth, such as 24, which leaves only Uncompressed.
        p.setProperty("size", new Integer(allowsComp ? 3 : allowsMask ? 2 : 1));
        this.params.put(p.getParamKey(), p);

        // Horizontal Resolution
        p = new LTParam("HorizontalResolution", "Horizontal Res.: ",
                LTParam.PARAM_TYPE_INT, new Integer(0), 3);
        this.params.put(p.getParamKey(), p);

        // Vertical Resolution
        p = new LTParam("VerticalResolution", "Vertical Res.: ",
                LTParam.PARAM_TYPE_INT, new Integer(0), 3);
        this.params.put(p.getParamKey(), p);

        // Gamma correction to R
        p = new LTParam("GammaRed", "Gamma correction (red): ",
                LTParam.PARAM_TYPE_INT, Integer.valueOf(0), 4);
        this.params.put(p.getParamKey(), p);

        // Gamma correction to G
        p = new LTParam("GammaGreen", "Gamma correction (green): ",
                LTParam.PARAM_TYPE_INT, Integer.valueOf(0), 4);
        this.params.put(p.getParamKey(), p);

        // Gamma correction to B
        p = new LTParam("GammaBlue", "Gamma correction (blue): ",
                LTParam.PARAM_TYPE_INT, Integer.valueOf(0), 4);
        this.params.put(p.getParamKey(), p);

        // The Mask entry exists only for 16 and 32 bit images, and loadToImageFormatParams checks
        // for its absence before reading it.
        if (allowsMask)
        {
            // Bit masks
            p = new LTParam("Mask", "Bit masks",
                    LTParam.PARAM_TYPE_OPTION, new Integer(0), 3);
            p.setProperty("size", new Integer(3));

            // Any mask-allowing depth other than 16, that is 32, gets the 8-8-8-8 and 10-10-10
            // layouts instead.
            if (numOfbits == 16)
            {
                // Allowed masks for 16 bits only.
                p.setProperty("opt0", "None");
                p.setProperty("opt1", "5-5-5");
                p.setProperty("opt2", "5-6-5");
            }
            else
            {
                p.setProperty("opt0", "None");
                p.setProperty("opt1", "8-8-8-8");
                p.setProperty("opt2", "10-10-10");
            }

            this.params.put(p.getParamKey(), p);
        }
    }

    @Override
    public void loadToImageFormatParams(LTImageCodecParams codecParams)
            throws Exception
    {
        // The cast requires an LTBMPParams holder; isSameParamClass can be used to check a holder
        // first.
        LTBMPParams bmp = (LTBMPParams) codecParams;

        // The stored value is an option index, so "opt" plus the index gives back the label; value
        // 1 on a 24 bit image reads "3 (Win3.x)", which matches no test below and falls to version
        // 3.
        LTParam p = getParam("Version");
        String sversion = (String) p.getParamProperty("opt" +
                p.getParamValue());

        // Sets the version value
        if ("3 (WinNT)".equals(sversion))
        {
            bmp.setVersion(3);
        }
        else if ("4 (Win95)".equals(sversion))
        {
            bmp.setVersion(4);
        }
        else if ("2 (Win2.x)".equals(sversion))
        {
            bmp.setVersion(2);
        }
        else
        {
            bmp.setVersion(3);
        }

        // Sets the compression method
        p = getParam("compressionMethod");
        // A label of "Masked data" sends 3, and any other choice sends its option index unchanged,
        // so index 2 (RLE4) on an 8 bit image sends 2.
        bmp.setCompressionMethod("Masked data".equals(p.getParamProperty("opt" +
                p.getParamValue())) ? 3 : (Integer) p.getParamValue());

        // Resolutions and gamma values are taken straight from their entries and cast to Integer,
        // so these entries must hold Integer values, which ajustValue leaves unchanged.
        bmp.setHorizontalResolution((Integer)
                params.get("HorizontalResolution").getParamValue());
        bmp.setVerticalResolution((Integer)
                params.get("VerticalResolution").getParamValue());
        bmp.setGammaRed((Integer)
        		params.get("GammaRed").getParamValue());
        bmp.setGammaGreen((Integer)
        		params.get("GammaGreen").getParamValue());
        bmp.setGammaBlue((Integer)
        		params.get("GammaBlue").getParamValue());

        // Hashtable.get returns null when the image depth created no Mask entry, and the null
        // check below then skips all mask setting.
        p = params.get("Mask");
        // Sets the bitmask
        if (bmp.getVersion() >= 3 && p != null)
        {
            final String mask = (String) p.getParamProperty("opt" +
                    p.getParamValue());

            // Because && binds tighter than ||, this branch takes either 5-5-5 at any depth or
            // None only on a 16 bit image; None on a 32 bit image falls through to the last
            // branch.
            if ("5-5-5".equals(mask) || "None".equals(mask)
                    && LTImageCodecParams.getNumOfBits(this.image) == 16)
            {
                bmp.setRedMask(0xF8000000);
                bmp.setGreenMask(0x7C00000);
                bmp.setBlueMask(0x3e0000);

            }
            else if ("5-6-5".equals(mask))
            {
                bmp.setRedMask(0xF8000000);
                bmp.setGreenMask(0x7E00000);
                bmp.setBlueMask(0x1F0000);
            }
            else if ("8-8-8-8".equals(mask))
            {
                // Alpha
                bmp.setAlphaMask(0xFF000000);

                bmp.setRedMask(0x00FF0000);
                bmp.setGreenMask(0x0000FF00);
                bmp.setBlueMask(0x000000FF);
            }
            else
            {
                // 10 10 10

                // Just like mask none...
                bmp.setRedMask(0xFFC00000);
                bmp.setGreenMask(0x003FF000);
                bmp.setBlueMask(0x00000FFC);
            }

        }
    }

    @Override
    public void initImageFormatParams(LTImageCodecParams codecParams)
            throws Exception
    {
        // Unlike the base version, which copies every entry by key, this converts each entry
        // through the typed setters above.
        loadToImageFormatParams(codecParams);
    }

    @Override
    public LTParam getParamByIndex(int index) throws Exception
    {
        // Indexes follow display order 0 to 7; index 7 asks for Mask even when the image depth
        // created no Mask entry.
        switch (index)
        {
            case 0:
                return getParam("Version");
            case 1:
                return getParam("compressionMethod");
            case 2:
                return getParam("HorizontalResolution");
            case 3:
                return getParam("VerticalResolution");
            case 4:
                return getParam("GammaRed");
            case 5:
                return getParam("GammaGreen");
            case 6:
                return getParam("GammaBlue");
            case 7:
                return getParam("Mask");
            default:
                throw new Exception("Invalid param index");
        }
    }

    @Override
    public String getDescriptorName()
    {
        return "Microsoft Windows Bitmap File Format";
    }

    @Override
    public LTImageCodecParams createImageCodecParamsInstance()
            throws Exception
    {
        return new LTBMPParams();
    }

    @Override
    public boolean isSameParamClass(LTImageCodecParams params)
    {
        return params instanceof LTBMPParams;
    }

    @Override
    public Object ajustValue(String key, Object value)
    {
        // Apart from these byte fields, everything else is ok!
        if (("Version".equals(key) || "compressionMethod".equals(key))
                && (value instanceof Byte))
        {
            // Codec holders keep Version and compressionMethod as bytes, while the option entries
            // hold Integer indexes; widening keeps the number, so byte 2 becomes Integer 2 when
            // setParamValues in the base class stores it.
            final byte b = ((Byte) value).byteValue();
            return (int) b;
        }

        return value;
    }

    @Override
    public LTImageCodecParams createImageCodecParamsInstance(byte encoding)
            throws Exception
    {
        LTBMPParams p = new LTBMPParams();
        // The byte is used directly as the compression method, so it lines up with the
        // compressionMethod option indexes, such as 1 for RLE8.
        p.setCompressionMethod(encoding);
        return p;
    }

}
