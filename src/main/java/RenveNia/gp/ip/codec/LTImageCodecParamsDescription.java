/*
 * Describes a codec's parameters by index: name, default value, description, help text, type code,
 * allowed options, and lower and upper bounds, with getParamIndexByName giving the index for a
 * name. Every method may throw any Exception.
 */
package RenveNia.gp.ip.codec;

import java.util.Collection;

public abstract interface LTImageCodecParamsDescription
{
	  /**
	   * Type codes that getParamType returns, numbered 0 to 7.
	   */
	  public static final int PARAM_TYPE_BOOLEAN = 0;
	  public static final int PARAM_TYPE_CHAR = 1;
	  public static final int PARAM_TYPE_BYTE = 2;
	  public static final int PARAM_TYPE_INT = 3;
	  public static final int PARAM_TYPE_LONG = 4;
	  public static final int PARAM_TYPE_FLOAT = 5;
	  public static final int PARAM_TYPE_DOUBLE = 6;
	  public static final int PARAM_TYPE_COLOR = 7;

	  public abstract String getParamName(int paramIndex)
	    throws Exception;

	  public abstract Object getParamDefaultValue(int paramIndex)
	    throws Exception;

	  public abstract String getParamDescription(int paramIndex)
	    throws Exception;

	  public abstract String getParamHelp(int paramIndex)
	    throws Exception;

	  public abstract int getParamType(int paramIndex)
	    throws Exception;

	  public abstract Collection getParamOptionValues(int paramIndex)
	    throws Exception;

	  public abstract Object getParamLowerBound(int paramIndex)
	    throws Exception;

	  public abstract Object getParamUpperBound(int paramIndex)
	    throws Exception;

	  /**
	   * Reverse of getParamName.
	   */
	  public abstract int getParamIndexByName(String paramName)
	    throws Exception;
}
