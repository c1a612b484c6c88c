package RenveNia.gp.ip.view;

import RenveNia.gp.ip.op.descriptor.LTParam;

import java.awt.image.Kernel;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
*
* Clase para la descripcion de la IU
*/
public abstract class LTUIDescriptor {

	protected Hashtable<String, LTParam> params;

	public LTUIDescriptor(){ this(true);}

	/**
	 * With loadDefaults false, params stays null until a subclass fills it, and every accessor
	 * here throws until then. loadDefaultParams runs before the subclass's field initializers.
	 */
	public LTUIDescriptor(boolean loadDefaults){
		if (loadDefaults) loadDefaultParams();
	}

	/**load default parameter definitions*/
	public abstract void loadDefaultParams();

	/**
	* Return the name of the descriptor is a distinctive string that can be used
	* with a switch or if block to determine what kind of descriptor is.
	*/
	public abstract String getDescriptorName();
	public abstract LTParam getParamByIndex(int index) throws Exception;

	public LTParam getParam(String paramKey) {return params.get(paramKey);};
	public Hashtable<String, LTParam> getParams(){return params;}
	public int getParamCount() {return params.size();};


	public int getParamType(String name){return params.get(name).getParamType();};
	public Object getParamValue(String name){return params.get(name).getParamValue();};
	public Object getParamProperty(String name, String prop){
		return params.get(name).getParamProperty(prop);
	}

	/**
	 * Rows split on newlines and columns on spaces, so blank lines and repeated spaces are
	 * skipped. The width is taken from the first row. A longer later row overflows data; shorter
	 * rows leave trailing zeros. "1 2\n3 4" gives a 2x2 kernel.
	 */
	public Kernel textToKernel(String text) {
		StringTokenizer skR = new StringTokenizer(text, "\n", false);
		int w=0, h = skR.countTokens();
		int i=0;
		float data[] = null;
		while (skR.hasMoreTokens()) {
			String s = skR.nextToken();
			StringTokenizer skC = new StringTokenizer(s, " ", false);
			System.out.println("r: " + s);
			if (data==null) {
				w = skC.countTokens();
				data = new float[w*h];
			}
			while (skC.hasMoreTokens()) {
				data[i] = Float.parseFloat(skC.nextToken());
				i++;
			}
		}
		System.out.println("w,h=[" + w + "," + h + "]");
		return new Kernel(w,h,data);
	}

	/**
	 * Output is row-major with each row's trailing space trimmed and the last newline dropped.
	 * cols=2, rows=2, {1,2,3,4} gives "1.0 2.0\n3.0 4.0". cols=0 with rows>0 throws at the
	 * substring.
	 */
	public String matrixToText(int cols, int rows, float[] data){
		String s="";
		for (int r=0; r < rows; r++) {	// cols, rows
			for (int c=0; c < cols; c++)
				s += "" + data[c + r*cols] + " ";
			s = s.substring(0, s.length()-1) + "\n";
		}
		return s.length() > 1 ? s.substring(0, s.lastIndexOf("\n")) : "";
	}
}//class LTUIDescriptor
