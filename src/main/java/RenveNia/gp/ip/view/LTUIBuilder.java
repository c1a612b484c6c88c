/*
 * Turns the parameter list of an LTUIDescriptor into Swing input components, and later copies the
 * user's edits back into those parameters. getComponents builds the list lazily through
 * generateComponentsFromParams. That method walks the descriptor's parameters by index and adds,
 * for each type, an optional JLabel plus an input component named with the parameter key.
 * updateDataFromComponents then matches each named entry in that list to a parameter by key, and
 * setParamValueFromComponent converts the component's state back into a typed value. The shared
 * components list is the only link between the two phases, so components must be built before data
 * can be read back.
 */
package RenveNia.gp.ip.view;

import RenveNia.component.LTMatrixComponent;
import RenveNia.gp.ip.op.descriptor.LTParam;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.Kernel;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
* Class to build a UI from given uiDescriptor
*/
public class LTUIBuilder {
   /**
    * Source of the parameters; its keys are what tie each built component back to a parameter.
    */
   private LTUIDescriptor descriptor;
   /**
    * Built widgets in display order, usually a JLabel followed by its input; it stays null until
    * components are generated, and updateDataFromComponents treats null as nothing to read.
    */
   private ArrayList components;

   public LTUIBuilder(LTUIDescriptor descriptor){
		setDescriptor(descriptor);
   }

   public LTUIDescriptor getDescriptor(){
		return descriptor;
   }

   public void setDescriptor(LTUIDescriptor descriptor){
		this.descriptor = descriptor;
   }

   public String getDescritorName() {return descriptor.getDescriptorName();};

   public LTParam getParamByIndex(int index) throws Exception{
	   return descriptor.getParamByIndex(index);
   }

   public LTParam getParamByName(String name) throws Exception {
	return descriptor.getParam(name);
   }

   public int getParamCount(){ return descriptor.getParamCount();};

