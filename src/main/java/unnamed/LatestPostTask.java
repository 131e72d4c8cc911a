/*
 * Task behind FeedApi.loadNewest: fetches the one-post page, parses it as a list and hands its
 * first post to the success listener, or null when the list is empty. Errors go to the error
 * listener, and neither listener is called once the task is disposed.
 */
package unnamed;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

import org.json.JSONException;

final class LatestPostTask extends Task {
   private FeedApi api;
   private final Listener onSuccess;
   private final Listener onError;
   private final String url;

   LatestPostTask(FeedApi api, Listener onSuccess, Listener onError, String url) {
      super();
      this.api = api;
      this.onSuccess = onSuccess;
      this.onError = onError;
      this.url = url;
   }

   @Override
   protected final Object compute() throws IOException, ParseException, JSONException {
      // Each disposal check after a blocking step turns the result into null, so nothing stale is
      // delivered.
      if (!this.disposed) {
         String str = FeedApi.fetchText(this.api, this.url, this);
         if (!this.disposed) {
             if (str != null) {
               List<FeedPost> results = this.api.parser.parseList(str);
               if (!this.disposed) {
                  if (results.size() > 0) {
                     return results.get(0);
                  }

                  return null;
               }
            }

            return null;
         }
      }

      return null;
   }

   @Override
   protected final void onSuccess(Object result) {
      FeedPost post = (FeedPost)result;
      if (!this.disposed) {
         this.onSuccess.invoke(post);
      }
   }

   @Override
   protected final void onFailure(Throwable error) {
      if (!this.disposed) {
         this.onError.invoke(error);
      }

   }
}
