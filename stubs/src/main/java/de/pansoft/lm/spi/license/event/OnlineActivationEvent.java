/* Stand-in for the licence manager de.pansoft.lm.spi (not to be had): see README. */
package de.pansoft.lm.spi.license.event;

import de.pansoft.lm.spi.userData.UserData;

public class OnlineActivationEvent extends OnlineEvent {

	private UserData userData;

	private boolean skipUserData;

	public UserData getUserData() {
		return userData;
	}

	public void setUserData(UserData userData) {
		this.userData = userData;
	}

	public boolean isSkipUserData() {
		return skipUserData;
	}

	public void setSkipUserData(boolean skipUserData) {
		this.skipUserData = skipUserData;
	}
}
