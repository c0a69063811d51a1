/*
 * Hands out the app's managers, each constructed with a back-reference to this factory. The typed
 * getters create their manager lazily on first call and cache it in a field, so repeated calls on
 * one factory return the same instance. getManager maps a string key to those getters, or builds a
 * fresh, uncached manager when newignore is true. Unknown keys get a shared plain AbstractManager.
 * getManagerFactory builds a new factory on every call, so the cached managers are shared only
 * through one factory object.
 */
package com.talbenor.dragonvein.core;

public class ManagerFactory {
	/**
	 * Keys accepted by getManager; ActivitiesManager and ChatManager have no key here and are
	 * reachable only through their getters.
	 */
	public static final String APPCONFIG_MANAGER = "appconfig_manager";
	public static final String ANALYSIS_MANAGER = "analysis_manager";

	public static final String NET_MANAGER = "net_manager";
	public static final String DEVICE_MANAGER = "device_manager";
	public static final String USERMAP_MANAGER = "usermap_manager";
	public static final String FEED_MANAGER = "feed_manager";
	public static final String UPDATE_MANAGER = "update_manager";
	public static final String CONTACT_MANAGER = "contact_manager";
	public static final String APPUSER_MANAGER = "appuser_manager";
	public static final String USERACTION_MANAGER = "useraction_manager";

	private AnalysisManager analysisManager = null;
	private AppConfigManager cfgManager = null;
	private NetManager netManager = null;
	private DeviceManager deviceManager = null;
	private UserMapManager userMapManager = null;
	private FeedManager feedManager = null;

	private UserActionManager userActionManager = null;

	private UpdateManager updateManager = null;
	private ActivitiesManager activitiesManager = null;
	private ChatManager chatManager = null;
	/**
	 * Like the fields above, this starts as null and is filled on the first getter call.
	 */
	private ContactsManager contactManager;

	private AppUserManager userManager;

	/**
	 * For example, getManager(FEED_MANAGER, false) called twice returns the same cached
	 * FeedManager, while passing true returns a new FeedManager each time and leaves the cache
	 * untouched.
	 */
	public AbstractManager getManager(String type, boolean newignore) {
		// The comparison runs from the constant, so a null type falls through to the default
		// without throwing.
		if (CONTACT_MANAGER.equals(type)) {
			if (newignore)
				return new ContactsManager(this);
			return getContactManager();
		} else if (ANALYSIS_MANAGER.equals(type)) {
			if (newignore)
				return new AnalysisManager(this);
			return getAnalysisManager();
		} else if (APPUSER_MANAGER.equals(type)) {
			if (newignore)
				return new AppUserManager(this);
			return getUserManager();
		} else if (APPCONFIG_MANAGER.equals(type)) {
			if (newignore)
				return new AppConfigManager(this);
			return getConfigManager();
		} else if (NET_MANAGER.equals(type)) {
			if (newignore)
				return new NetManager(this);
			return getNet();
		} else if (DEVICE_MANAGER.equals(type)) {
			if (newignore)
				return new DeviceManager(this);
			return getDeviceManager();
		} else if (USERMAP_MANAGER.equals(type)) {
			if (newignore)
				return new UserMapManager(this);
			return getUserMapManager();
		} else if (FEED_MANAGER.equals(type)) {
			if (newignore)
				return new FeedManager(this);
			return getFeedManager();
		} else if (USERACTION_MANAGER.equals(type)) {
			if (newignore)
				return new UserActionManager(this);
			return getUserActionManager();
		} else if (UPDATE_MANAGER.equals(type)) {
			if (newignore)
				return new UpdateManager(this);
			return getUpdateManager();
		}
		// Unmatched keys, including the ActivitiesManager and ChatManager types, all receive this
		// same shared fallback instance.
		return abstractManager;
	}

	/**
	 * Built during construction of the factory, so the fallback exists before any getter runs.
	 */
	private AbstractManager abstractManager = new AbstractManager(this);

	/**
	 * Private, so instances come only from getManagerFactory.
	 */
	private ManagerFactory() {
	}

	public ActivitiesManager getActivitiesManager() {
		if (activitiesManager == null) {
			// Unlike the other managers, this one is obtained through its own static method
			// instead of a constructor.
			activitiesManager = ActivitiesManager.getActivitiesManager(this);
		}
		return activitiesManager;
	}

	public AnalysisManager getAnalysisManager() {
		if (analysisManager == null) {
			analysisManager = new AnalysisManager(this);
		}
		return analysisManager;
	}

	public ChatManager getChatManager() {
		if (chatManager == null) {
			chatManager = new ChatManager(this);
		}
		return chatManager;
	}

	public AppConfigManager getConfigManager() {
		if (null == cfgManager) {
			cfgManager = new AppConfigManager(this);
		}
		return cfgManager;
	}

	public ContactsManager getContactManager() {
		if (contactManager == null) {
			contactManager = new ContactsManager(this);
		}
		return contactManager;
	}

	public DeviceManager getDeviceManager() {
		if (deviceManager == null) {
			deviceManager = new DeviceManager(this);
		}
		return deviceManager;
	}

	public FeedManager getFeedManager() {
		if (feedManager == null) {
			feedManager = new FeedManager(this);
		}
		return feedManager;
	}

	public NetManager getNet() {
		if (null == netManager) {
			netManager = new NetManager(this);
		}
		return netManager;
	}

	public UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager(this);
		}
		return updateManager;
	}

	public UserActionManager getUserActionManager() {
		if (userActionManager == null) {
			userActionManager = new UserActionManager(this);
		}
		return userActionManager;
	}

	public AppUserManager getUserManager() {
		if (userManager == null) {
			userManager = new AppUserManager(this);
		}
		return userManager;
	}

	public UserMapManager getUserMapManager() {
		if (userMapManager == null) {
			userMapManager = new UserMapManager(this);
		}
		return userMapManager;
	}

	/**
	 * Each call yields a separate factory with empty caches, so managers are not shared between
	 * two factories.
	 */
	public static ManagerFactory getManagerFactory() {
		return new ManagerFactory();
	}

}
