/*
 * Base for tasks that need a remote file on disk. compute takes the file from the DiskCache or, on
 * a miss, downloads it into a temp file through UrlFetcher and StreamToFileConverter and stores it
 * in the cache, then passes the cached file to the subclass's process. Results and errors go to
 * the two ValueCallbacks only while the task is not disposed, and each blocking step is followed
 * by a disposal check that abandons the work with null.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

abstract class FileLoadTask extends Task {
   private final DiskCache cache;
   /**
    * Directory for downloads in progress, not a file; compute builds the actual temp file inside
    * it.
    */
   private final File tempFile;
   private final UrlFetcher loader;
   private final String link;
   private final ValueCallback onSuccess;
   private final ValueCallback onError;

   public FileLoadTask(DiskCache cache, File fileTemp, UrlFetcher loader, String link, ValueCallback onSuccess, ValueCallback onError) {
      super();
      Preconditions.checkParameterNotNull(cache, "diskLruCache");
      Preconditions.checkParameterNotNull(fileTemp, "fileTemp");
      Preconditions.checkParameterNotNull(loader, "loader");
      Preconditions.checkParameterNotNull(link, "link");
      Preconditions.checkParameterNotNull(onSuccess, "onSuccess");
      Preconditions.checkParameterNotNull(onError, "onError");
      this.cache = cache;
      this.tempFile = fileTemp;
      this.loader = loader;
      this.link = link;
      this.onSuccess = onSuccess;
      this.onError = onError;
   }

   /**
    * Copies in 4096-byte chunks and stops at end of stream or as soon as the task is disposed,
    * leaving whatever was written so far; the streams are not closed here.
    */
   public static final void copyStream(FileLoadTask task, InputStream input, OutputStream output) throws IOException {
      if (!task.disposed) {
          byte[] data = new byte[4096];

         while(!task.disposed) {
            int bytes = input.read(data);
            if (bytes <= 0 || task.disposed) {
               return;
            }

            output.write(data, 0, bytes);
         }
      }

   }

   @Override
   protected final Object compute() throws IOException {
      if (this.disposed) {
         return null;
      } else {
          File cacheFile = cache.get(link);
         if (this.disposed) {
            return null;
         }

         if (cacheFile == null) {
            // Not cached yet: download into a temp file and store it in the cache.
            tempFile.mkdirs();
             String fileName = String.valueOf(this.link.hashCode());
             String ext = DiskCache.extensionOf(this.link);
             // Named from the link's hash code in decimal, which can be negative, plus the
             // extension DiskCache.extensionOf gives. This local shadows the directory field of
             // the same name.
             File tempFile = new File(this.tempFile + "/" + fileName + ext);
            if (this.disposed) {
               return null;
            }

            tempFile.delete();
            tempFile.createNewFile();
            // Files still present, such as those left by abandoned downloads, are removed when the
            // JVM exits.
            tempFile.deleteOnExit();
             StreamToFileConverter helper = new StreamToFileConverter(this, tempFile);
            UrlFetcher.load(helper, this, this.link);
            // A download cut short by disposal leaves a partial temp file; returning here keeps it
            // out of the cache.
            if (this.disposed) {
               return null;
            }

            cacheFile = cache.put(this.link, tempFile);
            if (this.disposed) {
               return null;
            }

            // A null from cache.put fails the task with IllegalStateException.
            Preconditions.requireNotNull(cacheFile, "fileCache");
         }

         return this.process(cacheFile );
      }
   }

   protected abstract Object process(File file) throws IOException;

   @Override
   protected final void onSuccess(Object result) {
      if (!this.disposed) {
         this.onSuccess.invoke(result);
      }

   }

   @Override
   protected final void onFailure(Throwable throwable) {
      Preconditions.checkParameterNotNull(throwable, "throwable");
      if (!this.disposed) {
         this.onError.invoke(throwable);
      }

   }
}
