package RenveNia.gp.ip.codec;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter: folders, and files whose name ends in one of the accepted types.
 */
public abstract class LTFileFilter extends FileFilter {

	public abstract String[] getAcceptedTypes();

	public boolean accept(File f) {
		if (f.isDirectory()) {
			return true;
		}
		String name = f.getName().toLowerCase();
		String[] types = getAcceptedTypes();
		for (int i = 0; i < types.length; i++) {
			if (name.endsWith(types[i].toLowerCase())) {
				return true;
			}
		}
		return false;
	}
}
