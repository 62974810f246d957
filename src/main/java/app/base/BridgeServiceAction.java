package app.base;

/**
 * Each action repeats its constant's name exactly. Renaming a constant leaves its event string
 * unchanged unless that is edited too.
 */
public enum BridgeServiceAction {
  bridgeListDidChange("bridgeListDidChange"),
  bridgeServiceDidConnect("bridgeServiceDidConnect"),
  bridgeServiceDidDisconnect("bridgeServiceDidDisconnect"),
  bridgeServiceDidReceiveDeviceInfoForNewDevice("bridgeServiceDidReceiveDeviceInfoForNewDevice"),
  bridgeServiceDidNoticeOnlineStatusForRDMUIDs("bridgeServiceDidNoticeOnlineStatusForRDMUIDs"),
  bridgeServiceDidNoticeOfflineStatusForRDMUIDs("bridgeServiceDidNoticeOfflineStatusForRDMUIDs"),
  bridgeServiceSendCommand("bridgeServiceSendCommand"),
  bridgeServiceDidReceiveIdentify("bridgeServiceDidReceiveIdentify");

  public final String action;

  BridgeServiceAction(String eventName) {
    this.action = eventName;
  }

  public String getName() {
    return action;
  }
}
