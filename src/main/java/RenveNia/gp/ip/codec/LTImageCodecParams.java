/*
 * Base for codec settings, kept as string keys mapped to objects in a Hashtable that subclasses
 * fill; getNumOfBits is a static bits-per-pixel helper.
 */
package RenveNia.gp.ip.codec;

import java.awt.image.BufferedImage;
import java.util.Hashtable;

public abstract class LTImageCodecParams
{
	  protected Hashtable params = new Hashtable();

	  public Hashtable getImageCodecParams()
	  {
	    return this.params;
	  }

	  public void setParams(Hashtable table) {
	    // Replaces the table by reference, so later puts also change the caller's table.
	    this.params = table;
	  }

	  /**
	   * Hashtable rejects null keys and values with NullPointerException.
	   */
	  public void put(String key, Object value) {
	    this.params.put(key, value);
	  }

	  public Object get(String key) {
	    return this.params.get(key);
	  }

	  public Object get(String key, Object deflt) {
	    Object o = this.params.get(key);
	    return o != null ? o : deflt;
	  }

	  public abstract void buildParams();

	  public String toString()
	  {
	    return getClass().getName() + "[params={" + this.params + "}";
	  }

	  public static int getNumOfBits(BufferedImage bi) {
	    int result = 32;
	    int type = bi.getType();
	    // INT_RGB gives 24, BYTE_GRAY 8, indexed images their palette pixel size, 555 and 565 give
	    // 16, and every other type keeps 32.
	    if (type == BufferedImage.TYPE_INT_RGB)
	      result = 24;
	    else if (type == BufferedImage.TYPE_BYTE_GRAY)
	      result = 8;
	    else if (type == BufferedImage.TYPE_BYTE_INDEXED)
	      result = bi.getColorModel().getPixelSize();
	    else if ((type == BufferedImage.TYPE_USHORT_555_RGB) || (type == BufferedImage.TYPE_USHORT_565_RGB))
	      result = 16;
	    return result;
	  }
}
