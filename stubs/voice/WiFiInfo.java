// Stand-in for the voice SDK's WiFiInfo: MAC (aa:bb:cc:dd:ee:ff) and password decoded from a sound message.
package voice;

public class WiFiInfo {
    public String mac;
    public String pwd;
}
