/* Stand-in for the ad-attribution service's game events: logs each event it is given through AppLog. */
package com.bytedance.applog;

public class GameReportHelper {

    public static void onEventRegister(String registerType, boolean isSuccess) {
        AppLog.log("register " + registerType + " " + isSuccess);
    }

    public static void onEventPurchase(String purchaseChannel, String currencyType, String contentType, int contentNum,
                                       String payType, String orderId, boolean isSuccess, int amount) {
        AppLog.log("purchase " + purchaseChannel + " " + currencyType + " " + contentType + " " + contentNum + " "
                + payType + " " + orderId + " " + isSuccess + " " + amount);
    }
}