	/**
	* Generate an array of Components (GUI) from a Hashtable of parameters
	*/
	public void generateComponentsFromParams(Hashtable params) {
		// With an empty map the list is never assigned, so getComponents returns null and every
		// later call tries again.
		if (params.size()==0) return;
		components = new ArrayList();
		// The loop counts with the map's size but fetches each parameter by position from the
		// descriptor, so display order comes from getParamByIndex and not from the Hashtable.
		for (int i=0; i < params.size(); i++){
			// A failure on one parameter, such as a bad cast or a missing property, is printed and
			// skipped, so that parameter gets no component while the rest are still built.
			try{
				LTParam p = descriptor.getParamByIndex(i);
				switch(p.getParamType()){
					case LTParam.PARAM_TYPE_INT:
					case LTParam.PARAM_TYPE_DOUBLE:
					case LTParam.PARAM_TYPE_FLOAT:
					case LTParam.PARAM_TYPE_ANGLE:
					case LTParam.PARAM_TYPE_TEXT: {
						JTextField tf = new JTextField(""+p.getParamValue(), p.getComponentSize());
						// The key, not the display name, becomes the component name because
						// updateDataFromComponents looks parameters up by it.
						tf.setName(p.getParamKey());
						components.add(new JLabel(p.getParamName()));
						components.add(tf);
					};break;
					case LTParam.PARAM_TYPE_BOOLEAN: {
						// The checkbox carries the display name as its own text, so no separate
						// label is added.
						JCheckBox ck = new JCheckBox(""+p.getParamName(), ((Boolean)p.getParamValue()).booleanValue());
						ck.setName(p.getParamKey());
						components.add(ck);
					};break;
					case LTParam.PARAM_TYPE_COLOR: {
						components.add(new JLabel(p.getParamName()));
						JPanel pnColor = new JPanel();
						pnColor.setMinimumSize(new Dimension(30,20));
						pnColor.setPreferredSize(new Dimension(30,20));
						pnColor.setBackground((Color)p.getParamValue());
						pnColor.setName(p.getParamKey());
						// Clicking the swatch opens a color chooser; a cancelled dialog returns
						// null and the old background, which is the value read back later, is
						// kept.
						pnColor.addMouseListener(new MouseAdapter(){
							public void mouseClicked(MouseEvent evt) {
								JPanel pn = (JPanel)evt.getSource();
								Color c = JColorChooser.showDialog(pn, "Choose a color", pn.getBackground());
								if (c!=null) pn.setBackground(c);
							}
						});
						components.add(pnColor);
					};break;
					case LTParam.PARAM_TYPE_MATRIX: {//kernel
						int w = ((Integer)p.getParamProperty("width")).intValue();
						int h = ((Integer)p.getParamProperty("height")).intValue();
						Kernel k = (Kernel)p.getParamValue();
						LTMatrixComponent mk;
						// Without a kernel, an empty grid is built with h rows and w columns taken
						// from the height and width properties; otherwise the grid is built from
						// the kernel.
						if (k==null)
							mk = new LTMatrixComponent(p.getParamName(), BorderLayout.NORTH, h, w, 4, 0);
						 else mk = new LTMatrixComponent(k);
						mk.setName(p.getParamKey());
						components.add(mk);
					};break;
					case LTParam.PARAM_TYPE_TEXT_MATRIX: {//text kernel
						int c = ((Integer)p.getParamProperty("cols")).intValue();
						int r = ((Integer)p.getParamProperty("rows")).intValue();
						int mw = ((Integer)p.getParamProperty("width")).intValue();
						int mh = ((Integer)p.getParamProperty("height")).intValue();
						// rows and cols only size the text area, while the width and height
						// properties give the column and row counts used to lay the kernel data
						// out as text.
						JTextArea ta = new JTextArea(r,c);
						float data[] = ((Kernel)p.getParamValue()).getKernelData(null);
						ta.setText(descriptor.matrixToText(mw, mh, data));
						ta.setName(p.getParamKey());
						components.add(new JLabel(p.getParamName()));
						components.add(ta);
					};break;
					case LTParam.PARAM_TYPE_INT_RANGE: {//int slider
						int begin = ((Integer)p.getParamProperty("begin")).intValue();
						int end = ((Integer)p.getParamProperty("end")).intValue();
						final JPanel panel = new JPanel();
						final JSlider sl = new JSlider();
						sl.setMinimum(begin); sl.setMaximum(end);
						sl.setMinorTickSpacing(1);
						// Major ticks fall every fifth of the range, truncated: begin 0 and end 50
						// give 10, and a span under 5 gives 0.
						sl.setMajorTickSpacing((int)((end-begin)*0.2));
						sl.setFont(new Font("Dialog", Font.PLAIN, 8));
						sl.setToolTipText(p.getParamName());
						sl.setValue(((Integer)p.getParamValue()).intValue());
						// Only the enclosing panel carries the bare key, so the panel is what gets
						// matched on readback and the slider is reached as its first child.
						sl.setName("sl" + p.getParamKey());
						panel.setName(p.getParamKey());
						sl.setPreferredSize(new Dimension(100,24));
						sl.setMinimumSize(new Dimension(100,24));
						components.add(new JLabel(p.getParamName()));
						final JLabel lb = new JLabel(""+sl.getValue());
						lb.setFont(new Font("Dialog",Font.PLAIN,8));
						sl.addChangeListener(new ChangeListener() {
							public void stateChanged(ChangeEvent e) {
								lb.setText(""+sl.getValue());
							}
						});
						panel.add(sl); panel.add(lb);
						components.add(panel);
					};break;
					case LTParam.PARAM_TYPE_DOUBLE_RANGE: {//percent slider
						double begin = ((Double)p.getParamProperty("begin")).doubleValue();
						double end = ((Double)p.getParamProperty("end")).doubleValue();
						final JPanel panel = new JPanel();
						final JSlider sl = new JSlider();
						// The slider works in hundredths: a value of 0.35 shows as 35 and the
						// label reads "35 %".
						sl.setMinimum(0); sl.setMaximum(100);
						sl.setMinorTickSpacing(1);
						sl.setMajorTickSpacing(5);
						sl.setFont(new Font("Dialog", Font.PLAIN, 8));
						sl.setToolTipText(p.getParamName());
						// The cast truncates, so a value of 0.357 starts the slider at 35.
						sl.setValue((int)(100*((Double)p.getParamValue()).doubleValue()));
						sl.setName("sl" + p.getParamName());
						panel.setName(p.getParamKey());
						sl.setPreferredSize(new Dimension(100,24));
						sl.setMinimumSize(new Dimension(100,24));
						components.add(new JLabel(p.getParamName()));
						final JLabel sLb = new JLabel(sl.getValue() + " %");
						sLb.setFont(new Font("Dialog",Font.PLAIN,8));
						sl.addChangeListener(new ChangeListener() {
							public void stateChanged(ChangeEvent e) {
								sLb.setText(sl.getValue() + " %");
							}
						});
						panel.add(sl); panel.add(sLb);
						components.add(panel);
					};break;
					case LTParam.PARAM_TYPE_OPTION: {//combo box
						JComboBox cb = new JComboBox();
						int size = ((Integer)p.getParamProperty("size")).intValue();
						for (int j=0; j<size; j++) cb.addItem(
								p.getParamProperty("opt"+j));
						cb.setName(p.getParamKey());
						// The selection comes from the "selected" property parsed as an int, not
						// from the value itself; if that property is missing or unparsable, the
						// message is printed and the combo box keeps its default selection.
						if (p.getParamValue()!=null)
							try {
								cb.setSelectedIndex(Integer.parseInt(
									(String)p.getParamProperty("selected")));
							} catch (Exception e) {
								System.out.println("Can not select index: " +
									p.getParamValue() + ". " +
									e.getStackTrace()[0].getClassName() + "="+
									e.getStackTrace()[0].getLineNumber());
							}
						components.add(new JLabel(p.getParamName()));
						components.add(cb);
					} break;
				} // switch
			} catch (Exception e) {e.printStackTrace();}
		}
	}

