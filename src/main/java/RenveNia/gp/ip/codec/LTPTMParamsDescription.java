/*
 * Describes the two PTM encoder settings to a parameter interface by index: 0 is the data mode
 * (boolean) and 1 the max grey value (int). Most lookups switch on the index and throw for any
 * other value, while the bound lookups return null instead. getParamIndexByName maps the display
 * names back to indices. The defaults match the LTPTMParams and LTPNMParams constants: binary mode
 * and 255.
 */
package RenveNia.gp.ip.codec;

import java.util.ArrayList;
import java.util.Collection;

public class LTPTMParamsDescription implements LTImageCodecParamsDescription {

    public static final String PARAM_NAME_DATA_MODE = "Data mode";
    public static final String PARAM_NAME_MAX_GREY = "Max grey value";
    public static final int PARAM_INDEX_DATA_MODE = 0;
    public static final int PARAM_INDEX_DATA_MAX_GREY = 1;

    public String getParamName(int _paramIndex) throws Exception {
        switch (_paramIndex) {
            case PARAM_INDEX_DATA_MODE:
                return PARAM_NAME_DATA_MODE;
            case PARAM_INDEX_DATA_MAX_GREY:
                return PARAM_NAME_MAX_GREY;
            default:
                throw new Exception("Invalid param index.");
        }
    }

    public String getParamDescription(int _paramIndex) throws Exception {
        switch (_paramIndex) {
            case PARAM_INDEX_DATA_MODE:
                return "File data mode: binary or ascii";
            case PARAM_INDEX_DATA_MAX_GREY:
                return "max grey value present in data";
            default:
                throw new Exception("Invalid param index.");
        }
    }

    /**
     * Help text is the same as the description.
     */
    public String getParamHelp(int _paramIndex) throws Exception {
        return getParamDescription(_paramIndex);
    }

    public int getParamType(int _paramIndex) throws Exception {
        switch (_paramIndex) {
            case PARAM_INDEX_DATA_MODE:
                return PARAM_TYPE_BOOLEAN;
            case PARAM_INDEX_DATA_MAX_GREY:
                return PARAM_TYPE_INT;
            default:
                throw new Exception("Invalid param index.");
        }
    }

    /**
     * The mode options list binary at position 0 and ascii at 1; max grey is a free integer and
     * has no option list.
     */
    public Collection getParamOptionValues(int _paramIndex) throws Exception {
        switch (_paramIndex) {
            case PARAM_INDEX_DATA_MODE:
                ArrayList<String> ret = new ArrayList<String>();
                ret.add("Write in binary mode");
                ret.add("Write in ascii mode");                                
                return ret;

            case PARAM_INDEX_DATA_MAX_GREY:
                return null;

            default:
                throw new Exception("Invalid param index.");
        }
    }

    /**
     * Only max grey has a lower bound, 0; any other index, valid or not, returns null rather than
     * throwing.
     */
    public Object getParamLowerBound(int _paramIndex) throws Exception {
        if (_paramIndex == PARAM_INDEX_DATA_MAX_GREY) {
            return new Integer(0);
        }
        return null;
    }

    /**
     * No parameter has an upper bound.
     */
    public Object getParamUpperBound(int _paramIndex) throws Exception {
        return null;
    }

    public Object getParamDefaultValue(int _paramIndex) throws Exception {
        switch (_paramIndex) {
            case PARAM_INDEX_DATA_MODE:
                return new Boolean(LTPTMParams.BINARY_DATA_MODE);
            case PARAM_INDEX_DATA_MAX_GREY:
                return new Integer(LTPNMParams.MAX_GREY_DEFAULT);            
            default:
                throw new Exception("Invalid param index.");
        }
    }

    /**
     * Names must match exactly, since equals is case-sensitive; an unknown name throws.
     */
    public int getParamIndexByName(String _paramName) throws Exception {
        if (PARAM_NAME_DATA_MODE.equals(_paramName)) {
            return PARAM_INDEX_DATA_MODE;
        }

        if (PARAM_NAME_MAX_GREY.equals(_paramName)) {
            return PARAM_INDEX_DATA_MAX_GREY;
        }

        throw new Exception("Invalid param index.");
    }
}
