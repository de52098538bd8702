/*
 * One tab page edits a single parameter, showing a check box for a Boolean parameter and otherwise
 * optional prompt and format labels above a combo box of display values, all placed with absolute
 * bounds. getValue turns the control state back into text, and isModified compares that text with
 * the value captured right after construction. A combo selection on a parameter linked to others
 * is forwarded to the ParamTabChangeListener, which in the dialog rebuilds every page.
 */
package jet.cs.ui;

import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jet.JDesgResource;
import jet.cs.ui.param.ParamTabChangeListener;
import jet.formula.ParamDesc;

public class BurstParameterPage extends JPanel implements ActionListener {

	private Container parentContainer;
	private ParamDesc param;
	/**
	 * Only one of valueCombo and boolCheck is created, according to the parameter type, and the
	 * other stays null; the dialog reads both fields directly.
	 */
	JComboBox valueCombo;
	JCheckBox boolCheck;
	private Vector displayValues;
	private String originalValue = null;
	private String currentValue;
	private Locale locale;
	private ParamTabChangeListener tabChangeListener;

	BurstParameterPage(Container parentContainer, ParamDesc param, Locale locale) {
		// The null layout means buildControls places every child with setBounds.
		this.setLayout(null);
		this.parentContainer = parentContainer;
		this.param = param;
		this.locale = locale;
		// 4: parameter used as a column
		displayValues = (param.getBeColumn( ) == 4 )?
				param.getShowValues( ):param.getDisplayValues(locale);
		buildControls();
		// Captured after buildControls because getValue reads the controls.
		originalValue = getValue();
		currentValue = originalValue;
	}

	void buildControls() {
		// create controls on tab
		int margin = 10;

		String prompt = param.promptText;
		if (prompt == null)
			prompt = "";
		boolean isCheckBox = param.type.equalsIgnoreCase("Boolean");
		int y0, y1, y2;
		y0 = margin;
		y1 = 25;
		int controlHeight = 25;
		int controlWidth = 300;
		if (isCheckBox) {
    	    boolCheck = new JCheckBox();
		    boolCheck.setText(prompt);
		    boolCheck.setBounds(margin,y1,controlWidth,23);
		    boolCheck.setFocusable( false );
		    // initialize checkbox
		    boolean check = false;
		    // Only a default equal to TRUE, ignoring case, checks the box; "FALSE", an empty
		    // string or any other text such as "yes" leaves it unchecked.
		    if (!param.getDefaultValue().equalsIgnoreCase("")&&
			       !param.getDefaultValue().equalsIgnoreCase("FALSE")) {
		       if (param.getDefaultValue().equalsIgnoreCase("TRUE"))
		    	   check = true;
		    }
		    else check = false;
		    boolCheck.setSelected(check);
		    this.add(boolCheck);

		    // With margin=10 and y1=25, y2 is 45 and the page is 310 by 90.
		    y2 = y0 + y1 + margin;
		    this.setSize(controlWidth + 10, y2 + controlHeight + 20);
		}
		else {
			// Display the information if required.
			if (prompt.length() > 0) {
				// The prompt label pushes the next control 25 pixels down.
				JLabel showPromptText = new JLabel(prompt);
				showPromptText.setBounds(margin, y0, controlWidth, controlHeight);
				this.add(showPromptText);
				y0 += controlHeight;
			}

			// show the format, if any
			if (param.type.equals("String")){
				if (param.stringFormat.length() > 0){
					JLabel labFormat = new JLabel(JDesgResource.getDlgText("ParamInputDialog", "Format") + param.stringFormat);
					labFormat.setBounds( margin, y0, controlWidth, controlHeight );
					this.add( labFormat );
					y0 = y0 + controlHeight;
				}
				
			}
			else{
				// String parameters show stringFormat, and every other type shows getFormat.
				if (param.getFormat().length() > 0) {
					JLabel labFormat = new JLabel(JDesgResource.getDlgText("ParamInputDialog", "Format") + param.getFormat());
					labFormat.setBounds( margin, y0, controlWidth, controlHeight );
					this.add( labFormat );
					y0 = y0 + controlHeight;
				}
			}
			

			// Example: with a prompt and a format, y0 is 60, y2 is 95 and the page is 140 pixels
			// high.
			y2 = y0 + y1 + margin;

			/* set the value to its real value when init. */
			String realSelection = param.getDisplayValue(param.getValue(), locale);

			// An empty current display value falls back to the default text when the list has
			// entries.
			if (realSelection.length() == 0 && displayValues.size() > 0){
				realSelection = param.getDefaultValue();
			}

			valueCombo = new JComboBox(displayValues);
			// A column-calculated parameter may only be picked from the list, not typed.
			valueCombo.setEditable( !param.isColumnCal( ) );
			// make combo and select the current value.

			if (displayValues.size() > 0 ) {
			    // An empty or blank selection takes the first entry; otherwise the index is
			    // searched in a fresh getDisplayValues(locale) list, and a miss gives -1, which
			    // leaves nothing selected.
			    if(realSelection.trim().length()==0)
			      	//if the selection is empty, select the first one
			    	valueCombo.setSelectedIndex( 0 );
			    else
			    	valueCombo.setSelectedIndex( param.getDisplayValues(locale).indexOf(realSelection) );
				valueCombo.requestFocus();
			}
			valueCombo.addActionListener(this);
			Font f = valueCombo.getFont();
			//  set boundaries on control
			valueCombo.setBounds( margin, y0, controlWidth, this.getFontMetrics(f).getHeight() + 3);
			this.add(valueCombo);
		    this.setSize(controlWidth + 10, y2 + controlHeight + 20);
		}

	}

