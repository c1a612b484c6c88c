package RenveNia.gp.ip.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import RenveNia.gp.ip.LTImageUtil;
import RenveNia.gp.ip.codec.ui.LTCodecDescriptor;
import RenveNia.gp.ip.color.LTPalette;
import RenveNia.gp.ip.op.LTImageProcessingOp;
import RenveNia.gp.ip.view.LTUIBuilder;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Round trips and hand-written files for the codecs behind LTImageUtil, plus the options dialog
 * and the error paths.
 */
public class LTImageCodecTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String path(String name) {
		return new File(tmp.getRoot(), name).getPath();
	}

	private String file(String name, byte[] data) throws Exception {
		Files.write(new File(path(name)).toPath(), data);
		return path(name);
	}

	/** An SGI file as other programs write it: the 512-byte header, then the data, in bytes or shorts. */
	private String sgi(String name, int storage, int bpc, int dimension, int w, int h, int z, int colorMap, int... data) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// The fields come in SGI header order: magic, storage, bytes a channel, dimension, x, y,
		// z, min, max. Then 84 + 4 + 404 more bytes bring the header to 512.
		out.writeShort(474);
		out.writeByte(storage);
		out.writeByte(bpc);
		out.writeShort(dimension);
		out.writeShort(w);
		out.writeShort(h);
		out.writeShort(z);
		out.writeInt(0);
		out.writeInt(bpc == 1 ? 255 : 65535);
		out.write(new byte[84]);
		out.writeInt(colorMap);
		out.write(new byte[404]);
		// DataOutputStream writes shorts big-endian, as SGI expects.
		for (int d : data) {
			if (bpc == 1) {
				out.writeByte(d);
			} else {
				out.writeShort(d);
			}
		}
		return file(name, bytes.toByteArray());
	}

	/** A w x h image of the given type whose pixels all differ. */
	static BufferedImage image(int w, int h, int type) {
		BufferedImage img = new BufferedImage(w, h, type);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// The alpha steps 0x40 a column up to 0xD0 at x = 3; at x = 4 it is 0x100, which
				// shifts out of the int and leaves alpha 0.
				img.setRGB(x, y, (0x40 + 0x30 * x) << 24 | (x * 50) << 16 | (y * 60) << 8 | (x * 20 + y * 30));
			}
		}
		return img;
	}

	static IndexColorModel palette() {
		byte[] r = new byte[256], g = new byte[256], b = new byte[256];
		for (int i = 0; i < 256; i++) {
			r[i] = (byte) i;
			g[i] = (byte) (i * 3);
			b[i] = (byte) (255 - i);
		}
		return new IndexColorModel(8, 256, r, g, b);
	}

	static BufferedImage indexed(int w, int h) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_INDEXED, palette());
		for (int i = 0; i < w * h; i++) {
			// 37 is odd, so the first 256 pixels get distinct indices.
			img.getRaster().setSample(i % w, i / w, 0, (i * 37) % 256);
		}
		return img;
	}

	static BufferedImage grey(int w, int h) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
		for (int i = 0; i < w * h; i++) {
			// 23 is odd, so the first 256 grey levels differ.
			img.getRaster().setSample(i % w, i / w, 0, (i * 23) % 256);
		}
		return img;
	}

	/** Compares the pixels' bits that mask keeps, within tolerance a channel. */
	static void assertPixels(String what, BufferedImage expected, BufferedImage actual, int mask, int tolerance) {
		assertEquals(what, expected.getWidth(), actual.getWidth());
		assertEquals(what, expected.getHeight(), actual.getHeight());
		for (int y = 0; y < expected.getHeight(); y++) {
			for (int x = 0; x < expected.getWidth(); x++) {
				// The default mask drops alpha; every byte of the value is then compared on its
				// own against the tolerance.
				int e = expected.getRGB(x, y) & mask, a = actual.getRGB(x, y) & mask;
				for (int s = 0; s < 32; s += 8) {
					if (Math.abs((e >> s & 0xFF) - (a >> s & 0xFF)) > tolerance) {
						fail(what + " at " + x + "," + y + ": " + Integer.toHexString(e) + " != " + Integer.toHexString(a));
					}
				}
			}
		}
	}

	static void assertPixels(String what, BufferedImage expected, BufferedImage actual) {
		assertPixels(what, expected, actual, 0xFFFFFF, 0);
	}

	/** The grey levels of a TYPE_BYTE_GRAY image come back as the decoded image's grey. */
	static void assertGreyLevels(String what, BufferedImage grey, BufferedImage actual) {
		for (int y = 0; y < grey.getHeight(); y++) {
			for (int x = 0; x < grey.getWidth(); x++) {
				// Only the low (blue) byte is checked, against the grey sample.
				assertEquals(what + " at " + x + "," + y, grey.getRaster().getSample(x, y, 0), actual.getRGB(x, y) & 0xFF);
			}
		}
	}

	private BufferedImage roundTrip(BufferedImage img, String name, LTImageCodecParams params) throws Exception {
		if (params == null) {
			assertEquals(name, LTImageUtil.SAVE_IMAGE_SUCESSFUL, LTImageUtil.saveBufferedImage(img, path(name)));
		} else {
			// With params, the save status is not asserted; only the read-back is checked.
			LTImageUtil.saveBufferedImage(img, path(name), params);
		}
		BufferedImage read = LTImageUtil.openBufferedImage(path(name));
		assertTrue(name + " read back", read != null);
		return read;
	}

	@Test
	public void ptmTxiAndPnmRoundTrips() throws Exception {
		BufferedImage argb = image(5, 3, BufferedImage.TYPE_INT_ARGB);
		assertPixels("ptm", argb, roundTrip(argb, "a.ptm", null), 0xFFFFFFFF, 0);
		assertPixels("ptm ascii", argb, roundTrip(argb, "b.ptm", new LTPTMParams(false)), 0xFFFFFFFF, 0);

		BufferedImage txi = roundTrip(argb, "a.txi", null);
		for (int i = 0; i < 15; i++) {
			int level = LTImageProcessingOp.getGreyValueBySensitivity(argb.getRGB(i % 5, i / 5));
			// TXI keeps 16 grey levels, for example level 200 reads back as 192.
			assertEquals("txi", 0xFF000000 | level / 16 * 16 * 0x010101, txi.getRGB(i % 5, i / 5));
		}

		BufferedImage rgb = image(5, 3, BufferedImage.TYPE_INT_RGB);
		assertPixels("ppm", rgb, roundTrip(rgb, "a.ppm", null));
		assertPixels("ppm ascii", rgb, roundTrip(rgb, "b.ppm", new LTPNMParams((short) 3, 255, false)));

		BufferedImage grey = new BufferedImage(5, 3, BufferedImage.TYPE_INT_RGB);
		BufferedImage bw = new BufferedImage(5, 3, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 15; i++) {
			grey.setRGB(i % 5, i / 5, i * 17 * 0x010101);
			// A pixel is black when i % 3 == 0, and also for the last two pixels.
			bw.setRGB(i % 5, i / 5, i % 3 == 0 || i > 12 ? 0 : 0xFFFFFF);
		}
		assertPixels("pgm", grey, roundTrip(grey, "a.pgm", null));
		assertPixels("pgm ascii", grey, roundTrip(grey, "b.pgm", new LTPNMParams((short) 2, 255, false)));
		assertPixels("pbm", bw, roundTrip(bw, "a.pbm", null));
		assertPixels("pbm ascii", bw, roundTrip(bw, "b.pbm", new LTPNMParams((short) 1, 255, false)));
	}

	@Test
	public void binaryPbmRowsArePaddedToAByte() throws Exception {
		// 13 pixels a row take 2 bytes, with the last 3 bits as padding, so 3 rows give 6 data
		// bytes after the 8-byte header.
		byte[] file = { 'P', '4', '\n', '1', '3', ' ', '3', '\n',
				(byte) 0xAA, (byte) 0xA8, (byte) 0xFF, (byte) 0xF8, (byte) 0xF8, 0x00 };
		try (FileOutputStream out = new FileOutputStream(path("a.pbm"))) {
			out.write(file);
		}
		BufferedImage read = LTImageUtil.openBufferedImage(path("a.pbm"));
		assertEquals(13, read.getWidth());
		for (int y = 0; y < 3; y++) {
			for (int x = 0; x < 13; x++) {
				// In PBM a set bit is black, and the most significant bit is the leftmost pixel.
				boolean black = (file[8 + y * 2 + x / 8] >> (7 - x % 8) & 1) == 1;
				assertEquals(x + "," + y, black ? 0xFF000000 : 0xFFFFFFFF, read.getRGB(x, y));
			}
		}
		LTImageUtil.saveBufferedImage(read, path("b.pbm"));
		// Writing back must give the same bytes, with zero padding bits included.
		assertArrayEquals(file, Files.readAllBytes(new File(path("b.pbm")).toPath()));

		BufferedImage blue = new BufferedImage(9, 1, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 9; x++) {
			blue.setRGB(x, 0, 0x0000FF);
		}
		LTImageUtil.saveBufferedImage(blue, path("blue.pbm"));
		BufferedImage bits = LTImageUtil.openBufferedImage(path("blue.pbm"));
		// Pixel 8 is the first bit of the row's second byte, so it tests the padded tail.
		assertEquals("packed bits and the row's tail alike", bits.getRGB(8, 0), bits.getRGB(0, 0));
	}

	/**
	 * The timeout turns a reader that loops on odd input into a failure instead of a hang.
	 */
	@Test(timeout = 10000)
	public void pnmAndPtmFilesOfOtherPrograms() throws Exception {
		// With a maxval of 15, the sample 15 scales to white.
		assertEquals(0xFFFFFFFF, LTImageUtil.openBufferedImage(file("m.pgm", "P2\n2 1\n15\n0 15\n".getBytes())).getRGB(1, 0));
		// A maxval of 65535 gives two big-endian bytes a sample: FFFF is white and 0000 is black.
		byte[] deep = { 'P', '5', ' ', '2', ' ', '1', ' ', '6', '5', '5', '3', '5', '\n', (byte) 0xFF, (byte) 0xFF, 0, 0 };
		BufferedImage read = LTImageUtil.openBufferedImage(file("d.pgm", deep));
		assertEquals(0xFFFFFFFF, read.getRGB(0, 0));
		assertEquals(0xFF000000, read.getRGB(1, 0));
		try {
			// The .pgm extension picks the decoder, and that decoder refuses the P7 magic.
			LTImageCodec.getFormatDecoder(file("pam.pgm", "P7\n1 1\n255\n0".getBytes())).decodeAsBufferedImage();
			fail("magic P7 in a .pgm");
		} catch (LTImageFormatException e) {
			// refused
		}
		BufferedImage ptm = LTImageUtil.openBufferedImage(file("c.ptm", "P7\n# by hand\n1 1\n255\n10 20 30 40\n".getBytes()));
		// The four samples land as alpha, red, green and blue: 10, 20, 30 and 40 give 0x0A141E28.
		assertEquals(0x0A141E28, ptm.getRGB(0, 0));
	}

	@Test
	public void quadtreeRoundTripAndItsDimensions() throws Exception {
		BufferedImage square = image(8, 8, BufferedImage.TYPE_INT_RGB);
		// Tolerance 0 keeps every pixel.
		assertPixels("qtb", square, roundTrip(square, "a.qtb", new LTQuadtreeParams(0.0)));
		// The sides must be equal and a power of two; 8 x 4 and 6 x 6 are refused.
		assertEquals(LTImageUtil.SAVE_IMAGE_FAILS, LTImageUtil.saveBufferedImage(image(8, 4, BufferedImage.TYPE_INT_RGB), path("b.qtb")));
		assertEquals(LTImageUtil.SAVE_IMAGE_FAILS, LTImageUtil.saveBufferedImage(image(6, 6, BufferedImage.TYPE_INT_RGB), path("c.qtb")));
	}

	@Test
	public void sgiAndPcxFilesOfOtherPrograms() throws Exception {
		// With colour map 1 and one byte a pixel, 0xFF must give white and 0xE0 pure red.
		BufferedImage dithered = LTImageUtil.openBufferedImage(sgi("d.bw", 0, 1, 2, 2, 1, 1, 1, 0xFF, 0xE0));
		assertEquals(0xFFFFFF, dithered.getRGB(0, 0) & 0xFFFFFF);
		assertEquals(0xFF0000, dithered.getRGB(1, 0) & 0xFFFFFF);
		// With two bytes a sample, the high byte gives the level, within 1.
		assertEquals(0x80, LTImageUtil.openBufferedImage(sgi("w.bw", 0, 2, 2, 1, 1, 1, 0, 0x80FF)).getRGB(0, 0) & 0xFF, 1);
		assertEquals(0xFF8001, LTImageUtil.openBufferedImage(sgi("w.rgb", 0, 2, 3, 1, 1, 3, 0, 0xFF00, 0x80FF, 0x01FF)).getRGB(0, 0) & 0xFFFFFF);
		// RLE in shorts: the offsets and lengths of three lines, then each line as a run or a literal of one value, and 0
		String rle = sgi("c.rgb", 1, 2, 3, 1, 1, 3, 0, 0, 536, 0, 542, 0, 548, 0, 6, 0, 6, 0, 6, 1, 0xFF00, 0, 0x81, 0x80FF, 0, 1, 0x01FF, 0);
		// The first line starts at 536, which is 512 plus three 4-byte offsets and three 4-byte
		// lengths. Each line is 6 bytes: a count, a value, and the closing 0. 0x81 is a literal of
		// one value; 1 is a run of one.
		assertEquals(0xFF8001, LTImageUtil.openBufferedImage(rle).getRGB(0, 0) & 0xFFFFFF);

		ByteArrayOutputStream pcx = new ByteArrayOutputStream();
		pcx.write(new byte[] { 0x0A, 5, 0, 4, 0, 0, 0, 0, 3, 0, 0, 0, 72, 0, 72, 0 }); // 4 x 1, 4 bits a pixel, raw
		for (int i = 0; i < 16; i++) {
			// This is a 16-entry palette: entry i is (i * 16, i, 0).
			pcx.write(new byte[] { (byte) (i * 16), (byte) i, 0 });
		}
		pcx.write(new byte[] { 0, 1, 2, 0, 1, 0 }); // one plane, 2 bytes a line, colour
		// 16 + 48 + 6 + 58 bytes make the 128-byte PCX header.
		pcx.write(new byte[58]);
		// At 4 bits a pixel, the high nibble comes first, so 0x01 0x23 gives indices 0, 1, 2, 3.
		pcx.write(new byte[] { 0x01, 0x23 });
		BufferedImage four = LTImageUtil.openBufferedImage(file("f.pcx", pcx.toByteArray()));
		for (int x = 0; x < 4; x++) {
			assertEquals(x * 16 << 16 | x << 8, four.getRGB(x, 0) & 0xFFFFFF);
		}
	}

	@Test
	public void pcxRoundTrips() throws Exception {
		for (byte encoding = 0; encoding < 2; encoding++) {
			LTPCXParams params = new LTPCXParams();
			params.setEncoding(encoding);
			String e = " encoding " + encoding;
			BufferedImage rgb = image(5, 3, BufferedImage.TYPE_INT_RGB);
			assertPixels("pcx rgb" + e, rgb, roundTrip(rgb, "rgb" + encoding + ".pcx", params));
			BufferedImage argb = image(5, 3, BufferedImage.TYPE_INT_ARGB);
			assertPixels("pcx argb" + e, argb, roundTrip(argb, "argb" + encoding + ".pcx", params), 0xFFFFFFFF, 0);
			BufferedImage indexed = indexed(5, 3);
			assertPixels("pcx indexed" + e, indexed, roundTrip(indexed, "ind" + encoding + ".pcx", params));
			BufferedImage grey = grey(5, 3);
			assertGreyLevels("pcx grey" + e, grey, roundTrip(grey, "grey" + encoding + ".pcx", params));
		}
		BufferedImage run = new BufferedImage(64, 1, BufferedImage.TYPE_BYTE_GRAY); // 63 equal bytes, then another
		for (int x = 0; x < 64; x++) {
			run.getRaster().setSample(x, 0, 0, x < 63 ? 5 : 7);
		}
		LTPCXParams rle = new LTPCXParams();
		rle.setEncoding((byte) 1);
		LTImageUtil.saveBufferedImage(run, path("run.pcx"), rle);
		byte[] data = Files.readAllBytes(new File(path("run.pcx")).toPath());
		// A PCX count byte is 0xC0 plus a count of up to 63, so 63 fives become 0xFF 5. 7 is below
		// 0xC0 and goes out bare.
		assertArrayEquals("a run of 63, then a byte", new byte[] { (byte) 0xFF, 5, 7 }, Arrays.copyOfRange(data, 128, data.length));
	}

	@Test
	public void sgiRoundTrips() throws Exception {
		for (byte storage = 0; storage < 2; storage++) {
			LTSGIParams params = new LTSGIParams();
			params.setStorage(storage);
			String s = " storage " + storage;
			BufferedImage rgb = image(5, 3, BufferedImage.TYPE_INT_RGB);
			assertPixels("sgi" + s, rgb, roundTrip(rgb, "a" + storage + ".sgi", params));
			BufferedImage argb = image(5, 3, BufferedImage.TYPE_INT_ARGB);
			assertPixels("rgba" + s, argb, roundTrip(argb, "a" + storage + ".rgba", params), 0xFFFFFFFF, 0);
			BufferedImage grey = grey(5, 3);
			// Grey comes back within 1 through .bw.
			assertPixels("bw" + s, grey, roundTrip(grey, "a" + storage + ".bw", params), 0xFFFFFF, 1);

			BufferedImage indexed = indexed(5, 3);
			LTImageUtil.saveBufferedImage(indexed, path("i" + storage + ".rgb"), params);
			// An indexed image saved as .rgb is read with the same palette handed to the decoder.
			LTImageDecoder decoder = LTImageCodec.getFormatDecoder(path("i" + storage + ".rgb"), new LTPalette(palette()));
			assertPixels("indexed" + s, indexed, decoder.decodeAsBufferedImage());

			File pal = tmp.newFile("p" + storage + ".sgi");
			// The palette encoder is given no image and writes only the palette.
			LTImageCodec.getPaletteEncoder(new FileOutputStream(pal), pal.getName(), new LTPalette(palette()), params).encode((BufferedImage) null);
			decoder = LTImageCodec.getPaletteDecoder(new FileInputStream(pal), pal.getName());
			decoder.decodeAsBufferedImage();
			IndexColorModel read = ((LTPalette) decoder.getReadedParams().get("Palette")).getPalette();
			for (int i = 0; i < 256; i++) {
				assertEquals("palette" + s + " entry " + i, palette().getRGB(i), read.getRGB(i));
			}
			// Byte 11 is the low byte of the z size.
			assertEquals("three planes", 3, Files.readAllBytes(pal.toPath())[11]);
		}
		// The run is 128 long, one more than a 7-bit count holds, so it must be split.
		BufferedImage row = new BufferedImage(128, 1, BufferedImage.TYPE_INT_RGB); // one run longer than 127
		for (int x = 0; x < 128; x++) {
			row.setRGB(x, 0, 0x102030);
		}
		LTSGIParams rle = new LTSGIParams();
		rle.setStorage((byte) 1);
		assertPixels("a run of 128", row, roundTrip(row, "run.rgb", rle));
		ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(new File(path("run.rgb")).toPath()));
		// ByteBuffer reads big-endian. 512 holds the first line's offset and 524 its length, so
		// this is the last byte of that line.
		assertEquals("a zero count ends each line", 0, bytes.get(bytes.getInt(512) + bytes.getInt(524) - 1));
		assertPixels("sgi defaults", image(4, 4, BufferedImage.TYPE_INT_RGB), roundTrip(image(4, 4, BufferedImage.TYPE_INT_RGB), "d.rgb", null));
	}

	@Test
	public void jdkFormatsRoundTrip() throws Exception {
		BufferedImage rgb = image(5, 3, BufferedImage.TYPE_INT_RGB);
		assertPixels("png", rgb, roundTrip(rgb, "a.png", null));
		assertPixels("gif", rgb, roundTrip(rgb, "a.gif", null));
		BufferedImage flat = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 64; i++) {
			flat.setRGB(i % 8, i / 8, 0x8040C0);
		}
		// JPEG is lossy; a flat colour keeps within 8 a channel.
		assertPixels("jpg", flat, roundTrip(flat, "a.jpg", null), 0xFFFFFF, 8);
		assertPixels("jpeg", flat, roundTrip(flat, "a.jpeg", null), 0xFFFFFF, 8);
	}

	/** Through the options dialog: descriptor, components, an edit, params, save, read back. */
	private LTImageDecoder saveThroughDialog(BufferedImage img, String name, String key, Object value) throws Exception {
		LTCodecDescriptor descriptor = LTImageCodec.getImageCodeDescriptor(name, img);
		LTUIBuilder builder = new LTUIBuilder(descriptor);
		ArrayList components = builder.getComponents();
		for (Object o : components) {
			Component c = (Component) o;
			if (key.equals(c.getName())) {
				// Each kind of component takes the value its own way; a slider is the first child
				// of its panel.
				if (c instanceof JCheckBox) {
					((JCheckBox) c).setSelected((Boolean) value);
				} else if (c instanceof JTextField) {
					((JTextField) c).setText("" + value);
				} else if (c instanceof JComboBox) {
					((JComboBox) c).setSelectedIndex((Integer) value);
				} else {
					((JSlider) ((JPanel) c).getComponent(0)).setValue((Integer) value);
				}
			}
		}
		builder.updateDataFromComponents();
		LTImageCodecParams params = descriptor.createImageCodecParamsInstance();
		descriptor.loadToImageFormatParams(params);
		LTImageUtil.saveBufferedImage(img, path(name), params);
		return LTImageCodec.getFormatDecoder(path(name));
	}

	private LTImageCodecParams readParams(LTImageDecoder decoder, BufferedImage img) throws Exception {
		assertPixels("through the dialog", img, decoder.decodeAsBufferedImage());
		return decoder.getReadedParams();
	}

	@Test
	public void optionsDialogReachesTheFile() throws Exception {
		BufferedImage flat = new BufferedImage(64, 8, BufferedImage.TYPE_INT_RGB);
		BufferedImage img = image(64, 8, BufferedImage.TYPE_INT_RGB);
		assertEquals((byte) 1, readParams(saveThroughDialog(flat, "rle.pcx", "Encoding", true), flat).get("Encoding"));
		assertEquals((byte) 0, readParams(saveThroughDialog(flat, "raw.pcx", "Encoding", false), flat).get("Encoding"));
		// The all-black image must shrink under RLE.
		assertTrue(new File(path("rle.pcx")).length() < new File(path("raw.pcx")).length());
		assertEquals(7, readParams(saveThroughDialog(img, "x.pcx", "Xstart", 7), img).get("Xstart"));
		assertEquals(3, readParams(saveThroughDialog(img, "y.pcx", "Ystart", 3), img).get("Ystart"));

		assertEquals("flat", readParams(saveThroughDialog(img, "n.sgi", "ImageName", "flat"), img).get("ImageName"));
		assertEquals((byte) 1, readParams(saveThroughDialog(img, "r.rgb", "Storage", true), img).get("Storage"));
		assertEquals((byte) 1, readParams(saveThroughDialog(img, "r.rgba", "Storage", true), img).get("Storage"));
		assertEquals((byte) 1, readParams(saveThroughDialog(img, "s.rgb", "BPC", 1), img).get("BPC")); // written a byte a sample

		BufferedImage square = image(8, 8, BufferedImage.TYPE_INT_RGB);
		readParams(saveThroughDialog(square, "a.qtb", "color.tolerance", 0), square);

		// a codec's params shown in the dialog, and back
		LTPCXParams pcx = new LTPCXParams();
		pcx.setEncoding((byte) 1);
		LTCodecDescriptor descriptor = LTImageCodec.getImageCodeDescriptor("p.pcx", img);
		descriptor.setParamValues(pcx);
		pcx = new LTPCXParams();
		descriptor.loadToImageFormatParams(pcx);
		assertEquals((byte) 1, (byte) pcx.getEncoding());
		LTSGIParams sgi = new LTSGIParams();
		sgi.setStorage((byte) 1);
		sgi.setBPC((byte) 1);
		descriptor = LTImageCodec.getImageCodeDescriptor("s.sgi", img);
		descriptor.setParamValues(sgi);
		sgi = new LTSGIParams();
		descriptor.loadToImageFormatParams(sgi);
		assertEquals(1, sgi.getStorage());
		assertEquals(1, sgi.getBPC());
		BufferedImage coarse = saveThroughDialog(square, "b.qtb", "color.tolerance", 100).decodeAsBufferedImage();
		for (int i = 0; i < 64; i++) {
			assertEquals("one colour at tolerance 1", coarse.getRGB(0, 0), coarse.getRGB(i % 8, i / 8));
		}
	}

	@Test
	public void errorPaths() throws Exception {
		try {
			LTImageCodec.getFormatDecoder(new FileInputStream(tmp.newFile("a.xyz")), "a.xyz", null);
			fail("unknown extension");
		} catch (LTImageFormatException e) {
			assertEquals("cannot determine file format", e.getMessage());
		}
		// A missing file gives null, not an exception.
		assertNull(LTImageUtil.openBufferedImage(path("missing.ppm")));
		try {
			LTImageCodec.getFormatEncoder(path("b.xyz"));
			fail("unknown extension");
		} catch (LTImageFormatException e) {
			// An encoder for an unknown extension creates no file.
			assertFalse("no file made", new File(path("b.xyz")).exists());
		}

		byte[] foreign = "GIF89a this is no image of ours".getBytes();
		BufferedImage rgb = image(5, 3, BufferedImage.TYPE_INT_RGB);
		LTSGIParams rle = new LTSGIParams();
		rle.setStorage((byte) 1);
		LTImageUtil.saveBufferedImage(rgb, path("cut.sgi"), rle);
		LTImageUtil.saveBufferedImage(rgb, path("cut.pcx"));
		String[] names = { "x.ptm", "x.pcx", "x.sgi", "x.ppm", "cut.sgi", "cut.pcx" };
		for (String name : names) {
			byte[] data = foreign;
			if (name.startsWith("cut")) {
				InputStream in = new FileInputStream(path(name));
				// The SGI file is cut at 530, inside the offset and length tables that end at 536;
				// the PCX file is cut at 20, inside its 128-byte header.
				data = new byte[name.endsWith(".sgi") ? 530 : 20];
				in.read(data);
				in.close();
			}
			FileOutputStream out = new FileOutputStream(path(name));
			out.write(data);
			out.close();
			try {
				LTImageCodec.getFormatDecoder(path(name)).decodeAsBufferedImage();
				fail(name + " decoded");
			} catch (LTImageFormatException e) {
				// refused
			}
			// openBufferedImage gives null where the decoder refuses the file.
			assertNull(name, LTImageUtil.openBufferedImage(path(name)));
		}
	}
}
