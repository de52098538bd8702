package jet.cs.ui.param;

import jet.formula.ParamDesc;

/**
 * Told when the value chosen on a parameter's tab changes.
 */
public interface ParamTabChangeListener {

   void ParamChange(ParamDesc param, Object newValue);
}
