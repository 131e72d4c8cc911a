/*
 * Implements MediaCache with two size-limited disk caches, one for images and one for videos,
 * which share one temp directory for downloads in progress. Each public load builds a file task
 * over the matching cache, submits it to the TaskExecutor and returns the Disposable the executor
 * gives back. Downloads and video loads both use the video cache.
 */
package unnamed;

import java.io.File;

public final class MediaCacheImpl implements MediaCache {

   private final BitmapBlurrer blur;
   private final UrlFetcher loader;
   private final TaskExecutor executor;
   private final File tempDir;
   private final DiskCache imageCache;
   private final DiskCache videoCache;

   public MediaCacheImpl(File cacheDir, BitmapBlurrer blur, UrlFetcher loader, TaskExecutor taskExecutor) {
      Preconditions.checkParameterNotNull(cacheDir, "cacheDir");
      Preconditions.checkParameterNotNull(blur, "blur");
      Preconditions.checkParameterNotNull(loader, "loader");
      Preconditions.checkParameterNotNull(taskExecutor, "taskExecutor");
      this.blur = blur;
      this.loader = loader;
      this.executor = taskExecutor;
      // Temp files live under cacheDir/temp, outside both caches, so clear does not touch them.
      this.tempDir = new File(cacheDir + "/temp");
      // 26214400 bytes is 25 × 1024 × 1024, that is 25 MiB for images.
      DiskCache imageCache = DiskCache.create(new File(cacheDir + "/image"), 26214400L);
      Preconditions.requireNotNull(imageCache, "DiskLruCache.create(fileImage, 25 * 1024 * 1024)");
      this.imageCache = imageCache;
      // 78643200 bytes is 75 × 1024 × 1024, that is 75 MiB for videos.
      DiskCache videoCache = DiskCache.create(new File(cacheDir + "/video"), 78643200L);
      Preconditions.requireNotNull(videoCache, "DiskLruCache.create(fileVideo, 75 * 1024 * 1024)");
      this.videoCache = videoCache;
   }

   @Override
   public Disposable download(File downloads, String link, ValueCallback onSuccess, ValueCallback error) {
      Preconditions.checkParameterNotNull(downloads, "downloads");
      Preconditions.checkParameterNotNull(link, "link");
      Preconditions.checkParameterNotNull(onSuccess, "onSuccess");
      Preconditions.checkParameterNotNull(error, "onError");
       // Uses the video cache, the same one loadVideo passes to its task.
       DownloadTask task = new DownloadTask(downloads, this.videoCache, this.tempDir, this.loader, link, onSuccess, error);
       Disposable disposable = this.executor.execute(task);
      Preconditions.requireNotNull(disposable, "taskExecutor.execute(task)");
      return disposable;
   }

   @Override
   public Disposable loadImage(String link, ValueCallback onSuccess, ValueCallback error) {
      Preconditions.checkParameterNotNull(link, "link");
      Preconditions.checkParameterNotNull(onSuccess, "onSuccess");
      Preconditions.checkParameterNotNull(error, "onError");
      // Only image loads get the blurrer.
      BlurLoadTask task = new BlurLoadTask(this.blur, this.imageCache, this.tempDir, this.loader, link, onSuccess, error);
      Disposable disposable = this.executor.execute(task);
      // A null Disposable from the executor fails with IllegalStateException instead of reaching
      // the caller.
      Preconditions.requireNotNull(disposable, "taskExecutor.execute(task)");
      return disposable;
   }

   @Override
   public void clear() {
      // Empties both caches; the temp directory is left as is.
      this.imageCache.clear();
      this.videoCache.clear();
   }

   @Override
   public Disposable loadVideo(String link, ValueCallback onSuccess, ValueCallback error) {
      Preconditions.checkParameterNotNull(link, "link");
      Preconditions.checkParameterNotNull(onSuccess, "onSuccess");
      Preconditions.checkParameterNotNull(error, "onError");
      VideoLoadTask task = new VideoLoadTask(this.videoCache, this.tempDir, this.loader, link, onSuccess, error);
      Disposable disposable = this.executor.execute(task);
      Preconditions.requireNotNull(disposable, "taskExecutor.execute(task)");
      return disposable;
   }
}
