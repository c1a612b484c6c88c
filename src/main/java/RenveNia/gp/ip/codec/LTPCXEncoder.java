package RenveNia.gp.ip.codec;

import RenveNia.gp.ip.LTBufferedImage;
import RenveNia.gp.ip.LTImageUtil;
import RenveNia.gp.ip.codec.ui.LTCodecDescriptor;
import RenveNia.gp.ip.codec.ui.LTPCXDescriptor;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.IOException;
import java.io.OutputStream;

/**
 * This class provide a LTImageEncoder model to files in PaintBrush format (PCX).
 */
public class LTPCXEncoder extends LTImageEncoder{

    /**
     * params must be an LTPCXParams, because encode casts it.
     */
    public LTPCXEncoder( OutputStream stream, LTImageCodecParams params ){
        super( stream, params );
    }

     /**
     * Encode an Bufferized Image into StreamOutput.
     * Unsafe method.
     * @param image <code>LTBufferedImage</code> instance.
    */
    @Override
    public void encode(LTBufferedImage image) throws IOException,LTImageFormatException  {
        try{
            encode(image.getImage());
        }catch(IOException e){
            throw e;
        }catch(LTImageFormatException e){
            throw e;
        }
    }

    /**
     * Encode an Bufferized Image into StreamOutput.
     * Unsafe method.
     * @param image <code>BufferedImage</code> instance.
    */
    @Override
    public void encode( BufferedImage image ) throws IOException,LTImageFormatException {
        try{
            // Converts single-component images to 8-bit grey, so writeImageData only meets
            // TYPE_BYTE_GRAY among them.
            if( image.getColorModel().getNumComponents() == 1 && image.getType() != BufferedImage.TYPE_BYTE_GRAY ) //one 8-bit grey plane
                image = LTImageUtil.createCompatibleBufferedImage( image, BufferedImage.TYPE_BYTE_GRAY );
            //Header identifier
            stream.write( 0x0A );
            
            //Version
            stream.write( 5 );

            //Encoding (1 = RLE)
            Byte encoding = ((LTPCXParams)params).getEncoding();            
            // getEncoding returns 1 (RLE) when the value is unset or above 1.
            stream.write( encoding.byteValue() );

            //Bits per pixel
            stream.write( 8 );

            //Cálculos de tamanho de imagem.
            Integer xstart = ((LTPCXParams)params).getXstart();
            // The getters turn null or negative offsets into 0.
            Integer ystart = ((LTPCXParams)params).getYstart();
            
            //Xstart
            stream.write( xstart & 0xFF );
            // Two bytes, low byte first. Values above 65535 lose their high bits.
            stream.write( xstart >> 8 & 0xFF );
            //Ystart
            stream.write( ystart & 0xFF );
            stream.write( ystart >> 8 & 0xFF );
            //Xend
            int w = xstart + image.getWidth()-1;
            // The end is inclusive: xstart 0 and width 640 give 639, which matches the decoder's
            // xEnd - x + 1.
            int h = ystart + image.getHeight()-1;
            stream.write( w & 0xFF );
            stream.write( w >> 8 & 0xFF );
            //Yend
            stream.write( h & 0xFF );
            stream.write( h >> 8 & 0xFF );
            //HRes=72
            int hres = 72;
            // The resolution is fixed at 72 dpi both ways.
            int vres = 72;
            stream.write( hres & 0xFF );
            stream.write( hres >> 8 & 0xFF );
            //VRes=72
            stream.write( vres & 0xFF );
            stream.write( vres >> 8 & 0xFF );
            
            //Write Pallete (empty)
            for( int i=0 ; i<48 ; i++ )
                stream.write( 0 );
            
            //Write Reserverd, always 0
            stream.write( 0 );

          //BitPlanes
          //Check if the image type is indexed image of 8-bit color model
          boolean indexedType = image.getType() == BufferedImage.TYPE_BYTE_INDEXED || image.getType() == BufferedImage.TYPE_BYTE_GRAY;
          // Indexed and grey images use one plane. RGB uses 3 and ARGB uses 4, the component
          // count.
          int numOfPlanes = image.getColorModel().getNumComponents();
          int colorPlanes = indexedType ? 1 : numOfPlanes ;
          stream.write( colorPlanes );

          //BytesPerLine: the scanline width, padded to an even number when data isn't RLE encoded
          w = image.getWidth();
          // Width 5 raw gives BytesPerLine 6, which matches the pad byte writeRaw adds. RLE data
          // is not padded, so the width is written unchanged.
          if( encoding != 1 && !((w % 2)==0) )
              w+=1;
          stream.write( w & 0xFF );
          stream.write( w >> 8 & 0xFF );
          int type = image.getType()==BufferedImage.TYPE_BYTE_GRAY ?  2 /*Grayscale*/ : 1 /*Color*/;
          stream.write( type );

          // The second byte of the two-byte palette type field. It keeps the header at 128 bytes.
          stream.write(0);  //Reserved

          //HScreenSize, 0 when there is no screen
          Dimension screen = GraphicsEnvironment.isHeadless() ? new Dimension() : Toolkit.getDefaultToolkit().getScreenSize();
          hres = screen.width;
          stream.write( hres & 0xFF );
          stream.write( hres >> 8 & 0xFF );
          //VScreenSize
          vres = screen.height;
          stream.write( vres & 0xFF );
          stream.write( vres >> 8 & 0xFF );

          // 54 zero bytes complete the 128-byte header.
          for( int i=0; i<54; i++ )
            stream.write(0);

          //Image Data
          writeImageData( image, encoding );
          stream.flush();
          // The stream is closed here, so each encoder writes only one image.
          stream.close();

        }catch(LTImageFormatException e){
        }catch(Exception e){
          // Other exceptions are wrapped into a format error.
          throw new LTImageFormatException("PCX format error",e);
        }
    }
    
