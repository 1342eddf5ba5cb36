/* Stand-in for Tovuti's Monitor: holds the connectivity listener type. */
package com.androidstudy.networkmanager;

public class Monitor {
    public interface ConnectivityListener {
        void onConnectivityChanged(int connectionType, boolean isConnected, boolean isFast);
    }
}
