/*
 * Supplies a file filter that accepts three palette file extensions and gives a display
 * description for them.
 */
package RenveNia.gp.ip.codec;

public class LTPaletteFileFilter extends LTFileFilter {
    
    public LTPaletteFileFilter(){
        super();
    }
    
    @Override
    public String[] getAcceptedTypes() {
        // Extensions include the leading dot.
        String[] ret = {".int",".sgi",".pal"};
        return ret; 
    }

    @Override
    public String getDescription() {
        return "Supported palette file formats";
    }
}
