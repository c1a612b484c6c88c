package RenveNia.gp.ip.codec;

import RenveNia.gp.ip.LTBufferedImage;
import RenveNia.gp.ip.codec.ui.LTBMPDescriptor;
import RenveNia.gp.ip.codec.ui.LTCodecDescriptor;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

/**
 * LTImageEncoder subclass, this class is used to encode the BMP images
 * bmp images is a bitmap image structure developed by Microsoft
 *
 */
public class LTBMPEncoder extends LTImageEncoder {

    /**
     * Maps each palette colour, keyed by the decimal string of its ARGB value, to its palette
     * index. Rebuilt by writePalleteData for 1, 4 and 8 bit images and read by every indexed and
     * RLE writer.
     */
    private Hashtable hashPallete;

    //Attributes to store the information of the image
    private int alphaMask;
    /**
     * For each channel, Mask is its bit field in a packed pixel, Shift the zero bits below it, and
     * Value the mask shifted down, the largest intensity it holds. All are set by
     * computeMaskValueAndShift, and the masks are read again by writeBMPHeader.
     */
    private int alphaValue;
    private int alphaShift;

    private int redMask;
    private int redValue;
    private int redShift;

    private int greenMask;
    private int greenValue;
    private int greenShift;

    private int blueMask;
    private int blueValue;
    private int blueShift;

    /**
     * Read from the params on each encode; 2, 3 and 4 select the 12, 40 and 108 byte info headers.
     */
    private int version;
    /**
     * BMP compression code: 0 none, 1 RLE8, 2 RLE4, 3 bitfields.
     */
    private int compressionMethod;

    /**
     * Constructor of the class, it builds an LTBMPEncoder instance
     * @param stream OutputStream It is the stream in which you will write the bitmap
     * @param params LTImageCodecParams It is the parameters used for this encoder (they are LTBMPParams)
     */
    public LTBMPEncoder(OutputStream stream, LTImageCodecParams params) {
        super(stream, params);
    }

    /**
     * Encoded the image, it is used by the bmp encoder, so you have to call it
     * in order to write the image to the stream
     *
     * @param    image    LTBufferedImage  A LTImage object that represent the image to encode
     * @exception    IOException is thrown if occurs an exception when writing in the stream
     * @exception    LTImageFormatException is thrown if the image color model is no compatible with the bmp image color model
     */
    public void encode(LTBufferedImage image) throws IOException, LTImageFormatException {
        try {
            // Delegates to the BufferedImage overload; both exception types pass through
            // unchanged.
            encode(image.getImage());
        }
        catch (IOException e) {
            throw e;
        }
        catch (LTImageFormatException e) {
            throw e;
        }
    }

    /**
     * Encoded the image, it is used by the bmp encoder, so you have to call it
     * in order to write the image to the stream
     *
     * @param    image    BufferedImage  A BufferedImage object that represent the image to encode
     * @exception    IOException is thrown if occurs an exception when writing in the stream
     * @exception    LTImageFormatException is thrown if the image color model is no compatible with the bmp image color model
     */
    public void encode(java.awt.image.BufferedImage image) throws IOException, LTImageFormatException {
        try {

            // Params that are not LTBMPParams fail this cast and reach the caller as
            // LTImageFormatException.
            LTBMPParams bmpParams = (LTBMPParams)params;
            // Every part is built in memory first, because the file header needs the final sizes
            // of the info header, palette and pixel data before anything reaches the stream.
            ByteArrayOutputStream headerBuffer = new ByteArrayOutputStream();
            ByteArrayOutputStream imgBuffer = new ByteArrayOutputStream();
            ByteArrayOutputStream palleteBuffer = new ByteArrayOutputStream();

            int numOfBits = LTBMPParams.getNumOfBits(image);
            // Missing entries default to no compression and a version 3 header.
            compressionMethod = ((Integer)bmpParams.get("compressionMethod",new Integer(0))).intValue();
            version = ((Integer)bmpParams.get("Version", new Integer(3))).intValue();
            if(version == 2) // a version 2 header has no compression field
                compressionMethod = 0;
            if((compressionMethod == 1 || compressionMethod == 2) && numOfBits != 4 && numOfBits != 8) // RLE is for 4 and 8 bits
                compressionMethod = 0;

            //First, we will write the pallete data
            writePalleteData(palleteBuffer, bmpParams, image, numOfBits);
            // The palette is written before the pixels because it fills hashPallete, which every
            // indexed and RLE writer looks each pixel up in.
            int palleteSize = palleteBuffer.size();

            //Then we can write the image data which is needed for draw the bmp header
            writeImageDataToBuffer(bmpParams, image, imgBuffer, numOfBits);

            //And as third step we write the bmp header (contains the information and descriptions of the image)
            writeBMPHeader(headerBuffer, bmpParams, image, numOfBits, imgBuffer.size());
            //and the Bitmap File Header
            int bmpHeaderSize = headerBuffer.size();
            // The header is written after the pixel data because writeImageDataToBuffer may
            // rewrite compressionMethod, and the 16 and 32 bit writers set the mask fields; the
            // header records both. bmpHeaderSize is the buffer's actual size. With version 3
            // bitfields it includes the 12 mask bytes after the 40 byte header, so the pixel
            // offset stays right. writeFileHeader writes its 14 bytes straight to the stream,
            // ahead of the info header. Example: a 24 bit 5x2 image with version 3 has rows of 15
            // + 1 padding = 16 bytes and 32 data bytes. With a 40 byte header and no palette, the
            // file size is 14 + 40 + 32 = 86 and the pixels start at 54.
            writeFileHeader(bmpParams, bmpHeaderSize, palleteSize, headerBuffer.size()+imgBuffer.size());

            //At this point we write the info to the stream
            stream.write(headerBuffer.toByteArray());
            if(palleteSize>0)
                stream.write(palleteBuffer.toByteArray());
            stream.write(imgBuffer.toByteArray());

            //close the stream
            stream.flush();
            // The stream is closed here, so an encoder writes one image to its stream.
            stream.close();

        }
        catch (LTImageFormatException e) {
            throw e;
        }
        catch (Exception e) {
            // Any other exception, including IOException from the stream, a missing palette entry
            // or an invalid version, reaches the caller as LTImageFormatException with the
            // original as cause.
            throw new LTImageFormatException("BMP encode error: " + e.getMessage(), e);
        }
    }