    /**
     * Writes the image data as separated color planes, RLE encoded or raw.
     * @param image - The image to write.
     * @param encoding - 1 for RLE, otherwise raw data.
    */
    private void writeImageData( BufferedImage image, byte encoding ) throws IOException{
      int width = image.getWidth();
      int height = image.getHeight();
      int [] pixels = image.getRGB( 0, 0, width, height, null, 0, width );

      // Indexed and grey images write the raster samples, not the RGB values, as one plane.
      if( image.getType() == BufferedImage.TYPE_BYTE_INDEXED || image.getType() == BufferedImage.TYPE_BYTE_GRAY){
        //One 8-bit plane: palette indices, or grey levels
        byte [] rawpixels = new byte[ pixels.length ];
        for( int j=0; j<height; j++ )
          for( int i=0; i<width; i++ )
            rawpixels[i + j*width] = (byte)image.getRaster().getSample( i, j, 0 );
        if( encoding == 1 )
          writeRLE( rawpixels, width, height );
        else
          writeRaw( rawpixels, width, height, 1 );

        //256-colour palette after the data, behind 0x0C
        if( image.getType() == BufferedImage.TYPE_BYTE_INDEXED ){
          IndexColorModel icm = (IndexColorModel)image.getColorModel();
          stream.write( 0x0C );
          // Always writes 256 entries, with black for unused slots, so the trailer is 769 bytes:
          // the length the decoder looks for.
          for( int i=0; i<256; i++ ){
            int rgb = i < icm.getMapSize() ? icm.getRGB( i ) : 0;
            stream.write( rgb >> 16 & 0xFF );
            stream.write( rgb >> 8 & 0xFF );
            stream.write( rgb & 0xFF );
          }
        }
      }else{
        int numOfPlanes = image.getColorModel().getNumComponents();
        // Each row stores all R bytes, then G, then B (then A). Width 4 RGB gives 12 bytes per
        // row.
        int scanLength = numOfPlanes*width;
        byte [] rawpixels = new byte[ pixels.length * numOfPlanes ];

        if( numOfPlanes == 3 ){
          for( int j=0; j<height; j++ )
            for( int i=0; i<width; i++ ){
              rawpixels[i + j*scanLength] = (byte)((pixels[i+j*width]>>16) & 0xFF);
              rawpixels[i+width + j*scanLength] = (byte)((pixels[i+j*width]>> 8) & 0xFF);
              rawpixels[i+width*2 + j*scanLength] = (byte)(pixels[i + j*width] & 0xFF);
            }
        }else{
          // Any other component count is written as 4 planes, with alpha last, where the decoder
          // reads it.
          for( int j=0; j<height; j++ )
            for( int i=0; i<width; i++ ){
              rawpixels[i + j*scanLength] = (byte)((pixels[i+j*width]>>16) & 0xFF);
              rawpixels[i+width + j*scanLength] = (byte)((pixels[i+j*width]>> 8) & 0xFF);
              rawpixels[i+width*2 + j*scanLength] = (byte)(pixels[i + j*width] & 0xFF);
              rawpixels[i+width*3 + j*scanLength] = (byte)((pixels[i + j*width]>>24) & 0xFF);
            }
        }
        if( encoding == 1 )
          writeRLE( rawpixels, width, height );
        else
          writeRaw( rawpixels, width, height, numOfPlanes );
      }
      
    }

