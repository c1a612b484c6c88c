/*
 * Base for decoders: holds the input stream and an optional palette, and combines bytes already
 * read into ints.
 */
package RenveNia.gp.ip.codec;

import RenveNia.gp.ip.LTBufferedImage;
import RenveNia.gp.ip.color.LTPalette;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

public abstract class LTImageDecoder
{
	protected InputStream stream;
    protected LTPalette palette;

	
	public LTImageDecoder(InputStream input) {
		this.stream = input;
    }

	/**
	 * First argument is the low byte: (0x34, 0x12) gives 0x1234; arguments should be 0 to 255, and
	 * a -1 from end of stream makes the result negative.
	 */
	public int read2Bytes(int first, int second)
	{
		return second << 8 | first;
	}

	/**
	 * First argument is the high byte: (0x12, 0x34) gives 0x1234.
	 */
	public int read2BytesInLEO(int first, int second) {
		return first << 8 | second;
	}

	/**
	 * byte0 is lowest: (0x78, 0x56, 0x34, 0x12) gives 0x12345678, and a byte3 of 0x80 or more
	 * yields a negative int.
	 */
	public int read4Bytes(int byte0, int byte1, int byte2, int byte3) {
		return byte3 << 24 | byte2 << 16 | byte1 << 8 | byte0;
	}

	public int read4BytesInLEO(int byte0, int byte1, int byte2, int byte3) {
		return byte0 << 24 | byte1 << 16 | byte2 << 8 | byte3;
	}

	public abstract BufferedImage decodeAsBufferedImage()
	    throws IOException, LTImageFormatException;

	public abstract LTBufferedImage decodeAsLTBufferedImage()
	    throws IOException, LTImageFormatException;

	public abstract LTImageCodecParams getReadedParams()
	    throws Exception;

    public boolean useSystemPalette()
    {
      return false;
    }

    public void setSystemPalette(LTPalette palette)
    {
      this.palette = palette;
    } 
}
