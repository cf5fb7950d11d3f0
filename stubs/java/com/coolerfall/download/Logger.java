// Stand-in for the coolerfall download manager (not served by any registry): receives the
// manager's log lines.
package com.coolerfall.download;

public interface Logger {
    void log(String message);
}
