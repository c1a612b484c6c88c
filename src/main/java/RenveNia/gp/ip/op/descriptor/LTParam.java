/*
 * Describes one filter parameter as a Hashtable of named properties: key, display name, type code,
 * current value and component size, along with any others added through setProperty. The type is
 * stored as a decimal string and parsed back in getParamType. The value starts as the given
 * default and is replaced by setParamValue.
 */
package RenveNia.gp.ip.op.descriptor;

import java.util.Hashtable;

public class LTParam {
	public final static int PARAM_TYPE_INT = 0;
	public final static int PARAM_TYPE_BOOLEAN = 1;
	public final static int PARAM_TYPE_FLOAT = 2;
	public final static int PARAM_TYPE_DOUBLE = 3;
	public final static int PARAM_TYPE_COLOR = 4;
	public final static int PARAM_TYPE_MATRIX = 5;
	public final static int PARAM_TYPE_TEXT_MATRIX = 6;
	public final static int PARAM_TYPE_INT_RANGE = 7;
	public final static int PARAM_TYPE_DOUBLE_RANGE = 8;
	public final static int PARAM_TYPE_ANGLE = 9;
	public final static int PARAM_TYPE_TEXT = 10;
	public final static int PARAM_TYPE_OPTION = 11;
	public final static int PARAM_TYPE_LIST = 12;
	
	private Hashtable properties = new Hashtable();
	
	public LTParam(String name, int type, Object defaultVal, int compSize) {
		// The key is also used as the display name.
		this(name, name, type, defaultVal, compSize);
	}
	
	public LTParam(String key, String name, int type, Object defaultVal, int compSize) {
		// Hashtable rejects null keys and values, so a null key, name or default value throws
		// NullPointerException.
		properties.put("key", key);
		properties.put("name", name);
		properties.put("type", ""+type);
		properties.put("value", defaultVal);
		properties.put("component.size", new Integer(compSize));
	}
	
	public void setProperty(String name, Object value) {
		properties.put(name, value);
	}
	
	public String getParamKey() {
		return (String)properties.get("key");
	}
	
	public String getParamName() {
		return (String)properties.get("name");
	}

	public int getParamType() {
		// If setProperty has replaced "type" with something that is not a numeric String, the cast
		// or the parse throws.
		String type = (String)properties.get("type");
		return Integer.parseInt(type);
	}

	public void setParamValue(Object value) {
		properties.put("value", value);
	}
	
	public Object getParamValue() {
		return properties.get("value");
	}
	
	public Object getParamProperty(String propKey) {
		return properties.get(propKey);
	}
	
	public int getComponentSize() {
		// Throws ClassCastException if setProperty has stored a value that is not an Integer under
		// "component.size".
		return ((Integer)properties.get("component.size")).intValue();
	}
	
	@Override
	public String toString() {
		return "LTParam[prop={"+properties+"}";
	}
}
