/*
 * Decodes a PCX stream into a BufferedImage. decodeAsBufferedImage checks the 0x0A identifier and
 * reads the 128-byte header into a fresh LTPCXParams held in info. It then fills an int buffer of
 * scanlines by RLE or as raw bytes. Trailing bytes supply the palette when there are enough of
 * them; otherwise the 16-entry header palette or a generated grey ramp is used. One plane gives an
 * indexed image and three or four planes give RGB or ARGB; the stream is closed at the end, so
 * loadFromFile must supply a new one before decoding again.
 */
package RenveNia.gp.ip.codec;

import RenveNia.gp.ip.LTBufferedImage;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class provides a LTImageDecoder for read files in PaintBrush format (PCX).
 */
public class LTPCXDecoder extends LTImageDecoder{
    /**
     * Header fields of the last decode, keyed by name; null until a decode runs, and replaced by a
     * new instance on each decode.
     */
    private LTPCXParams info;

    public LTPCXDecoder( InputStream stream ) {
        super( stream );
    }
    
    /**
     * Reads the Version byte back from info, so it only works once Version has been stored;
     * unlisted values such as 1 fall to the default text.
     */
    private String getVersionDescription(){
        byte v = (Byte) info.get("Version");
        switch( v ){
            case 0:
                return "Version 2.5 with fixed EGA pallete information";
            case 2:
                return "Version 2.8 with modifiable EGA pallete information";
            case 3:
                return "Version 2.8 without pallete information";
            case 4:
                return "PC Paintbrush for Windows";
            case 5:
                return "Version 3.0 of PC Paintbrush and all 24-bit image files";
            default:
                return "Unknowed version";
        }
    }

    /**
     * Only swaps in the stream; nothing is read until a decode method runs.
     */
    public void loadFromFile(InputStream stream) throws IOException,LTImageFormatException{
        this.stream = stream;
    }
    
    /**
     * Decodes the stream contents as an BufferedImage. </br/>
     * Notice that after calling the decodeXXX method, it's recommended 
     * calling again loadFromFile with an input stream.
     * @return An image decoded from an input stream.
     */
    @Override
    public BufferedImage decodeAsBufferedImage() throws IOException,LTImageFormatException {
        try{            
            int current;
            if((current=stream.read()) != 0x0A){
                throw new LTImageFormatException("Invalid PC Paintbrush (PCX) file format. Identifier byte is diferent of 0x0A (10).");
            }

            info = new  LTPCXParams();

            info.put("Version",(byte)stream.read());
            // Must follow the Version put, since getVersionDescription reads that entry back.
            info.put("VersionDescription",getVersionDescription());
            byte encoding;
            info.put("Encoding",encoding=(byte)stream.read());
            byte bitsPerPixel;
            info.put("BitsPerPixel", bitsPerPixel=(byte)stream.read());
            int x;
            info.put("Xstart", x=read2Bytes(stream.read(),stream.read()));
            int y;
            info.put("Ystart", y=read2Bytes(stream.read(),stream.read()));
            int xEnd;
            info.put("Xend",xEnd=read2Bytes(stream.read(),stream.read()));
            int yEnd;
            info.put("Yend",yEnd=read2Bytes((char)stream.read(),(char)stream.read()));
            info.put("Hdpi",read2Bytes(stream.read(),stream.read()));
            info.put("Vdpi",read2Bytes(stream.read(),stream.read()));
            // 48 bytes are 16 RGB triples; only images of 4 or fewer bits per pixel read them, the
            // others skip them and leave the array unfilled.
            byte [] pallete = new byte[ 48 ]; //Max header pallete possible.
            if( bitsPerPixel<=4 ){
                for( int i=0 ; i<pallete.length ; i++ )
                    pallete[i] = (byte)stream.read();
            }else{
                stream.skip(48);
            }            
            info.put("Pallete",pallete);
            info.put("Reserved1",(byte)stream.read());
            byte numBitsPlanes;
            info.put("NumBitsPlane",numBitsPlanes=(byte)stream.read());
            int bytesPerLine;
            info.put("BytesPerLine", bytesPerLine=read2Bytes(stream.read(),stream.read()));
            int palleteType;
            info.put("PalleteType", palleteType=read2Bytes(stream.read(),stream.read()));
            boolean isGrayScaleImage = false;
            if(palleteType==2){
                isGrayScaleImage = true;
            }
            info.put("HorzScreenSz", read2Bytes(stream.read(),stream.read()));
            info.put("VertScreenSz", read2Bytes(stream.read(),stream.read()));
            byte [] reserved2 = new byte [54];
            for( int i=0 ; i<reserved2.length ; i++ )
                reserved2[i] = (byte)stream.read();
            info.put("Reserved2", reserved2);
            long maxNumberOfColors = 1l << (bitsPerPixel * numBitsPlanes);
            info.put("MaxNumberOfColors", maxNumberOfColors);

            // Xend and Yend are inclusive, so Xstart 0 and Xend 639 give a width of 640.
            int width = xEnd - x + 1;
            int height = yEnd - y + 1;

            // A scanline holds its planes one after another, bytesPerLine bytes each; 3 planes of
            // 640 bytes give 1920 entries per row.
            int scanLineLength = bytesPerLine * numBitsPlanes;
            int [] pbuffer = new int[ scanLineLength*height ];
            //Reads image Data
            if( encoding == 1 ){
                // Encoding 1 is RLE; any other value is read as one uncompressed byte per entry.
                readRLE( pbuffer );
            }else{
                readRaw( pbuffer, width, height, bytesPerLine, numBitsPlanes );
            }

            //Reads the palette stored after the image data, if any.
            byte[] buffer = new byte[stream.available()];
            // Everything the stream reports as still available after the pixel data is kept as
            // possible palette data.
            stream.read(buffer);
            stream.close();
      
            int[] pixels = new int[width*height];
      
            BufferedImage image = null;      
      
            //Draw the image
            if( numBitsPlanes == 1 ){
                int offset = 1;
                // With at least 769 trailing bytes, offset 1 skips the first byte and the rest are
                // RGB triples; fewer means the header palette or a grey ramp is used from offset
                // 0.
                if( buffer.length < 3*256+1 ){
                    offset = 0;
                    if( !isGrayScaleImage ){
                        buffer = pallete;
                    }else{
                        buffer = new byte[ 768 ];
                        // i runs 0, 3, ..., 765 while value runs 0 to 255, so 256 grey triples are
                        // written and the last fills bytes 765 to 767 with 255.
                        short i = 0;
                        for(short value = 0 ; i < 766 ; value++){
                            buffer[ i ] = (byte)value;
                            buffer[ i+1 ] = (byte)value;
                            buffer[ i+2 ] = (byte)value;
                            i+=3;
                        }
                    }
                }
                 
                IndexColorModel icm = new IndexColorModel( bitsPerPixel, buffer.length/3, buffer, offset, false );
            
                // A byte packs 8/bitsPerPixel pixels, leftmost in the high bits: at 1 bit per
                // pixel, pixel 10 is in byte 1 of the row, shifted right by 8-1-2=5 and masked
                // with 1; at 8 bits the byte is the index itself.
                for( int j=0; j < height; j++ )                  
                    for( int i = 0 ; i<width ; i++ ){
                        //a byte holds 8/bitsPerPixel pixels, the first in its high bits
                        pixels[ i + j*width ] = icm.getRGB( pbuffer[i*bitsPerPixel/8 + j*scanLineLength] >> (8 - bitsPerPixel - i*bitsPerPixel%8) & (1 << bitsPerPixel) - 1 );
                    }
                image = new BufferedImage( width, height, BufferedImage.TYPE_BYTE_INDEXED, icm );
            }else if( numBitsPlanes == 3 ){
                for( int j=0; j < height; j++ )
                    for( int i = 0; i< width ; i++ ){
                        // Red, green and blue planes follow each other in a scanline, so pixel i
                        // takes green at i+bytesPerLine and blue at i+2*bytesPerLine from the row
                        // start.
                        int r = pbuffer[i+j*scanLineLength];
                        int g = pbuffer[i + bytesPerLine + j*scanLineLength];
                        int b = pbuffer[i + 2*bytesPerLine + j*scanLineLength];
                        pixels[i+j*width]=(r<<16)|(g<<8)|b;
                    }
                image = new BufferedImage( width, height, BufferedImage.TYPE_INT_RGB );
            }else if( numBitsPlanes == 4 ){
                for( int j=0; j<height; j++ )
                    for( int i=0; i<width; i++ ){
                        // The fourth plane supplies alpha.
                        int a = pbuffer[ i + 3*bytesPerLine + j*scanLineLength ];
                        int r = pbuffer[ i + j*scanLineLength ];
                        int g = pbuffer[ i + bytesPerLine + j*scanLineLength ];
                        int b = pbuffer[ i + 2*bytesPerLine + j*scanLineLength ];
                        pixels[i + j*width] = (a<<24)|(r<<16)|(g<<8)|b;
                    }
                image = new BufferedImage( width, height, BufferedImage.TYPE_INT_ARGB );
            }      

            // For plane counts other than 1, 3 or 4, image is still null here, so this call throws
            // and the generic catch reports a format error.
            image.setRGB( 0, 0, width, height, pixels, 0, width );

            return image;
        }catch(LTImageFormatException error){
            throw error;
        }catch(Exception error){
            throw new LTImageFormatException("Error reading image format: "+error.getMessage(),error);
        }
    }

