package RenveNia.gp.ip.codec;

import static RenveNia.gp.ip.codec.LTImageCodecTest.assertPixels;
import static org.junit.Assert.assertEquals;

import RenveNia.gp.ip.LTImageUtil;
import RenveNia.gp.ip.codec.ui.LTCodecDescriptor;
import RenveNia.gp.ip.view.LTUIBuilder;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LTBMPEncoderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A 13 x 3 image: runs of one colour and single pixels, rows needing padding at every depth. */
	private static BufferedImage image(int bits) {
		int w = 13, h = 3;
		int colours = bits <= 8 ? 1 << bits : 256;
		BufferedImage img;
		if (bits <= 8) {
			byte[] r = new byte[colours], g = new byte[colours], b = new byte[colours];
			for (int i = 0; i < colours; i++) {
				r[i] = (byte) (i * 255 / (colours - 1));
				g[i] = (byte) (255 - i * 40);
				b[i] = (byte) (i * 90);
			}
			img = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_INDEXED, new IndexColorModel(bits, colours, r, g, b));
		} else {
			img = new BufferedImage(w, h, bits == 16 ? BufferedImage.TYPE_USHORT_555_RGB
					: bits == 24 ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
		}
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int v = x < 6 ? y : x * 7 + y;
				if (bits <= 8) {
					img.getRaster().setSample(x, y, 0, v % colours);
				} else {
					img.setRGB(x, y, (0x30 + v * 3) << 24 | (v * 19 % 256) << 16 | (v * 5) << 8 | (255 - v * 2));
				}
			}
		}
		return img;
	}

	private void assertReadsBack(String what, BufferedImage img, LTBMPParams params) throws Exception {
		String path = new File(tmp.getRoot(), "x.bmp").getPath();
		LTImageUtil.saveBufferedImage(img, path, params);
		int bits = LTImageCodecParams.getNumOfBits(img);
		// 16 bits: 5 bits a channel, within one step of them
		int mask = bits == 16 ? 0xF8F8F8 : 0xFFFFFF, step = bits == 16 ? 8 : 0;
		boolean alpha = bits == 32 && params.get("Version").equals(4);
		assertPixels(what, img, LTImageCodec.getFormatDecoder(path).decodeAsBufferedImage(), alpha ? 0xFF000000 | mask : mask, step);
		assertPixels(what + " (ImageIO)", img, ImageIO.read(new File(path)), mask, step);
	}

	private static LTBMPParams params(int version, int compression) throws Exception {
		LTBMPParams params = new LTBMPParams();
		params.setVersion(version);
		params.setCompressionMethod(compression);
		return params;
	}

	@Test
	public void everyVersionDepthAndCompressionReadsBack() throws Exception {
		int[] depths = { 1, 4, 8, 16, 24, 32 };
		for (int version = 2; version <= 4; version++) {
			for (int bits : depths) {
				if (version > 2 || bits != 16 && bits != 32) {
					assertReadsBack("version " + version + ", " + bits + " bits", image(bits), params(version, 0));
				}
			}
		}
		assertReadsBack("RLE8", image(8), params(3, 1));
		assertReadsBack("RLE4", image(4), params(3, 2));

		LTBMPParams masks = params(4, 3);
		masks.setAlphaMask(0xFF000000);
		masks.setRedMask(0x00FF0000);
		masks.setGreenMask(0x0000FF00);
		masks.setBlueMask(0x000000FF);
		assertReadsBack("8-8-8-8 masks", image(32), masks);
	}

	@Test
	public void defaultOptionsAndTheOptionsDialog() throws Exception {
		String path = new File(tmp.getRoot(), "d.bmp").getPath();
		BufferedImage img = image(24);
		assertEquals(LTImageUtil.SAVE_IMAGE_SUCESSFUL, LTImageUtil.saveBufferedImage(img, path));
		assertPixels("defaults", img, LTImageUtil.openBufferedImage(path));

		LTCodecDescriptor descriptor = LTImageCodec.getImageCodeDescriptor(path, img);
		LTUIBuilder builder = new LTUIBuilder(descriptor);
		for (Object c : builder.getComponents()) {
			if ("Version".equals(((Component) c).getName())) {
				((JComboBox) c).setSelectedIndex(3); // 4 (Win95)
			}
		}
		builder.updateDataFromComponents();
		LTImageCodecParams params = descriptor.createImageCodecParamsInstance();
		descriptor.loadToImageFormatParams(params);
		LTImageUtil.saveBufferedImage(img, path, params);
		LTImageDecoder decoder = LTImageCodec.getFormatDecoder(path);
		assertPixels("dialog", img, decoder.decodeAsBufferedImage());
		assertEquals(4, ((LTBMPParams) decoder.getReadedParams()).getVersion());
	}
}
