/*
 * Base for managers: keeps the owning ManagerFactory and gives each instance its own new NetState.
 */
package com.talbenor.dragonvein.core;

import com.talbenor.net.NetState;

public class AbstractManager {

	protected ManagerFactory mCore = null;
	protected NetState mNetState = null;
	
	public AbstractManager(ManagerFactory core) {
		mCore = core;
		mNetState = new NetState();
	}
}
