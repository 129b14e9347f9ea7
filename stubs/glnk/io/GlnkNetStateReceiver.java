// Stand-in for the GooLink SDK's GlnkNetStateReceiver (network-change receiver); only a type for GlnkService here.
package glnk.io;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GlnkNetStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