    @Override
    public LTCodecDescriptor createCodecDescriptor( BufferedImage image ){
        return new LTPCXDescriptor( image );
    }

    /**
     * Write a buffer array of bytes with Run Length Encoding (RLE).<br/>
     * <ul>
     * <li><b>RUN:</b> um byte 11xxxxxx, cujos 6 bits restantes são a contagem (até 63),
     * seguido do valor repetido.</li>
     * <li><b>LITERAL:</b> um único valor cujos dois bits mais significativos não são ambos 1.</li>
     * </ul>
     */
    private void writeRLE( byte[] rawpixels, int w, int h ) throws IOException{
        int runcount = 1;
        // rawpixels must hold at least one byte. The whole buffer is one stream, so runs cross row
        // boundaries.
        int runvalue = rawpixels[0] & 0xFF;
        int current;

        for( int i=1; i<rawpixels.length; i++ ){
            current = rawpixels[i] & 0xFF;
            if( runvalue == current ){
                runcount++;
                // The count has only 6 bits, so runs are flushed at 63 as 0xFF (0xC0|63). A count
                // of 0 means nothing is pending.
                if( runcount == 63 ){
                    stream.write(0xFF);
                    stream.write(runvalue);
                    runcount = 0;
                }
            }else{
                // A single value with both top bits set would be read as a run marker, so it is
                // written as a run of one: 0xC5 becomes 0xC1 0xC5.
                if( runcount > 1 || runcount == 1 && 0xC0 == (runvalue & 0xC0) ){
                    stream.write( 0xC0 | runcount );
                    stream.write(runvalue);
                }else if( runcount == 1 ){ //none left after a run of 63
                    stream.write(runvalue);
                }
                runcount = 1;
                runvalue = current;
            }
        }

        // Flushes the last pending run, using the same rule as inside the loop.
        if( runcount != 0 ){
            if( runcount != 1 || 0xC0 == (runvalue & 0xC0) ){
                stream.write( 0xC0 | runcount );
                stream.write(runvalue);
            }else{
                stream.write(runvalue);
            }
        }

    }

    /**
     * Each plane row is w bytes, plus one zero byte when w is odd, to keep the even BytesPerLine.
     */
    private void writeRaw( byte[] rawpixels, int w, int h, int bitPlanes ) throws IOException{
        for( int y=0, line; y<h; y++ ){
            line = y*w*bitPlanes;
            for( int c=0; c<bitPlanes; c++ ){
              stream.write( rawpixels, line + c*w, w );
              if( w % 2 != 0 ) stream.write( 0 ); //Write a byte pad
            }
        }
    }
}