    /**
     * It writes the image data to the buffer (the buffer is any bytearrayoutputstream)
     * @param params   LTBMPParam  The data not included in the image (bmp jpg and png have additional info in case to have it)
     * @param image  BufferedImage  The image that will be written
     * @param buffer ByteArrayoutputStream  Is the stream that will store all the image data
     * @param numOfBits int is the number of bits of the image
     *
     * @exception Exception is throwed if some exception happen in the process
     */
    private void writeImageDataToBuffer(LTBMPParams params, BufferedImage image, ByteArrayOutputStream buffer, int numOfBits)
            throws Exception {

        // a version 2 header can't tell top-down rows
        Boolean bottomUpDirection  = version == 2 ? Boolean.TRUE : (Boolean)params.get("dataDirection", new Boolean(true));
        // 24 bit is checked before RLE, and encode has already reset RLE for depths other than 4
        // and 8. bottomUpDirection comes from dataDirection, default true, and is forced true for
        // version 2.
        if(numOfBits==24) // if the color model is RGB
            write24bitsData(image, buffer, bottomUpDirection);
        else {
            // The stored code is rewritten to match the depth, so an RLE4 request on an 8 bit
            // image is written as RLE8 and the header reports the method actually used.
            if(compressionMethod == 1 || compressionMethod == 2) // RLE compression: 1 is RLE8, 2 is RLE4
                if(numOfBits==8) {
                    compressionMethod = 1;
                    write8bitsDataCompressed(image, buffer, bottomUpDirection);
                }
                else {
                    compressionMethod = 2;
                    write4bitsDataCompressed(image, buffer, bottomUpDirection);
                }
            else
                switch(numOfBits) {
                    case 1: // if the color model is black and white
                        write1bitData(image, buffer, bottomUpDirection);
                        break;
                    case 4: // if the color model is 16 colors from a palette
                        write4bitsData(image, buffer, bottomUpDirection);
                        break;
                    case 8: // if the color model is 256 colors from a palette
                        write8bitsData(image, buffer, bottomUpDirection);
                        break;
                    case 16: // if the color model is true color 16 bit
                        // Only a version 3 bitfields header uses the NT writer. Version 4 goes
                        // through write16bitsData, which also takes bitfield masks from the params
                        // when compression is 3.
                        if(version == 3 && compressionMethod == 3)
                            write16bitsNTData(image, buffer, bottomUpDirection);
                        else
                            write16bitsData(image, buffer, bottomUpDirection);
                        break;
                    // Any depth other than 1, 4, 8, 16 and 24 is written as 32 bit.
                    default: // if it is  true color 32 bit
                        write32bitsData(image, buffer, bottomUpDirection);
                        break;
                }
        }
    }

    /**
     * It writes the bitmap file header to the stream
     * This is the header containing the definition of the image type (bmp in our case)
     * @return void
     *
     * @param params LTBMPParams is the attributes of this image
     * @param bmpHeaderSize  int is the size of the bmp header
     * @param palleteSize int is the size of the pallete this image have
     * @param fileSize int is the size of the file (excluding this header size)
     *
     * @exception Exception is thrown if there a problem while is writing in the stream
     */
    private void writeFileHeader(LTBMPParams params, int bmpHeaderSize, int palleteSize, int fileSize) throws Exception {

        //Type = BM
        stream.write(0x42); // B
        stream.write(0x4D); // M

        //Size 4 bytes which is the FileSize (the file header itself is 14 bytes)
        int sizeOfFile = 14 + palleteSize + fileSize;
        // Little-endian, low byte first, as every multi-byte field in this file. fileSize is the
        // info header plus the pixel data, so sizeOfFile covers the whole file.
        stream.write(sizeOfFile&0xFF);
        stream.write((sizeOfFile>>8)&0xFF);
        stream.write((sizeOfFile>>16)&0xFF);
        stream.write((sizeOfFile>>24)&0xFF);

        //Reserved1 and Reserved2
        //write 2 bytes 0000 0000 0000 0000 --> 0
        stream.write(0x0);
        stream.write(0x0);
        //write 2 bytes 0000 0000 0000 0000 --> 0
        stream.write(0x0);
        stream.write(0x0);

        //offbits = Offset of the image data from the beginning of the file, it is written in 4bytes
        //sice it is part of Microsoft specifications
        int imageDataStart = 14 + bmpHeaderSize + palleteSize;
        // Pixels follow the 14 byte file header, the info header as actually written, and the
        // palette.
        stream.write(imageDataStart&0xFF);
        stream.write((imageDataStart>>8)&0xFF);
        stream.write((imageDataStart>>16)&0xFF);
        stream.write((imageDataStart>>24)&0xFF);

    }