    /**
     * Lê dados RLE (Run Length Encoding) de uma imagem.<br/>
     * <ul>
     * <li>RUN: bytes com os dois bits mais significativos em 1 (11xxxxxx); os 6 bits restantes
     * indicam quantas vezes o próximo byte se repete.</li>
     * <li>LITERAL: qualquer outro byte, usado como valor de um único pixel.</li>
     * </ul>
     * @param pbuffer - Buffer onde armazenaremos os dados. 
     */
    private void readRLE( int[] pbuffer ) throws IOException{
        // Treats the whole image as one run sequence, so runs may span scanlines; the inner loop
        // stops at the buffer end, dropping the rest of the last run.
        for( int i=0, b; i<pbuffer.length; i-- , i ++ ){
            int runcount;
            int runvalue;
            // A byte with both top bits set is a count in its low six bits followed by the value,
            // so 0xC5 0x10 gives five entries of 0x10; any other byte is a single entry.
            if( ( (b=stream.read()) & 0xC0 ) == 0xC0 ){
                runcount = b & 0x3F;
                runvalue = stream.read();
            }else{
                runcount = 1;
                runvalue = b;
            }
            for(  ; runcount>0 && i<pbuffer.length ; runcount--, i++ )
                pbuffer[i] = runvalue;
        }
    }

    @Override
    public LTBufferedImage  decodeAsLTBufferedImage() throws IOException,LTImageFormatException{
      return new LTBufferedImage ( this.decodeAsBufferedImage() );
    }

    @Override
    public LTImageCodecParams getReadedParams() throws Exception{
        return info;
    }

    private void readRaw( int[] pbuffer, int width, int height, int bytesPerLine, byte numBitsPlanes ) throws IOException{
        // Stores one unsigned byte per entry, in stream order.
        for( int i=0; i<pbuffer.length; i++ )
            pbuffer[i] = 0xFF & stream.read();
    }
}
