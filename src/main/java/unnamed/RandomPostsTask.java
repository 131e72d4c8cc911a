/*
 * Task behind FeedApi.loadRandom: requests the random-post endpoint ten times in a row, parses
 * each response as a single post and delivers the collected list to the success listener. Posts
 * that parse to null are skipped, so the list can hold fewer than ten.
 */
package unnamed;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

final class RandomPostsTask extends Task {
   private final String url;
   private final Listener onError;
   private final Listener onSuccess;
   private FeedApi api;

   RandomPostsTask(FeedApi api, Listener onSuccess, Listener onError, String url) {
      super();
      this.url = url;
      this.onError = onError;
      this.onSuccess = onSuccess;
      this.api = api;
   }

   @Override
   protected final Object compute() throws IOException, ParseException, JSONException {
      if (this.disposed) {
         return null;
      } else {
          List<FeedPost> result = new ArrayList<>(10);

         for(int i = 0; i < 10; ++i) {
            String response = FeedApi.fetchText(this.api, this.url, this);
            // One missing body or a disposal abandons the whole batch and discards posts already
            // collected; an exception from any request also ends compute.
            if (this.disposed || response == null) {
               return null;
            }

            FeedPost parsedPost = this.api.parser.parse(response);
            if (this.disposed) {
               return null;
            }

            if (parsedPost != null) {
               result.add(parsedPost);
            }
         }

         return result;
      }
   }

   @Override
   protected final void onSuccess(Object result) {
      List<FeedPost> postList  = (List)result;
      if (!this.disposed) {
         this.onSuccess.invoke(postList);
      }
   }

   @Override
   protected final void onFailure(Throwable error) {
      if (!this.disposed) {
         this.onError.invoke(error);
      }

   }
}
