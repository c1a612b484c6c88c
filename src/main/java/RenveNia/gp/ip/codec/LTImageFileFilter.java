package RenveNia.gp.ip.codec;

public class LTImageFileFilter extends LTFileFilter
{
	  public String[] getAcceptedTypes()
	  {
	    String[] eng = { ".ptm", 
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

	    return eng;
	  }

	  public String getDescription() {
	    return "Supported image formats";
	  } 
}
