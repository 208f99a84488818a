// Stand-in for the camera of the vendor's native P2P SDK, which no registry serves and no device
// answers here: it never reports a connection.
package com.tutk.P2PCam264;

public class Camera {
	public void connect(String uid) {
	}

	public void disconnect() {
	}
}
