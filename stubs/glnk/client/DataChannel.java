// Stand-in for the GooLink SDK's DataChannel (the real one holds a native channel): base of GlnkChannel.
package glnk.client;

public class DataChannel {
    private static long next = 1;
    private final long context;

    public DataChannel() {
        synchronized (DataChannel.class) {
            context = next++;
        }
    }

    /** Handle of the channel, passed by JNIDataAdapter to its native side. */
    public long getChannelContext() {
        return context;
    }
}
