/*
 * Builds a UI from a descriptor that has one parameter of each type and finds each component by
 * its name, which is the parameter key. The test edits every component, calls
 * updateDataFromComponents, and checks that each new value reached the descriptor. Finally the
 * filter made from the descriptor must use the edited colour.
 */
package RenveNia.gp.ip.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import RenveNia.component.LTMatrixComponent;
import RenveNia.gp.ip.op.color.LTColorFillOp;
import RenveNia.gp.ip.op.descriptor.LTFilterDescriptor;
import RenveNia.gp.ip.op.descriptor.LTParam;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.Kernel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Test;

public class LTUIBuilderTest {

	/** A filter descriptor as a library caller writes one: a param of each type. */
	static class FillDescriptor extends LTFilterDescriptor {
		/**
		 * Keeps params in the order they were added, which the Hashtable does not; getParamByIndex
		 * reads from this list.
		 */
		private ArrayList<LTParam> order;

		private void add(LTParam p) {
			params.put(p.getParamKey(), p);
			order.add(p);
		}

		@Override
		public void loadDefaultParams() {
			// Both collections are created anew here, so each call rebuilds the params from their
			// defaults.
			params = new Hashtable<String, LTParam>();
			order = new ArrayList<LTParam>();
			add(new LTParam("int", LTParam.PARAM_TYPE_INT, new Integer(3), 4));
			add(new LTParam("bool", LTParam.PARAM_TYPE_BOOLEAN, Boolean.FALSE, 4));
			add(new LTParam("double", LTParam.PARAM_TYPE_DOUBLE, new Double(0.5), 4));
			add(new LTParam("colour", LTParam.PARAM_TYPE_COLOR, Color.red, 4));
			// The width and height properties (3 by 2) match the 3 by 2 zero kernel, which gives
			// the six-field grid checked below.
			LTParam p = new LTParam("matrix", LTParam.PARAM_TYPE_MATRIX, new Kernel(3, 2, new float[6]), 4);
			p.setProperty("width", new Integer(3));
			p.setProperty("height", new Integer(2));
			add(p);
			// A 2 by 2 kernel holding 1, 2, 3, 4, later shown as text with one row per line.
			p = new LTParam("text", LTParam.PARAM_TYPE_TEXT_MATRIX, new Kernel(2, 2, new float[] { 1, 2, 3, 4 }), 4);
			p.setProperty("cols", new Integer(10));
			p.setProperty("rows", new Integer(2));
			p.setProperty("width", new Integer(2));
			p.setProperty("height", new Integer(2));
			add(p);
			// An int range from 0 to 10, starting at 5.
			p = new LTParam("slider", LTParam.PARAM_TYPE_INT_RANGE, new Integer(5), 4);
			p.setProperty("begin", new Integer(0));
			p.setProperty("end", new Integer(10));
			add(p);
			// A double range from 0 to 1; a slider value of 75 later reads back as 0.75, so the
			// slider steps in hundredths of the range.
			p = new LTParam("percent", LTParam.PARAM_TYPE_DOUBLE_RANGE, new Double(0.25), 4);
			p.setProperty("begin", new Double(0));
			p.setProperty("end", new Double(1));
			add(p);
			// Two options with labels opt0 and opt1; size gives their count and selected holds the
			// starting index as a string.
			p = new LTParam("combo", LTParam.PARAM_TYPE_OPTION, new Integer(0), 4);
			p.setProperty("size", new Integer(2));
			p.setProperty("opt0", "first");
			p.setProperty("opt1", "second");
			p.setProperty("selected", "0");
			add(p);
		}

		@Override
		public String getDescriptorName() {
			return "Fill";
		}

		@Override
		public LTParam getParamByIndex(int index) {
			return order.get(index);
		}

		@Override
		public BufferedImageOp getFilterInstance() {
			// Reads the colour when called, so an edited colour is used by the next filter.
			return new LTColorFillOp((Color) getParamValue("colour"));
		}
	}

	@Test
	public void componentsForEveryParamTypeCarryTheEditsBack() {
		FillDescriptor descriptor = new FillDescriptor();
		LTUIBuilder builder = new LTUIBuilder(descriptor);
		assertEquals("Fill", builder.getDescritorName());
		Map<String, Component> named = new HashMap<String, Component>();
		// Only named components are kept; the nine params give exactly nine names.
		for (Object o : builder.getComponents()) {
			Component c = (Component) o;
			if (c.getName() != null) {
				named.put(c.getName(), c);
			}
		}
		assertEquals(9, named.size());
		// Kernel rows are joined by a newline and the values within a row by spaces, written as
		// floats.
		assertEquals("1.0 2.0\n3.0 4.0", ((JTextArea) named.get("text")).getText());

		((JTextField) named.get("int")).setText("42");
		((JCheckBox) named.get("bool")).setSelected(true);
		((JTextField) named.get("double")).setText("1.5");
		named.get("colour").setBackground(Color.blue);
		// The matrix component's first child is a grid of 3 by 2 fields; field 4 is row 1, column
		// 1, so 7 lands at kernel index 4.
		Container grid = (Container) ((LTMatrixComponent) named.get("matrix")).getComponent(0);
		assertEquals(6, grid.getComponentCount());
		((JTextField) grid.getComponent(4)).setText("7");
		((JTextArea) named.get("text")).setText("0 1 0\n1 -4 1");
		((JSlider) ((JPanel) named.get("slider")).getComponent(0)).setValue(8);
		((JSlider) ((JPanel) named.get("percent")).getComponent(0)).setValue(75);
		((JComboBox) named.get("combo")).setSelectedIndex(1);
		// Edits to the components only reach the descriptor when this is called.
		builder.updateDataFromComponents();

		assertEquals(42, descriptor.getParamValue("int"));
		assertEquals(Boolean.TRUE, descriptor.getParamValue("bool"));
		assertEquals(1.5, descriptor.getParamValue("double"));
		assertEquals(Color.blue, descriptor.getParamValue("colour"));
		Kernel matrix = (Kernel) descriptor.getParamValue("matrix");
		assertEquals(3, matrix.getWidth());
		assertArrayEquals(new float[] { 0, 0, 0, 0, 7, 0 }, matrix.getKernelData(null), 0);
		Kernel text = (Kernel) descriptor.getParamValue("text");
		// The text has two lines of three numbers, so the kernel becomes 3 wide, whatever its
		// starting size.
		assertEquals(3, text.getWidth());
		assertArrayEquals(new float[] { 0, 1, 0, 1, -4, 1 }, text.getKernelData(null), 0);
		assertEquals(8, descriptor.getParamValue("slider"));
		// 75 hundredths of the 0 to 1 range gives 0.75.
		assertEquals(0.75, descriptor.getParamValue("percent"));
		// Selecting the second entry stores index 1.
		assertEquals(1, descriptor.getParamValue("combo"));

		// The descriptor filters through the op from getFilterInstance, so a fill with the edited
		// colour turns every pixel blue.
		BufferedImage filtered = descriptor.filter(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), null);
		assertEquals(Color.blue.getRGB(), filtered.getRGB(1, 1));
	}
}
