import RenveNia.component.LTImageControl;
import RenveNia.gp.ip.LTBufferedImage;
import RenveNia.gp.ip.LTImageUtil;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * RenveNia's example: opens an image by its file name, then saves it as OUT
 * (each format from its extension), or shows it in an LTImageControl
 * (its right-click menu rotates, scales and picks a colour).
 * Usage: Viewer IN [OUT]
 */
public class Viewer {

	public static void main(String[] args) {
		if (args.length < 1) {
			System.err.println("usage: Viewer IN [OUT]");
			System.exit(2);
		}
		final BufferedImage image = LTImageUtil.openBufferedImage(args[0]);
		if (image == null) {
			System.err.println("cannot open " + args[0]);
			System.exit(1);
		}
		if (args.length > 1) {
			int result = LTImageUtil.saveBufferedImage(image, args[1]);
			System.out.println("saveBufferedImage returned " + result
					+ (result == LTImageUtil.SAVE_IMAGE_SUCESSFUL ? " (saved " + args[1] + ")" : " (failed)"));
			System.exit(result == LTImageUtil.SAVE_IMAGE_SUCESSFUL ? 0 : 1);
		}
		final String title = new File(args[0]).getName();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JFrame frame = new JFrame(title);
				LTImageControl control = new LTImageControl(new LTBufferedImage(image));
				control.setResizeComponent(true);
				frame.getContentPane().add(control);
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.pack();
				frame.setVisible(true);
			}
		});
	}
}
