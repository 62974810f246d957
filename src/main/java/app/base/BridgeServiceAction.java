package app.base;

/**
 * Each eventName repeats its constant's name exactly. Renaming a constant leaves its event string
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

  public final String eventName;

  BridgeServiceAction(String eventName) {
    this.eventName = eventName;
  }
}