	/**
	 * For a Boolean, a format such as "Yes/No" gives "Yes" when checked and "No" when not; a
	 * format without "/" gives "true" or "false".
	 */
	public String getValue() {
		String value = "";

		if (this.param.type.equalsIgnoreCase("Boolean")) {
		  	String displayTrue, displayFalse, format = param.getFormat();
		    displayTrue = "true"; displayFalse = "false";
		    if (!format.equalsIgnoreCase("") && format.indexOf("/") != -1) {
		        displayTrue = format.substring(0, format.indexOf("/"));
			    displayFalse = format.substring(format.indexOf("/") + 1);
		    }
			if (this.boolCheck.isSelected())
			    value = displayTrue;
			else
			    value = displayFalse;
		}else{
			// In column mode the value is taken from getDisplayValues(locale) at the selected
			// index; with no selected index it comes from getDisplayValue instead.
			if(param.getBeColumn( ) == 4){
				int index = this.valueCombo.getSelectedIndex( );
				if ( index == -1 ){
					if ( this.valueCombo.getSelectedIndex( ) > 0 )
						value = param.getDisplayValue( param.getValue( ), Locale.getDefault( ) );
					else{
							value = param.getDisplayValue( null, Locale.getDefault( ) );
					}
				}
				else
					value = (String)param.getDisplayValues( locale ).elementAt( index );
			}
			else{
				// A null selection gives null, which the dialog's value methods report.
				Object item = this.valueCombo.getSelectedItem();
				value = (item == null) ? null : item.toString();
			}
		}
		return value;
	}

	public ParamDesc getParameter() {
		return this.param;
	}

	public void gotActive() {
		// A Boolean page has no combo.
		if (this.valueCombo != null)
			this.valueCombo.requestFocus();
	}

	public boolean isModified() {
		// change the modify status
		String value = getValue();
		// Case is ignored, and a null value matches only a null original.
		if (value == null ? this.originalValue == null : value.equalsIgnoreCase(this.originalValue))
			return false;
		return true;
	}

	public void valueChanged(String comboValue) {
		// set the current value modified and then reorder
		if (!this.currentValue.equalsIgnoreCase(comboValue)) {
			this.displayValues.addElement(this.currentValue);
			this.displayValues.removeElement(comboValue);
		}
	}

	public void setValue(String value) {
		// A Boolean page has no combo; its check box already shows the value.
		if (this.valueCombo != null)
			this.valueCombo.setSelectedItem(value);
	}

	public void setParamTabChangeListener(ParamTabChangeListener l) {
		this.tabChangeListener = l;
	}

	public void actionPerformed(ActionEvent evt) {
		// Only combo events on a linked parameter reach the listener; in column mode the value
		// sent is the display-list entry at the selected index.
		if(evt.getSource().equals(this.valueCombo)){
			if(param.isReferedBy( ) || param.IsParameters( )){
				if(this.tabChangeListener != null){
					Object newValue = this.valueCombo.getSelectedItem( );
					if ( param.getBeColumn( ) == 4 ){
						int index = valueCombo.getSelectedIndex( );
						if ( index == -1 )
							newValue = param.getDisplayValue( param.getValue( ), Locale.getDefault( ) );
						else
							newValue = param.getDisplayValues( locale ).elementAt( index );
					}
					this.tabChangeListener.ParamChange( param, newValue );
				}
			}
		}
	}
}
