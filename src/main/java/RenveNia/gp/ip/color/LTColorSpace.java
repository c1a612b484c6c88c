/*
 * Converts colors between packed RGB ints (red in bits 16-23, green in 8-15, blue in 0-7) and
 * float triples for HSV, YIQ, YCbCr and CMY, and also to a hex string. Overloads that take a
 * packed int pull out the three channels with shifts and masks and pass them to the (r, g, b)
 * form, which scales each channel to 0..1 by dividing by 255. The reverse conversions multiply by
 * 255, round and pack the channels under an alpha byte; the YIQ and YCbCr2 ones first clamp each
 * channel into 0..255. Every method is static and keeps no state.
 */
package RenveNia.gp.ip.color;

import RenveNia.math.LTMath;

/**
 * This class provides a set of utilities for translation between different color spaces
 */
 public class LTColorSpace {
	/**
	 * Identifiers for the color spaces; no method in this class reads them.
	 */
	public final static int RGB_SPACE = 0;
	public final static int HSV_SPACE = 1;
	public final static int YIQ_SPACE = 2;
	public final static int YCBCR_SPACE = 3;
	
	/**
	 * The alpha byte is ignored; for example 0x80FF8000 yields r=255, g=128, b=0.
	 */
	public static float[] RGBtoHSV(final int rgba) {
		int r = (rgba >> 16) & 0xff;
		int g = (rgba >> 8) & 0xff;
		int b = (rgba >> 0) & 0xff;
		return RGBtoHSV(r, g, b);
	}

	/**
	 * Returns {hue in degrees, saturation 0..1, value 0..1} for channels in 0..255; for example
	 * (255,128,0) gives max=1, min=0, delta=1, so s=1, v=1 and hue=(0.502-0)*60, about 30.
	 */
	public static float[] RGBtoHSV(int r, int g, int b) {
		float[] hsv = new float[3];
	  float[] rgb = new float[] {r/255f, g/255f, b/255f};
	  float max = Math.max(rgb[0], Math.max(rgb[1], rgb[2]));
	  float min = Math.min(rgb[0], Math.min(rgb[1], rgb[2]));
	  float delta = max - min;
	  hsv[2] = max;
	  // Black has max 0, so saturation is set to 0 instead of dividing by zero.
	  hsv[1] =  (max!= 0f)?delta/max:0f;   
	  // Grays get hue 0, which is the case that HSVtoRGB's zero-saturation branch turns back into
	  // a gray.
	  if (delta == 0f) { // color is achromatic
	  	hsv[0] = 0f;
	  	return hsv;
	  }
	  
	  // Picks a hue sector from the largest channel: red gives -1..1, green 1..3 and blue 3..5,
	  // each in units of 60 degrees.
	  if (rgb[0] == max) // between yellow and magenta
	    hsv[0] = (rgb[1] - rgb[2]) / delta;
	  else
	    if (rgb[1] == max) // between cyan and yellow
	      hsv[0] = 2f + (rgb[2] - rgb[0]) / delta;
	    else  // between magenta and cyan
	      hsv[0] = 4f + (rgb[0] - rgb[1]) / delta;
	  // A negative sector value can only come from the red case; it wraps into 300..360, so -0.5
	  // becomes -30 and then 330.
	  hsv[0] =  (hsv[0] < 0f)?hsv[0]*60+360:hsv[0]*60; // degrees
		
		return hsv;
	}
	
	/**
	 * Expects hue in degrees, saturation and value in 0..1, and alpha in 0..255, because alpha is
	 * shifted into bits 24-31 without a mask; each channel is rounded by adding 0.5 before
	 * truncating.
	 */
	public static int HSVtoRGB( float[] hsv, int alpha) {
    float h = hsv[0];
    float s = hsv[1];
    float v = hsv[2];
    if (s == 0f) {
        if (h == 0) // achromatic
        	return (alpha << 24) | (((int)(v*255f+0.5)) << 16) | (((int)(v*255f+0.5)) << 8) | (((int)(v*255f+0.5)) << 0);
        else
        	return 0xffffffff;
    }
    // Splits the hue into a sector i (0..5) and a fraction f, mapping 360 to 0 so it does not form
    // sector 6; for example h=30 gives 0.5, i=0 and f=0.5, so with s=v=1: p=0, t=0.5, and case 0
    // packs 255,128,0.
    h = (h == 360f)?0f:(h/60);
    float i = (int)h;
    float f = h-i;
    float p = v*(1-s);
    float q = v*(1-s*f);
    float t = v*(1-s*(1-f));
    // In each sector v is the highest channel and p the lowest, t rises with f and q falls with
    // it.
    switch ((int)i) {
    	case 0: return (alpha << 24) | ((int)(v*255f+0.5)) << 16 | ((int)(t*255f+0.5)) << 8 | ((int)(p*255f+0.5));
    	case 1: return (alpha << 24) | ((int)(q*255f+0.5)) << 16 | ((int)(v*255f+0.5)) << 8 | ((int)(p*255f+0.5));
    	case 2: return (alpha << 24) | ((int)(p*255f+0.5)) << 16 | ((int)(v*255f+0.5)) << 8 | ((int)(t*255f+0.5));
    	case 3: return (alpha << 24) | ((int)(p*255f+0.5)) << 16 | ((int)(q*255f+0.5)) << 8 | ((int)(v*255f+0.5));
    	case 4: return (alpha << 24) | ((int)(t*255f+0.5)) << 16 | ((int)(p*255f+0.5)) << 8 | ((int)(v*255f+0.5));
    	case 5: return (alpha << 24) | ((int)(v*255f+0.5)) << 16 | ((int)(p*255f+0.5)) << 8 | ((int)(q*255f+0.5));
    }
    // Reached when the sector is outside 0..5, for example a hue of 400 degrees, which gives
    // sector 6.
    return 0xffffffff;
	}
	
	/** Convert this color to RGB(A(=255)) */
	public static int HSVtoRGB(float[] hsv) {
		return HSVtoRGB(hsv,255);
	}
	
	/** Convert this color to RGB(A(=255)) */
	public static int HSVtoRGB(float h, float s, float v) {
		float[]hsv = new float[3];
		hsv[0]=h;
		hsv[1]=s;
		hsv[2]=v;
		return HSVtoRGB(hsv,255);
	}

	/** Returns the HTML color code "rrggbb" for this color. */
	public static String getHTMLColor(float[] hsv) {
		// The color is first rounded to a packed int, and the masks drop its alpha.
		int rgb = HSVtoRGB(hsv);
		return getHTMLColor((rgb>>16)&0xff, (rgb>>8)&0xff, rgb&0xff);
	}

	/** Returns the HTML color code "rrggbb" for this color. */
	public static String getHTMLColor(int r, int g, int b) {
		// Channels must be in 0..255 so that toHexString gives one or two lowercase digits; one
		// digit is padded with one zero, so 10 gives "a" and then "0a".
		String rr = Integer.toHexString(r);
		rr = "00".substring(0, 2-rr.length()) + rr;
		String gg = Integer.toHexString(g);
		gg = "00".substring(0, 2-gg.length()) + gg;
		String bb = Integer.toHexString(b);
		bb = "00".substring(0, 2-bb.length()) + bb;
		return rr+gg+bb;
	}
	
	/** Converts RGB to YIQ. */
	public static float[] RGBtoYIQ(int r, int g, int b) {
		float[] yiq = new float[3];
		float r1 = (float)r/255.0f;
		float g1 = (float)g/255.0f;
		float b1 = (float)b/255.0f;
		yiq[0] = 0.299f * r1 + 0.587f * g1 + 0.114f * b1;
		yiq[1] = 0.596f * r1 - 0.274f * g1 - 0.322f * b1;
		yiq[2] = 0.211f * r1 - 0.523f * g1 + 0.312f * b1;
		return yiq;
	}

	/** Converts RGB to YIQ. */
	public static float[] RGBtoYIQ(int rgb) {
		return RGBtoYIQ((rgb>>16)&0xff, (rgb>>8)&0xff, (rgb)&0xff);
	}
	
	/** Converts YIQ to RGB. */
	public static int YIQtoRGB(float y, float i, float q) {
    // Inverse matrix back to 0..255; colors that fall outside the range are clamped per channel.
    int r = Math.round(255f*(y + 0.956f * i + 0.620f * q));
    int g = Math.round(255f*(y - 0.272f * i - 0.647f * q));
    int b = Math.round(255f*(y - 1.108f * i + 1.705f * q));
		return 0xff000000|(clamp(r)<<16)|(clamp(g)<<8)|(clamp(b));
	}

	/** Converts YIQ to RGB. */
	public static int YIQtoRGB(float[] yiq) {
		return YIQtoRGB(yiq[0], yiq[1], yiq[2]);
	}

	/** Converts RGB to YCbCr. */
	public static float[] RGBtoYCbCr1(int rgb) {
		return RGBtoYCbCr1((rgb>>16)&0xff, (rgb>>8)&0xff, (rgb)&0xff);
	}
	
	/** Converts RGB to YCbCr. */
	public static float[] RGBtoYCbCr1(int r, int g, int b) {
		float[] ycbcr = new float[3];
		float r1 = (float)r/255.0f;
		float g1 = (float)g/255.0f;
		float b1 = (float)b/255.0f;
		// Uses the 16-based range: white gives Y=16+219.03, about 235, and Cb=Cr=128, because the
		// Cb weights -37.797-74.203+112 add up to 0.
		ycbcr[0] = 65.481f * r1 + 128.553f * g1 + 24.996f * b1 + 16f;
		ycbcr[1] = -37.797f * r1 -74.203f * g1 + 112f * b1 + 128f;
		ycbcr[2] = 112f * r1 - 93.786f * g1 - 18.214f * b1 + 128f;
		return ycbcr;
	}
	
	// CMYK
	/** Converts RGB to CMYK. */
	public static float[] RGBtoCMYK(int rgb) {
		return RGBtoCMYK((rgb>>16)&0xff, (rgb>>8)&0xff, (rgb)&0xff);
	}

	/** Converts RGB to CMYK. */
	public static float[] RGBtoCMYK(int r, int g, int b) {
		// Each of the three entries is 1 minus the channel scaled to 0..1, so r=255 gives 0 and
		// r=0 gives 1.
		float[] cmy = new float[3];
		cmy[0] = 1f - r/255f;
		cmy[1] = 1f - g/255f;
		cmy[2] = 1f - b/255f;
		return cmy;
	}

	/** Converts CMYK to RGB. */
	public static int CMYKtoRGB(float[] cmy) {
    // Nothing is clamped, so each entry must stay within 0..1 for its channel to fit in one byte.
    int r = Math.round(255f*(1.0f-cmy[0]));
    int g = Math.round(255f*(1.0f-cmy[1]));
    int b = Math.round(255f*(1.0f-cmy[2]));
		return 0xff000000|(r<<16)|(g<<8)|(b);
	}
	
	//---------------------------------------------------------------------------------------

	public static float[] RGBtoYIQ2(int r, int g, int b) {
		float[] yiq = new float[3];
		float r1 = (float)r/255.0f;
		float g1 = (float)g/255.0f;
		float b1 = (float)b/255.0f;
		// The same YIQ transform with coefficients rounded to two places; YIQtoRGB2 is its
		// inverse.
		yiq[0] = 0.3f * r1 + 0.59f * g1 + 0.11f * b1;
		yiq[1] = 0.6f * r1 - 0.28f * g1 - 0.32f * b1;
		yiq[2] = 0.21f * r1 - 0.53f * g1 + 0.31f * b1;
		return yiq;
	}
	
	public static int YIQtoRGB2(float[] yiq) {
    // Inverse of RGBtoYIQ2 with two-place coefficients; each channel is clamped before packing.
    int r = Math.round(255f*(yiq[0] + 0.95f * yiq[1] + 0.62f * yiq[2]));
    int g = Math.round(255f*(yiq[0] - 0.27f * yiq[1] - 0.64f * yiq[2]));
    int b = Math.round(255f*(yiq[0] - 1.11f * yiq[1] + 1.70f * yiq[2]));
		return 0xff000000|(clamp(r)<<16)|(clamp(g)<<8)|(clamp(b));
	}
	
	/** Converts RGB to YCbCr. */
	public static float[] RGBtoYCbCr2(int r, int g, int b) {
		float[] ycbcr = new float[3];
		float r1 = (float)r/255.0f;
		float g1 = (float)g/255.0f;
		float b1 = (float)b/255.0f;
		// Y is the same weighted luma, while the next two entries work out to R minus Y
		// (0.7=1-0.3) and B minus Y (0.89=1-0.11), without scaling.
		ycbcr[0] = 0.3f * r1 + 0.59f * g1 + 0.11f * b1;
		ycbcr[1] = 0.7f * r1 - 0.59f * g1 - 0.11f * b1;
		ycbcr[2] = -0.3f * r1 - 0.59f * g1 + 0.89f * b1;
		return ycbcr;
	}
	
	public static int YCbCrtoRGB2(float[] ycbcr) {
    // R and B come back exactly as Y plus their differences; G is solved from the luma weights,
    // since 0.3/0.59 is about 0.51 and 0.11/0.59 is about 0.19.
    int r = Math.round(255f*(ycbcr[0] + ycbcr[1] + 0.0f));
    int g = Math.round(255f*(ycbcr[0] - 0.51f * ycbcr[1] - 0.19f * ycbcr[2]));
    int b = Math.round(255f*(ycbcr[0] + 0.0f + ycbcr[2]));
		return 0xff000000|(clamp(r)<<16)|(clamp(g)<<8)|(clamp(b));
	}

	/** Keeps a channel within 0..255. */
	private static int clamp(int c) {
		// For example 300 gives 255 and -4 gives 0.
		return Math.min(255, Math.max(0, c));
	}
}