    /**
     * writeBMPHeader writes the bitmap info header to the buffer
     *
     * @param buffer OutputStream the stream to write the header
     * @param params LTBMPParams the header information stored in the object passed
     * @param image BufferedImage the image
     * @param numOfBits int is the number of bits of the image
     * @param imageDataSize int is the size of the image data
     * @return void
     * @exception Exception is thrown if the version is invalid or there an exception writing in the stream
     */
    private void writeBMPHeader(OutputStream buffer, LTBMPParams params, BufferedImage image,
            int numOfBits, int imageDataSize) throws Exception {

        int size = 0;
        // Version 4 is 40 + 12 mask + 4 alpha + 4 colour space + 36 endpoint + 12 gamma bytes =
        // 108. Any other version fails the encode.
        switch (version) {
            case 2 :
                size = 12;
                break;
            case 3 :
                size = 40;
                break;
            case 4 :
                size = 108;
                break;
            default : throw new Exception("Invalid version");
        }

        //Size of the rest of the file (File Info Header) 4 byte
        buffer.write(size&0xFF);
        buffer.write((size>>8)&0xFF);
        buffer.write((size>>16)&0xFF);
        buffer.write((size>>24)&0xFF);

        //The image width and height (2 or 4 bytes - OS/2 or Windows)
        int width = image.getWidth();
        int height = image.getHeight();
        if(version == 2) {
            // Version 2 fields are 16 bits, so only the low 16 bits of each dimension are written.
            buffer.write(width&0xFF);
            buffer.write((width>>8)&0xFF);
            buffer.write(height&0xFF);
            buffer.write((height>>8)&0xFF);
        }
        else {
            //a negative height tells rows written top-down; RLE rows are always bottom-up
            if(!((Boolean)params.get("dataDirection", new Boolean(true))).booleanValue() && compressionMethod != 1 && compressionMethod != 2)
                height = -height;
            // A negated height goes out as its two's complement; -2 is FE FF FF FF.
            buffer.write(width&0xFF);
            buffer.write((width>>8)&0xFF);
            buffer.write((width>>16)&0xFF);
            buffer.write((width>>24)&0xFF);
            buffer.write(height&0xFF);
            buffer.write((height>>8)&0xFF);
            buffer.write((height>>16)&0xFF);
            buffer.write((height>>24)&0xFF);
        }

        //Planes (2 bytes) 1
        buffer.write(1);
        buffer.write(0);

        //Bit count (2 bytes) 
        buffer.write(numOfBits&0xFF);
        buffer.write(0);

        // A version 2 header ends after the bit count: 4 + 2 + 2 + 2 + 2 = 12 bytes.
        if(version>2) {
            //5. Compression (4 bytes)
            buffer.write(compressionMethod&0xFF);
            buffer.write((compressionMethod>>8)&0xFF);
            buffer.write((compressionMethod>>16)&0xFF);
            buffer.write((compressionMethod>>24)&0xFF);

            //Size of image (4 bytes) 
            buffer.write(imageDataSize&0xFF);
            buffer.write((imageDataSize>>8)&0xFF);
            buffer.write((imageDataSize>>16)&0xFF);
            buffer.write((imageDataSize>>24)&0xFF);

            //Pixels per meter - Horizontal (4 bytes) 
            Integer horzRes = (Integer)params.get("HorizontalResolution", new Integer(0));

            //Pixels per meter - Vertical (4 bytes) 
            Integer vertRes = (Integer)params.get("VerticalResolution", new Integer(0));

            //Pixels per meter - Horizontal (4 bytes) 
            buffer.write(horzRes.intValue()&0xFF);
            buffer.write((horzRes.intValue()>>8)&0xFF);
            buffer.write((horzRes.intValue()>>16)&0xFF);
            buffer.write((horzRes.intValue()>>24)&0xFF);

            //Pixels per meter - Vertical (4 bytes) 
            buffer.write(vertRes.intValue()&0xFF);
            buffer.write((vertRes.intValue()>>8)&0xFF);
            buffer.write((vertRes.intValue()>>16)&0xFF);
            buffer.write((vertRes.intValue()>>24)&0xFF);

            //8. Colors used (4 bytes) 
            Integer colorsUsed = (Integer)params.get("ColorsUsed",new Integer(0));
            // 0, the default, means the full 2^bits palette for indexed images.
            buffer.write(colorsUsed.intValue()&0xFF);
            buffer.write((colorsUsed.intValue()>>8)&0xFF);
            buffer.write((colorsUsed.intValue()>>16)&0xFF);
            buffer.write((colorsUsed.intValue()>>24)&0xFF);

            //9. Colors important (4 bytes) 
            Integer colorsImp = (Integer)params.get("ColorsImportant",new Integer(0));
            buffer.write(colorsImp.intValue()&0xFF);
            buffer.write((colorsImp.intValue()>>8)&0xFF);
            buffer.write((colorsImp.intValue()>>16)&0xFF);
            buffer.write((colorsImp.intValue()>>24)&0xFF);

            // The masks are the fields as set while the pixels were packed. That is why the data
            // is written before the header.
            if(version>3 || compressionMethod==3) {
                //13. Red Mask, 14. Green Mask, 15. Blue Mask (4 bytes each), as the data was written

                buffer.write(redMask&0xFF);
                buffer.write((redMask>>8)&0xFF);
                buffer.write((redMask>>16)&0xFF);
                buffer.write((redMask>>24)&0xFF);
                buffer.write(greenMask&0xFF);
                buffer.write((greenMask>>8)&0xFF);
                buffer.write((greenMask>>16)&0xFF);
                buffer.write((greenMask>>24)&0xFF);
                buffer.write(blueMask&0xFF);
                buffer.write((blueMask>>8)&0xFF);
                buffer.write((blueMask>>16)&0xFF);
                buffer.write((blueMask>>24)&0xFF);
            }

            // All version 4 fields after the alpha mask come straight from the params, default 0.
            if(version>3) {
                //11. Alpha Mask (4 bytes)

                buffer.write(alphaMask&0xFF);
                buffer.write((alphaMask>>8)&0xFF);
                buffer.write((alphaMask>>16)&0xFF);
                buffer.write((alphaMask>>24)&0xFF);

                //16. Color Space Type (4 bytes) 
                Integer colorSpaceType = (Integer)params.get("ColorSpaceType",new Integer(0));

                buffer.write(colorSpaceType.intValue()&0xFF);
                buffer.write((colorSpaceType.intValue()>>8)&0xFF);
                buffer.write((colorSpaceType.intValue()>>16)&0xFF);
                buffer.write((colorSpaceType.intValue()>>24)&0xFF);

                //17. Color Space Points - RED endpoints (x,y,z) (36 bytes)  
                Integer redX = (Integer) params.get("RedX",new Integer(0));
                Integer redY = (Integer) params.get("RedY",new Integer(0));
                Integer redZ = (Integer) params.get("RedZ",new Integer(0));

                buffer.write(redX.intValue()&0xFF);
                buffer.write((redX.intValue()>>8)&0xFF);
                buffer.write((redX.intValue()>>16)&0xFF);
                buffer.write((redX.intValue()>>24)&0xFF);
                buffer.write(redY.intValue()&0xFF);
                buffer.write((redY.intValue()>>8)&0xFF);
                buffer.write((redY.intValue()>>16)&0xFF);
                buffer.write((redY.intValue()>>24)&0xFF);
                buffer.write(redZ.intValue()&0xFF);
                buffer.write((redZ.intValue()>>8)&0xFF);
                buffer.write((redZ.intValue()>>16)&0xFF);
                buffer.write((redZ.intValue()>>24)&0xFF);

                //17. Color Space Points - GREEN endpoints (x,y,z) (36 bytes)  
                Integer greenX = (Integer) params.get("GreenX",new Integer(0));
                Integer greenY = (Integer) params.get("GreenY",new Integer(0));
                Integer greenZ = (Integer) params.get("GreenZ",new Integer(0));

                buffer.write(greenX.intValue()&0xFF);
                buffer.write((greenX.intValue()>>8)&0xFF);
                buffer.write((greenX.intValue()>>16)&0xFF);
                buffer.write((greenX.intValue()>>24)&0xFF);
                buffer.write(greenY.intValue()&0xFF);
                buffer.write((greenY.intValue()>>8)&0xFF);
                buffer.write((greenY.intValue()>>16)&0xFF);
                buffer.write((greenY.intValue()>>24)&0xFF);
                buffer.write(greenZ.intValue()&0xFF);
                buffer.write((greenZ.intValue()>>8)&0xFF);
                buffer.write((greenZ.intValue()>>16)&0xFF);
                buffer.write((greenZ.intValue()>>24)&0xFF);

                //17. Color Space Points - BLUE endpoints (x,y,z) (36 bytes)  
                Integer blueX = (Integer) params.get("BlueX",new Integer(0));
                Integer blueY = (Integer) params.get("BlueY",new Integer(0));
                Integer blueZ = (Integer) params.get("BlueZ",new Integer(0));

                buffer.write(blueX.intValue()&0xFF);
                buffer.write((blueX.intValue()>>8)&0xFF);
                buffer.write((blueX.intValue()>>16)&0xFF);
                buffer.write((blueX.intValue()>>24)&0xFF);
                buffer.write(blueY.intValue()&0xFF);
                buffer.write((blueY.intValue()>>8)&0xFF);
                buffer.write((blueY.intValue()>>16)&0xFF);
                buffer.write((blueY.intValue()>>24)&0xFF);
                buffer.write(blueZ.intValue()&0xFF);
                buffer.write((blueZ.intValue()>>8)&0xFF);
                buffer.write((blueZ.intValue()>>16)&0xFF);
                buffer.write((blueZ.intValue()>>24)&0xFF);

                //18. GammaRed Coordinate scale value (4 bytes) 
                Integer gammaRed = ((Integer)params.get("GammaRed",new Integer(0)));
                //19. GammaGreen Coordinate scale value (4 bytes) 
                Integer gammaGreen = ((Integer)params.get("GammaGreen",new Integer(0)));
                //20. GammaBlue Coordinate scale value (4 bytes)
                Integer gammaBlue = ((Integer)params.get("GammaBlue",new Integer(0)));

                buffer.write(gammaRed.intValue()&0xFF);
                buffer.write((gammaRed.intValue()>>8)&0xFF);
                buffer.write((gammaRed.intValue()>>16)&0xFF);
                buffer.write((gammaRed.intValue()>>24)&0xFF);
                buffer.write(gammaGreen.intValue()&0xFF);
                buffer.write((gammaGreen.intValue()>>8)&0xFF);
                buffer.write((gammaGreen.intValue()>>16)&0xFF);
                buffer.write((gammaGreen.intValue()>>24)&0xFF);
                buffer.write(gammaBlue.intValue()&0xFF);
                buffer.write((gammaBlue.intValue()>>8)&0xFF);
                buffer.write((gammaBlue.intValue()>>16)&0xFF);
                buffer.write((gammaBlue.intValue()>>24)&0xFF);
            }
        }
    }

