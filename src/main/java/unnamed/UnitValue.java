/*
 * Single shared placeholder value, returned where a conversion has no result.
 */
package unnamed;

public final class UnitValue {
   public static final UnitValue INSTANCE = new UnitValue();

   private UnitValue() {
   }

   @Override
   public final String toString() {
      return "kotlin.Unit";
   }
}
