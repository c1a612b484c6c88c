/*
 * Saves images as BMP in a temporary folder with many versions, bit depths, compressions and
 * masks, then reads each file back with the library's decoder and with ImageIO and compares pixels
 * under a channel mask. The second test sets every Version and compressionMethod choice of the
 * options dialog built by LTUIBuilder. For each depth it checks the set of compression codes
 * written and that the header's file-size field equals the file length. It then checks 5-6-5 masks
 * and a 24-bit file with an alpha mask written into its header.
 */
package RenveNia.gp.ip.codec;

import static RenveNia.gp.ip.codec.LTImageCodecTest.assertPixels;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import RenveNia.gp.ip.LTImageUtil;
import RenveNia.gp.ip.codec.ui.LTCodecDescriptor;
import RenveNia.gp.ip.view.LTUIBuilder;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.TreeSet;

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
		// At 1, 4, 8, 16 and 24 bits a 13-pixel row is 2, 7, 13, 26 and 39 bytes, none a multiple
		// of four.
		int w = 13, h = 3;
		// Indexed depths use a full 2^bits palette, and 8 bits gives 256 entries.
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
			img = new BufferedImage(w, h, bits == 16 ? BufferedImage.TYPE_USHORT_565_RGB
					: bits == 24 ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
		}
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Columns 0 to 5 all hold y, giving runs for the RLE modes; from column 6 on, v =
				// x * 7 + y changes with each pixel. At 8 bits or fewer v is taken modulo the
				// palette size.
				int v = x < 6 ? y : x * 7 + y;
				if (bits <= 8) {
					img.getRaster().setSample(x, y, 0, v % colours);
				} else {
					// Above 8 bits colours go in through setRGB, so each image type's own packing
					// (5-6-5 for 16 bits) decides what is stored.
					img.setRGB(x, y, (0x30 + v * 3) << 24 | (v * 19 % 256) << 16 | (v * 5) << 8 | (255 - v * 2));
				}
			}
		}
		return img;
	}

	private String path() {
		return new File(tmp.getRoot(), "x.bmp").getPath();
	}

	/** Saves to x.bmp and reads it back through both readers; gives the params read. */
	private LTImageCodecParams assertReadsBack(String what, BufferedImage img, LTImageCodecParams params) throws Exception {
		// saveBufferedImageThrowsSafe must report SAVE_IMAGE_SUCESSFUL before any read is tried.
		assertEquals(what, LTImageUtil.SAVE_IMAGE_SUCESSFUL, LTImageUtil.saveBufferedImageThrowsSafe(img, path(), params));
		int bits = LTImageCodecParams.getNumOfBits(img);
		// 16 bits: 5 bits a channel, within one step of them
		int mask = bits == 16 ? 0xF8F8F8 : 0xFFFFFF, step = bits == 16 ? 8 : 0;
		// version 4 keeps alpha: the default masks have it, masks given under compression 3 when they name it
		boolean alpha = bits == 32 && params.get("Version").equals(4)
				&& (!params.get("compressionMethod").equals(3) || !params.get("AlphaMask", 0).equals(0));
		// The library's decoder is compared with alpha only when alpha is expected; the ImageIO
		// read is always compared without alpha.
		LTImageDecoder decoder = LTImageCodec.getFormatDecoder(path());
		assertPixels(what, img, decoder.decodeAsBufferedImage(), alpha ? 0xFF000000 | mask : mask, step);
		assertPixels(what + " (ImageIO)", img, ImageIO.read(new File(path())), mask, step);
		// Gives back the params read from the header, which the dialog test uses to check the
		// version and compression written.
		return decoder.getReadedParams();
	}

	/** The little-endian int at pos in x.bmp. */
	private int headerInt(int pos) throws Exception {
		// BMP header fields are little-endian; offset 2 is the file-size field.
		return ByteBuffer.wrap(Files.readAllBytes(new File(path()).toPath())).order(ByteOrder.LITTLE_ENDIAN).getInt(pos);
	}

	private static JComboBox combo(LTUIBuilder builder, String name) {
		// Finds a combo box by component name and returns null when none matches.
		for (Object c : builder.getComponents()) {
			if (name.equals(((Component) c).getName())) {
				return (JComboBox) c;
			}
		}
		return null;
	}

	private static LTImageCodecParams dialogParams(LTCodecDescriptor descriptor, LTUIBuilder builder) throws Exception {
		// The dialog's selections go into the descriptor first, then are copied into new params.
		builder.updateDataFromComponents();
		LTImageCodecParams params = descriptor.createImageCodecParamsInstance();
		descriptor.loadToImageFormatParams(params);
		return params;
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
				// Version 2 is run only at 1, 4, 8 and 24 bits; 16 and 32 bits start at version 3.
				if (version > 2 || bits != 16 && bits != 32) {
					assertReadsBack("version " + version + ", " + bits + " bits", image(bits), params(version, 0));
				}
			}
		}
		// Compression 1 (RLE8) is used with 8 bits and compression 2 (RLE4) with 4 bits.
		assertReadsBack("RLE8", image(8), params(3, 1));
		assertReadsBack("RLE4", image(4), params(3, 2));

		// Compression 3 with explicit 8-8-8-8 masks; the nonzero AlphaMask makes assertReadsBack
		// compare alpha too.
		LTBMPParams masks = params(4, 3);
		masks.setAlphaMask(0xFF000000);
		masks.setRedMask(0x00FF0000);
		masks.setGreenMask(0x0000FF00);
		masks.setBlueMask(0x000000FF);
		assertReadsBack("8-8-8-8 masks", image(32), masks);

		for (int version = 2; version <= 3; version++) {
			LTBMPParams topDown = params(version, 0);
			// With dataDirection set to FALSE the rows are written top-down.
			topDown.put("dataDirection", Boolean.FALSE);
			assertReadsBack("top-down, version " + version, image(24), topDown);
		}
		// Palette entry 0 is the transparent index, and pixel (0, 0) uses it while (1, 0) is red.
		BufferedImage clear = new BufferedImage(2, 1, BufferedImage.TYPE_BYTE_INDEXED,
				new IndexColorModel(8, 2, new byte[] { 0, (byte) 255 }, new byte[2], new byte[2], 0));
		clear.getRaster().setSample(1, 0, 0, 1);
		assertReadsBack("a transparent palette entry", clear, params(3, 0));
	}

	@Test
	public void defaultOptionsAndEveryChoiceOfTheOptionsDialog() throws Exception {
		BufferedImage img = image(24);
		assertEquals(LTImageUtil.SAVE_IMAGE_SUCESSFUL, LTImageUtil.saveBufferedImage(img, path()));
		// With no params the defaults must still round-trip.
		assertPixels("defaults", img, LTImageUtil.openBufferedImage(path()));

		// codes[i] is the set of compression codes written over all dialog choices for depths[i];
		// for example, 8 bits writes 0 and 1.
		String[] codes = { "[0]", "[0, 3]", "[0, 3]", "[0, 1]", "[0, 2]" };
		int[] depths = { 24, 16, 32, 8, 4 };
		for (int i = 0; i < depths.length; i++) {
			img = image(depths[i]);
			LTCodecDescriptor descriptor = LTImageCodec.getImageCodeDescriptor(path(), img);
			LTUIBuilder builder = new LTUIBuilder(descriptor);
			JComboBox version = combo(builder, "Version"), compression = combo(builder, "compressionMethod");
			TreeSet<Object> written = new TreeSet<Object>();
			for (int v = 0; v < version.getItemCount(); v++) {
				for (int c = 0; c < compression.getItemCount(); c++) {
					String what = depths[i] + " bits, " + version.getItemAt(v) + ", " + compression.getItemAt(c);
					assertTrue(what, version.getItemAt(v) != null && compression.getItemAt(c) != null);
					version.setSelectedIndex(v);
					compression.setSelectedIndex(c);
					LTBMPParams read = (LTBMPParams) assertReadsBack(what, img, dialogParams(descriptor, builder));
					// The first character of the version item is the digit expected to be read
					// back, for example 4.
					assertEquals(what, version.getItemAt(v).toString().charAt(0) - '0', read.getVersion());
					written.add(read.get("compressionMethod"));
					// Offset 2 of the header must hold the real length of the file.
					assertEquals(what + ": file-size field", new File(path()).length(), headerInt(2));
				}
			}
			assertEquals(depths[i] + " bits: compressions written", codes[i], written.toString());
		}

		// 16 bits, Masked data and 5-6-5
		img = image(16);
		// Masked data with 5-6-5 puts red, green and blue masks 0xF800, 0x7E0 and 0x1F at offsets
		// 54, 58 and 62, just after the 14-byte file header and 40-byte info header; 5-6-5 pixels
		// then round-trip exactly.
		LTCodecDescriptor descriptor = LTImageCodec.getImageCodeDescriptor(path(), img);
		LTUIBuilder builder = new LTUIBuilder(descriptor);
		combo(builder, "compressionMethod").setSelectedItem("Masked data");
		combo(builder, "Mask").setSelectedItem("5-6-5");
		assertReadsBack("5-6-5", img, dialogParams(descriptor, builder));
		assertEquals(0xF800, headerInt(54));
		assertEquals(0x7E0, headerInt(58));
		assertEquals(0x1F, headerInt(62));
		assertPixels("5-6-5 exactly", img, LTImageUtil.openBufferedImage(path()));
		assertPixels("5-6-5 exactly (ImageIO)", img, ImageIO.read(new File(path())));

		// a 24-bit version-4 file whose header carries an alpha mask, as other programs write
		img = image(24);
		// Offset 66 is the alpha mask field. writeInt is big-endian, so 0x000000FF lands as bytes
		// 00 00 00 FF and reads little-endian as 0xFF000000. The decoder must still give opaque
		// pixels, which the full 0xFFFFFFFF compare checks.
		LTImageUtil.saveBufferedImage(img, path(), params(4, 0));
		RandomAccessFile file = new RandomAccessFile(path(), "rw");
		file.seek(66);
		file.writeInt(0x000000FF); // 0xFF000000 little-endian
		file.close();
		assertPixels("24 bits opaque", img, LTImageUtil.openBufferedImage(path()), 0xFFFFFFFF, 0);
	}
}
