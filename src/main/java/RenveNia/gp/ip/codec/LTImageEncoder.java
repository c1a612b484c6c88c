/*
 * Base for encoders: holds the output stream and codec parameters, and writes ints as 2 or 4 bytes
 * in either byte order.
 */
package RenveNia.gp.ip.codec;

import RenveNia.gp.ip.LTBufferedImage;
import RenveNia.gp.ip.codec.ui.LTCodecDescriptor;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

public abstract class LTImageEncoder
{
	public LTImageEncoder(OutputStream os, LTImageCodecParams params) {
		this.stream = os;
	    // setParams can be overridden and runs here, before any subclass field initializers.
	    setParams(params);
	  }

	protected OutputStream stream;

	  protected LTImageCodecParams params;

	  public abstract void encode(BufferedImage image)
	    throws IOException, LTImageFormatException;

	  public abstract void encode(LTBufferedImage image)
	    throws IOException, LTImageFormatException;

	  public LTImageCodecParams getParams()
	  {
	    return this.params;
	  }

	  public void setParams(LTImageCodecParams params) {
	    this.params = params;
	  }

	  public abstract LTCodecDescriptor createCodecDescriptor(BufferedImage image);

	  /**
	   * Writes only the low 16 bits, low byte first: 0x1234 gives 34 12.
	   */
	  public void write2Bytes(int b)
	    throws IOException
	  {
	    this.stream.write(b & 0xFF);
	    this.stream.write(b >> 8 & 0xFF);
	  }

	  /**
	   * High byte first: 0x1234 gives 12 34.
	   */
	  public void write2BytesInLEO(int b) throws IOException {
	    this.stream.write(b >> 8 & 0xFF);
	    this.stream.write(b & 0xFF);
	  }

	  /**
	   * Low byte first: 0x12345678 gives 78 56 34 12, while write4BytesInLEO gives 12 34 56 78.
	   */
	  public void write4Bytes(int i)
	    throws IOException
	  {
	    this.stream.write(i & 0xFF);
	    this.stream.write(i >> 8 & 0xFF);
	    this.stream.write(i >> 16 & 0xFF);
	    this.stream.write(i >> 24 & 0xFF);
	  }

	  public void write4BytesInLEO(int i) throws IOException {
	    this.stream.write(i >> 24 & 0xFF);
	    this.stream.write(i >> 16 & 0xFF);
	    this.stream.write(i >> 8 & 0xFF);
	    this.stream.write(i & 0xFF);
	  }
}
