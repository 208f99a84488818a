// Stand-in for the camera of the vendor's native P2P SDK, which no registry serves and no device
// answers here: it only keeps the UID it was asked to connect to and never reports a connection.
package com.tutk.P2PCam264;

public class Camera {
	private String mUID;

	public void connect(String uid) {
		mUID = uid;
	}

	public void disconnect() {
		mUID = null;
	}
}
