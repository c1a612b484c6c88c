/*
 * Maps the lower-cased extension of a file name to a decoder, encoder, parameter set or descriptor
 * from this package. The filename overloads first probe the stream overloads with a null stream,
 * so an unsupported name fails before any file is opened or created. PNG, GIF and JPEG names
 * return null instead of throwing, and any other unknown extension throws LTImageFormatException.
 * Encoders built without parameters get per-format defaults from the two-argument stream overload.
 */
package RenveNia.gp.ip.codec;

import RenveNia.gp.ip.codec.ui.LTBMPDescriptor;
import RenveNia.gp.ip.codec.ui.LTCodecDescriptor;
import RenveNia.gp.ip.codec.ui.LTPCXDescriptor;
import RenveNia.gp.ip.codec.ui.LTQTBDescriptor;
import RenveNia.gp.ip.codec.ui.LTSGIDescriptor;
import RenveNia.gp.ip.color.LTPalette;

import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class LTImageCodec
{
	  public static LTImageDecoder getFormatDecoder(String fileName)
	    throws LTImageFormatException, Exception
	  {
	    // the format is found before the file is opened
	    if (getFormatDecoder(null, fileName, null) == null)
	      return null;
	    // Opened only after the probe; the returned decoder receives the stream, and nothing in
	    // this method closes it.
	    InputStream inputStream = new FileInputStream(fileName);

	    return getFormatDecoder(inputStream, fileName, null);
	  }

	  public static LTImageDecoder getFormatDecoder(String fileName, LTPalette palete)
	    throws LTImageFormatException, Exception
	  {
	    // Of the decoders built here, only the SGI family receives the palette.
	    if (getFormatDecoder(null, fileName, palete) == null)
	      return null;
	    InputStream inputStream = new FileInputStream(fileName);

	    return getFormatDecoder(inputStream, fileName, palete);
	  }

	  public static LTImageEncoder getFormatEncoder(String filename)
	    throws LTImageFormatException, Exception
	  {
	    // Null params later select the per-extension defaults.
	    return getFormatEncoder(filename, null);
	  }

	  public static LTImageEncoder getFormatEncoder(String filename, LTImageCodecParams params)
	    throws LTImageFormatException, Exception
	  {
	    // the format is found before the file is created
	    if (getFormatEncoder(null, filename, params) == null)
	      return null;
	    // FileOutputStream creates or truncates the file, so the probe runs first: a name such as
	    // out.jpg returns null and any existing file is left untouched.
	    OutputStream outputStream = new FileOutputStream(filename);

	    if (params == null) {
	      return getFormatEncoder(outputStream, filename);
	    }
	    return getFormatEncoder(outputStream, filename, params);
	  }

	  public static LTImageDecoder getFormatDecoder(InputStream stream, String filename, LTPalette palete)
	    throws LTImageFormatException, Exception
	  {
	    // Lower-casing makes matching case-insensitive, so "SCAN.PGM" reaches LTPNMDecoder; a null
	    // filename throws NullPointerException here.
	    filename = filename.toLowerCase();

	    if (filename.endsWith(".ptm"))
	      return new LTPTMDecoder(stream);
	    if (filename.endsWith(".txi"))
	      return new LTTextImageDecoder(stream, LTTextImageParams.STRING_MAP_DEFAULT);

	    // The three PNM extensions share one decoder, and no variant is passed to it.
	    if ((!filename.endsWith(".ppm")) && (!filename.endsWith(".pbm")) && (!filename.endsWith(".pgm"))) {
	      if ((filename.endsWith(".png")) || (filename.endsWith(".gif")) || (filename.endsWith(".jpg")) || (filename.endsWith(".jpeg")))
	      {
	        return null;
	      }
	      if (filename.endsWith(".qtb"))
	        return new LTQuadtreeDecoder(stream);
	      if (filename.endsWith(".pcx"))
	        return new LTPCXDecoder(stream);
	      if (filename.endsWith(".bmp"))
	        return new LTBMPDecoder(stream);
	      // ".bw", ".rgb", ".rgba" and ".sgi" all use the SGI decoder.
	      if ((filename.endsWith(".bw")) || 
	        (filename.endsWith(".rgb")) || 
	        (filename.endsWith(".rgba")) || 
	        (filename.endsWith(".sgi")))
	        return new LTSGIDecoder(stream, palete);
	    }
	    else {
	      return new LTPNMDecoder(stream);
	    }
	    // Reached by any extension not matched above, for example "notes.txt".
	    throw new LTImageFormatException("cannot determine file format");
	  }

	  public static LTImageEncoder getFormatEncoder(OutputStream stream, String filename)
	    throws LTImageFormatException, Exception
	  {
	    // Stays null for an unmatched extension; the three-argument overload then throws or, for
	    // PNG, GIF and JPEG, returns null.
	    LTImageCodecParams params = null;

	    filename = filename.toLowerCase();

	    // PTM and every PNM variant default to binary data mode; PNM also gets the default max
	    // grey, and only the format constant differs among ppm, pgm and pbm.
	    if (filename.endsWith(".ptm"))
	      params = new LTPTMParams(LTPTMParams.BINARY_DATA_MODE);
	    else if (filename.endsWith(".txi"))
	      params = new LTTextImageParams(LTTextImageParams.CHAR_MAP_DEFAULT);
	    else if (filename.endsWith(".ppm"))
	      params = new LTPNMParams(LTPNMParams.PPM_FORMAT, LTPNMParams.MAX_GREY_DEFAULT, LTPNMParams.BINARY_DATA_MODE);
	    else if (filename.endsWith(".pgm"))
	      params = new LTPNMParams(LTPNMParams.PGM_FORMAT, LTPNMParams.MAX_GREY_DEFAULT, LTPNMParams.BINARY_DATA_MODE);
	    else if (filename.endsWith(".pbm"))
	      params = new LTPNMParams(LTPNMParams.PBM_FORMAT, LTPNMParams.MAX_GREY_DEFAULT, LTPNMParams.BINARY_DATA_MODE);
	    else if (filename.endsWith(".qtb"))
	      params = new LTQTBParams();
	    else if (filename.endsWith(".pcx"))
	      params = new LTPCXParams();
	    else if (filename.endsWith(".bmp"))
	      params = new LTBMPParams();
	    else if ((filename.endsWith(".bw")) || 
	      (filename.endsWith(".rgb")) || 
	      (filename.endsWith(".rgba")) || 
	      (filename.endsWith(".sgi"))) {
	      params = new LTSGIParams();
	    }
	    return getFormatEncoder(stream, filename, params);
	  }

		public static LTImageEncoder getFormatEncoder(OutputStream stream, String filename, LTImageCodecParams params)
			    throws LTImageFormatException, Exception
			  {
			    filename = filename.toLowerCase();

			    // Unlike the decoder lookup, PNG, GIF and JPEG are tested last here; no earlier
			    // suffix can match them, so the result is the same.
			    if (filename.endsWith(".ptm"))
			      return new LTPTMEncoder(stream, params);
			    if (filename.endsWith(".txi"))
			      return new LTTextImageEncoder(stream, params);
			    // ppm, pgm and pbm get the same encoder class; only the params differ, as the
			    // two-argument overload sets them.
			    if (filename.endsWith(".ppm"))
			      return new LTPNMEncoder(stream, params);
			    if (filename.endsWith(".pgm"))
			      return new LTPNMEncoder(stream, params);
			    if (filename.endsWith(".pbm"))
			      return new LTPNMEncoder(stream, params);
			    if (filename.endsWith(".qtb"))
			      return new LTQuadtreeEncoder(stream, params);
			    if (filename.endsWith(".pcx"))
			      return new LTPCXEncoder(stream, params);
			    if (filename.endsWith(".bmp"))
			      return new LTBMPEncoder(stream, params);
			    if ((filename.endsWith(".bw")) || 
			      (filename.endsWith(".rgb")) || 
			      (filename.endsWith(".rgba")) || 
			      (filename.endsWith(".sgi")))
			      return new LTSGIEncoder(stream, params);
			    if ((filename.endsWith(".png")) || (filename.endsWith(".gif")) || (filename.endsWith(".jpg")) || (filename.endsWith(".jpeg")))
			    {
			      return null;
			    }
			    throw new LTImageFormatException("cannot determine file format");
			  }

	  public static LTCodecDescriptor getImageCodeDescriptor(String filename, BufferedImage bi)
	    throws Exception
	  {
	    // Only BMP, QTB, PCX and the SGI family have descriptors; any other name, including PTM,
	    // TXI and PNM, gets null rather than an exception.
	    filename = filename.toLowerCase();

	    if (filename.endsWith(".bmp"))
	      return new LTBMPDescriptor(bi);
	    if (filename.endsWith(".qtb"))
	      return new LTQTBDescriptor(bi);
	    if (filename.endsWith(".pcx"))
	      return new LTPCXDescriptor(bi);
	    if ((filename.endsWith(".sgi")) || (filename.endsWith(".rgb")) || (filename.endsWith(".bw")) || (filename.endsWith(".rgba")))
	    {
	      return new LTSGIDescriptor(bi);
	    }
	    return null;
	  }

	  public static LTImageDecoder getPaletteDecoder(InputStream input, String filename_rgb_sgi) 
	    throws Exception
	  {
	    String filename = filename_rgb_sgi.toLowerCase();

	    // Only ".rgb" and ".sgi" qualify here, not ".bw" or ".rgba" as in the general lookup.
	    if ((filename.endsWith(".rgb")) || (filename.endsWith(".sgi"))) {
	      return new LTSGIDecoder(input, true, null);
	    }
	    throw new LTImageFormatException("cannot determine file format");
	  }

	   public static LTImageEncoder getPaletteEncoder(OutputStream output, String filename_rgb_sgi, LTPalette palette, LTImageCodecParams params)
			    throws Exception
			  {
			    String filename = filename_rgb_sgi.toLowerCase();
			    // Same two extensions as getPaletteDecoder; the palette goes to the SGI encoder.
			    if ((filename.endsWith(".rgb")) || (filename.endsWith(".sgi"))) {
			      return new LTSGIEncoder(output, params, palette);
			    }
			    throw new LTImageFormatException("cannot determine file format");
			  }
}
