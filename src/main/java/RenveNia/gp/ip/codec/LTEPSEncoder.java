/*
 * Writes an image as an EPS file holding one PostScript colorimage call with hex RGB samples, the
 * layout LTEPSDecoder reads back. The stream is flushed and closed at the end, so each encoder
 * instance writes one image.
 */
package RenveNia.gp.ip.codec;

import RenveNia.gp.ip.LTBufferedImage;
import RenveNia.gp.ip.codec.ui.LTCodecDescriptor;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

public class LTEPSEncoder extends LTImageEncoder
{
	public LTEPSEncoder(OutputStream output, LTImageCodecParams params) {
		super(output, params);
	}

	@Override
	public void encode(LTBufferedImage bi) throws IOException, LTImageFormatException
	{
		try {
			encode(bi.getImage());
		} catch (IOException ex) {
			throw ex;
		} catch (LTImageFormatException ex) {
			throw ex;
		}
	}

	@Override
	public void encode(BufferedImage bi) throws IOException, LTImageFormatException
	{
		try {
			int w = bi.getWidth(), h = bi.getHeight();
			// Pixels come back as ARGB ints in row order, top row first.
			int[] pixels = bi.getRGB(0, 0, w, h, null, 0, w);
			this.stream.write("%!PS-Adobe-3.0 EPSF-3.0\n".getBytes());
			this.stream.write(("%%BoundingBox: 0 0 " + w + " " + h + "\n%%EndComments\n").getBytes());
			// 8-bit RGB samples, top row first, read as hex from the file
			this.stream.write(("/picstr " + (w * 3) + " string def\n" + w + " " + h + " scale\n"
					+ w + " " + h + " 8 [" + w + " 0 0 -" + h + " 0 " + h + "]\n"
					+ "{currentfile picstr readhexstring pop} false 3 colorimage\n").getBytes());
			StringBuilder line = new StringBuilder();
			for (int i = 0; i < pixels.length; i++) {
				// The mask drops alpha and keeps RGB, always as six lowercase digits.
				line.append(String.format("%06x", pixels[i] & 0xFFFFFF));
				// Six digits per pixel fill a line at 72 chars, that is every 12 pixels; 30 pixels
				// give lines of 12, 12 and 6, the last written by the end check.
				if (line.length() >= 72 || i == pixels.length - 1) {
					this.stream.write(line.append('\n').toString().getBytes());
					line.setLength(0);
				}
			}
			this.stream.write("showpage\n%%EOF\n".getBytes());
			this.stream.flush();
			this.stream.close();
		} catch (LTImageFormatException ex) {
			throw ex;
		}
	}

	@Override
	public LTCodecDescriptor createCodecDescriptor(BufferedImage image) {
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