	public ArrayList getComponents(){
		// The list is built on first request, but because it is only assigned for a non-empty map,
		// an empty descriptor yields null here.
		if (components==null)
			generateComponentsFromParams(descriptor.getParams());
		return components;
	}

	/**
	* Given a paramUIDescriptor, Set its paramValue from Component c.
	* @param p
	* @param c
	*/
	private void setParamValueFromComponent(LTParam p, Component c) {
   	  // c is cast to the widget type that generateComponentsFromParams made for the same parameter
   	  // type; a text field that doesn't parse throws NumberFormatException out to the caller.
   	  switch(p.getParamType()){
		case LTParam.PARAM_TYPE_INT: p.setParamValue(
				new Integer(Integer.parseInt(((JTextField)c).getText()))); break;
		case LTParam.PARAM_TYPE_BOOLEAN: p.setParamValue(
				new Boolean(((JCheckBox)c).isSelected())); break;
  		case LTParam.PARAM_TYPE_FLOAT:
		case LTParam.PARAM_TYPE_ANGLE: p.setParamValue(
				new Float(Float.parseFloat(((JTextField)c).getText())));
		 break;
		case LTParam.PARAM_TYPE_DOUBLE: p.setParamValue(
				new Double(Double.parseDouble(((JTextField)c).getText()))); break;
		case LTParam.PARAM_TYPE_COLOR: p.setParamValue(((JPanel)c).getBackground()); break;
		case LTParam.PARAM_TYPE_MATRIX: p.setParamValue(
				((LTMatrixComponent)c).parseDataIntoKernel()); break;
		case LTParam.PARAM_TYPE_TEXT_MATRIX: {
			JTextArea ta = (JTextArea)c;
			p.setParamValue(descriptor.textToKernel(ta.getText()));
		} break;
		case LTParam.PARAM_TYPE_INT_RANGE: {
			// The slider is child 0 because it was added to the panel before its value label.
			final JSlider sl = (JSlider)((JPanel)c).getComponent(0);
			p.setParamValue(new Integer(sl.getValue()));
		} break;
		case LTParam.PARAM_TYPE_DOUBLE_RANGE: {
			final JSlider sld = (JSlider)((JPanel)c).getComponent(0);
			// This scales back from hundredths: a slider at 35 stores 0.35.
			p.setParamValue(new Double((double)sld.getValue()/(double)100));
		} break;
		case LTParam.PARAM_TYPE_TEXT: p.setParamValue(((JTextField)c).getText()); break;
		// The chosen position is stored as an Integer, not the option item itself.
		case LTParam.PARAM_TYPE_OPTION: p.setParamValue(
				new Integer(((JComboBox)c).getSelectedIndex())); break;
	 };// switch
	}

	public void updateDataFromComponents(){
		if (components==null) return;
		for(int i=0; i < components.size(); i++) {
			Component c = (Component)components.get(i);
			// Unnamed entries such as the labels are skipped, as is a name with no matching key;
			// an exception from a conversion ends the loop and leaves later parameters unchanged.
			if (c.getName()!=null){
			  LTParam p = descriptor.getParam(c.getName());
			  if (p!=null)	setParamValueFromComponent(p, c);
			}
		}
	}

}