    /**
     * writes the Pallete data to the outputstream and puts every color in the Hashtable
     * in order to the buffers get the index, if that color is in the image
     * @param buffer OutputStream it is where will be store all the bytes
     * @param params LTBMPParams it is the parameters of the image
     * @param image Bufferedimage tha contains the info
     * @param numOfBits int is the number of bits of the image
     */
    private void writePalleteData( OutputStream buffer, LTBMPParams params,
                    BufferedImage image, int numOfBits)
            throws Exception{

        //Only 1, 4 and 8 bit images get pallete data written
        if (numOfBits != 1 && numOfBits !=4 && numOfBits != 8) {
            return;
        }

        //get the color model and the different color
        IndexColorModel icm = (IndexColorModel)image.getColorModel();

        //Generate a hashtable with the colors and the indexes
        hashPallete = new Hashtable();
        // The image must have an IndexColorModel, or the cast above fails the encode. Entries
        // cover the full depth: 2, 16 or 256. An 8 bit palette takes 256 * 4 = 1024 bytes, or 768
        // with version 2 three-byte entries.
        int length = 0x01 << icm.getPixelSize();
        byte[] reds = new byte[length];
        byte[] greens = new byte[length];
        byte[] blues = new byte[length];
        // These fill only the model's map size; any remaining entries stay 0 and are written as
        // black.
        icm.getReds(reds);
        icm.getGreens(greens);
        icm.getBlues(blues);

        // Version 2 uses 3 byte BGR entries; later versions use 4 byte BGR plus a reserved byte.
        if (version == 2) {
            for(int i=0; i<length; i++) {
                    //and now write the pallete entry
                    buffer.write(blues[i]&0xFF);
                    buffer.write(greens[i]&0xFF);
                    buffer.write(reds[i]&0xFF);
                    String key = ""+icm.getRGB(i); //with the entry's own alpha, as the image's pixels have it
                    // If two entries share an ARGB value the later index replaces the earlier one,
                    // so pixels of that colour are written with the last index.
                    hashPallete.put(key, i);
            }
        }
        else {
            for(int i=0; i<length; i++) {
                    //and now write the pallete entry
                    buffer.write(blues[i]&0xFF);
                    buffer.write(greens[i]&0xFF);
                    buffer.write(reds[i]&0xFF);
                    buffer.write(0); //Reserved
                    String key = ""+icm.getRGB(i); //with the entry's own alpha, as the image's pixels have it
                    hashPallete.put(key, i);
            }
        }
    }

