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
	    this.params = table;
	  }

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
	    if (type == 1)
	      result = 24;
	    else if (type == 10)
	      result = 8;
	    else if (type == 13)
	      result = bi.getColorModel().getPixelSize();
	    else if ((type == 9) || (type == 8))
	      result = 16;
	    return result;
	  }
}
