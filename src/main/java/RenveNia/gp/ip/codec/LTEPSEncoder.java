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
			bi.getRGB(0, 0, bi.getWidth(), bi.getHeight(), null, 0, bi.getWidth());
			this.stream.write("%!PS-Adobe-3.0 EPSF-3.0\n".getBytes());
			this.stream.write("%%BoundingBox: llx lly urx ury".getBytes());
		} catch (LTImageFormatException ex) {
			throw ex;
		}
	}

	@Override
	public LTCodecDescriptor createCodecDescriptor(BufferedImage image) {
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
