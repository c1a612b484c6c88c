/*
 * Decodes PBM, PGM and PPM data, in ASCII (P1 to P3) or binary (P4 to P6) form, into an ARGB
 * BufferedImage. loadFromFile reads the two-byte magic, the width and the height, then hands off
 * to a per-format reader that fills the shared pixels array. The grey and colour readers first
 * read the maximum sample value into maxGrey, which readNextInt and readSample then depend on.
 * decodeAsBufferedImage runs loadFromFile on the held stream, which gets closed, and
 * getReadedParams reports the format, maximum and binary flag of the last load.
 */
package RenveNia.gp.ip.codec;

import RenveNia.gp.ip.LTBufferedImage;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class provides a LTImageDecoder for read files in Portable Anymap formats (PNM).
 */
public class LTPNMDecoder extends LTImageDecoder{
    private int width;
    private int height;
    /**
     * Maximum sample value from the header; above 255, each binary sample takes two bytes.
     */
    private int maxGrey;
    /**
     * True when the last file was binary (P4 to P6).
     */
    private boolean mode;
    private short format;
    /**
     * One opaque ARGB value per pixel, row by row, width times height entries.
     */
    private int [] pixels = null;

    public LTPNMDecoder( InputStream stream ){
        super( stream );
    }
    /**
    * read file from PNM to image
    * @param stream - input stream with *.pgm, *.ppm or *.pbm data
    */
    public void loadFromFile( InputStream stream ) throws IOException, LTImageFormatException{
        try{
            byte[] type = new byte[2];
            stream.read( type, 0, 2 );
            
            width = readNextInt(stream, false, false);
            height = readNextInt(stream, false, false);
            pixels = new int[ width * height ];
            mode = false;
            // Any first byte other than 'P' maps to 0 and so reaches the default error.
            switch( type[0] == 'P' ? type[1] : 0 ){
              case '1':
                readPBMImageData( stream, false );
                format = LTPNMParams.PBM_FORMAT;
                break;
              case '2':
                readPGMImageData( stream, false );
                format = LTPNMParams.PGM_FORMAT;
                break;
              case '3':
                readPPMImageData( stream, false );
                format = LTPNMParams.PPM_FORMAT;
                break;
              case '4':
                readPBMImageData( stream, true );
                format = LTPNMParams.PBM_FORMAT;
                mode = true;
                break;
              case '5':
                readPGMImageData( stream, true );
                format = LTPNMParams.PGM_FORMAT;
                mode = true;
                break;
              case '6':
                readPPMImageData( stream, true );
                format = LTPNMParams.PPM_FORMAT;
                mode = true;
                break;
              default:
                  throw new LTImageFormatException("Invalid MagicValue (File Header): "+new String(type));
            }
     
            stream.close();
        }catch(IOException error){
            error.printStackTrace();
            throw error;
        }catch(Exception error){
            error.printStackTrace();
            throw new LTImageFormatException("Error reading image format");
        }
    }

    /**
     * Reads the next value from the stream.
     * @param in - source stream
     * @param mode - true to read a single raw sample: two bytes when the maximum value is over 255
     * @param onePerByte - true to return the code of the next single digit
     * @return The value read.
     * @throws Exception
     */
    private int readNextInt( InputStream in, boolean mode, boolean onePerByte ) throws Exception {
        int b=0;
        try{
          // Binary mode returns one byte, or two bytes high byte first when maxGrey exceeds 255,
          // so 0x01 0x2C gives 300; onePerByte has no effect here.
          if( mode ){
              b = in.read();
              if( maxGrey > 255 ) b = ( b << 8 ) | in.read();
              if( b < 0 ) throw new LTImageFormatException("Unexpected end of data");
              return b;
          }
          
          StringBuilder sb = new StringBuilder();
          // b starts at 0, which is no digit, so at least one byte is read; whitespace and other
          // non-digits are skipped, and nextByte has already dropped comments.
          while( !( b >= '0' && b <= '9' ) ){
              b = nextByte( in );
              if( b == -1 ) throw new LTImageFormatException("Unexpected end of data");
          } // skip to integer
          // Returns the character code, such as 49 for '1', which the PBM reader compares against
          // '1'.
          if( onePerByte )
              return b;
          sb.append((char)b);
          // 47 and 58 bound the codes of '0' to '9'; the first non-digit is appended too and then
          // cut by substring, so "640 " yields 640 and uses up the delimiter.
          while( b > 47 && b < 58 ){
            b = nextByte( in );
            sb.append( (char)b );
          }
          return( Integer.parseInt( sb.substring(0,sb.length()-1) ) );
        }catch(Exception error){
          throw error;
        }
    }

      /**
       * On '#' it reads through to CR, LF or end of stream and returns that terminator, which
       * callers treat as a separator; a read failure gives -1.
       */
      public int nextByte( InputStream in ){
        try{
          int b = in.read();
          // skip comment lines
          while( (char)b == '#' ){
            while( b != 13 && b != 10 && b != -1 ){
              b = in.read();
            }
          }
          return b;
        }catch(Exception error){
          return -1;
        }
    }

