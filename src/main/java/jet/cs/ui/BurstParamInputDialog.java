/*
 * A modal Swing dialog shows one tab per parameter description, lets the user choose values, and
 * records whether the user confirmed, asked for defaults or cancelled. The constructor wires the
 * buttons and debug check box, builds the tabs with fillTabs from the parameter table, and shows
 * the dialog when modal is set. Each tab is a BurstParameterPage that calls back ParamChange when
 * a linked parameter's combo changes, and ParamChange rebuilds every tab from recomputed
 * descriptions. OK runs getParamValue and then checkReqValue before disposing, and the okChosen
 * and defaultChosen flags carry the outcome to isOk and isDefault.
 */
package jet.cs.ui;

import guitools.swing.dialog.CommonContainer;
import guitools.swing.dialog.ShowMessageDialog;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jet.JDesgResource;
import jet.cs.ui.param.ParamTabChangeListener;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.util.JHelp;
import jet.util.ParameterChangedListener;

public class BurstParamInputDialog extends CommonContainer
		implements ActionListener,ChangeListener, ParamTabChangeListener {

	/**
	 * Table of ParamDesc values; the constructor scans it, and ParamChange replaces it with a
	 * table built from paramDescs.
	 */
	Hashtable parameters;
    JTabbedPane tabbedPane;
	/**
	 * Null means tabs follow the table's enumeration order; otherwise only pages whose names match
	 * an entry appear, in this vector's order.
	 */
	Vector requestedNames = null;
	JCheckBox debugCheckBox;
	JButton okButton;
	private JDialog dialog = null;
	JButton cancelButton;
	JButton defaultButton;
	JButton helpButton;
	/**
	 * Both flags start true and every closing path sets them: closing the window or Cancel clears
	 * both, Default leaves only defaultChosen set, and OK leaves only okChosen set.
	 */
	boolean defaultChosen = true;
	boolean okChosen = true;
	/**
	 * Set by the Default button and cleared by OK; it switches checkReqValue between checking
	 * default lists and checking the typed values.
	 */
	boolean useDefaultValues = false;
	private Object defaultValue;
	boolean debug = false;
	private String lastParamName;
	private Object lastValue;
	/**
	 * Rebuilt by each fillTabs call; getParamDescs and ParamChange turn it into a table.
	 */
	private Vector paramDescs;//( ParamDesc )
	private ParamDesc changedParam;
	/**
	 * May be null, in which case ParamChange rebuilds the tabs from paramDescs alone.
	 */
	private ParameterChangedListener changeListener;

	Locale locale = Locale.getDefault();
	TimeZone timeZone = TimeZone.getDefault();
	private boolean paramReferred;
	private static JRLogger logger = JRLogger.getLogger( BurstParamInputDialog.class.getName( ) );

    /**
     * Constructor
     *
     * @see java.util.Hashtable
     * @see java.util.Locale
     * @see jet.util.ParameterChangedListener
     */
    public BurstParamInputDialog(Container parent, Hashtable table, boolean modal,
                                Vector names, Locale loc, ParameterChangedListener l,boolean debug) {
    	super(parent);

        // if no names specified, set object to null.
    	if (names != null)
     		requestedNames = names.size() == 0 ? null : names;
	    // The controls are looked up by element name, and each button and the check box send their
	    // clicks to actionPerformed.
	    debugCheckBox = (JCheckBox) d.getElement("paramChkBox");
	    debugCheckBox.addActionListener(this);
	    tabbedPane = (JTabbedPane) d.getElement("paramvalueTPane");
	    okButton = (JButton) d.getElement("okBtn");
		okButton.addActionListener(this);
		defaultButton = (JButton) d.getElement("defaultBtn");
		defaultButton.addActionListener(this);
		cancelButton = (JButton) d.getElement("cancelBtn");
		cancelButton.addActionListener(this);
        helpButton = (JButton) d.getElement("helpBtn");
        helpButton.addActionListener(this);
        // The dialog has to be set before setDialogModal and the window listener below, since both
        // use it.
        dialog = d.getDialog();

        // the dialog is always modal
        setDialogModal(true);

    	// initialize variables
    	this.debug = debug;
        parameters = table;

   		// store references to other objects
   		this.locale = loc;
   		this.changeListener = l;
   		// Closing the window counts as a cancel, so isOk and isDefault both return false
   		// afterwards.
   		dialog.addWindowListener(new WindowAdapter() {
        	public void windowClosing(WindowEvent e)
            {
        		defaultChosen = false;
        		okChosen = false;
              ((JDialog) e.getSource()).dispose();
            }
        });

      	// check whether any parameter refers to or is referred by another
 		Enumeration enu = parameters.elements();
 		// The scan stops at the first linked parameter; isParamRefered reports the result.
 		while (enu.hasMoreElements()) {
 			ParamDesc param = (ParamDesc)enu.nextElement();
 			if(param.IsParameters( ) || param.isReferedBy( ) || param.isReferOther( )){
 				paramReferred = true;
 				break;
 			}
 		}
 		// Passing true lets this first build grow the dialog by the tab strip's offset.
 		fillTabs(parameters, true);

 		// initialize debug checkbox
    	debugCheckBox.setSelected(this.debug);
 		// Tabs and their value controls are usable only while debug is on; actionPerformed toggles
 		// the same controls when the check box changes.
 		tabbedPane.setEnabled(debug);
 		for (int i = 0; i < tabbedPane.getTabCount(); i++) {
 			JComboBox combo = ((BurstParameterPage)tabbedPane.getComponentAt(i)).valueCombo;
 			if (combo != null)
 			    combo.setEnabled(debug);
 			JCheckBox check = ((BurstParameterPage)tabbedPane.getComponentAt(i)).boolCheck;
 			if (check != null)
 			    check.setEnabled(debug);
 		}

 		// With modal false the dialog is built but not shown here.
 		if(modal){
	 		d.showDialog();
 		}
    }

    private void setDialogModal(boolean modal)
    {
      dialog.setModal(modal);
    }

    public Locale getLocale() {
    	return locale;
    }

    public void setLocale(Locale l) {
    	this.locale = l;
    }

    public TimeZone getTimeZone() {
    	return timeZone;
    }

    public void setTimeZone(TimeZone t) {
    	this.timeZone = t;
    }

    public Hashtable getParameters() {
    	return parameters;
    }

    public boolean isOk() {
    	return okChosen;
    }

    public boolean isDefault() {
    	return defaultChosen;
    }

    public boolean isCheckParam() {
    	return debug;
    }

    /**
     * Stops at the first page whose current value differs from the value it had when built.
     */
    public boolean isModified() {
    	boolean modified = false;
    	int tabCount = tabbedPane.getTabCount();
    	for (int i = 0; i < tabCount; i++) {
			BurstParameterPage tab = (BurstParameterPage)tabbedPane.getComponentAt(i);
			if (tab.isModified()) {
				modified = true;
				break;
			}
    	}
    	return modified;
    }

	/**
	 * Creates one page per ParamDesc in htParams, each with this dialog as its change listener.
	 * Without requestedNames the pages are added in Hashtable enumeration order; with them the
	 * pages are held in cachedPages and added in requestedNames order, names without a matching
	 * page are logged at debug level, and pages never requested get no tab.
	 */
	void fillTabs(Hashtable htParams, boolean bSizeDialog) {
		// fill with items of parameters to the tab control

		Vector cachedPages = new Vector( 10 );
		paramDescs = new Vector( );
        Enumeration enu = htParams.keys();
        while (enu.hasMoreElements()) {
        	ParamDesc param = (ParamDesc)htParams.get(enu.nextElement());
			BurstParameterPage page = new BurstParameterPage(dialog, param, locale);
			page.setParamTabChangeListener(this);
			page.setFont(dialog.getFont());
			if ( this.requestedNames == null ) {
				this.tabbedPane.add( param.name, page );
				paramDescs.add( param );
			} else
				cachedPages.addElement( page );
        }

		//Arrange the page display order according to the set order.
		int size = 0;
		// Example: requestedNames [B, A] and pages A, B, C; r=0 scans A and then matches B, r=1
		// matches A, and C stays cached with no tab.
		if ( (size = cachedPages.size( ) ) != 0){
			int paramSize = this.requestedNames.size( );
			String name = null;
			BurstParameterPage page = null;
			for ( int r = 0; r < paramSize; r ++){
				boolean added = false;
				name = (String)this.requestedNames.elementAt( r );
				for ( int c = 0; c < size; c ++ ){
					page = (BurstParameterPage)cachedPages.elementAt( c );
					ParamDesc thisParam = page.getParameter( );
					paramDescs.add( thisParam );
					if ( name.equalsIgnoreCase( thisParam.name ) ){
						this.tabbedPane.add( thisParam.name, page );
						added = true;
						break;
					}
				}
				// Removing the matched page and shrinking size means a repeated name cannot add
				// the same page a second time.
				if ( added ){
	   				cachedPages.removeElement( page );
	   				size --;
				}
				else{
					if ( logger.isDebugEnabled( ) )
						logger.debug( JDesgResource.getMessage( "TRACE_INFO" ) + "\n"
							+ JDesgResource.getMessage(
								"ERROR_MESSAGE_TRACE_INFO_CANNOT_FIND",
								name
							) );
				}

			}
		}
		//Arrange the page display order according to the set order end.
		//resize dialog if necessary
		if(bSizeDialog && this.tabbedPane.getTabCount( ) > 0) {
			// The dialog grows by the tab strip's offset; a tab at y=24 makes it 24 pixels taller.
			// Without a tab it keeps its size.
			int tabY = (int) this.tabbedPane.getBoundsAt( 0 ).getY( );
			dialog.setSize(dialog.getWidth( ),dialog.getHeight() + tabY);
			dialog.setResizable( false );
		}
	}

	/**
	 * Return the fill parameter values.
	 * */
	public String getParamValues(){
		// Checks each tab's text against its ParamDesc; an invalid value shows a warning and
		// selects that tab, but the loop continues. Each parameter that is not column-calculated
		// then gets its stored value written back to the tab and appended as name=value, so tabs
		// A=1 and B=x give "A=1,B=x".
		int cTabPages = tabbedPane.getTabCount();
		String returnValue = "";
		for (int i = 0; i < cTabPages; i++) {
			BurstParameterPage tab = (BurstParameterPage)tabbedPane.getComponentAt(i);
			ParamDesc param = tab.getParameter();
			try {
				String value = tab.getValue();
				param.check(value,locale);
			} catch (InvalidParameterException e) {
				ShowMessageDialog.showMessageDialog(dialog.getParent(),
		                param.name + ": " + "\n" + e.getMessage(),
		                JDesgResource.getMessage("WARNING"),
		                JOptionPane.WARNING_MESSAGE);
				tabbedPane.setSelectedIndex(i);
			}catch   (NullPointerException   e2){
            	// If the check throws a NullPointerException, checkReqValue runs, and when it
            	// passes the dialog closes with the default outcome.
            	if (checkReqValue()) {
            		okChosen = false;
            		defaultChosen = true;
            		//exit dialog.
    				dialog.dispose();
            	}
            }
			if (!param.isColumnCal()) {
				tab.setValue(param.getDisplayValue(param.getValue(), locale));
				if (returnValue.length() > 0) returnValue += ",";
				returnValue += (param.name + "=" + param.getDisplayValue(param.getValue(), locale));
			}
		}
		return returnValue;
	}
	
	/**
	 * Returns false if any tab fails its check, after warning and selecting that tab; with
	 * onlyConfirm true each tab that is not column-calculated is rewritten with its parameter's
	 * display value.
	 */
	public boolean getParamValue(boolean onlyConfirm) {
		int cTabPages = tabbedPane.getTabCount();
		boolean allOk = true;
		for (int i = 0; i < cTabPages; i++) {
			BurstParameterPage tab = (BurstParameterPage)tabbedPane.getComponentAt(i);
			ParamDesc param = tab.getParameter();
			try {
				String value = tab.getValue();
				param.check(value,locale);
			} catch (InvalidParameterException e) {
				allOk = false;
				ShowMessageDialog.showMessageDialog(dialog.getParent(),
		                param.name + ": " + "\n" + e.getMessage(),
		                JDesgResource.getMessage("WARNING"),
		                JOptionPane.WARNING_MESSAGE);
				tabbedPane.setSelectedIndex(i);
			}catch   (NullPointerException   e2){
            	if (checkReqValue()) {
            		okChosen = false;
            		defaultChosen = true;
            		//exit dialog.
    				dialog.dispose();
            	}
            }
			if (onlyConfirm) {
				if (!param.isColumnCal()) {
					tab.setValue(param.getDisplayValue(param.getValue(), locale));
				}
			}
		}
		return allOk;
	}

	/**
	 * A parameter is required if isRequired says so or its prompt ends in "*". In default mode
	 * such a starred parameter first takes the last entry of its default list, and a required
	 * parameter counts as missing when that list is empty; otherwise it is missing when the tab
	 * value is null or empty. The first missing one shows a message, selects its tab and returns
	 * false.
	 */
	public boolean checkReqValue() {
		int cTabPages = tabbedPane.getTabCount();
		for (int i = 0; i < cTabPages; i++) {
			BurstParameterPage tab = (BurstParameterPage)tabbedPane.getComponentAt(i);
			ParamDesc param = tab.getParameter();
			boolean required;
            if (param.getPrompt().endsWith("*")&&this.useDefaultValues&&param.getDefaultValues().size()>0){
    			try{
    				// A rejected default is only logged, and the check below still runs.
    				param.setValue(((String)param.getDefaultValues().lastElement()),locale);
    			} catch (InvalidParameterException e) {
    				//its invalid, we do not add it to local list of changes
    				if(logger.isErrorEnabled( ))
							logger.error( "", e );
    			}
            }
			required = param.isRequired() || param.getPrompt().endsWith("*");
            if (required) {
				boolean missing = false;
            	if (!(this.useDefaultValues)){
            		if ((tab.getValue() == null)||(tab.getValue().length() <= 0)) {
            			missing = true;
            		}
            	}
            	if (this.useDefaultValues){
            		if ((param.getDefaultValues().size() <= 0)) {
            			missing = true;
            		}
            	}

            	if (missing) {
    				ShowMessageDialog.showMessageDialog(dialog,
    	                    JDesgResource.getMessage("ERROR_MESSAGE_PARAMETER_REQUIRED_VALUE", param.getName()));
    				tabbedPane.setSelectedIndex(i);
    				return false;
            	}
            }
		}
		return true;
	}

    public void actionPerformed(ActionEvent e) {
      	// Click events
 		Object source = e.getSource();

 		// debug check box
 		if (source == debugCheckBox) {
 			// Both branches mirror the enabling done in the constructor.
 			if (debugCheckBox.isSelected()) {
 				debug = true;
 				tabbedPane.setEnabled(true);
 				for (int i = 0; i < tabbedPane.getTabCount(); i++) {
 					JComboBox combo = ((BurstParameterPage)tabbedPane.getComponentAt(i)).valueCombo;
 					if (combo != null)
 					    combo.setEnabled(true);
 					JCheckBox check = ((BurstParameterPage)tabbedPane.getComponentAt(i)).boolCheck;
 					if (check != null)
 					    check.setEnabled(true);
 				}
 			}
 			else {
 				debug = false;
 				tabbedPane.setEnabled(false);
 				for (int i = 0; i < tabbedPane.getTabCount(); i++) {
 					JComboBox combo = ((BurstParameterPage)tabbedPane.getComponentAt(i)).valueCombo;
 					if (combo != null)
 					    combo.setEnabled(false);
 					JCheckBox check = ((BurstParameterPage)tabbedPane.getComponentAt(i)).boolCheck;
 					if (check != null)
 					    check.setEnabled(false);
 				}
 			}
 		}

 		// default button
 		else if (source == defaultButton) {
			// Set before checkReqValue so that it checks default lists rather than typed values.
			useDefaultValues = true;
            if (checkReqValue()) {
            	okChosen = false;
            	defaultChosen = true;
            	//exit dialog.
				dialog.dispose();
            }
 		}
 		// help button
 		else if (source == helpButton) {
 			onClickHelp();
 		}

 		else if (source == okButton) {
			// Cleared so that checkReqValue checks typed values; getParamValue runs first, and the
			// && skips checkReqValue when any check fails.
			useDefaultValues = false;
			if(this.getParamValue(false) && checkReqValue()) {
				defaultChosen = false;
				okChosen = true;
				//exit dialog.
				dialog.dispose();
			}
 		}

 		// cancel button
 		else if (source == cancelButton) {
 			okChosen = false;
 			defaultChosen = false;
 			//exit dialog.
			dialog.dispose();
 		}
    }

	public void stateChanged(ChangeEvent e) {
	}

	public void dispose(){
		dialog.dispose();
	}

	/**
	 * The first change, or a change to a different parameter, records that parameter's default; a
	 * repeated change to the same parameter records the previous new value instead. The tabs are
	 * then rebuilt and the changed parameter's page is selected again.
	 */
	public void ParamChange(ParamDesc param, Object newValue) {
		changedParam = param;
		Hashtable newParams = null;
		
		if(this.lastParamName == null){
			this.lastParamName = param.getName();
			defaultValue = param.getDefaultValue();
		}
		else if (!param.getName().equals(this.lastParamName)){
			defaultValue = param.getDefaultValue();
		}
		else{
			defaultValue = lastValue;
		}
		
		// Only parameters flagged IsParameters or isReferedBy ask the listener, and the vector it
		// returns becomes the new tab set; otherwise the current descriptions are reused.
		if ( this.changeListener != null && ( param.IsParameters( ) || param.isReferedBy( ) ) ) {
			Vector v = changeListener.paramValueChanged( param.name, newValue.toString( ) );
			newParams = ParamDesc.changedVectorToHash( v );
		}
		else{
			newParams = ParamDesc.changedVectorToHash( paramDescs );
		}
		//set the new value.
		try {
			// A rejected value is only logged, and the rebuild below still happens.
			param.setValue( newValue.toString( ), locale );
		} catch (InvalidParameterException e) {
			if ( logger.isErrorEnabled( ) )
				logger.error( "", e );
		}

		// The tabs are cleared first and rebuilt with false, so the dialog is not grown a second
		// time.
		tabbedPane.removeAll();
		fillTabs( newParams, false );

		//Set the focus to the selected param's page.
		int pageIndex = 0;
		// The loop runs to the end, so the last page with a matching name wins.
		for ( int r = 0; r < this.tabbedPane.getTabCount( ); r++ ){
			BurstParameterPage pageSearch = (BurstParameterPage)tabbedPane.getComponentAt( r );
			if ( param.name.equals( pageSearch.getParameter( ).name ) ){
				pageIndex = r;
			}
		}
		// If the parameter is not found, pageIndex stays 0 and the selection is left as the
		// rebuild left it.
		if ( pageIndex != 0 )
			this.tabbedPane.setSelectedIndex( pageIndex );
		// Stored for the next call's choice of defaultValue.
		lastValue = newValue;
		lastParamName = param.getName();
		// getParameters now returns the rebuilt descriptions.
		parameters = ParamDesc.changedVectorToHash( paramDescs );
		
	}
	public Hashtable getParamDescs( ){
		return ParamDesc.changedVectorToHash( this.paramDescs );
	}
	
	public boolean isParamRefered( ){
		return this.paramReferred;
	}
	
	/**
	 * A failure to open help is shown as a message over the parent window.
	 */
	protected void onClickHelp( ){
		try{
			JHelp.helpLink( 69 );
		}
		catch ( Exception e ) {
			ShowMessageDialog.showMessageDialog(
					this.dialog.getParent( ),
					e.getMessage( )
			);
		}
	}
}
