/*
 * Task behind FeedApi.loadLatest and loadTop: fetches one page of the feed, parses it into a list
 * of FeedPost, and passes the list or the error to the listeners unless the task was disposed.
 */
package unnamed;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

import org.json.JSONException;

final class FeedListTask extends Task {
   private FeedApi api;
   private final Listener onSuccess;
   private final Listener onError;
   private final String url;

   FeedListTask(FeedApi api, Listener onSuccess, Listener onError, String url) {
      this.api = api;
      this.onSuccess = onSuccess;
      this.onError = onError;
      this.url = url;
   }

   @Override
   protected final Object compute() throws IOException, ParseException, JSONException {
      // Disposal is checked before the fetch, after it and after parsing, so a cancelled task
      // yields null instead of a stale list.
      if (this.disposed) {
         return null;
      } else {
         String str = FeedApi.fetchText(this.api, this.url, this);
         if (!this.disposed && str != null) {
            List<FeedPost> result = this.api.parser.parseList(str);
            if (this.disposed) {
               return null;
            } else {
               return result;
            }
         }

         return null;
      }
   }

   @Override
   protected final void onSuccess(Object result) {
      List<FeedPost> posts = (List)result;
      if (!this.disposed) {
         this.onSuccess.invoke(posts);
      }
   }

   @Override
   protected final void onFailure(Throwable error) {
      if (!this.disposed) {
         this.onError.invoke(error);
      }

   }
}
