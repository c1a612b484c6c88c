package RenveNia.gp.ip.codec;

import RenveNia.gp.ip.LTBufferedImage;

import java.awt.image.BufferedImage;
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
	}

	@Override
	public BufferedImage decodeAsBufferedImage()
			throws IOException, LTImageFormatException
	{
		return null;
	}

	@Override
	public LTBufferedImage decodeAsLTBufferedImage()
			throws IOException, LTImageFormatException
	{
		return null;
	}

	@Override
	public LTImageCodecParams getReadedParams() throws Exception {
		throw new UnsupportedOperationException("Not supported yet.");
	} 
}
