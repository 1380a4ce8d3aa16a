/* Stand-in for the ad-attribution SDK's logger interface: the service itself can't be had here. */
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable e);
}
