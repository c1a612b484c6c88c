/*
 * Turns an EPS file in the layout LTEPSEncoder writes into a TYPE_INT_RGB image, taking the size
 * and hex samples straight from the text. loadFromFile only swaps the stream that the next decode
 * reads, and getReadedParams returns empty EPS settings.
 */
package RenveNia.gp.ip.codec;

import RenveNia.gp.ip.LTBufferedImage;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LTEPSDecoder extends LTImageDecoder
{
	public LTEPSDecoder(InputStream in) {
		super(in);
	}

	public void loadFromFile(InputStream input)
			throws IOException, LTImageFormatException
	{
		this.stream = input;
	}

	/**
	 * Reads the image data an LTEPSEncoder writes: the size from the operands of
	 * the image operator (width height 8 [matrix] ... colorimage), then the hex samples.
	 * It doesn't interpret PostScript beyond that.
	 */
	@Override
	public BufferedImage decodeAsBufferedImage()
			throws IOException, LTImageFormatException
	{
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		// Buffers the whole stream until read returns no bytes, then closes it, so decoding again
		// needs loadFromFile.
		for (int n; (n = stream.read(buf)) > 0;) {
			bout.write(buf, 0, n);
		}
		stream.close();
		// ISO-8859-1 maps each byte to one char, so indexes into text match byte offsets.
		String text = bout.toString("ISO-8859-1");
		int op = text.indexOf("colorimage");
		int matrix = text.lastIndexOf('[', op);
		if (!text.startsWith("%!PS") || op < 0 || matrix < 0) {
			throw new LTImageFormatException("No EPS image data found.");
		}
		try {
			// For the line "4 3 8 [4 0 0 -3 0 3]" the text before '[' splits into 4, 3 and 8,
			// giving w 4 and h 3; a missing or non-numeric operand throws and is reported below as
			// a format error.
			String[] operands = text.substring(text.lastIndexOf('\n', matrix) + 1, matrix).trim().split("\\s+");
			int w = Integer.parseInt(operands[operands.length - 3]);
			int h = Integer.parseInt(operands[operands.length - 2]);
			BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			int pos = text.indexOf('\n', op) + 1;
			for (int i = 0; i < w * h; i++) {
				int rgb = 0;
				// Line breaks and other non-hex characters are skipped, so "ff8000" builds
				// 0xFF8000; running past the end of the text throws, and that is wrapped below.
				for (int digits = 0; digits < 6; pos++) {
					int d = Character.digit(text.charAt(pos), 16);
					if (d >= 0) {
						rgb = rgb << 4 | d;
						digits++;
					}
				}
				image.setRGB(i % w, i / w, rgb);
			}
			return image;
		} catch (Exception e) {
			throw new LTImageFormatException("Error reading EPS image data: " + e.getMessage(), e);
		}
	}

	@Override
	public LTBufferedImage decodeAsLTBufferedImage()
			throws IOException, LTImageFormatException
	{
		return new LTBufferedImage(decodeAsBufferedImage());
	}

	@Override
	public LTImageCodecParams getReadedParams() throws Exception {
		return new LTEPSParams();
	} 
}
