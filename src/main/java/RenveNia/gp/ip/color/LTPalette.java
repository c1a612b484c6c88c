/*
 * Wraps an IndexColorModel and keeps its red, green and blue tables in byte arrays; setPalette
 * refills those arrays, so the getters always match the current model. The getters hand out the
 * stored arrays themselves. getDefaultPalette builds one shared 256-color palette the first time
 * it is called.
 */
package RenveNia.gp.ip.color;

import java.awt.image.IndexColorModel;

public class LTPalette {
	private IndexColorModel palette;
	private byte[] reds;
	private byte[] greens;
	private byte[] blues;
	private static LTPalette defaultPalette = null;

	public static LTPalette getDefaultPalette() {
		if(defaultPalette==null) {
			byte[] reds = new byte[256];
			byte[] greens = new byte[256];
			byte[] blues = new byte[256];
			int i=0;
			// 3-3-2 layout: 8 reds times 8 greens times 4 blues makes 256 entries at index
			// r*32+g*4+b, so r=7, g=0, b=3 lands at 227 as (255,0,255).
			for(int r=0; r<8; r++)
				for(int g=0; g<8; g++)
					for(int b=0; b<4; b++) {
						// Levels above 127 become negative bytes, and IndexColorModel reads them
						// as unsigned.
						reds[i] = (byte)Math.round((float)r/7f*255f);
						greens[i] = (byte)Math.round((float)g/7f*255f);
						blues[i++] = (byte)Math.round((float)b/3f*255f);
					}
			IndexColorModel p = new IndexColorModel(8, 256, reds, greens, blues);
			defaultPalette = new LTPalette(p);
		}
		return defaultPalette;
	}

	public LTPalette(IndexColorModel palette) {
		setPalette(palette);
	}
	
	public IndexColorModel getPalette() {
		return palette;
	}

	public void setPalette(IndexColorModel palette) {
		this.palette = palette;
		// The arrays are sized by the model's map size, which can be less than 256.
		reds = new byte[palette.getMapSize()];
		greens = new byte[palette.getMapSize()];
		blues = new byte[palette.getMapSize()];
		palette.getReds(reds);
		palette.getGreens(greens);
		palette.getBlues(blues);
	}
	
	public byte[] getBlues() {
		return blues;
	}
	
	public byte[] getGreens() {
		return greens;
	}
	
	public byte[] getReds() {
		return reds;
	}
	
}
