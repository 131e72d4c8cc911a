package android.support.v4.widget;

/**
 * One post as the feed gives it, filled by VideoParser.
 */
public final class j {
    public final int a; // comments count
    public final int b; // post id
    public final int c; // votes
    public final int d; // height
    public final int e; // width
    public final long f; // date, in milliseconds
    public final String g; // author
    public final String h; // description
    public final String i; // preview image URL
    public final String j; // video URL

    public j(int a, int b, int c, int d, int e, long f, String g, String h, String i, String j) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
        this.i = i;
        this.j = j;
    }
}
