/*
 * Pairs a plugin id with its install status, kept in two independent slots: one typed by
 * RouterPluginManagerPlugin's status enum and one by RouterPluginManagerPluginNew's. Neither
 * setter touches the other slot, so a reader must check whichever slot the producer filled.
 */
package com.priviren.xcloud.domain.router.pluginmanager;

import com.priviren.xcloud.domain.Domain;

public class RouterPluginManagerStatus extends Domain{
    private static final long serialVersionUID = 1L;
    private int pluinId;
    private RouterPluginManagerPlugin.PluginInstallStatus pluginInstallStatus;
    /**
     * Holding a constant of the New enum also exposes the downloaded and total sizes stored on
     * that constant.
     */
    private RouterPluginManagerPluginNew.PluginInstallStatus pluginInstallStatusNew;
    public RouterPluginManagerPluginNew.PluginInstallStatus getPluginInstallStatusNew() {
        return pluginInstallStatusNew;
    }
    public void setPluginInstallStatusNew(
            RouterPluginManagerPluginNew.PluginInstallStatus pluginInstallStatusNew) {
        this.pluginInstallStatusNew = pluginInstallStatusNew;
    }
    public int getPluinId() {
        return pluinId;
    }
    public void setPluinId(int pluinId) {
        this.pluinId = pluinId;
    }
    public RouterPluginManagerPlugin.PluginInstallStatus getPluginInstallStatus() {
        return pluginInstallStatus;
    }
    public void setPluginInstallStatus(RouterPluginManagerPlugin.PluginInstallStatus pluginInstallStatus) {
        this.pluginInstallStatus = pluginInstallStatus;
    }
    
}
