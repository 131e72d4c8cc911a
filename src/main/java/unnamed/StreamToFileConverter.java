/*
 * Converter that FileLoadTask passes to UrlFetcher.load: writes the response stream into the
 * target file through FileLoadTask.copyStream, stopping early if the task is disposed, and returns
 * the UnitValue marker since it has no result.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class StreamToFileConverter implements StreamConverter {
   private FileLoadTask task;
   private File target;

   @Override
   public final Object convert(InputStream input) throws IOException {
      // Opening truncates the file, and it is closed even if copying fails.
      FileOutputStream buffer = new FileOutputStream(this.target);
      FileOutputStream output = buffer;

      try {
         final FileLoadTask task = this.task;
         Preconditions.requireNotNull(input, "it");
         FileLoadTask.copyStream(task, input, (OutputStream)output);
      } finally {
         output.close();
      }

      return UnitValue.INSTANCE;
   }

   StreamToFileConverter(FileLoadTask task, File target) {
      this.task = task;
      this.target = target;
   }
}
