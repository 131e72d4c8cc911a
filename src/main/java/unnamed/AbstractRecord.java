/*
 * Serializable base that stores a format version given at construction and builds its string form
 * through ReflectionToString.render.
 */
package unnamed;

import java.io.Serializable;

public abstract class AbstractRecord implements Serializable {
   private final int formatVersion;

   public AbstractRecord(int formatVersion) {
      this.formatVersion = formatVersion;
   }

   @Override
   public String toString() {
      return ReflectionToString.render(this);
   }
}
