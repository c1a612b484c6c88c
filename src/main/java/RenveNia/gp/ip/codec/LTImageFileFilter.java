/*
 * Lists each extension LTImageCodec matches by name, including PNG, GIF and JPEG, for which it
 * returns no codec, under one description.
 */
package RenveNia.gp.ip.codec;

public class LTImageFileFilter extends LTFileFilter
{
	  public String[] getAcceptedTypes()
	  {
	    String[] types = { ".ptm", 
	      ".txi", 
	      ".ppm", 
	      ".pgm", 
	      ".pbm", 
	      ".qtb", 
	      ".pcx", 
	      ".bmp", 
	      ".bw", 
	      ".rgb", 
	      ".rgba", 
	      ".sgi", 
	      ".png", 
	      ".gif", 
	      ".jpg", 
	      ".jpeg" };

	    return types;
	  }

	  public String getDescription() {
	    return "Supported image formats";
	  } 
}