    /**
     * write24bitsData writes the image data for a 24bits image (true color 24bits)
     * this method also convert the image to bgr format (which is the one required by BMP)
     *
     * @param image BufferedImage the image
     * @param buffer ByteArrayoutputStream  Is the stream that will store all the image data
     *
     * @return void
     */
    private void write24bitsData(BufferedImage image, ByteArrayOutputStream buffer, Boolean bottomUpDirection) {

        int width = image.getWidth();
        int height = image.getHeight();
        // Bottom-up writes the last image row first; top-down matches the negative height in the
        // header. Padding: width 5 gives 15 bytes and (4 - 3) % 4 = 1 zero byte, while width 4
        // gives none.
        if(bottomUpDirection)
            for(int y=height-1; y>=0; y--) {
                for(int x=0; x<width; x++) {
                    // getRGB returns ARGB; the low three bytes are written blue, green, red and
                    // alpha is dropped.
                    int rgb = image.getRGB(x,y);
                    buffer.write(rgb&0xFF);
                    buffer.write((rgb>>8)&0xFF);
                    buffer.write((rgb>>16)&0xFF);
                }
                //rows are padded to 4 bytes
                for(int i=0; i<(4 - width*3 % 4) % 4; i++)
                    buffer.write(0);
            }
        else
            for(int y=0; y<height; y++) {
                for(int x=0; x<width; x++) {
                    int rgb = image.getRGB(x,y);
                    buffer.write(rgb&0xFF);
                    buffer.write((rgb>>8)&0xFF);
                    buffer.write((rgb>>16)&0xFF);
                }
                //rows are padded to 4 bytes
                for(int i=0; i<(4 - width*3 % 4) % 4; i++)
                    buffer.write(0);
            }
    }

    /** write8bitsDataCompressed writes the image data for a 8bits image using RLE8 as
     * a compression method
     * @param image BufferedImage
     * @param buffer ByteArrayoutputStream
     * @param bottomUpDirection Boolean
     */
    private void write8bitsDataCompressed(BufferedImage image, ByteArrayOutputStream buffer, Boolean bottomUpDirection) {
        // RLE data is always written bottom-up, so bottomUpDirection is not used; writeBMPHeader
        // keeps the height positive for RLE to match.
        writeRLEData(image, buffer, false);
    }

    /** write4bitsDataCompressed writes the image data for a 4bits image using RLE4 as
     * a compression method
     * @param image BufferedImage
     * @param buffer ByteArrayoutputStream
     * @param bottomUpDirection Boolean
     */
    private void write4bitsDataCompressed(BufferedImage image, ByteArrayOutputStream buffer, Boolean bottomUpDirection) {
        // Always bottom-up, like the RLE8 writer.
        writeRLEData(image, buffer, true);
    }

    /** writeRLEData writes the rows bottom-up as RLE8 or RLE4: runs of 3 or more equal pixels
     * as (count, value), other pixels as literal runs (0, count, values, padded to 2 bytes),
     * each row ended by 0,0 and the bitmap by 0,1
     * @param image BufferedImage
     * @param buffer ByteArrayoutputStream
     * @param rle4 boolean true for 2 pixels a byte (RLE4)
     */
    private void writeRLEData(BufferedImage image, ByteArrayOutputStream buffer, boolean rle4) {
        int width = image.getWidth();
        int height = image.getHeight();
        int uncompressed[] = new int[width];
        // Rows go bottom-up and each ends with 0,0. The top image row (y == 0) is written last and
        // ends with 0,1, end of bitmap, instead.
        for(int y=height-1; y>=0; y--) {
            int countPixels = 0;
            int x = 0;
            while(x<width) {
                // A pixel whose ARGB value has no palette entry makes this lookup null and the
                // encode fails as LTImageFormatException.
                int runvalue = ((Integer)hashPallete.get(""+image.getRGB(x,y))).intValue();
                int runcount = 1;
                // Runs compare ARGB values and stop at 255 because the count is one byte.
                while(x+runcount<width && runcount<255 && image.getRGB(x+runcount,y)==image.getRGB(x,y))
                    runcount++;
                // Runs of 3 or more are encoded, after flushing the pending literal pixels so the
                // order is kept. Example, RLE8 row with indices 3,3,3,7,9: 03 03 is written, then
                // 7 and 9 wait and are flushed at the row end as 01 07 01 09, followed by 00 00.
                if(runcount>2) {
                    writeLiteralRun(buffer, uncompressed, countPixels, rle4);
                    countPixels = 0;
                    buffer.write(runcount);
                    // In RLE4 both nibbles carry the index so every pixel of the run decodes to
                    // it; index 5 is written as 0x55.
                    buffer.write(rle4 ? runvalue<<4 | runvalue : runvalue);
                }
                else
                    for(int i=0; i<runcount; i++) {
                        uncompressed[countPixels++] = runvalue;
                        // Literal runs also hold at most 255 pixels, since their count is one byte
                        // as well.
                        if(countPixels==255) {
                            writeLiteralRun(buffer, uncompressed, countPixels, rle4);
                            countPixels = 0;
                        }
                    }
                x += runcount;
            }
            writeLiteralRun(buffer, uncompressed, countPixels, rle4);
            buffer.write(0);
            buffer.write(y==0 ? 1 : 0);
        }
    }

    /**
     * Writes the countPixels buffered indices. In absolute mode the counts 0, 1 and 2 after a 0
     * byte are the escapes for end of line, end of bitmap and delta. So fewer than 3 pixels go out
     * as encoded runs of length 1, and zero pixels write nothing.
     */
    private void writeLiteralRun(ByteArrayOutputStream buffer, int[] uncompressed, int countPixels, boolean rle4) {
        if(countPixels<3) {
            //too short for a literal run: runs of one pixel
            for(int i=0; i<countPixels; i++) {
                buffer.write(1);
                buffer.write(rle4 ? uncompressed[i]<<4 : uncompressed[i]);
            }
            return;
        }
        buffer.write(0);
        buffer.write(countPixels);
        int bytes = 0;
        // RLE4 packs two pixels a byte, high nibble first, and an odd count leaves the last low
        // nibble 0. Absolute runs must end on a 2 byte boundary: 5 pixels are 5 bytes plus one pad
        // in RLE8, and 3 bytes plus one pad in RLE4.
        for(int i=0; i<countPixels; i += rle4 ? 2 : 1, bytes++)
            buffer.write(rle4 ? uncompressed[i]<<4 | (i+1<countPixels ? uncompressed[i+1] : 0) : uncompressed[i]);
        if(bytes % 2 != 0)
            buffer.write(0);
    }

