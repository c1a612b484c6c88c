/*
 * Builds a panel holding a rows x cols grid of text fields, one per matrix entry, which can be
 * seeded from a Kernel and read back into a Kernel. The fields sit in one array in row-major
 * order, the order GridLayout fills cells and Kernel stores its data.
 */
package RenveNia.component;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.image.Kernel;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Editor of a matrix: a title and a rows x cols grid of number fields.
 */
public class LTMatrixComponent extends JPanel {
	private int rows, cols;
	private JTextField[] fields;

	public LTMatrixComponent(String title, String titlePosition, int rows, int cols, int fieldColumns, int initialValue) {
		super(new BorderLayout());
		this.rows = rows;
		this.cols = cols;
		JPanel grid = new JPanel(new GridLayout(rows, cols));
		fields = new JTextField[rows * cols];
		for (int i = 0; i < fields.length; i++) {
			fields[i] = new JTextField("" + initialValue, fieldColumns);
			grid.add(fields[i]);
		}
		if (title != null) {
			add(new JLabel(title), titlePosition);
		}
		add(grid, BorderLayout.CENTER);
	}

	public LTMatrixComponent(Kernel k) {
		this(null, BorderLayout.NORTH, k.getHeight(), k.getWidth(), 4, 0);
		float[] data = k.getKernelData(null);
		for (int i = 0; i < fields.length; i++) {
			fields[i].setText("" + data[i]);
		}
	}

	/**
	 * @return a kernel of the grid's values, row by row
	 */
	public Kernel parseDataIntoKernel() {
		float[] data = new float[fields.length];
		for (int i = 0; i < fields.length; i++) {
			// Float.parseFloat throws NumberFormatException for an empty or non-numeric field, so
			// a kernel is returned only when every field holds a number.
			data[i] = Float.parseFloat(fields[i].getText().trim());
		}
		return new Kernel(cols, rows, data);
	}
}
