/*
 * Stores BMP encoding settings as boxed Integer values in the inherited parameter table, one
 * setter per key, and each setter overwrites any earlier value for its key. getVersion is the only
 * reader and expects setVersion to have run first.
 */
package RenveNia.gp.ip.codec;

public class LTBMPParams extends LTImageCodecParams
{
	@Override
	public void buildParams()
	{
	}

	public int getVersion() {
		// If "Version" was never set, get returns null and the unboxing throws
		// NullPointerException; a non-Integer value under that key throws ClassCastException.
		return ((Integer)get("Version")).intValue();
	}
	public void setCompressionMethod(int method) throws Exception {
		params.put("compressionMethod", Integer.valueOf(method));
	}
	public void setVersion(int version)
	  throws Exception
	{
	  params.put("Version", Integer.valueOf(version));
	}

	public void setColorSpaceType(int cst)
	  throws Exception
	{
	  params.put("ColorSpaceType", Integer.valueOf(cst));
	}
	public void setHorizontalResolution(int res)
			throws Exception {
		params.put("HorizontalResolution", Integer.valueOf(res));
	}
	public void setVerticalResolution(int res)
			throws Exception{
		params.put("VerticalResolution", Integer.valueOf(res));
	}

	public void setGammaRed(int res) throws Exception{
		params.put("GammaRed", Integer.valueOf(res));
	}

	public void setGammaGreen(int res) throws Exception{
		params.put("GammaGreen", Integer.valueOf(res));
	}

	public void setGammaBlue(int res) throws Exception{
		params.put("GammaBlue", Integer.valueOf(res));
	}

	public void setRedMask(int mask) throws Exception
	{
	    params.put("RedMask", Integer.valueOf(mask));
	 }

	 public void setGreenMask(int mask) throws Exception {
	    params.put("GreenMask", Integer.valueOf(mask));
	 }

	 public void setBlueMask(int mask) throws Exception {
	    params.put("BlueMask", Integer.valueOf(mask));
	 }

	 public void setAlphaMask(int mask) throws Exception {
	    params.put("AlphaMask", Integer.valueOf(mask));
	 }

}