    /**
     * write1bitData writes the image data for a 1bit image (black and white image) with any color in the pallete
     *
     * @param image BufferedImage the image
     * @param buffer ByteArrayoutputStream is the array where it will store the image data
     * @param bottomUpDirection Boolean
     *
     */
    private void write1bitData(BufferedImage image, ByteArrayOutputStream buffer,
                    Boolean bottomUpDirection) throws Exception  {


        //You have to take in mind the padding bytes that you need when the image
        //width is not dividable entire by 4 (such as 7 for example)
        int width = image.getWidth();
        int height = image.getHeight();
        // A row holds (width + 7) / 8 bytes, padded to a multiple of 4. Width 7 gives 1 byte plus
        // 3 padding; width 32 gives 4 bytes, and the 4 is turned into 0 below.
        int extraBytesLength = 4 - ((width+7)/8) % 4;
        if (extraBytesLength == 4)
                extraBytesLength = 0;
        byte[] extraBytes = null;
        if(extraBytesLength!=0) {
            extraBytes = new byte[extraBytesLength];
            for(int i=0; i<extraBytesLength; i++)
                extraBytes[i] = 0;
        }
        if(bottomUpDirection)
                for  (int y=height-1; y>=0; y--) {
                    int x = 0;
                    while (x<width){
                         int data = 0;
                         // The leftmost pixel goes in bit 7, and a partial last byte keeps its low
                         // bits 0.
                         for (int bit = 7; bit >= 0 && x < width; bit--) {
                             int rgb = image.getRGB(x++,y);
                             data |= ((Integer)hashPallete.get(""+rgb)).intValue()<<bit;
                         }
                         buffer.write(data);
                    }
                    if(extraBytesLength!=0)
                        buffer.write(extraBytes);
                }
        else
                for (int y=0; y<height; y++)  {
                    int x = 0;
                    while (x<width){
                         int data = 0;
                         for (int bit = 7; bit >= 0 && x < width; bit--) {
                             int rgb = image.getRGB(x++,y);
                             data |= ((Integer)hashPallete.get(""+rgb)).intValue()<<bit;
                         }
                         buffer.write(data);
                    }
                    if(extraBytesLength!=0)
                        buffer.write(extraBytes);
                }
    }

    /**
     * write4bitsData writes the image data for a 16 colors bitmap
     * so you woill need que put 2 colors in 1 byte
     *
     * @param image BufferedImage the image
     * @param buffer ByteArrayoutputStream is the array where it will store the image data
     * @param bottomUpDirection Boolean
     *
     */
    private void write4bitsData(BufferedImage image, ByteArrayOutputStream buffer,
                    Boolean bottomUpDirection) throws Exception  {

        //You have to take in mind the padding bytes that you need when the image
        //width is not dividable entire by 4 (such as 7 for example) and that 2 colors is in only 1 byte
        int width = image.getWidth();
        int height = image.getHeight();

        // (width + width % 2) / 2 is the byte count rounded up. Width 5 gives 3 bytes plus 1
        // padding; width 8 gives 4 and none.
        int extraBytesLength = 4 - ((width+(width % 2))/2) % 4;
        if (extraBytesLength == 4)
                extraBytesLength = 0;
        byte[] extraBytes = null;
        if(extraBytesLength!=0) {
            extraBytes = new byte[extraBytesLength];
            for(int i=0; i<extraBytesLength; i++)
                extraBytes[i] = 0;
        }
        if(bottomUpDirection)
                for  (int y=height-1; y>=0; y--) {
                    int x = 0;
                    while (x<width){
                         int rgb = image.getRGB(x++,y);
                         int index = ((Integer)hashPallete.get(""+rgb)).intValue();
                         // The first pixel of each pair goes in the high nibble; with odd width
                         // the last byte's low nibble is 0.
                         int lbits = index << 4, rbits = 0;
                         if(x<width) {
                            rgb = image.getRGB(x++,y);
                            index = ((Integer)hashPallete.get(""+rgb)).intValue();
                            rbits = index;
                         }
                         buffer.write(lbits |rbits);
                    }
                    if(extraBytesLength!=0)
                        buffer.write(extraBytes);
                }
        else
                for (int y=0; y<height; y++)  {
                    int x = 0;
                    while (x<width){
                         int rgb = image.getRGB(x++,y);
                         int index = ((Integer)hashPallete.get(""+rgb)).intValue();
                         int lbits = index << 4, rbits = 0;
                         if(x<width) {
                            rgb = image.getRGB(x++,y);
                            index = ((Integer)hashPallete.get(""+rgb)).intValue();
                            rbits = index;
                         }
                         buffer.write(lbits |rbits);
                    }
                    if(extraBytesLength!=0)
                        buffer.write(extraBytes);
                }
    }

    /**
     * It is a method used to write images that every pixel is byte size and the refences is the palette color
     *
     * @param image BufferedImage the image
     * @param buffer ByteArrayoutputStream is the array where it will store the image data
     * @param bottomUpDirection Boolean
     *
     * @exception Exception is thrown if there an exception with this method of encoding the image
     */
    private void write8bitsData(BufferedImage image, ByteArrayOutputStream buffer,
                    Boolean bottomUpDirection) throws Exception  {

        //You have to take in mind the padding bytes that you need when the image
        //width is not dividable entire by 4 (such as 7 for example)

        int width = image.getWidth();
        int height = image.getHeight();
        // One byte a pixel: width 7 needs 1 padding byte, width 8 none.
        int extraBytesLength = (4 - width % 4) % 4;
        byte[] extraBytes = null;
        if(extraBytesLength!=0) {
            extraBytes = new byte[extraBytesLength];
            for(int i=0; i<extraBytesLength; i++)
                extraBytes[i] = 0;
        }
        if(bottomUpDirection)
                for  (int y=height-1; y>=0; y--) {
                    for ( int x=0; x<width; x++){
                         int rgb = image.getRGB(x,y);
                         int index = ((Integer)hashPallete.get(""+rgb)).intValue();
                         buffer.write(index);
                    }
                    if(extraBytes!=null)
                        buffer.write(extraBytes);
                }
        else
                for  (int y=0; y<height; y++) {
                    for ( int x=0; x<width; x++){
                         int rgb = image.getRGB(x,y);
                         int index = ((Integer)hashPallete.get(""+rgb)).intValue();
                         buffer.write(index);
                    }
                    if(extraBytes!=null)
                        buffer.write(extraBytes);
                }
    }


