// Stand-in for the GooLink SDK's RecPlayCtrl: the playback control codes of GlnkChannel.remoteFileCtrlRequest[2].
package glnk.client;

public final class RecPlayCtrl {
    public static final int Play_Ctrl_Start = 1;
    public static final int Play_Ctrl_Pause = 2;
    public static final int Play_Ctrl_Resume = 3;
    public static final int Play_Ctrl_Stop = 4;
    public static final int Play_Ctrl_Plus = 5;    // faster: value = speed factor
    public static final int Play_Ctrl_Minus = 6;   // slower: value = divisor
    public static final int Play_Ctrl_SeekTo = 7;

    private RecPlayCtrl() {
    }
}
