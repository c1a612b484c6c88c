package RenveNia.gp.ip.color;

import java.awt.image.IndexColorModel;

public class LTPalette {
	private IndexColorModel palette;
	private static byte[] reds;
	private static byte[] greens;
	private static byte[] blues;
	private static LTPalette defaultPalette = null;

	public static LTPalette getDefaultPalette() {
		if(defaultPalette==null) {
			reds = new byte[256];
			greens = new byte[256];
			blues = new byte[256];
			int i=0;
			for(int r=0; r<8; r++)
				for(int g=0; g<8; g++)
					for(int b=0; b<4; b++) {
						reds[i] = (byte)Math.round((float)r/8f*255f);
						greens[i] = (byte)Math.round((float)g/8f*255f);
						blues[i++] = (byte)Math.round((float)b/4f*255f);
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