    /**
     * write16bitsData writes the image data for a 16 bits true color
     *
     * @param image BufferedImage the image
     * @param buffer ByteArrayoutputStream is the array where it will store the image data
     * @param bottomUpDirection Boolean
     */
    private void write16bitsData(BufferedImage image, ByteArrayOutputStream buffer, Boolean bottomUpDirection) {

        computeMaskValueAndShift(16, false);

        int width = image.getWidth();
        int height = image.getHeight();

        int sh=0;
        if((redMask|greenMask|blueMask|0x000000ff) == 0xff)
            sh=0x10;

        if(bottomUpDirection)
                for  (int y=height-1; y>=0; y--)
                    for ( int x=0; x<width; x++){
                         int c = image.getRGB(x,y);
                         int r = (c >> 16) & 0x000000ff;
                         int g = (c >> 8) & 0x000000ff;
                         int b = c  & 0x000000ff;

                         // Scales 0..255 to the field's maximum with rounding. With 5 bit red
                         // (value 31), r = 200 gives round(24.31) = 24, stored as 24 << 10.
                         r = (int)Math.round((r/(double)0xFF)*redValue);
                         g = (int)Math.round((g/(double)0xFF)*greenValue);
                         b = (int)Math.round((b/(double)0xFF)*blueValue);
                         c = (r << redShift)|(g << greenShift)|(b << blueShift);

                         buffer.write(c & 0xFF);
                         buffer.write(c>>8 & 0xFF);
                         // At two bytes a pixel an odd width leaves the row 2 bytes short of a
                         // multiple of 4; width 3 gives 6 + 2 = 8.
                         if(x == width-1 && width % 2 != 0) { buffer.write(0); buffer.write(0); } //rows are padded to 4 bytes
                    }
        else
                for (int y=0; y<height; y++)  {
                    for ( int x=0; x<width; x++){
                         int c = image.getRGB(x,y);
                         int r = (c >> 16) & 0x000000ff;
                         int g = (c >> 8) & 0x000000ff;
                         int b = c  & 0x000000ff;

                         r = (int)Math.round((r/(double)0xFF)*redValue);
                         g = (int)Math.round((g/(double)0xFF)*greenValue);
                         b = (int)Math.round((b/(double)0xFF)*blueValue);
                         c = (r << redShift)|(g << greenShift)|(b << blueShift);

                         buffer.write(c & 0xFF);
                         buffer.write(c>>8 & 0xFF);
                         if(x == width-1 && width % 2 != 0) { buffer.write(0); buffer.write(0); } //rows are padded to 4 bytes
                    }
                }
    }

    /**
     * write16bitsNTData writes the image data for a 16 bits true color that uses bitfields
     *
     * @param image BufferedImage the image
     * @param buffer ByteArrayoutputStream is the array where it will store the image data
     * @param bottomUpDirection Boolean
     */
    private void write16bitsNTData(BufferedImage image, ByteArrayOutputStream buffer, Boolean bottomUpDirection) {

        computeMaskValueAndShift(16, false);

        int width = image.getWidth();
        int height = image.getHeight();

        int sh = 0;
        // When any mask reaches above the low 16 bits, the packed value is shifted down 16 so that
        // its upper half lands in the two bytes written.
        if((redMask|greenMask|blueMask|0x0000ffff) != 0xffff)
            sh = 0x10;

        if(bottomUpDirection)
                for  (int y=height-1; y>=0; y--)
                    for ( int x=0; x<width; x++){
                         int c = image.getRGB(x,y);
                         int r = (c >> 16) & 0x000000ff;
                         int g = (c >> 8) & 0x000000ff;
                         int b = c  & 0x000000ff;

                         r = (int)Math.round((r/(double)0xFF)*redValue);
                         g = (int)Math.round((g/(double)0xFF)*greenValue);
                         b = (int)Math.round((b/(double)0xFF)*blueValue);
                         c = (r << redShift)|(g << greenShift)|(b << blueShift);
                         c = c >> sh;

                         buffer.write(c & 0xFF);
                         buffer.write(c>>8 & 0xFF);
                         if(x == width-1 && width % 2 != 0) { buffer.write(0); buffer.write(0); } //rows are padded to 4 bytes
                    }
        else
                for (int y=0; y<height; y++)  {
                    for ( int x=0; x<width; x++){
                         int c = image.getRGB(x,y);
                         int r = (c >> 16) & 0x000000ff;
                         int g = (c >> 8) & 0x000000ff;
                         int b = c  & 0x000000ff;

                         r = (int)Math.round((r/(double)0xFF)*redValue);
                         g = (int)Math.round((g/(double)0xFF)*greenValue);
                         b = (int)Math.round((b/(double)0xFF)*blueValue);
                         c = (r << redShift)|(g << greenShift)|(b << blueShift);
                         c = c >> sh;

                         buffer.write(c & 0xFF);
                         buffer.write(c>>8 & 0xFF);
                         if(x == width-1 && width % 2 != 0) { buffer.write(0); buffer.write(0); } //rows are padded to 4 bytes
                    }
                }
    }

