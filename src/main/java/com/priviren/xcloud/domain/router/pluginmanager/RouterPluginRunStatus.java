/*
 * Reports whether a plugin is running by comparing the received runStatus with the running code 1;
 * runStatus starts at -1, so isPluginRun returns false until a status is set.
 */
package com.priviren.xcloud.domain.router.pluginmanager;

public class RouterPluginRunStatus extends RouterPluginCmdBaseResponse {

    private static final long serialVersionUID   = 1L;

    private int pluginIsRunCode = 1;

    private int runStatus = -1;

    public int getRunStatus() {
        return runStatus;
    }

    public void setRunStatus(int runStatus) {
        this.runStatus = runStatus;
    }

    public boolean isPluginRun() {
        return pluginIsRunCode == runStatus;
    }

}
