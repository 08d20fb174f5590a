// Stand-in for JsBridge (not served by any registry): a Java handler the page can call by name.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handle(String data, CallBackFunction function);
}