    /**
     * write32bitsData writes the image data for a 32 bits true color
     *
     * @param image BufferedImage the image
     * @param buffer ByteArrayoutputStream is the array where it will store the image data
     * @param bottomUpDirection Boolean
     */
    private void write32bitsData(BufferedImage image, ByteArrayOutputStream buffer, Boolean bottomUpDirection) {

        computeMaskValueAndShift(32, true);

        int width = image.getWidth();
        int height = image.getHeight();

        // The alpha mask is 0 below version 4 and when the params give none; source alpha is then
        // dropped. No row padding is needed at 4 bytes a pixel.
        if(alphaMask==0){
            if(bottomUpDirection)
                    for  (int y=height-1; y>=0; y--)
                        for ( int x=0; x<width; x++){
                             int c = image.getRGB(x,y);
                             int r = (c >> 16) & 0x000000ff;
                             int g = (c >> 8) & 0x000000ff;
                             int b = c  & 0x000000ff;

                             // Truncates toward zero, unlike the 16 bit writers, which round.
                             r = (int)(((r/(double)0xFF)*redValue));
                             g = (int)(((g/(double)0xFF)*greenValue));
                             b = (int)(((b/(double)0xFF)*blueValue));
                             c = (r << redShift)|(g << greenShift)|(b << blueShift);

                             buffer.write(c & 0xFF);
                             buffer.write(c>>8 & 0xFF);
                             buffer.write(c>>16 & 0xFF);
                             buffer.write(c>>24 & 0xFF);
                        }
            else
                    for (int y=0; y<height; y++)  {
                        for ( int x=0; x<width; x++){
                             int c = image.getRGB(x,y);
                             int r = (c >> 16) & 0x000000ff;
                             int g = (c >> 8) & 0x000000ff;
                             int b = c  & 0x000000ff;

                             r = (int)(((r/(double)0xFF)*redValue));
                             g = (int)(((g/(double)0xFF)*greenValue));
                             b = (int)(((b/(double)0xFF)*blueValue));
                             c = (r << redShift)|(g << greenShift)|(b << blueShift);

                             buffer.write(c & 0xFF);
                             buffer.write(c>>8 & 0xFF);
                             buffer.write(c>>16 & 0xFF);
                             buffer.write(c>>24 & 0xFF);
                        }
                    }
        }
        else {
            if(bottomUpDirection)
                    for  (int y=height-1; y>=0; y--)
                        for ( int x=0; x<width; x++){
                             int c = image.getRGB(x,y);
                             int a = (c >> 24) & 0x000000ff;
                             int r = (c >> 16) & 0x000000ff;
                             int g = (c >> 8) & 0x000000ff;
                             int b = c  & 0x000000ff;

                             a = (int)(((a/(double)0xFF)*alphaValue));
                             r = (int)(((r/(double)0xFF)*redValue));
                             g = (int)(((g/(double)0xFF)*greenValue));
                             b = (int)(((b/(double)0xFF)*blueValue));
                             // With the version 4 default mask, alphaShift is 24 and alphaValue
                             // 255. a << 24 can make c negative, which the byte masks below
                             // handle.
                             c = (a << alphaShift)|(r << redShift)|(g << greenShift)|(b << blueShift);

                             buffer.write(c & 0xFF);
                             buffer.write(c>>8 & 0xFF);
                             buffer.write(c>>16 & 0xFF);
                             buffer.write(c>>24 & 0xFF);
                        }
            else
                    for (int y=0; y<height; y++)  {
                        for ( int x=0; x<width; x++){
                             int c = image.getRGB(x,y);
                             int a = (c >> 24) & 0x000000ff;
                             int r = (c >> 16) & 0x000000ff;
                             int g = (c >> 8) & 0x000000ff;
                             int b = c  & 0x000000ff;

                             a = (int)(((a/(double)0xFF)*alphaValue));
                             r = (int)(((r/(double)0xFF)*redValue));
                             g = (int)(((g/(double)0xFF)*greenValue));
                             b = (int)(((b/(double)0xFF)*blueValue));
                             c = (a << alphaShift)|(r << redShift)|(g << greenShift)|(b << blueShift);

                             buffer.write(c & 0xFF);
                             buffer.write(c>>8 & 0xFF);
                             buffer.write(c>>16 & 0xFF);
                             buffer.write(c>>24 & 0xFF);
                        }
                    }
        }
    }

    /**
     * computeMaskValueAndShift  calcs the value of the max intensity (and the max value of the mask, is the same)
     * and the shift (how much position you need to displace to move the intesity up to the first position)
     */
    private void computeMaskValueAndShift(int numOfbits, boolean hasAlpha) {
        int i;

        //Default masks are used unless the compression method is bitfields (masks given by the params)
        if((numOfbits == 16 || numOfbits == 32) && compressionMethod != 3) {
            if (numOfbits == 16) {
                redMask = 0x7C00;
                greenMask = 0x03E0;
                blueMask = 0x001F;
            }
            else {
                alphaMask = version > 3 ? 0xFF000000 : 0;
                redMask = 0x00FF0000;
                greenMask = 0x0000FF00;
                blueMask = 0x000000FF;
            }
        }
        else {
            // Bitfield masks come from the params, and a missing one is 0.
            redMask = ((Integer)params.get("RedMask",new Integer(0))).intValue();
            greenMask = ((Integer)params.get("GreenMask",new Integer(0))).intValue();
            blueMask = ((Integer)params.get("BlueMask",new Integer(0))).intValue();
            alphaMask = version > 3 ? ((Integer)params.get("AlphaMask",new Integer(0))).intValue() : 0;
            //16-bit masks given in the upper half
            if(numOfbits == 16 && ((redMask|greenMask|blueMask) & 0xFFFF) == 0) {
                // Example: 0x7C000000 becomes 0x7C00. The shifted fields are also what the header
                // writes.
                redMask >>>= 16;
                greenMask >>>= 16;
                blueMask >>>= 16;
            }
        }

        // Shift is the number of zero bits below the mask and Value the mask moved down to bit 0,
        // using >>> so a top-bit mask stays positive. 0x03E0 gives shift 5 and value 31;
        // 0xFF000000 gives 24 and 255. A zero mask gives shift 32 and value 0, so that channel
        // packs as 0.
        for(i=0; i<32 && (0x01&(redMask>>>i))==0;i++);
        redShift = i;
        redValue = redMask>>>redShift;
        for(i=0; i<32 && (0x01&(greenMask>>>i))==0;i++);
        greenShift = i;
        greenValue = greenMask>>>greenShift;
        for(i=0; i<32 && (0x01&(blueMask>>>i))==0;i++);
        blueShift = i;
        blueValue = blueMask>>>blueShift;

        // Only the 32 bit writer asks for alpha; the 16 bit writers leave the alpha fields as they
        // were.
        if(hasAlpha) {
            for(i=0; i<32 && (0x01&(alphaMask>>>i))==0;i++);
            alphaShift = i;
            alphaValue = alphaMask>>>alphaShift;
        }
    }

	/**
	 * Creates an LTImageCodecDescriptor by a BufferedImage.
	 *
	 * @param image BufferedImage
	 * @return LTImageCodecDescriptor
	 */
	public LTCodecDescriptor createCodecDescriptor(BufferedImage image) {
            return new LTBMPDescriptor(image);
        }
}
