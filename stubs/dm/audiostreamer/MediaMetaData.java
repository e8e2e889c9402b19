package dm.audiostreamer;

/**
 * Stand-in for the app's DMAudioStreamer MediaMetaData (library not served): one track. The app
 * fills and reads the public fields under their own names (h the content id, i the audio url, g
 * and k the name, j and m the caption, l the duration in seconds, o the cover, q locked, t coins,
 * s the date, u likes, w comments, a the source, b the parent level, c artist, d bucket, e level,
 * f type); the accessors below are the library's, kept on the same fields (album and composer,
 * which nothing reads, are not kept).
 */
public class MediaMetaData {

    public String a;
    public String b;
    public String c;
    public String d;
    public String e;
    public String f;
    public String g;
    public String h;
    public String i;
    public String j;
    public String k;
    public String l;
    public String m;
    public String o;
    public String q;
    public String s;
    public String t;
    public String u;
    public String w;

    private int playState;

    public String getMediaId() {
        return h;
    }

    public void setMediaId(String mediaId) {
        h = mediaId;
    }

    public String getMediaUrl() {
        return i;
    }

    public void setMediaUrl(String mediaUrl) {
        i = mediaUrl;
    }

    public String getMediaTitle() {
        return k;
    }

    public void setMediaTitle(String mediaTitle) {
        g = mediaTitle;
        k = mediaTitle;
    }

    public String getMediaArtist() {
        return m;
    }

    public void setMediaArtist(String mediaArtist) {
        j = mediaArtist;
        m = mediaArtist;
    }

    public void setMediaAlbum(String mediaAlbum) {
    }

    public void setMediaComposer(String mediaComposer) {
    }

    /** Duration in seconds, as text. */
    public String getMediaDuration() {
        return l;
    }

    public void setMediaDuration(String mediaDuration) {
        l = mediaDuration;
    }

    public String getMediaArt() {
        return o;
    }

    public void setMediaArt(String mediaArt) {
        o = mediaArt;
    }

    public int getPlayState() {
        return playState;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }
}
