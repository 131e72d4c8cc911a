/*
 * File task that, once FileLoadTask has the linked file in the disk cache, copies that cached file
 * into a downloads directory and hands the copy to the success callback. The copy keeps the cache
 * file's name and replaces any earlier file of that name.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

final class DownloadTask extends FileLoadTask {
   private final File fileDownloads;

   public DownloadTask(File fileDownloads, DiskCache diskLruCache, File fileTemp, UrlFetcher loader, String link, ValueCallback onSuccess, ValueCallback onError) {
      super(diskLruCache, fileTemp, loader, link, onSuccess, onError);
      Preconditions.checkParameterNotNull(fileDownloads, "fileDownloads");
      Preconditions.checkParameterNotNull(diskLruCache, "diskLruCache");
      Preconditions.checkParameterNotNull(fileTemp, "fileTemp");
      Preconditions.checkParameterNotNull(loader, "loader");
      Preconditions.checkParameterNotNull(link, "link");
      Preconditions.checkParameterNotNull(onSuccess, "onSuccess");
      Preconditions.checkParameterNotNull(onError, "onError");
      this.fileDownloads = fileDownloads;
   }

   /**
    * Copies by a channel transfer of the source's size at open time; both streams are closed even
    * if the transfer throws.
    */
   private static File copyFile(File src, File dst) throws IOException {
      FileInputStream fis = new FileInputStream(src);
      FileOutputStream os = new FileOutputStream(dst);

      try {
         FileChannel inChannel = fis.getChannel();
         long size = inChannel.size();
         FileChannel outChannel = os.getChannel();
         outChannel.transferFrom(inChannel, 0L, size);
      } finally {
         fis.close();
         os.close();
      }

      return dst;
   }

   @Override
   public final Object process(File file) throws IOException {
      Preconditions.checkParameterNotNull(file, "file");
      // Creates the downloads directory and any missing parents; the result is not checked.
      fileDownloads.mkdirs();
      File newFileName = new File(fileDownloads + "/" + file.getName());
      // Deleting first and then recreating leaves an empty target before the copy.
      newFileName.delete();
      newFileName.createNewFile();
      return copyFile(file, newFileName);
   }
}
