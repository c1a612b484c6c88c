/*
 * Stand-in for the removed com.sun.image.codec.jpeg API (gone from the JDK since Java 7):
 * only the members RenveNia calls, handing the work to javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class JPEGImageDecoder {
	private InputStream in;

	JPEGImageDecoder(InputStream in) {
		this.in = in;
	}

	public BufferedImage decodeAsBufferedImage() throws IOException {
		BufferedImage img = ImageIO.read(in);
		if (img == null) {
			throw new IOException("Not a JPEG stream");
		}
		return img;
	}
}