    private void readPBMImageData( InputStream in, boolean mode ) throws IOException,LTImageFormatException{
        try{
            int cx;
            int c = 0;
            // ASCII PBM takes one digit per pixel, with '1' black and anything else white.
            if( !mode ){
                for( int i=0; i<pixels.length; i++ ){
                    c = readNextInt(in, false, true);
                    pixels[i] = (c == '1') ? Color.black.getRGB() : Color.white.getRGB();
                }
            }else{
                // each row is padded to a whole byte
                for( int y=0; y<pixels.length; y+=width ){
                // y is a row's start index and size ends its whole bytes; width 10 gives y+8, one
                // full byte of 8 pixels with the most significant bit first.
                int size = y+(width/8)*8;
                for( int i=y; i<size ;i+=8 ){
                c = readNextInt(in, true, true );
                cx = c & 0x80;
                pixels[i] = (cx == 0x80) ? Color.black.getRGB() : Color.white.getRGB();
                cx = c & 0x40;
                pixels[i+1] = (cx == 0x40) ? Color.black.getRGB() : Color.white.getRGB();
                cx = c & 0x20;
                pixels[i+2] = (cx == 0x20) ? Color.black.getRGB() : Color.white.getRGB();
                cx = c & 0x10;
                pixels[i+3] = (cx == 0x10) ? Color.black.getRGB() : Color.white.getRGB();
                cx = c & 0x08;
                pixels[i+4] = (cx == 0x08) ? Color.black.getRGB() : Color.white.getRGB();
                cx = c & 0x04;
                pixels[i+5] = (cx == 0x04) ? Color.black.getRGB() : Color.white.getRGB();
                cx = c & 0x02;
                pixels[i+6] = (cx == 0x02) ? Color.black.getRGB() : Color.white.getRGB();
                cx = c & 0x01;
                pixels[i+7] = (cx == 0x01) ? Color.black.getRGB() : Color.white.getRGB();
                }
                // When width is a multiple of 8 there is no partial byte; otherwise one more byte
                // holds the rest of the row, and width 10 uses only the masks 0x80 and 0x40.
                if( size == y+width ) continue;
                c = readNextInt( in, true, true );
                for( int k=0x80; size<y+width ; k/=2, size++ ){
                    cx = c & k;
                    pixels[size] = (cx == k) ? Color.black.getRGB() : Color.white.getRGB();
                }
                }
            }
        }catch(IOException error){
            throw error;
        }catch(Exception error){
            throw new LTImageFormatException("PBM Exception "+error.getMessage());
        }
    }
    /**
     * Reads the next sample, scaled from 0..maxGrey to 0..255.
     */
    private int readSample( InputStream in, boolean mode ) throws Exception {
        // Rounds to the nearest level: with maxGrey 1023, sample 512 gives (130560+511)/1023 =
        // 128, and with maxGrey 255 every value maps to itself; a maxGrey of 0 divides by zero and
        // ends as a format error.
        return ( readNextInt( in, mode, false ) * 255 + maxGrey / 2 ) / maxGrey;
    }

    private void readPGMImageData( InputStream in, boolean mode ) throws IOException, LTImageFormatException{
        try{
            // The maximum must be read before any sample, since readSample and binary readNextInt
            // use it.
            maxGrey = readNextInt( in, false, false );
            int c;
            for( int j=0 ; j<height ; j++ )
                for( int i=0 ; i<width ; i++ ){
                    c = readSample( in, mode );
                    // The grey level goes into red, green and blue with full alpha.
                    pixels[ j * width + i ] = 0xFF000000|( c << 16 )|( c << 8 )| c;
                }
        }catch(IOException error){
            throw error;
        }catch(Exception error){
            throw new LTImageFormatException("PGM Exception "+error.getMessage());
        }
    }
    private void readPPMImageData( InputStream in, boolean mode ) throws IOException,LTImageFormatException{
        try{
            maxGrey = readNextInt( in, false, false );
            int r, g, b;
            for( int j=0 ; j < height ; j++ )
                for( int i=0; i<width; i++ ){
                    // Each pixel's samples come in red, green, blue order.
                    r = readSample( in, mode );
                    g = readSample( in, mode );
                    b = readSample( in, mode );
                    pixels[ j*width + i ] = 0xFF000000|( r << 16 )|( g << 8 )| b ;
                }
        }catch(IOException error){
            throw error;
        }catch(Exception error){
            throw new LTImageFormatException("PPM Exception "+error.getMessage());
        }
    }

    /**
     * Return a BufferedImage Instance encoded.
     * Unsafe method.
     * @return An BufferedImage instance.
     */
    @Override
    public BufferedImage decodeAsBufferedImage() throws IOException,LTImageFormatException {
        try{
            // Parses the held stream on each call; loadFromFile closes it, so every decode needs a
            // new stream.
            loadFromFile( stream );
            BufferedImage buff = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            buff.setRGB(0, 0, width, height, pixels, 0, width);
            return buff;
        }catch(IOException e){
            throw e;
        }catch(LTImageFormatException e){
            throw e;
        }
    }
    /**
     * Return a LTBufferedImage Instance encoded.
     * Unsafe method.
     * @return An LTBufferedImage instance.
     */
    @Override
    public LTBufferedImage decodeAsLTBufferedImage() throws IOException,LTImageFormatException {
        try{
            return new LTBufferedImage( decodeAsBufferedImage() );
        }catch(IOException e){
            throw e;
        }catch(LTImageFormatException e){
            throw e;
        }
    }

    @Override
    public LTImageCodecParams getReadedParams() throws Exception{
        // Built fresh from the fields left by the last load.
        return new LTPNMParams( format, maxGrey, mode );
    }
}
