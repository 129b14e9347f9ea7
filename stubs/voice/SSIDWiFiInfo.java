// Stand-in for the voice SDK's SSIDWiFiInfo: SSID and password decoded from a sound message.
package voice;

public class SSIDWiFiInfo {
    public String ssid;
    public String pwd;
}
