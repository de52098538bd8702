package jet.cs.ui;

import java.awt.Frame;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.cs.Param;
import jet.formula.ParamDesc;
import jet.util.JHelp;

/**
 * Builds the parameter table from Param objects and always shows the dialog from the superclass
 * constructor.
 */
public class BurstParamsDialog extends BurstParamInputDialog {

	public BurstParamsDialog(Frame parent, String file, Vector params,
             Vector paramNames, boolean b, Locale locale, boolean isParamsOn,
             GroupBurstParameterChange pl) {

	    // create hashtable from vector passed
        super(parent, paramsToTable(params, locale), true, paramNames, locale, pl, isParamsOn);
        // Static: every instance uses the listener of the most recently constructed dialog. A null
        // listener fails here.
        groupChange = pl;
        groupChange.setLocale( locale );

    }

    /**
     * Returns true if dialog is cancelled.
     *
     * @return true - if dialog canceled
     */
	public boolean isCanceled() {

	    // Cancelled means neither OK nor Default was chosen, including closing the window.
	    return !(isOk() || isDefault());

	}


	/* These methods provide an interface between this class and the application. */

    /**
     * Returns a hashtable containing the current parameter values.
     * @return a copy of what is actually shown in the dialog.
     */
	public Hashtable getBurstParamValuesInHashtable(){

        /* make up the new hashtable. */
        Hashtable params = new Hashtable();
        for (Enumeration e = getParameters().elements(); e.hasMoreElements();) {

            // A parameter named "region" is stored under "jrs.recipient_param$region".
            ParamDesc p = (ParamDesc)e.nextElement();
			// recipient parameters are keyed with this prefix
            params.put("jrs.recipient_param$" + p.getName(),p.getDisplayValue(p.getValue(),locale));
        }

	    return params;

	}

	public Vector getParamsVector(){
		Vector params = new Vector();
		for ( Enumeration e = this.getParamDescs( ).elements( ); e.hasMoreElements( ); ){
			ParamDesc desc = (ParamDesc)e.nextElement( );
			params.addElement( Param.parseFromParamDescToParam( desc ,this.locale) );
		}
		return params;
	}

	private static Hashtable paramsToTable(Vector params,Locale locale) {

        Hashtable table = new Hashtable();

        // Parameters with the same name replace earlier ones, so the last one wins.
        int len = params.size();
		for (int i = 0; i < len; i++) {
            ParamDesc pd = Param.toParamDesc((Param)params.elementAt(i), locale);
            table.put(pd.getName(), pd);
        }
        return table;
	}

	/**
	 * Unlike the base class, a help failure is not caught here.
	 */
	protected void onClickHelp( ){
		JHelp.helpLink( 30016 );
	}

	private static GroupBurstParameterChange groupChange;
}
