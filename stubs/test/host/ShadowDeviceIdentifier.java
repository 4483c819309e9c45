// Stand-in for the engine's native MAC address lookup: this machine's first hardware address.
package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.NetworkInterface;
import java.util.Collections;

@Implements(className = "com.albemex.kingdom.xingyun.DeviceIdentifier", isInAndroidSdk = false)
public class ShadowDeviceIdentifier {

	@Implementation
	protected static String nativeGetMacAddress() throws Exception {
		for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			byte[] mac = nic.getHardwareAddress();
			if (!nic.isLoopback() && mac != null && mac.length == 6) {
				return String.format("%02x:%02x:%02x:%02x:%02x:%02x", mac[0], mac[1], mac[2], mac[3], mac[4], mac[5]);
			}
		}
		return null;
	}
}
