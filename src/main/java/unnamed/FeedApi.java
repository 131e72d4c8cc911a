/*
 * Client for the post feed. Each load method builds a JSON endpoint URL on the server address,
 * wraps it in a task and submits it to the TaskExecutor, returning the Disposable that cancels it.
 * The tasks call back into fetchText for the body text and into parser to turn it into posts,
 * checking the task's disposed flag between steps.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FeedApi {
    private final UrlFetcher loader;

    /**
     * Package-visible because the feed tasks parse responses through it.
     */
    final VideoParser parser;

    private final TaskExecutor taskExecutor;

    public FeedApi(UrlFetcher loader, VideoParser parser, TaskExecutor taskExecutor) {
        this.loader = loader;
        this.parser = parser;
        this.taskExecutor = taskExecutor;
    }

    // The feed server's address; the system property developers_life.server points the app elsewhere.
    private static String server() {
        return System.getProperty("developers_life.server", "https://developerslife.ru/");
    }

    // Downloads the URL as text; gives null if the task is disposed meanwhile.
    static String fetchText(FeedApi api, String url, Task task) throws IOException {
        return (String) UrlFetcher.load(stream -> api.readBody(task, stream), task, url);
    }

    private String readBody(Task task, InputStream inputStream) throws IOException {
        return readText(inputStream, task);
    }

    /**
     * Reads line by line and joins the lines with the line breaks dropped. The disposed flag is
     * checked before each line, so a cancelled task stops reading and gets null. The reader, and
     * with it the stream, is closed either way.
     */
    private static String readText(InputStream inputStream, Task task) throws IOException {
        StringBuilder sb = new StringBuilder();
        InputStreamReader reader = new InputStreamReader(inputStream);
        BufferedReader in = new BufferedReader(reader);

        try {
            while (!task.disposed) {
                String line = in.readLine();

                if (line == null) {
                    return sb.toString();
                }

                sb.append(line);
            }

            return null;
        } finally {
            in.close();
        }
    }

    public final Disposable loadLatest(int page, Listener onSuccess, Listener onError) {
        // Page 2, for example, gives the server address followed by
        // latest/2?json=true&pageSize=30.
        String url = server() + "latest/" + page + "?json=true&pageSize=30";
        FeedListTask task = new FeedListTask(this, onSuccess, onError, url);
        return taskExecutor.execute(task);
    }

    public final Disposable loadNewest(Listener onSuccess, Listener onError) {
        // Page 0 with a page size of 1, so the response holds at most the single latest post,
        // which LatestPostTask extracts.
        LatestPostTask task = new LatestPostTask(this, onSuccess, onError, server() + "latest/0?json=true&pageSize=1");
        return taskExecutor.execute(task);
    }

    public final Disposable loadTop(int page, Listener onSuccess, Listener onError) {
        String url = server() + "top/" + page + "?json=true&pageSize=30";
        FeedListTask task = new FeedListTask(this, onSuccess, onError, url);
        return taskExecutor.execute(task);
    }

    public final Disposable loadRandom(Listener onSuccess, Listener onError) {
        // Each call of this endpoint is parsed as one post; RandomPostsTask requests it
        // repeatedly.
        RandomPostsTask task = new RandomPostsTask(this, onSuccess, onError, server() + "random?json=true");
        return taskExecutor.execute(task);
    }
}
