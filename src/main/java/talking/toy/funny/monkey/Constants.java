/*
 * Shared constants: a log tag, a 256-byte buffer size, and three marker strings for join,
 * join-accepted and leave messages.
 */
package talking.toy.funny.monkey;

public class Constants {
    public final static String LOGTAG = "Candroid";

    public static final int BYTE_BUFFER_SIZE = 256;

    public final static String JOINREQUEST = "<JOIN>";
    public final static String JOINACCEPTED = "<JOINACCEPTED>";
    public final static String LEAVESOCKET = "<LEAVEGOUP>";

}
