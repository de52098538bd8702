/*
 * Pins how ParamDesc reads text by type through check and setValue, how it formats a value back
 * for display, and how changedVectorToHash keys a list of descriptions by name. A rejected text
 * throws InvalidParameterException and leaves the earlier value in place.
 */
package jet.formula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;

import jet.exception.InvalidParameterException;

/**
 * The rules by which the burst dialog's values are read and shown.
 */
public class ParamDescTest {

   private static void assertInvalid(ParamDesc p, String text) {
      try {
         p.check(text, Locale.US);
         fail(text + " was taken");
      } catch (InvalidParameterException e) {
         // expected
      }
   }

   @Test
   public void valuesParseByTypeAndABadTextKeepsTheOldValue() throws Exception {
      ParamDesc top = new ParamDesc("Top", "Integer", "Top", null);
      // Leading blanks are ignored, so " 20" becomes the Integer 20.
      top.setValue(" 20", Locale.US);
      assertInvalid(top, "abc");
      assertEquals(20, top.getValue());

      ParamDesc from = new ParamDesc("From", "Date", "From", "yyyy-MM-dd");
      from.setValue("2026-02-28", Locale.US);
      // A day past the month's end is rejected rather than rolled over, and the earlier date is
      // kept.
      assertInvalid(from, "2026-02-30");
      assertEquals("2026-02-28", from.getDisplayValue(from.getValue(), Locale.US));

      ParamDesc detail = new ParamDesc("Detail", "Boolean", "Detail", "Y/N");
      // With the Y/N format, "n" reads as false and "true" still reads as true, which is then
      // displayed as "Y".
      detail.check("n", Locale.US);
      assertEquals(Boolean.FALSE, detail.getValue());
      detail.check("true", Locale.US);
      assertEquals("Y", detail.getDisplayValue(detail.getValue(), Locale.US));
      assertInvalid(detail, "maybe");
      // A null value displays as an empty string.
      assertEquals("", detail.getDisplayValue(null, Locale.US));
   }

   @Test(expected = NullPointerException.class)
   public void aNullTextThrowsNullPointerException() throws Exception {
      new ParamDesc("Name", "String", "Name", null).check(null, Locale.US);
   }

   @Test
   public void laterParamsReplaceEarlierOnesOfTheSameName() {
      ParamDesc first = new ParamDesc("A", "String", null, null);
      ParamDesc second = new ParamDesc("A", "String", null, null);
      // Given two descriptions named "A", the later one takes the key.
      assertEquals(second, ParamDesc.changedVectorToHash(new java.util.Vector(Arrays.asList(first, second))).get("A"));
   }
}
