package jet.exception;

/**
 * A parameter's value does not fit its type or format.
 */
public class InvalidParameterException extends Exception {

   public InvalidParameterException(String message) {
      super(message);
   }
}
